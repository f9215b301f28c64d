final class BetCallback implements Callback {
    private final OpenSettingsMenuListener screen;

    BetCallback(OpenSettingsMenuListener screen) {
        this.screen = screen;
    }

    public final void perform(Object arg) {
        PhomTable table = OpenSettingsMenuListener.getOwner(this.screen);
        // Prompts for the bet, prefilled with the default bet; OK hands it to SetMoneyHandler.
        MainController.showInput(StringResources.get("numTienCuoc"), new MenuItem(StringResources.get("OK"), new SetMoneyHandler(table)), MainMidlet.defaultBet, 1);
    }
}

final class BetCallback implements Callback {
    private final OpenSettingsMenuListener screen;

    BetCallback(OpenSettingsMenuListener screen) {
        this.screen = screen;
    }

    public final void perform(Object arg) {
        PhomTable table = OpenSettingsMenuListener.getOwner(this.screen);
        // Prompts for the bet; OK hands it to SetMoneyHandler, the left key falls back to cancel.
        MainController.showDialog(StringResources.get("numTienCuoc"), new MenuItem(StringResources.get("OK"), new SetMoneyHandler(table)), null, 1);
    }
}

final class BetMenuAction implements Callback {

    private final SettingsMenuAction2 settings;

    BetMenuAction(SettingsMenuAction2 settings) {
        this.settings = settings;
    }

    public final void perform(Object sender) {
        TableScreen2 table = SettingsMenuAction2.getTable(this.settings);
        // Asks for an amount; OK runs BetAction against the table held by the settings action.
        MainController.showDialog(StringResources.get("numTienCuoc"),
                new MenuItem(StringResources.get("OK"), new BetAction(table)), MainController.cancelItem, 1);
    }
}

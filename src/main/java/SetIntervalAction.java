final class SetIntervalAction implements Callback {

    private final SettingsMenuAction2 settings;

    SetIntervalAction(SettingsMenuAction2 settings) {
        this.settings = settings;
    }

    public final void perform(Object sender) {
        // Opens the speed menu for the settings action's table.
        TableScreen2.openSpeedMenu(SettingsMenuAction2.getTable(this.settings));
    }
}

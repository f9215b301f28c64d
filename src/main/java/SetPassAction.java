final class SetPassAction implements Callback {

    private final SettingsMenuAction2 settings;

    SetPassAction(SettingsMenuAction2 settings) {
        this.settings = settings;
    }

    public final void perform(Object sender) {
        // Opens the password dialog for the settings action's table.
        TableScreen2.openPasswordDialog(SettingsMenuAction2.getTable(this.settings));
    }
}

/**
 * Opens the password dialog for the table taken from the options action.
 */
final class SetPassAction implements Callback {

    private final CaroTableOptionsAction settings;

    SetPassAction(CaroTableOptionsAction settings) {
        this.settings = settings;
    }

    public final void perform(Object sender) {
        CaroTableScreen.openPasswordDialog(CaroTableOptionsAction.getTable(this.settings));
    }
}

/**
 * Menu action that reaches the table owning its OpenSettingsMenuListener through
 * OpenSettingsMenuListener.getOwner and opens a dialog there.
 */
final class PhomPasswordMenuAction implements Callback {
    private final OpenSettingsMenuListener screen;

    PhomPasswordMenuAction(OpenSettingsMenuListener screen) {
        this.screen = screen;
    }

    public final void perform(Object arg) {
        // Opens the set-password dialog on the owning table; the argument is ignored.
        PhomTable.showSetPassword(OpenSettingsMenuListener.getOwner(this.screen));
    }
}

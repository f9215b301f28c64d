/**
 * Callback that keeps a SettingsMenuAction instead of the screen, so the owner is looked up again
 * through the static accessor on each perform.
 */
final class WaitingRoomPasswordPromptHandler implements Callback {
    private final SettingsMenuAction session;

    WaitingRoomPasswordPromptHandler(SettingsMenuAction session) {
        this.session = session;
    }

    public final void perform(Object arg) {
        // Opens the waiting-room password dialog for the session action's owner; the argument is
        // ignored.
        WaitingRoomScreen.showPasswordDialog(SettingsMenuAction.getOwner(this.session));
    }
}

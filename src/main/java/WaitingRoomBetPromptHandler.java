/**
 * Opens the bet dialog of the session action's owner; the callback argument is ignored.
 */
final class WaitingRoomBetPromptHandler implements Callback {
    private final SettingsMenuAction session;

    WaitingRoomBetPromptHandler(SettingsMenuAction session) {
        this.session = session;
    }

    public final void perform(Object arg) {
        // Looks the owner up through the static getOwner on every call, then runs that owner's
        // left command.
        SettingsMenuAction.getOwner(this.session).fireLeft();
    }
}

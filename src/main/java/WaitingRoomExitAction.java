/**
 * Callback that keeps one WaitingRoomScreen from construction and forwards every perform to it,
 * whatever the argument.
 */
final class WaitingRoomExitAction implements Callback {
    private final WaitingRoomScreen owner;

    WaitingRoomExitAction(final WaitingRoomScreen owner) {
        this.owner = owner;
    }

    /**
     * Runs the owner's middle action.
     */
    public final void perform(final Object param) {
        owner.fireMiddle();
    }
}

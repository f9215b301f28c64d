/**
 * Callback that keeps one WaitingRoomScreen and, ignoring its argument, leaves the whole removal
 * to that screen's kickOthers.
 */
final class WaitingRoomKickAction implements Callback {
    private final WaitingRoomScreen owner;

    WaitingRoomKickAction(final WaitingRoomScreen owner) {
        this.owner = owner;
    }

    /**
     * Asks the server to remove every other player from the owner's table.
     */
    public final void perform(final Object param) {
        owner.kickOthers();
    }
}

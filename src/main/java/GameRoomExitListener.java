/**
 * Bound to one GameRoom, whose exitBoard runs on every call; the argument is ignored.
 */
final class GameRoomExitListener implements Callback {
    private final GameRoom room;

    GameRoomExitListener(GameRoom room) {
        this.room = room;
    }

    // Leaves the table.
    public final void perform(Object o) {
        room.exitBoard();
    }
}

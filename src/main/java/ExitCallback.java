/**
 * Leaves a TetrisGame room: fires its left action, sends the room and session ids, then asks for
 * that room's board list, showing a loading message for each step.
 */
final class ExitCallback implements Callback {
    private final TetrisGame room;

    ExitCallback(TetrisGame room) {
        this.room = room;
    }

    public final void perform(Object arg) {
        this.room.fireLeft();
        MainController.showLoading(StringResources.get("exitBoard"));
        ServerConnector.getInstance().sendBytePair(this.room.roomId, this.room.sessionId);
        MainController.showLoading(StringResources.get("gettingBoardList"));
        ServerConnector.getInstance().sendByteValue(this.room.roomId);
    }
}

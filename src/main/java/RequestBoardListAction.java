/**
 * Leaves the chess room: fires its left event and sends its local and session ids. It then
 * requests the board list by local id, shows a loading notice and releases the header asset.
 */
final class RequestBoardListAction implements Callback {
    private final ChessGame room;

    RequestBoardListAction(ChessGame room) {
        this.room = room;
    }

    public final void perform(Object o) {
        room.fireLeft();
        ServerConnector.getInstance().sendBytePair(room.localId, room.sessionId);
        ServerConnector.getInstance().sendByteValue(room.localId);
        MainController.showLoading(StringResources.get("gettingBoardList"));
        GameAssets.releaseHeader();
    }
}

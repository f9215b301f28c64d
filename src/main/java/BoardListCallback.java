/**
 * Asks the server for a room's board list. It first goes back if the owner's table screen is not
 * current, then shows a loading message and sends that table's roomId.
 */
final class BoardListCallback implements Callback {

    private final RoomMessageHandler owner;

    BoardListCallback(RoomMessageHandler owner) {
        this.owner = owner;
    }

    public final void perform(Object o) {
        if (!GameCanvas.isCurrentScreen(RoomMessageHandler.getTable(owner))) {
            GameCanvas.getScreen().goBack((BaseScreen) null);
        }
        MainMidlet.showLoading(StringResources.get("gettingBoardList"));
        ServerConnector.getInstance().sendByteValue(RoomMessageHandler.getTable(owner).roomId);
    }
}

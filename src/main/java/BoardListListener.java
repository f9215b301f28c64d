/**
 * When run, steps the current screen back unless the board's table screen is already current,
 * shows the gettingBoardList loading text, then sends that table's room id as one byte value.
 */
final class BoardListListener implements Callback {

    private final RoomUpdateHandler board;

    BoardListListener(final RoomUpdateHandler board2) {
        board = board2;
    }

    public final void perform(final Object source) {
        if (!GameCanvas.isCurrentScreen(RoomUpdateHandler.getTable(board))) {
            GameCanvas.getScreen().goBack((BaseScreen) null);
        }
        MainMidlet.showLoading(StringResources.get("gettingBoardList"));
        ServerConnector.getInstance().sendByteValue(RoomUpdateHandler.getTable(board).roomId);
    }
}

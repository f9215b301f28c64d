final class BoardListListener implements Callback {

    private final RoomUpdateHandler board;

    BoardListListener(final RoomUpdateHandler board2) {
        board = board2;
    }

    public final void perform(final Object source) {
        // Clears the screen unless the handler's room is showing, then requests that room's board
        // list.
        if (!GameCanvas.isCurrentScreen(RoomUpdateHandler.roomOf(board))) {
            GameCanvas.getScreen().setScreen((BaseScreen) null);
        }
        MainMidlet.showStatus(StringResources.get("gettingBoardList"));
        ServerConnector.getInstance().sendIntValue(RoomUpdateHandler.roomOf(board).roomId);
    }
}

/**
 * When run, steps the current screen back unless ChessGame or GameRoom is current, shows the
 * gettingBoardList loading text and sends GameRoom's room id; the constructor argument is unused.
 */
final class ShowBoardListListener implements Callback {

    ShowBoardListListener(RoomCommands cmd) {
    }

    public final void perform(final Object source) {
        if (!GameCanvas.isCurrentScreen(ChessGame.getInstance()) && !GameCanvas.isCurrentScreen(GameRoom.getInstance())) {
            GameCanvas.getScreen().goBack((BaseScreen) null);
        }
        MainController.showLoading(StringResources.get("gettingBoardList"));
        ServerConnector.getInstance().sendByteValue(GameRoom.getInstance().roomId);
    }
}

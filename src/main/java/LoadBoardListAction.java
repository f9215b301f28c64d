/**
 * Unless the Tetris game or the room screen is current, the current screen goes back first. Then a
 * loading message shows and the room screen's zone is sent through ServerConnector.
 */
final class LoadBoardListAction implements Callback {
    LoadBoardListAction(final GameRoundHelper owner) {
    }

    @Override
    public final void perform(Object param) {
        if (!GameCanvas.isCurrentScreen(TetrisGame.getInstance()) && !GameCanvas.isCurrentScreen(GameRoomScreen.getInstance())) {
            GameCanvas.getScreen().goBack((BaseScreen) null);
        }
        MainController.showLoading(StringResources.get("gettingBoardList"));
        ServerConnector.getInstance().sendByteValue(GameRoomScreen.getInstance().zone);
    }
}

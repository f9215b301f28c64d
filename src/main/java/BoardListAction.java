/**
 * Callback that, unless the current screen's title is the Chinese chess game screen or its waiting
 * screen, goes back one screen, then shows a loading message and sends the waiting room's table id
 * to the server.
 */
final class BoardListAction implements Callback {

    BoardListAction(final BoardSync sync) {
    }

	public final void perform(final Object param) {
        if (!"COTUONG_GAME".equals((GameCanvas.getScreen()).title) && !"CTWAIT_SCR".equals((GameCanvas.getScreen()).title))
            GameCanvas.getScreen().goBack(null);
        MainController.showLoading(StringResources.get("gettingBoardList"));
        
        
        ServerConnector.getInstance().sendByteValue(WaitingRoomScreen.getInstance().tableId);
    }
}

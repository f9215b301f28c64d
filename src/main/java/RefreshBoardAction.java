/**
 * Goes back when the session's screen is not on top, then shows a loading notice and asks the
 * server for the board list using the session's table id.
 */
final class RefreshBoardAction implements Callback {
    private final GameEventHandler session;

    RefreshBoardAction(GameEventHandler session) {
        this.session = session;
    }

    public final void perform(Object o) {
        if (!GameCanvas.isCurrentScreen(GameEventHandler.getSession(session))) {
            GameCanvas.getScreen().goBack((BaseScreen) null);
        }
        MainMidlet.showLoading(StringResources.get("gettingBoardList"));
        ServerConnector.getInstance().sendByteValue(GameEventHandler.getSession(session).tableId);
    }
}

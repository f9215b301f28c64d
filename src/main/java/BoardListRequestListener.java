/**
 * OK after being kicked from a caro table: leaves any screen other than the table screens, then
 * asks for the room's board list again.
 */
final class BoardListRequestListener implements Callback {

    BoardListRequestListener(GameActions owner) {
    }

    public final void perform(Object arg) {
        // The current screen is checked at click time; when either table screen is showing, it
        // stays in place.
        if (!GameCanvas.isCurrentScreen(CaroTableScreen.getInstance()) && !GameCanvas.isCurrentScreen(GameBoardScreen.getInstance())) {
            GameCanvas.getScreen().goBack((BaseScreen) null);
        }
        MainController.showLoading(StringResources.get("gettingBoardList"));
        // Uses the roomId of the CaroTableScreen singleton even when GameBoardScreen is the
        // current screen.
        ServerConnector.getInstance().sendByteValue(CaroTableScreen.getInstance().roomId);
    }
}

/**
 * Stateless callback whose room and seat come from the GameBoardScreen singleton; here the refresh
 * follows the send, the reverse of CaroAcceptDrawAction.
 */
final class CaroRefuseDrawAction implements Callback {

    CaroRefuseDrawAction(final GameActions actions) {
    }

    /**
     * Sends the board's room and seat with the flag false, then refreshes the screen.
     */
    public final void perform(final Object param) {
       SettingsSender.getInstance().sendToggle(GameBoardScreen.getInstance().roomId, GameBoardScreen.getInstance().seatId, false);
        GameCanvas.refreshScreen();
        
    }
}

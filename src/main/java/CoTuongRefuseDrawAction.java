/**
 * Refuses a draw by sending packet 24 with the flag false. The BoardSync argument is not stored,
 * and the table and seat come from CoTuongGame.getInstance().
 */
final class CoTuongRefuseDrawAction implements Callback {

    
    CoTuongRefuseDrawAction(final BoardSync sync) {
    }

    /**
     * Sends the table and seat with the flag false, then refreshes the screen.
     */
    public final void perform(final Object param) {
    	  CoTuongSender.getInstance().sendByteAndFlag(CoTuongGame.getInstance().tableId, CoTuongGame.getInstance().seatId, false);
                 GameCanvas.refreshScreen();
    }
}

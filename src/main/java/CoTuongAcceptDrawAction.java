/**
 * Agrees to a draw by sending packet 24 with the flag true. The BoardSync argument is not stored,
 * and the table and seat come from the CoTuongGame singleton.
 */
final class CoTuongAcceptDrawAction implements Callback {

    CoTuongAcceptDrawAction(final BoardSync sync) {
    }

    /**
     * Refreshes the screen first, then sends the table and seat with the flag true.
     */
    public final void perform(final Object param) {
        GameCanvas.refreshScreen();
       (CoTuongSender.getInstance()).sendByteAndFlag(CoTuongGame.getInstance().tableId, CoTuongGame.getInstance().seatId, true);
        
    }
}

/**
 * Callback bound to one CoTuongGame, whose tableId and seatId address the offer. The accept and
 * refuse actions read these from the singleton instead.
 */
final class CoTuongDrawOfferAction implements Callback {
    private final CoTuongGame game;

    CoTuongDrawOfferAction(CoTuongGame game) {
        this.game = game;
    }

    /**
     * Offers the opponent a draw: packet 24 with the flag true.
     */
    public final void perform(Object o) {
        CoTuongSender.getInstance().sendByteAndFlag(this.game.tableId, this.game.seatId, true);
    }
}

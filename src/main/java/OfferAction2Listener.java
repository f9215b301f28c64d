/**
 * A click sends value 2 with this board's room and board ids.
 */
final class OfferAction2Listener implements Callback {
    private final TableBoard board;

    OfferAction2Listener(TableBoard board) {
        this.board = board;
    }

    public final void perform(Object obj) {
        PacketSender.getInstance().sendValue(board.roomId, board.boardId, 2);
    }
}

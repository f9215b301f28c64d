/**
 * A click sends value 4 with this board's room and board ids.
 */
final class TienLenFourPlayersAction implements Callback {
    /**
     * Kept by reference, so a click reads the board's room and board ids as they are then, not as
     * they were at construction.
     */
    private final TableBoard board;

    TienLenFourPlayersAction(TableBoard board) {
        this.board = board;
    }

    public final void perform(Object obj) {
        PacketSender.getInstance().sendValue(board.roomId, board.boardId, 4);
    }
}

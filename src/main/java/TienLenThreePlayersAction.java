/**
 * A click sends value 3 with this board's room and board ids.
 */
final class TienLenThreePlayersAction implements Callback {
    /**
     * Holds the board itself, so each click sends the board's current room and board ids.
     */
    private final TableBoard board;

    TienLenThreePlayersAction(TableBoard board) {
        this.board = board;
    }

    public final void perform(Object obj) {
        PacketSender.getInstance().sendValue(board.roomId, board.boardId, 3);
    }
}

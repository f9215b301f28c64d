/**
 * A click sends value 2 with this board's room and board ids.
 */
final class TienLenTwoPlayersAction implements Callback {
    /**
     * The ids are read from the board on every click rather than copied when the action is built.
     */
    private final TableBoard board;

    TienLenTwoPlayersAction(TableBoard board) {
        this.board = board;
    }

    public final void perform(Object obj) {
        PacketSender.getInstance().sendValue(board.roomId, board.boardId, 2);
    }
}

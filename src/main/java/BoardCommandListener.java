/**
 * Callback that makes its board leave whenever the command fires.
 */
final class BoardCommandListener implements Callback {
    private final TableBoard board;

    BoardCommandListener(TableBoard board) {
        this.board = board;
    }

    public final void perform(Object obj) {
        board.leaveBoard();
    }
}

/**
 * Menu callback that opens the pass dialog for its board.
 */
final class BoardRefreshAction implements Callback {

    private final TableBoard board;

    BoardRefreshAction(TableBoard board) {
        this.board = board;
    }

    public final void perform(Object sender) {
        TableBoard.showPassDialog(board);
    }
}

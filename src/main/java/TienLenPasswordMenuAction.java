/**
 * Menu callback that opens the pass dialog for its board.
 */
final class TienLenPasswordMenuAction implements Callback {

    private final TableBoard board;

    TienLenPasswordMenuAction(TableBoard board) {
        this.board = board;
    }

    public final void perform(Object sender) {
        // Building and showing the dialog is left to TableBoard's static method; this callback
        // only supplies its board.
        TableBoard.showPassDialog(board);
    }
}

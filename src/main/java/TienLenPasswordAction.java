/**
 * Password callback for one TableBoard. It assumes the screen's current popup is the MessageDialog
 * holding the typed text, and it reads that text at click time.
 */
final class TienLenPasswordAction implements Callback {
    private final TableBoard board;

    TienLenPasswordAction(TableBoard board) {
        this.board = board;
    }

    /**
     * Sends the dialog text as the password. The notice appears without waiting for any server
     * reply.
     */
    public final void perform(Object obj) {
        MessageDialog dialog = (MessageDialog) GameCanvas.getScreen().popup;
        ServerConnector.getInstance().sendByteText(board.roomId, board.boardId, dialog.textArea.getText());
        MainMidlet.showInfo(StringResources.get("setPassed"));
    }
}

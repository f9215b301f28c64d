/**
 * Any click opens the inbox, whatever the source.
 */
final class CancelListener implements Callback {
    private final TableBoard board;

    CancelListener(TableBoard board) {
        this.board = board;
    }

    public final void perform(Object obj) {
        // Show the message inbox
        MainController.showChat();
    }
}

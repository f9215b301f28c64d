/**
 * Any click opens the inbox, whatever the source.
 */
final class CardTableInboxAction implements Callback {
    private final TableBoard board;

    CardTableInboxAction(TableBoard board) {
        this.board = board;
    }

    /**
     * The inbox opens through the static MainController.showChat, whichever TableBoard built this
     * callback.
     */
    public final void perform(Object obj) {
        // Show the message inbox
        MainController.showChat();
    }
}

/**
 * Stateless callback that sends a fresh request on each call; the reply is decoded by the op 78
 * list handling.
 */
final class InviteWaitingListAction implements Callback {
    public final void perform(Object source) {
        // Shows the please-wait popup, then asks for the waiting list to invite from.
        MainController.showPleaseWait();
        ServerConnector.getInstance().sendRequest78();
    }
}

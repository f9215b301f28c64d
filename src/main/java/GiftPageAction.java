/**
 * Gift item: like SupportPageAction (support, 2), with the info kind 4 that no other item uses.
 */
final class GiftPageAction implements Callback {
    public final void perform(Object source) {
        MainController.showPleaseWait();
        // The reply comes back as op 72, where any kind but 7 opens an info screen.
        ServerConnector.getInstance().sendByteValue72(4);
    }
}

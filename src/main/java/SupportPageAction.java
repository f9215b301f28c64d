/**
 * Stateless callback; perform ignores its source argument, so any button or menu can share one
 * instance.
 */
final class SupportPageAction implements Callback {
    public final void perform(Object source) {
        // Shows the please-wait popup, then asks for info page 2 (support).
        MainController.showPleaseWait();
        ServerConnector.getInstance().sendByteValue72(2);
    }
}

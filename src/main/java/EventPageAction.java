/**
 * A Callback that keeps nothing from its MainMidlet argument, so every run sends the same request.
 */
final class EventPageAction implements Callback {
    EventPageAction(MainMidlet mainMidlet) {
    }

    public final void perform(Object obj) {
        // Shows the please-wait popup, then sends 6 through sendByteValue72.
        MainController.showPleaseWait();
        ServerConnector.getInstance().sendByteValue72(6);
    }
}

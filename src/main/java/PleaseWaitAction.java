/**
 * Shows the wait message, then calls sendByteValue72 with the value 1.
 */
final class PleaseWaitAction implements Callback {
    public final void perform(Object source) {
        MainController.showLoading(StringResources.get("pleaseWait"));
        ServerConnector.getInstance().sendByteValue72(1);
    }
}

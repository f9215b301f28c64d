/**
 * Sets a ForgotPasswordRequestAction as the connector's pending callback and runs it at once when
 * already connected. Otherwise it shows the connecting message and starts a connection to the
 * default server.
 */
final class ConnectingAction implements Callback {
    public final void perform(Object source) {
        MainController.showPleaseWait();
        ServerConnector.pendingCallback = new ForgotPasswordRequestAction();
        if (ServerConnector.isConnected()) {
        	ServerConnector.pendingCallback.perform(null);
        	return;
        }

        MainController.showLoading(StringResources.get("connecting"));
        ServerConnector.getInstance();
        ServerConnector.connectToDefaultServer();
    }
}

/**
 * Shows a loading message, then calls sendRequest39 on the server connector.
 */
final class ShowWaitingCommand implements Callback {
	
	public final void perform(Object arg) {
		MainController.showLoading("Xin chờ...");
		ServerConnector.getInstance().sendRequest39();
	}
}

/**
 * Stateless callback that ignores its argument and keeps no fields, so one instance can serve any
 * caller.
 */
final class AutoJoinCommand implements Callback {
	
	/**
	 * Shows the waiting indicator first, then asks the server for a refresh.
	 */
	public final void perform(Object arg) {
		MainController.showPleaseWait();
		ServerConnector.getInstance().sendRefreshRequest();
	}
}

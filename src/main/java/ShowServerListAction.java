/**
 * Callback that reopens the server list from ServerConnector.serverList, reusing the nick and
 * password kept on ServerRegionScreen.
 */
final class ShowServerListAction implements Callback {
	
	/**
	 * Shows the downloaded server list on a ServerRegionScreen.
	 */
	public final void perform(Object arg) {
		MainController.showServerList(ServerConnector.serverList, ServerRegionScreen.loginNick, ServerRegionScreen.loginPassword);
	}
}

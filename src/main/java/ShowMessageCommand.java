final class ShowMessageCommand implements Callback {
	
	/**
	 * Reconnects using the stored server list, host and port.
	 */
	public final void perform(Object arg) {
		MainController.showServerList(ServerConnector.serverList, ServerRegionScreen.loginNick, ServerRegionScreen.loginPassword);
	}
}

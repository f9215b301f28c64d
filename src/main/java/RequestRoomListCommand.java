final class RequestRoomListCommand implements Callback {
	
	/**
	 * Sends the selected board's id, so selectedBoard must be set first.
	 */
	public final void perform(Object arg) {
		MainController.showStatus(StringResources.get("gettingRoomList"));
		ServerConnector.getInstance().sendString(
		        BoardListScreen.selectedBoard.id);
	}
}

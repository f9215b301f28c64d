final class RequestRoomListCommand implements Callback {
	
	/**
	 * Asks again for the selected room's board list, so selectedBoard must be set first.
	 */
	public final void perform(Object arg) {
		MainController.showLoading(StringResources.get("gettingRoomList"));
		ServerConnector.getInstance().sendByteValue(
		        BoardListScreen.selectedBoard.rank);
	}
}

/**
 * Callback bound to one GameBoardScreen that leaves the board and then requests the room's board
 * list.
 */
final class CaroLeaveBoardCommand implements Callback {
	private final GameBoardScreen board;
	
	CaroLeaveBoardCommand(GameBoardScreen board) {
		this.board = board;
	}
	
	/**
	 * Sends sendBytePair for the room and seat first, then requests the list for roomId.
	 */
	public final void perform(Object arg) {
		// onShow runs before any loading text is shown or any request is sent.
		board.onShow();
		MainController.showLoading(
		        StringResources.get("exitBoard"));
		ServerConnector.getInstance().sendBytePair(board.roomId,
		        board.seatId);
		MainController.showLoading(
		        StringResources.get("gettingBoardList"));
		ServerConnector.getInstance().sendByteValue(board.roomId);
	}
}

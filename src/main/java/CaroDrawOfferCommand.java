/**
 * Callback bound to one GameBoardScreen; roomId and seatId are read at click time, so the current
 * seat is the one sent.
 */
final class CaroDrawOfferCommand implements Callback {
	private final GameBoardScreen board;
	
	CaroDrawOfferCommand(GameBoardScreen board) {
		this.board = board;
	}
	
	/**
	 * Sends this board's roomId and seatId; the callback argument is unused.
	 */
	public final void perform(Object arg) {
		SettingsSender.getInstance().sendEnable(board.roomId,
		        board.seatId);
	}
}

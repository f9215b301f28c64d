/**
 * Sets the board's cell size from a scroll bar value, then refreshes that board's layout so the
 * new size takes effect.
 */
final class CaroZoomCommand implements Callback {
	private final GameBoardScreen board;
	
	CaroZoomCommand(GameBoardScreen board) {
		this.board = board;
	}
	
	public final void perform(Object arg) {
		// Cell size is the scroll bar value plus 12, so a value of 8 gives 20. The argument must
		// be a ScrollBar.
		Cell.SIZE = ((ScrollBar) arg).value + 12;
		GameBoardScreen.refreshLayout(board);
	}
}

final class RefreshBoardCommand implements Callback {
	private final BoardListScreen screen;
	
	RefreshBoardCommand(BoardListScreen screen) {
		this.screen = screen;
	}
	
	/**
	 * Asks for the room list, which replaces the board list; the stored screen is not used.
	 */
	public final void perform(Object arg) {
		BoardListScreen.loadBoardList();
	}
}

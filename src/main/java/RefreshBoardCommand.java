final class RefreshBoardCommand implements Callback {
	private final BoardListScreen screen;
	
	RefreshBoardCommand(BoardListScreen screen) {
		this.screen = screen;
	}
	
	/**
	 * Only rebuilds the static bar image; the stored screen is not used.
	 */
	public final void perform(Object arg) {
		BoardListScreen.rebuildBarImage();
	}
}

final class StartIfReadyCommand implements Callback {
	private final ProfileScreen screen;
	
	StartIfReadyCommand(ProfileScreen screen) {
		this.screen = screen;
	}
	
	/**
	 * Requests mode 2 only when exactly one option remains and the screen is not editing.
	 */
	public final void perform(Object arg) {
		if (ProfileScreen.getOptions(screen).size() == 1
		        && !ProfileScreen.isEditing(screen)) {
			MainController.showWaiting();
			ServerConnector.getInstance().sendSetMode2();
		}
	}
}

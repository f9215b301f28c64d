final class StartIfReadyCommand implements Callback {
	private final ProfileScreen screen;
	
	StartIfReadyCommand(ProfileScreen screen) {
		this.screen = screen;
	}
	
	/**
	 * Requests mode 2 (the assets) only when the assets tab is selected and not yet loaded.
	 */
	public final void perform(Object arg) {
		if (ProfileScreen.getTabList(screen).findFocusedIndex() == 1
		        && !ProfileScreen.isProvinceLoaded(screen)) {
			MainController.showPleaseWait();
			ServerConnector.getInstance().sendSetMode2();
		}
	}
}

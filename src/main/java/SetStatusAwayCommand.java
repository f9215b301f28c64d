final class SetStatusAwayCommand implements Callback {
	private final ProfileScreen screen;
	
	SetStatusAwayCommand(ProfileScreen screen) {
		this.screen = screen;
	}
	
	/**
	 * Type 1 (male) here; ClearModeCommand uses 0 and SetStatusBusyCommand uses 2.
	 */
	public final void perform(Object arg) {
		ProfileScreen.getUserInfo(screen).type = 1;
		screen.setUserInfo(ProfileScreen.getUserInfo(screen));
	}
}

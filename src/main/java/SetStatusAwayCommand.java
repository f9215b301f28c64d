final class SetStatusAwayCommand implements Callback {
	private final ProfileScreen screen;
	
	SetStatusAwayCommand(ProfileScreen screen) {
		this.screen = screen;
	}
	
	/**
	 * Mode 1 here; ClearModeCommand uses 0 and SetStatusBusyCommand uses 2.
	 */
	public final void perform(Object arg) {
		ProfileScreen.getUserInfo(screen).mode = 1;
		screen.setUserInfo(ProfileScreen.getUserInfo(screen));
	}
}

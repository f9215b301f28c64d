final class ClearModeCommand implements Callback {
	private final ProfileScreen screen;
	
	ClearModeCommand(ProfileScreen screen) {
		this.screen = screen;
	}
	
	/**
	 * Sets mode 0 and passes the same UserInfo back through setUserInfo.
	 */
	public final void perform(Object arg) {
		ProfileScreen.getUserInfo(screen).mode = 0;
		screen.setUserInfo(ProfileScreen.getUserInfo(screen));
	}
}

/**
 * Callback bound to one ProfileScreen. It reaches that screen's user info through the static
 * ProfileScreen.getUserInfo accessor.
 */
final class ClearGenderCommand implements Callback {
	private final ProfileScreen screen;
	
	ClearGenderCommand(ProfileScreen screen) {
		this.screen = screen;
	}
	
	/**
	 * Sets type 0 (gender not given) and passes the same TableInfo back through setUserInfo.
	 */
	public final void perform(Object arg) {
		ProfileScreen.getUserInfo(screen).type = 0;
		screen.setUserInfo(ProfileScreen.getUserInfo(screen));
	}
}

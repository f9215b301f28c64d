/**
 * Command that sets the profile's user info type to 1, then passes that same changed info object
 * back to setUserInfo.
 */
final class SetGenderMaleCommand implements Callback {
	private final ProfileScreen screen;
	
	SetGenderMaleCommand(ProfileScreen screen) {
		this.screen = screen;
	}
	
	/**
	 * Type 1 (male) here; ClearGenderCommand uses 0 and SetGenderFemaleCommand uses 2.
	 */
	public final void perform(Object arg) {
		ProfileScreen.getUserInfo(screen).type = 1;
		screen.setUserInfo(ProfileScreen.getUserInfo(screen));
	}
}

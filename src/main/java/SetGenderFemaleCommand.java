/**
 * Command that sets the profile's user info type to 2, then hands the same info object back to the
 * ProfileScreen.
 */
final class SetGenderFemaleCommand implements Callback {
	private final ProfileScreen screen;
	
	SetGenderFemaleCommand(ProfileScreen screen) {
		this.screen = screen;
	}
	
	/**
	 * Mode 2; this follows the same pattern as the mode 0 and mode 1 commands.
	 */
	public final void perform(Object arg) {
		ProfileScreen.getUserInfo(screen).type = 2;
		screen.setUserInfo(ProfileScreen.getUserInfo(screen));
	}
}

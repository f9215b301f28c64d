/**
 * Copies the current popup dialog's text into the profile's user name, applies that user info to
 * the screen again, then closes the popup.
 */
final class ApplyProfileCommand implements Callback {
	private final ProfileScreen screen;
	
	ApplyProfileCommand(ProfileScreen screen) {
		this.screen = screen;
	}
	
	public final void perform(Object arg) {
		MessageDialog dialog = (MessageDialog) GameCanvas
		        .getScreen().popup;
		ProfileScreen.getUserInfo(screen).name = dialog.textArea.getText();
		screen.setUserInfo(ProfileScreen.getUserInfo(screen));
		GameCanvas.refreshScreen();
	}
}

/**
 * Marks the profile screen dirty and opens a status dialog filled with the user info's token,
 * first clearing the token when it equals the placeholder prompt. The dialog's Ok item runs a
 * ProfileUpdateListener built on this command, and getOwner returns the command's screen.
 */
final class StatusDialogCommand implements Callback {
	private final ProfileScreen screen;
	
	StatusDialogCommand(ProfileScreen screen) {
		this.screen = screen;
	}
	
	public final void perform(Object arg) {
		this.screen.dirty = true;
		// the placeholder prompt is not kept as the status text
		if (ProfileScreen.getUserInfo(this.screen).token != null
		        && ProfileScreen.getUserInfo(this.screen).token.compareTo("Bạn đang nghĩ gì ?") == 0) {
			ProfileScreen.getUserInfo(this.screen).token = "";
		}
		MainController.showDialog("Cập nhật trạng thái của bạn:", new MenuItem("Ok", new ProfileUpdateListener(this)),
		        null, 0).textArea
		        .setText(ProfileScreen.getUserInfo(this.screen).token);
	}
	
	static ProfileScreen getOwner(StatusDialogCommand command) {
		return command.screen;
	}
}

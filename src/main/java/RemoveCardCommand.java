final class RemoveCardCommand implements Callback {
	private final Frame frame;
	private final byte code;
	private final ProfileScreen screen;
	
	RemoveCardCommand(ProfileScreen screen, Frame frame, byte code) {
		this.screen = screen;
		this.frame = frame;
		this.code = code;
	}
	
	/**
	 * If frame.key is not among the options, the server is asked through sendSetMode3. Otherwise
	 * the option is removed locally and no request is sent.
	 */
	public final void perform(Object arg) {
		int index;
		if ((index = ProfileScreen.getOptions(this.screen).indexOf(frame.key)) == -1) {
			MainController.showWaiting();
			ServerConnector.getInstance().sendSetMode3(code);
			return;
		}
		ProfileScreen.getOptions(this.screen).removeAt(index);
	}
}

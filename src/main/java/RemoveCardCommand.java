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
	 * If no tab is titled with the frame's text, the server is asked through sendSetMode3. Otherwise
	 * that tab is removed locally and no request is sent.
	 */
	public final void perform(Object arg) {
		int index;
		if ((index = ProfileScreen.getTabList(this.screen).indexOfName(frame.text)) == -1) {
			MainController.showPleaseWait();
			ServerConnector.getInstance().sendSetMode3(code);
			return;
		}
		ProfileScreen.getTabList(this.screen).removeItemAt(index);
	}
}

final class ReleaseAction implements Callback {
	private final ChatPanel panel;

	ReleaseAction(ChatPanel panel) {
		this.panel = panel;
	}

	public final void perform(Object source) {
		// Only rebuilds the panel's bar image; the source is ignored.
		panel.rebuildBarImage();
	}
}

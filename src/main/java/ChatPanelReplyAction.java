/**
 * Callback that makes the ChatPanel given at construction begin a reply.
 */
final class ChatPanelReplyAction implements Callback {
	private final ChatPanel panel;

	ChatPanelReplyAction(ChatPanel panel) {
		this.panel = panel;
	}

	public final void perform(Object source) {
		// Only starts a reply to the focused message; the source is ignored.
		panel.startReply();
	}
}

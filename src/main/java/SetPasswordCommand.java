/**
 * Sends the current popup dialog's text with the room and table ids, then shows the setPassed
 * message; the popup is left open.
 */
final class SetPasswordCommand implements Callback {
	private final GameRoom room;
	
	SetPasswordCommand(GameRoom room) {
		this.room = room;
	}
	
	public final void perform(Object arg) {
		MessageDialog dialog = (MessageDialog) GameCanvas
		        .getScreen().popup;
		ServerConnector.getInstance().sendByteText(room.roomId,
		        room.tableId, dialog.textArea.getText());
		MainMidlet.showInfo(
		        StringResources.get("setPassed"));
	}
}

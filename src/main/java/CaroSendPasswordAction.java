/**
 * Callback bound to one CaroTableScreen that sends the popup's text with the table's roomId and
 * seatId, then shows setPassed through showLoading rather than the showInfo the Bai Cao version
 * uses.
 */
final class CaroSendPasswordAction implements Callback {
    private final CaroTableScreen owner;

    CaroSendPasswordAction(final CaroTableScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void perform(Object param) {
        // The current popup must be a MessageDialog, or this cast throws ClassCastException.
        MessageDialog dialog = (MessageDialog) GameCanvas.getScreen().popup;
        ServerConnector.getInstance().sendByteText(this.owner.roomId, this.owner.seatId, dialog.textArea.getText());
        MainMidlet.showLoading(StringResources.get("setPassed"));
    }
}

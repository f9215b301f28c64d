final class SetPassedAction2 implements Callback {
    private final TableScreen2 owner;

    SetPassedAction2(final TableScreen2 owner) {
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

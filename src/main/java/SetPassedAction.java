/**
 * OK of the Phom table's password dialog: sends the typed text as the table password (opcode 18).
 */
final class SetPassedAction implements Callback {
    private final PhomTable table;

    SetPassedAction(final PhomTable table) {
        this.table = table;
    }

    public final void perform(final Object param) {
        // The popup on screen must be the MessageDialog whose OK ran this; any other popup type
        // throws ClassCastException here.
        MessageDialog dialog = (MessageDialog) GameCanvas.getScreen().popup;
        ServerConnector.getInstance().sendByteText(this.table.tableId, this.table.zoneId, dialog.textArea.getText());
        // The confirmation shows straight after sending, without waiting for a server reply.
        MainMidlet.showInfo(StringResources.get("setPassed"));
    }
}

/**
 * Callback bound to one GameTable that must run while a MessageDialog is the current popup; the
 * dialog text is sent exactly as typed, tagged with the table's tableId and tableIndex.
 */
final class BaiCaoSendPasswordAction implements Callback {
    private final GameTable table;

    BaiCaoSendPasswordAction(GameTable table) {
        this.table = table;
    }

    public final void perform(Object obj) {
        // Expects the current popup to be a MessageDialog, and the cast throws otherwise. Sends
        // its text, then confirms.
        MessageDialog messageDialog = (MessageDialog) GameCanvas.getScreen().popup;
        ServerConnector.getInstance().sendByteText(this.table.tableId, this.table.tableIndex, messageDialog.textArea.getText());
        MainMidlet.showInfo(StringResources.get("setPassed"));
    }
}

/**
 * Reads the text from the current popup, which must be a MessageDialog, sends it with the room's
 * table id and index, then shows a confirmation notice.
 */
final class SubmitPasswordAction implements Callback {
    private final WaitingRoomScreen dialogContext;

    SubmitPasswordAction(WaitingRoomScreen dialogContext) {
        this.dialogContext = dialogContext;
    }

    public final void perform(Object o) {
        MessageDialog dialog = (MessageDialog) GameCanvas.getScreen().popup;
        ServerConnector.getInstance().sendByteText(dialogContext.tableId, dialogContext.tableIndex, dialog.textArea.getText());
        MainController.showInfo(StringResources.get("setPassed"));
    }
}

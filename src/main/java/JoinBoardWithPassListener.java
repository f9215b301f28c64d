/**
 * OK of the password prompt for a locked board: joins it with the typed password.
 */
final class JoinBoardWithPassListener implements Callback {
    private final BoardListEntry slot;

    JoinBoardWithPassListener(BoardListEntry slot) {
        this.slot = slot;
    }

    public final void perform(Object arg) {
        // The popup must be a MessageDialog when OK fires; any other popup type throws a
        // ClassCastException here.
        String password = ((MessageDialog) GameCanvas.getScreen().popup).textArea.getText();
        MainController.showLoading(StringResources.get("joinBoard"));
        // The room comes from BoardListScreen.selectedBoard, and the table from the slot kept at
        // construction.
        ServerConnector.getInstance().sendNamedText(BoardListScreen.selectedBoard.rank, this.slot.boardId, password);
    }
}

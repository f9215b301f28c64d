final class ExitBoardAction implements Callback {
    private final PhomTable board;

    ExitBoardAction(PhomTable board) {
        this.board = board;        
    }
    
    /**
     * Shows the wait message, then sends the leave request followed by the table id.
     */
    public final void perform(Object source) {
        board.rebuildBarImage();
        BoardMessages.showWait(StringResources.get("waitExitBoard"));
        ServerConnector.getInstance().sendLeaveBoard(board.tableId, board.zoneId);
        ServerConnector.getInstance().sendIntValue(board.tableId);
    }
}

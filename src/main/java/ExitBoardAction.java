final class ExitBoardAction implements Callback {
    private final PhomTable board;

    ExitBoardAction(PhomTable board) {
        this.board = board;        
    }
    
    /**
     * Shows the wait message, then sends the leave request followed by the board-list request.
     */
    public final void perform(Object source) {
        board.resetTable();
        MainController.showLoading(StringResources.get("waitExitBoard"));
        ServerConnector.getInstance().sendBytePair(board.tableId, board.zoneId);
        ServerConnector.getInstance().sendByteValue(board.tableId);
    }
}

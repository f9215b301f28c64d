/**
 * Callback for leaving a CoTuongGame board: it resets the game locally, then sends a leave request
 * and a board-list request for the same table id.
 */
final class LeaveBoardAction implements Callback {
    private final CoTuongGame game;

    LeaveBoardAction(CoTuongGame game) {
        this.game = game;
    }

    /**
     * Ends the game locally, sends the leave request, then asks for the board list of the room.
     */
    public final void perform(Object o) {
        this.game.reset();
        MainController.showLoading(StringResources.get("exitBoard"));
        // No reply is awaited before the second loading message and the board-list request.
        ServerConnector.getInstance().sendBytePair(this.game.tableId, this.game.seatId);
        MainController.showLoading(StringResources.get("gettingBoardList"));
        ServerConnector.getInstance().sendByteValue(this.game.tableId);
    }
}

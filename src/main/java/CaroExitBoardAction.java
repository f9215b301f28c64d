/**
 * Callback bound to one CaroTableScreen that both leaves the board and asks for the room's board
 * list in a single click.
 */
final class CaroExitBoardAction implements Callback {
    private final CaroTableScreen table;

    CaroExitBoardAction(CaroTableScreen table) {
        this.table = table;
    }

    public final void perform(Object sender) {
        CaroTableScreen table = this.table;
        // Shows the wait message, then sends the room and seat pair, then the room byte alone.
        MainController.showLoading(StringResources.get("waitExitBoard"));
        ServerConnector.getInstance().sendBytePair(table.roomId, table.seatId);
        // Comes after the pair, so the board-list request follows the exit request.
        ServerConnector.getInstance().sendByteValue(table.roomId);
    }
}

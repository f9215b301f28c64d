final class ExitBoardAction2 implements Callback {
    private final TableScreen2 table;

    ExitBoardAction2(TableScreen2 table) {
        this.table = table;
    }

    public final void perform(Object sender) {
        TableScreen2 table = this.table;
        // Shows the wait message, then sends the room and seat pair, then the room byte alone.
        MainController.showLoading(StringResources.get("waitExitBoard"));
        ServerConnector.getInstance().sendBytePair(table.roomId, table.seatId);
        ServerConnector.getInstance().sendByteValue(table.roomId);
    }
}

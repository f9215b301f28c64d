/**
 * Callback for one TableScreen that requests the fixed count 3; it matches the 2- and 4-player
 * actions except for that constant.
 */
final class XiZachThreePlayersAction implements Callback {
    private final TableScreen screen;

    XiZachThreePlayersAction(TableScreen screen) {
        this.screen = screen;
    }

    public final void perform(Object obj) {
        // Sends a count of 3 for this screen's room and table.
        GameActionSender.getInstance().sendCount(this.screen.roomId, this.screen.tableId, 3);
    }
}

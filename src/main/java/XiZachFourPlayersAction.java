/**
 * Callback for one TableScreen that requests the fixed count 4 through sendCount; the 2- and
 * 3-player actions differ only in that constant.
 */
final class XiZachFourPlayersAction implements Callback {
    private final TableScreen screen;

    XiZachFourPlayersAction(TableScreen screen) {
        this.screen = screen;
    }

    public final void perform(Object obj) {
        // Sends a count of 4 for this screen's room and table.
        GameActionSender.getInstance().sendCount(this.screen.roomId, this.screen.tableId, 4);
    }
}

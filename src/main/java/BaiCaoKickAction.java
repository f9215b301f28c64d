/**
 * Callback binding a GameTable and a LayoutConstants entry; both are read when perform runs, not
 * at construction, so the ids sent are the current ones.
 */
final class BaiCaoKickAction implements Callback {
    private final LayoutConstants info;
    private final GameTable table;

    BaiCaoKickAction(GameTable table, LayoutConstants info) {
        this.table = table;
        this.info = info;
    }

    public final void perform(Object obj) {
        // Sends room, table and this entry's user id in one command.
        ServerConnector.getInstance().sendByteIntCommand(this.table.tableId, this.table.tableIndex, this.info.rank);
    }
}

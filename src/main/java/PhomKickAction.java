/**
 * Menu entry action tied to one player at one table; PhomKickMenuAction builds one per listed
 * player, and choosing it sends a single command to the server.
 */
final class PhomKickAction implements Callback {

    private final PhomTable table;
    private final Player player;

    PhomKickAction(PhomTable table, Player player) {
        this.table = table;
        this.player = player;
    }

    public final void perform(Object sender) {
        // Sends this player's rank with the table's tableId and zoneId.
        ServerConnector.getInstance().sendByteIntCommand(this.table.tableId, this.table.zoneId, this.player.rank);
    }
}

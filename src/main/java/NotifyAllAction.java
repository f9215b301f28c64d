final class NotifyAllAction implements Callback {

    private final TableScreen2 table;

    NotifyAllAction(TableScreen2 table) {
        this.table = table;
    }

    public final void perform(Object sender) {
        TableScreen2 table = this.table;
        for (int i = 0; i < table.players.size(); ++i) {
            Player info = (Player) table.players.elementAt(i);
            // Sends one command per other player, skipping the local player's own rank.
            if (info.rank != MainMidlet.currentPlayer.rank) {
                ServerConnector.getInstance().sendByteIntCommand(table.roomId, table.seatId, info.rank);
            }
        }
    }
}

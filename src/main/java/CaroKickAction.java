/**
 * Callback bound to one CaroTableScreen that kicks every other listed player in one pass.
 */
final class CaroKickAction implements Callback {

    private final CaroTableScreen table;

    CaroKickAction(CaroTableScreen table) {
        this.table = table;
    }

    public final void perform(Object sender) {
        CaroTableScreen table = this.table;
        for (int i = 0; i < table.players.size(); ++i) {
            Player info = (Player) table.players.elementAt(i);
            // Sends one command per other player, skipping the local player's own rank.
            if (info.rank != MainMidlet.currentPlayer.rank) {
                // Example: with ranks 7 and 12 and a local rank of 5, two commands go out, for 7
                // and 12.
                ServerConnector.getInstance().sendByteIntCommand(table.roomId, table.seatId, info.rank);
            }
        }
    }
}

/*
 * Applies Phom room packets to the current PhomTable. createRoom installs a new table as
 * MainMidlet.currentGame, and the other two methods read it back. Those two therefore need a
 * PhomTable to be current before they run.
 */
import java.util.Vector;

/**
 * Applies Phom table packets that PacketDispatcher does not hand to the table itself. Every method
 * except createRoom casts MainMidlet.currentGame to PhomTable.
 */
public final class GameRoomHelper {

    /**
     * Packet 8: builds a fresh PhomTable with the table ids, owner, bet and seats, makes it current
     * and slides it in.
     */
    public static void createRoom(byte tableId, byte zoneId, int ownerId, int bet, Vector players) {
        PhomTable table = new PhomTable();
        // currentGame is set before setGameInfo and slide run, so the casts in the other methods
        // find this table.
        MainMidlet.currentGame = table;
        table.setGameInfo(tableId, zoneId, ownerId, bet, players);
        table.slide(1);
        ChatInputField.autoHide = true;
    }

    /**
     * Packet 20, the deal. PacketDispatcher passes the two id bytes swapped, so zoneId comes first.
     */
    public final void updateRoomState(byte zoneId, byte tableId, byte seconds, Vector cards, int firstPlayer, int target) {
        PhomTable table = (PhomTable) MainMidlet.currentGame;
        // A deal for another zone or table is dropped.
        if (table.zoneId == zoneId && table.tableId == tableId) {
            table.startRound(seconds, cards, firstPlayer, target);
        }
    }

    /**
     * Packet 14: a player left. Frees the seat, clears every ready flag and hands the owner role
     * to ownerId.
     */
    public final void updateRoom(int leaverId, int ownerId) {
        PhomTable table = (PhomTable) MainMidlet.currentGame;
        table.clearSeat(leaverId);
        for (int i = 0; i < table.players.size(); i++) {
            ((Player) table.players.elementAt(i)).isReady = false;
        }
        // The local player's flag on MainController.currentPlayer is cleared as well as the seat
        // list entries.
        MainController.currentPlayer.isReady = false;
        table.setHost(ownerId);
    }
}

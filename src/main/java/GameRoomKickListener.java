/**
 * Bound to one GameRoom. Each run walks its whole players list and sends the room id, the table id
 * and the rank for every player whose rank differs from the local one.
 */
final class GameRoomKickListener implements Callback {
    private final GameRoom room;

    GameRoomKickListener(GameRoom room) {
        this.room = room;
    }

    /**
     * Kicks: one packet 11 for every other player at the table, as the other rooms do.
     */
    public final void perform(Object o) {
        for (int i = 0; i < room.players.size(); i++) {
            Player player = (Player) room.players.elementAt(i);
            if (player.rank != MainMidlet.currentPlayer.rank) {
                ServerConnector.getInstance().sendByteIntCommand(room.roomId, room.tableId, player.rank);
            }
        }
    }
}

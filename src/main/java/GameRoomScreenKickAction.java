/**
 * Menu callback that sends one byte-int command, carrying the screen's zone and room, for each
 * player in the room whose rank differs from the local player's. With an empty players vector
 * nothing is sent.
 */
final class GameRoomScreenKickAction implements Callback {

    private final GameRoomScreen screen;

    GameRoomScreenKickAction(GameRoomScreen screen) {
        this.screen = screen;
    }

    public final void perform(Object sender) {
        GameRoomScreen screen = this.screen;

        // The loop reads size() again on every pass, so it always walks the players vector as it
        // stands at that moment.
        for (int i = 0; i < screen.players.size(); ++i) {
            Player info = (Player) screen.players.elementAt(i);
            // Sends one command per other player in the room, skipping the local player's own
            // rank.
            if (info.rank != MainMidlet.currentPlayer.rank) {
                ServerConnector.getInstance().sendByteIntCommand(screen.zone, screen.room, info.rank);
            }
        }
    }
}

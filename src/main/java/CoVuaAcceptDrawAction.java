/**
 * Accepts a draw in the current chess game, taking the room and table ids from ChessGame's
 * singleton; the RoomCommands argument is not kept.
 */
final class CoVuaAcceptDrawAction implements Callback {

    CoVuaAcceptDrawAction(RoomCommands cmd) {
    }

    /**
     * Refreshes first, then sends true. CoVuaRefuseDrawAction sends false before refreshing.
     */
    public final void perform(final Object source) {
        GameCanvas.refreshScreen();
        PacketSender2.getInstance().sendDrawAnswer(ChessGame.getInstance().localId, ChessGame.getInstance().sessionId, true);
    }
}

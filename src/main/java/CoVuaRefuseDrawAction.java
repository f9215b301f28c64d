/**
 * Declines a draw offer using ChessGame's singleton ids rather than a stored game; the
 * RoomCommands constructor argument is not kept.
 */
final class CoVuaRefuseDrawAction implements Callback {

    CoVuaRefuseDrawAction(RoomCommands cmd) {
    }

    public final void perform(final Object source) {
        // Sends false before refreshing, the reverse of CoVuaAcceptDrawAction.
        PacketSender2.getInstance().sendDrawAnswer(ChessGame.getInstance().localId, ChessGame.getInstance().sessionId, false);
        GameCanvas.refreshScreen();
    }
}

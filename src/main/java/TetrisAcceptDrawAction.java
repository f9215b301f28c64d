/**
 * Callback that sends a yes draw answer for the current Tetris room; room and session ids are read
 * from TetrisGame on each click, not stored.
 */
final class TetrisAcceptDrawAction implements Callback {
    TetrisAcceptDrawAction(final GameRoundHelper owner) {
    }

    @Override
    public final void perform(Object param) {
        // Refreshes the screen first, then agrees to the draw.
        GameCanvas.refreshScreen();
        RoomPacketSender.getInstance().sendDrawAnswer(TetrisGame.getInstance().roomId, TetrisGame.getInstance().sessionId, true);
    }
}

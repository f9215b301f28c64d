/**
 * Sends a refusal for the current Tetris room and session, both read from TetrisGame at click time
 * rather than kept in the action.
 */
final class TetrisRefuseDrawAction implements Callback {
    TetrisRefuseDrawAction(final GameRoundHelper owner) {
    }

    @Override
    public final void perform(Object param) {
        // Refuses the draw, then refreshes the screen.
        RoomPacketSender.getInstance().sendDrawAnswer(TetrisGame.getInstance().roomId, TetrisGame.getInstance().sessionId, false);
        GameCanvas.refreshScreen();
    }
}

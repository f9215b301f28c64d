final class JoinGameAction implements Callback {
    JoinGameAction(final GameRoundHelper owner) {
    }

    @Override
    public final void perform(Object param) {
        // Refreshes the screen first, then reports this session as ready in the room.
        GameCanvas.refreshScreen();
        RoomPacketSender.getInstance().sendDrawAnswer(TetrisGame.getInstance().roomId, TetrisGame.getInstance().sessionId, true);
    }
}

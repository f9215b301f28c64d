final class LeaveGameAction implements Callback {
    LeaveGameAction(final GameRoundHelper owner) {
    }

    @Override
    public final void perform(Object param) {
        // Reports this session as not ready in the room, then refreshes the screen.
        RoomPacketSender.getInstance().sendDrawAnswer(TetrisGame.getInstance().roomId, TetrisGame.getInstance().sessionId, false);
        GameCanvas.refreshScreen();
    }
}

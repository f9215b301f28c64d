final class LeaveGameListener implements Callback {

    LeaveGameListener(RoomCommands cmd) {
    }

    public final void perform(final Object source) {
        // Sends false before refreshing, the reverse of JoinGameListener.
        PacketSender2.getInstance().sendDrawAnswer(ChessGame.getInstance().localId, ChessGame.getInstance().sessionId, false);
        GameCanvas.refreshScreen();
    }
}

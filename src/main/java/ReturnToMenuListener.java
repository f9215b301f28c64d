final class ReturnToMenuListener implements Callback {
    private final GameRoom room;

    ReturnToMenuListener(GameRoom room) {
        this.room = room;
    }

    // Leaves the table.
    public final void perform(Object o) {
        room.rebuildBarImage();
    }
}

final class SelectTetrisAction implements Callback {
    private final MainMidlet game;

    SelectTetrisAction(MainMidlet game) {
        this.game = game;
    }

    public final void perform(Object o) {
        // Id 8 must match the tetris entry in MainMidlet.achievements.
        MainMidlet.selectGame(game, (byte) 8);
    }
}

final class SelectCaroAction implements Callback {
    private final MainMidlet game;

    SelectCaroAction(MainMidlet game) {
        this.game = game;
    }

    public final void perform(Object o) {
        // Id 1 must match the caro entry in MainMidlet.achievements.
        MainMidlet.selectGame(game, (byte) 1);
    }
}

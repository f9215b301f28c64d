final class SelectTienLenAction implements Callback {
    private final MainMidlet game;

    SelectTienLenAction(MainMidlet game) {
        this.game = game;
    }

    public final void perform(Object o) {
        // Id 3 must match the tienLen entry in MainMidlet.achievements.
        MainMidlet.selectGame(game, (byte) 3);
    }
}

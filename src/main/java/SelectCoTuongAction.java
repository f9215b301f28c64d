final class SelectCoTuongAction implements Callback {
    private final MainMidlet game;

    SelectCoTuongAction(MainMidlet game) {
        this.game = game;
    }

    public final void perform(Object o) {
        // Id 5 must match the coTuong entry in MainMidlet.achievements.
        MainMidlet.selectGame(game, (byte) 5);
    }
}

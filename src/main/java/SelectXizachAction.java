final class SelectXizachAction implements Callback {
    private final MainMidlet game;

    SelectXizachAction(MainMidlet game) {
        this.game = game;
    }

    public final void perform(Object o) {
        // Id 2 must match the xizach entry in MainMidlet.achievements.
        MainMidlet.selectGame(game, (byte) 2);
    }
}

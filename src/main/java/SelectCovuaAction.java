final class SelectCovuaAction implements Callback {
    private final MainMidlet game;

    SelectCovuaAction(MainMidlet game) {
        this.game = game;
    }

    public final void perform(Object o) {
        // Id 9 must match the covua entry in MainMidlet.achievements.
        MainMidlet.selectGame(game, (byte) 9);
    }
}

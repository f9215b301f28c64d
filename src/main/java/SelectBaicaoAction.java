final class SelectBaicaoAction implements Callback {
    private final MainMidlet game;

    SelectBaicaoAction(MainMidlet game) {
        this.game = game;
    }

    public final void perform(Object o) {
        // Id 11 must match the baicao entry in MainMidlet.achievements.
        MainMidlet.selectGame(game, (byte) 11);
    }
}

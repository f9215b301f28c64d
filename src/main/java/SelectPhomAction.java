final class SelectPhomAction implements Callback {
    private final MainMidlet game;

    SelectPhomAction(MainMidlet game) {
        this.game = game;
    }

    public final void perform(Object o) {
        // Id 7 must match the phom entry in MainMidlet.achievements.
        MainMidlet.selectGame(game, (byte) 7);
    }
}

final class ChangeModeAction implements Callback {
    private final MainMidlet midlet;

    ChangeModeAction(MainMidlet mainMidlet) {
        this.midlet = mainMidlet;
    }

    public final void perform(Object obj) {
        // Always opens the game menu sliding in from the right, whatever argument is passed.
        MainMidlet.showGameMenu(1);
    }
}

/**
 * Main-menu callback that opens the game menu through a static call, so every instance behaves the
 * same.
 */
final class MainMenuGameAction implements Callback {
    private final MainMidlet midlet;

    MainMenuGameAction(MainMidlet mainMidlet) {
        this.midlet = mainMidlet;
    }

    public final void perform(Object obj) {
        // Always opens the game menu sliding in from the right, whatever argument is passed.
        MainMidlet.showGameMenu(1);
    }
}

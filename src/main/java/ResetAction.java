/**
 * Opens the options menu of the given GameRoomScreen through its static showOptionsMenu.
 */
final class ResetAction implements Callback {

    private final GameRoomScreen screen;

    ResetAction(GameRoomScreen screen) {
        this.screen = screen;
    }

    public final void perform(Object sender) {
        GameRoomScreen.showOptionsMenu(this.screen);
    }
}

/**
 * Bound to one LoginScreen; each run targets its confirmPassField on whatever screen
 * GameCanvas.getScreen returns at that moment, and the argument is ignored.
 */
final class FocusConfirmPassAction implements Callback {
    private final LoginScreen screen;

    FocusConfirmPassAction(LoginScreen screen) {
        this.screen = screen;
    }

    public final void perform(Object arg) {
        // Repaints, then moves focus to the confirm-password field.
        GameCanvas.refreshScreen();
        TextInputField field = this.screen.confirmPassField;
        GameCanvas.getScreen().setFocus(field);
    }
}

/**
 * Resets the login form and puts focus back on its nick field so the user can type again.
 */
final class GoBackCallback implements Callback {
    private final LoginScreen screen;

    GoBackCallback(LoginScreen screen) {
        this.screen = screen;
    }

    public final void perform(Object arg) {
        this.screen.resetForm();
        TextInputField field = this.screen.nickField;
        GameCanvas.getScreen().setFocus(field);
    }
}

final class OpenListCallback implements Callback {
    private final LoginScreen screen;

    OpenListCallback(LoginScreen screen) {
        this.screen = screen;
    }

    public final void perform(Object arg) {
        // Repaints, then moves focus to the confirm-password field.
        GameCanvas.refreshScreen();
        TextInputField field = this.screen.confirmPassField;
        GameCanvas.getScreen().setFocus(field);
    }
}

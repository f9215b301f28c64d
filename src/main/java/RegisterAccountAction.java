/**
 * Reads both text fields of the login screen it was built with and sends them together through
 * ServerConnector.sendStringPair when the command fires.
 */
final class RegisterAccountAction implements Callback {
    private final LoginScreen screen;

    RegisterAccountAction(LoginScreen screen) {
        this.screen = screen;
    }

    public final void perform(Object arg) {
        // The nickname is lowercased before sending; the password goes as typed.
        String nick = this.screen.nickField.getText().toLowerCase();
        ServerConnector.getInstance().sendStringPair(nick, this.screen.passField.getText());
    }
}

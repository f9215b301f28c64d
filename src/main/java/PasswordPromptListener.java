/**
 * Opens a message dialog with a prompt and an OK item that runs RegisterPhoneAction, then
 * pre-fills the dialog's text area with the login screen's nickname text.
 */
final class PasswordPromptListener implements Callback {

    private final LoginScreen owner;

    PasswordPromptListener(LoginScreen owner) {
        this.owner = owner;
    }

    public void perform(Object o) {
        MessageDialog dialog = MainController.showDialog(
                "T\u00ean mu\u1ed1n l\u1ea5y m\u1eadt kh\u1ea9u:",
                new MenuItem(StringResources.get("OK"), new RegisterPhoneAction()),
                null, 3);
        dialog.textArea.setText(owner.nickField.getText());
    }
}

/**
 * Opens the password dialog for the room held by the wrapped PasswordMenuAction.
 */
final class ConfirmHandler implements Callback {
    private final PasswordMenuAction dialog;

    ConfirmHandler(PasswordMenuAction dialog) {
        this.dialog = dialog;
    }

    public final void perform(Object arg) {
        GameRoomScreen.showPasswordDialog(PasswordMenuAction.getRoom(this.dialog));
    }
}

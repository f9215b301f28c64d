/**
 * OK of the status dialog: the typed text becomes the profile's status line.
 */
final class ProfileUpdateListener implements Callback {
    private final StatusDialogCommand command;

    ProfileUpdateListener(StatusDialogCommand command) {
        this.command = command;
    }

    public final void perform(Object arg) {
        ProfileScreen screen = StatusDialogCommand.getOwner(this.command);
        // Casts the current popup to MessageDialog, so this must only run from that dialog; the
        // typed text overwrites token in place.
        ProfileScreen.getUserInfo(screen).token = ((MessageDialog) GameCanvas.getScreen().popup).textArea.getText();
        // The same, now changed, info object is handed back to setUserInfo before the canvas is
        // refreshed.
        screen.setUserInfo(ProfileScreen.getUserInfo(screen));
        GameCanvas.refreshScreen();
    }
}

final class SetNameAction implements Callback {
    private final ProfileScreen screen;

    SetNameAction(ProfileScreen screen) {
        this.screen = screen;
    }

    public final void perform(Object obj) {
        // Takes the popup's text as the address, even if empty, and reapplies the profile.
        MessageDialog messageDialog = (MessageDialog) GameCanvas.getScreen().popup;
        ProfileScreen.getUserInfo(this.screen).hint = messageDialog.textArea.getText();
        this.screen.setUserInfo(ProfileScreen.getUserInfo(this.screen));
        GameCanvas.refreshScreen();
    }
}

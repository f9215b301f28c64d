final class SaveInputListener implements Callback {

    private final ProfileScreen owner;

    SaveInputListener(ProfileScreen owner) {
        this.owner = owner;
    }

    public void perform(Object o) {
        // Assumes the open popup is the MessageDialog whose text becomes the phone number; any other
        // popup type throws ClassCastException.
        MessageDialog dialog = (MessageDialog) GameCanvas.getScreen().popup;
        ProfileScreen.getUserInfo(owner).description = dialog.textArea.getText();
        owner.setUserInfo(ProfileScreen.getUserInfo(owner));
        GameCanvas.refreshScreen();
    }
}

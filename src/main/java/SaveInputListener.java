final class SaveInputListener implements Callback {

    private final ProfileScreen owner;

    SaveInputListener(ProfileScreen owner) {
        this.owner = owner;
    }

    public void perform(Object o) {
        // Assumes the open popup is the MessageDialog whose text becomes the address; any other
        // popup type throws ClassCastException.
        MessageDialog dialog = (MessageDialog) GameCanvas.getScreen().popup;
        ProfileScreen.current(owner).addressItem = dialog.textArea.getText();
        owner.saveProfile(ProfileScreen.current(owner));
        GameCanvas.refreshScreen();
    }
}

final class ReturnToLobbyAction2 implements Callback {
    public final void perform(Object source) {
        // Returns to the lobby locally first, then sends value 2.
        MainController.showPleaseWait();
        ServerConnector.getInstance().sendByteValue72(2);
    }
}

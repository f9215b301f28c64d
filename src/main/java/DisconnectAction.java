final class DisconnectAction implements Callback {
    public final void perform(Object source) {
        // Returns to the lobby locally before sending the request.
        MainController.showPleaseWait();
        ServerConnector.getInstance().sendRequest78();
    }
}

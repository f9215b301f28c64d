final class ExitGameAction implements Callback {
    ExitGameAction() {
    }

    public final void perform(Object obj) {
        // Shows the please-wait popup before sending request 29.
        MainController.showPleaseWait();
        ServerConnector.getInstance().sendRequest29();
    }
}

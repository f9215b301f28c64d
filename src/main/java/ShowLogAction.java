final class ShowLogAction implements Callback {
    ShowLogAction() {
    }

    public final void perform(Object obj) {
        MainController.showPleaseWait();
        // Shows the please-wait popup, then sends 0 with the log URL.
        ServerConnector.getInstance().sendIntString(0, MainController.logUrl);
    }
}

final class ShowLogAction implements Callback {
    ShowLogAction() {
    }

    public final void perform(Object obj) {
        MainController.hideMenu();
        // Hides the menu, then sends 0 with the log URL.
        ServerConnector.getInstance().sendIntString(0, MainController.logUrl);
    }
}

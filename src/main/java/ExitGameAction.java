final class ExitGameAction implements Callback {
    ExitGameAction() {
    }

    public final void perform(Object obj) {
        // Hides the menu before sending request 29.
        MainController.hideMenu();
        ServerConnector.getInstance().sendRequest29();
    }
}

final class ShowRoundAction implements Callback {
    ShowRoundAction(MainMidlet mainMidlet) {
    }

    public final void perform(Object obj) {
        MainController.hideMenu();
        // Hides the menu, then sends 3 through sendByteValue72.
        ServerConnector.getInstance().sendByteValue72(3);
    }
}

final class ShowRankAction implements Callback {
    ShowRankAction(MainMidlet mainMidlet) {
    }

    public final void perform(Object obj) {
        // Hides the menu, then sends 6 through sendByteValue72.
        MainController.hideMenu();
        ServerConnector.getInstance().sendByteValue72(6);
    }
}

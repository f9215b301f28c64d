final class ShowMenuAction implements Callback {
    ShowMenuAction() {
    }

    public final void perform(Object obj) {
        // Hides the menu, then sends the player's rank.
        MainController.hideMenu();
        ServerConnector.getInstance().sendIntValue(MainController.player.rank);
    }
}

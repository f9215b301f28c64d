final class ShowMenuAction implements Callback {
    ShowMenuAction() {
    }

    public final void perform(Object obj) {
        // Shows the please-wait popup, then sends the player's rank.
        MainController.showPleaseWait();
        ServerConnector.getInstance().sendIntValue(MainController.currentPlayer.rank);
    }
}

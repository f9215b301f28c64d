final class ReplayAction implements Callback {
    private final PlayerInfo player;

    ReplayAction(PlayerInfo playerInfo) {
        this.player = playerInfo;
    }

    public final void perform(Object obj) {
        MainController.hideMenu();
        // Hides the menu, then sends the player's avatar index.
        ServerConnector.getInstance().sendSetMode3(this.player.avatarIndex);
    }
}

/**
 * Shows the please-wait popup, sends the chosen player's rank and records their avatarId so
 * FriendInfoScreen can draw it when the reply arrives.
 */
final class SelectAction implements Callback {
    private final LayoutConstants info;

    SelectAction(GameTable table, LayoutConstants info) {
        this.info = info;
    }

    public final void perform(Object obj) {
        MainMidlet.showPleaseWait();
        ServerConnector.getInstance().sendIntValue(this.info.rank);
        FriendInfoScreen.avatarId = this.info.avatarId;
    }
}

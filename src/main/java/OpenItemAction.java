final class OpenItemAction implements Callback {

    private final Player item;

    OpenItemAction(final PhomTable phomTable, final Player item) {
        this.item = item;
    }

    public final void perform(final Object o) {
        // Reset runs before the rank is sent. The avatar id is stored for FriendInfoScreen.
        MainMidlet.reset();
        ServerConnector.getInstance().sendIntValue(item.rank);
        FriendInfoScreen.pendingAvatar = item.avatarId;
    }
}

/**
 * Action bound to one listed player; it sends the player's rank to the server and hands the avatar
 * id to FriendInfoScreen through a static field.
 */
final class PhomPlayerInfoAction implements Callback {

    private final Player item;

    PhomPlayerInfoAction(final PhomTable phomTable, final Player item) {
        this.item = item;
    }

    public final void perform(final Object o) {
        // The wait popup shows before the rank is sent. The avatar id is stored for FriendInfoScreen.
        MainMidlet.showPleaseWait();
        ServerConnector.getInstance().sendIntValue(item.rank);
        FriendInfoScreen.avatarId = item.avatarId;
    }
}

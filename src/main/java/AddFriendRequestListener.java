/**
 * Callback bound to a FriendInfoScreen: it shows a waiting notice naming that screen's nick, then
 * sends the screen's friendId to the server.
 */
final class AddFriendRequestListener implements Callback
{
  private final FriendInfoScreen room;

  AddFriendRequestListener(FriendInfoScreen lobby)
  {
    room = lobby;
  }

  /**
   * Shows a waiting notice with the nick, then sends the id.
   */
  public final void perform(Object object) {
    MainController.showInfo(StringResources.get("addWait") + room.nick);
    ServerConnector.getInstance().sendIntValue32(room.friendId);
  }
}

/**
 * Callback that keeps one LayoutConstants entry; perform sends the entry's rank through
 * sendIntValue and stores its avatarId in FriendInfoScreen's static field.
 */
final class XiZachPlayerInfoAction implements Callback
{
  private final LayoutConstants request;

  XiZachPlayerInfoAction(TableScreen screen, LayoutConstants button)
  {
    request = button;
  }

  /**
   * Shows the wait popup before sending the player id, then copies the player's avatar.
   */
  public final void perform(Object source)
  {
    MainMidlet.showPleaseWait();
    ServerConnector.getInstance().sendIntValue(request.rank);
    FriendInfoScreen.avatarId = request.avatarId;
  }
}

final class ExitListener implements Callback
{
  private final LayoutConstants request;

  ExitListener(TableScreen screen, LayoutConstants button)
  {
    request = button;
  }

  /**
   * Returns to the lobby before sending the position, then copies the button's mode.
   */
  public final void perform(Object source)
  {
    MainMidlet.returnToLobby();
    ServerConnector.getInstance().sendIntValue(request.position);
    FriendInfoScreen.mode = request.mode;
  }
}

/**
 * Callback that pairs a TableScreen with one LayoutConstants entry and, at call time, sends the
 * entry's rank with the screen's room and table ids through sendValue.
 */
final class XiZachCheckPlayerAction implements Callback
{
  private final LayoutConstants request;
  private final TableScreen member;

  XiZachCheckPlayerAction(TableScreen screen, LayoutConstants button)
  {
    member = screen;
    request = button;
  }

  /**
   * Sends the seated player's id together with the table's room and table ids.
   */
  public final void perform(Object source) {
    GameActionSender.getInstance().sendValue(member.roomId, member.tableId, request.rank);
  }
}

/**
 * Callback that pairs a TableScreen with one LayoutConstants entry and sends the entry's rank with
 * the screen's room and table ids through ServerConnector.
 */
final class XiZachKickAction implements Callback
{
  private final LayoutConstants request;
  private final TableScreen member;

  XiZachKickAction(TableScreen screen, LayoutConstants button)
  {
    member = screen;
    request = button;
  }

  /**
   * Sends the seated player's id for this room and table as a byte and int command.
   */
  public final void perform(Object source) {
    ServerConnector.getInstance().sendByteIntCommand(member.roomId, member.tableId, request.rank);
  }
}

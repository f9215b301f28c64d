final class XiZachKickAction implements Callback
{
  private final LayoutConstants request;
  private final TableScreen member;

  XiZachKickAction(TableScreen phomTable, LayoutConstants button)
  {
    member = phomTable;
    request = button;
  }

  /**
   * Sends the button's position for this room and table as a byte and int command.
   */
  public final void perform(Object source) {
    ServerConnector.getInstance().sendByteIntCommand(member.roomId, member.tableId, request.rank);
  }
}

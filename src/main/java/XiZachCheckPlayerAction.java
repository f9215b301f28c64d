final class XiZachCheckPlayerAction implements Callback
{
  private final LayoutConstants request;
  private final TableScreen member;

  XiZachCheckPlayerAction(TableScreen phomTable, LayoutConstants button)
  {
    member = phomTable;
    request = button;
  }

  /**
   * Sends the button's position together with the table's room and table ids.
   */
  public final void perform(Object source) {
    GameActionSender.getInstance().sendValue(member.roomId, member.tableId, request.rank);
  }
}

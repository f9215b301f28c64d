/**
 * Sends the text typed into the current popup dialog together with the table's room and table ids,
 * then shows the setPassed info message.
 */
final class SetPasswordListener implements Callback
{
  private final TableScreen member;

  SetPasswordListener(TableScreen phomTable)
  {
    member = phomTable;
  }

  public final void perform(Object source) {
    MessageDialog dialog = (MessageDialog)GameCanvas.getScreen().popup;

    ServerConnector.getInstance().sendByteText(member.roomId, member.tableId, dialog.textArea.getText());
    MainMidlet.showInfo(StringResources.get("setPassed"));
  }
}

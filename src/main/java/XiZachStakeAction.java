/**
 * Callback that reads an amount typed into the current screen's MessageDialog popup and, if the
 * player can cover it, sends it for the table's room and table.
 */
final class XiZachStakeAction implements Callback
{
  private final TableScreen member;

  XiZachStakeAction(TableScreen phomTable)
  {
    member = phomTable;
  }

  public final void perform(Object source)
  {
    try
    {
      // The cast needs the popup to be a MessageDialog; any other popup throws, and the empty
      // catch swallows it.
      MessageDialog dialog = (MessageDialog)GameCanvas.getScreen().popup;
      // Text that is not a number throws, and the catch ignores it. A negative amount is dropped
      // silently, and an amount above the player's money only shows a warning.
      int amount = Integer.parseInt(dialog.textArea.getText());
      if (amount < 0) return;
      // The screen is refreshed before the money check, so both outcomes follow a refresh.
      GameCanvas.refreshScreen();
      if (amount > MainController.currentPlayer.getMoney()) {
        MainMidlet.showAlert(StringResources.get("banChiCo") + MainController.currentPlayer.winText + StringResources.get("setMaxMoney"));
      }
      else
      {
        GameActionSender.getInstance().sendAmount(member.roomId, member.tableId, amount);
      }
    } catch (Exception e) {
    }
  }
}

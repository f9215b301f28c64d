/**
 * Reads an amount from the open message popup and refreshes the screen. A negative amount is
 * dropped, and an amount above the player's money shows an info message built around the player's
 * winText. Any other amount is sent with the table and zone ids. Any exception, including text
 * that isn't a number, ends the call silently.
 */
final class SetMoneyHandler implements Callback {
    private final PhomTable context;

    SetMoneyHandler(PhomTable context) {
        this.context = context;
    }
    
    public final void perform(Object source) {
        try {
            MessageDialog dialog;
            dialog = (MessageDialog) GameCanvas.getScreen().popup;
            GameCanvas.refreshScreen();
            
            int amount;
            if ((amount = Integer.parseInt(dialog.textArea.getText())) < 0) {
                return;
            } else if (amount > MainController.currentPlayer.getMoney()) {
                MainMidlet.showInfo(new StringBuffer().append(StringResources.get("banChiCo")).append(MainController.currentPlayer.winText).append(StringResources.get("setMaxMoney")).toString());
                return;
            } else {
                ServerConnector.getInstance().sendByteInt(context.tableId, context.zoneId, amount);
                return;
            }
        } catch (Exception e) {
        }
    }
}

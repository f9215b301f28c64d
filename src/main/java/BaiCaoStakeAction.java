/**
 * Callback bound to one GameTable that reads a stake from the current MessageDialog popup and
 * checks it against the local player's money before sending.
 */
final class BaiCaoStakeAction implements Callback {
    private final GameTable table;

    BaiCaoStakeAction(GameTable table) {
        this.table = table;
    }

    public final void perform(Object obj) {
        // Non-numbers and negatives are dropped silently. Amounts above the player's money show an
        // error and are not sent.
        try {
            int parseInt = Integer.parseInt(((MessageDialog) GameCanvas.getScreen().popup).textArea.getText());
            if (parseInt >= 0) {
                // The refresh runs for every non-negative number and comes before the money check,
                // so it happens on both the alert path and the send path.
                GameCanvas.refreshScreen();
                if (parseInt > MainController.currentPlayer.getMoney()) {
                    // Example: with 1000 money, typing 1500 shows this alert and sends nothing,
                    // while typing 1000 is sent because the test is strictly greater.
                    MainMidlet.showAlert(new StringBuffer().append(StringResources.get("banChiCo")).append(MainController.currentPlayer.winText).append(StringResources.get("setMaxMoney")).toString());
                } else {
                    BaiCaoSender.getInstance().sendStake(this.table.tableId, this.table.tableIndex, parseInt);
                }
            }
        } catch (Exception e) {
        }
    }
}

/**
 * Sends the bet typed in the current popup dialog, with the table's room and seat ids, to the
 * server; negative amounts are ignored and amounts above the player's money only show a notice.
 */
final class BetAction implements Callback {
    private final CaroTableScreen table;

    BetAction(CaroTableScreen table) {
        this.table = table;
    }

    public final void perform(Object sender) {
        try {
            MessageDialog dialog = (MessageDialog) GameCanvas.getScreen().popup;
            // Non-numeric text makes parseInt throw, and the empty catch ends the action without
            // sending.
            int amount = Integer.parseInt(dialog.textArea.getText());
            if (amount < 0) {
                return;
            }
            GameCanvas.refreshScreen();
            if (amount > MainController.currentPlayer.getMoney()) {
                MainMidlet.showInfo(StringResources.get("banChiCo") + MainController.currentPlayer.winText + StringResources.get("setMaxMoney"));
                return;
            }
            ServerConnector.getInstance().sendByteInt(this.table.roomId, this.table.seatId, amount);
        } catch (Exception e) {
        }
    }
}

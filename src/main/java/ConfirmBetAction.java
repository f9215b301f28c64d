/**
 * Reads a bet from the text area of the current screen's popup, which must be a MessageDialog, and
 * ignores negative values. After refreshing the screen, a bet above the player's money shows an
 * alert built from localized strings and the player's win text; otherwise the table id, table
 * index and bet are sent to the server. A parse or cast exception ends the action with nothing
 * sent.
 */
final class ConfirmBetAction implements Callback {
    private final WaitingRoomScreen owner;

    ConfirmBetAction(final WaitingRoomScreen owner) {
        this.owner = owner;
    }

    public final void perform(final Object param) {
        try {
            int bet;
            MessageDialog inputDlg = (MessageDialog) (GameCanvas.getScreen()).popup;

            if ((bet = Integer.parseInt(inputDlg.textArea.getText())) < 0) {
                return;
            }
            GameCanvas.refreshScreen();
            if (bet > MainMidlet.currentPlayer.getMoney()) {
                
                MainController.showAlert(new StringBuffer().append(
                        StringResources.get("banChiCo"))
                        .append(MainMidlet.currentPlayer.winText).append(
                                StringResources.get("setMaxMoney")).toString());
                return;
            }
            ServerConnector.getInstance().sendByteInt(owner.tableId, owner.tableIndex, bet);
        } catch (Exception exception) {
        }
    }
}

/**
 * Reads a bet from the open popup dialog's text and sends it to the server for this board's room
 * and board ids. A negative amount is ignored, and an amount above the current player's money
 * shows an alert instead.
 */
final class BetInputListener implements Callback {
    private final TableBoard board;

    BetInputListener(TableBoard board) {
        this.board = board;
    }

    public final void perform(Object o) {
        try {
            MessageDialog dialog = (MessageDialog) GameCanvas.getScreen().popup;
            // Non-numeric text throws here and is swallowed by the empty catch, so nothing is
            // sent.
            int amount = Integer.parseInt(dialog.textArea.getText());
            if (amount < 0) return;
            GameCanvas.refreshScreen();
            // The bet may not exceed the player's own money
            if (amount > MainController.currentPlayer.getMoney()) {
                MainMidlet.showAlert(
                        StringResources.get("banChiCo")
                        + MainController.currentPlayer.winText
                        + StringResources.get("setMaxMoney"));
                return;
            }
            ServerConnector.getInstance().sendByteInt(board.roomId, board.boardId, amount);
        } catch (Exception e) {
        }
    }
}

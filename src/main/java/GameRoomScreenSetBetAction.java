/**
 * Callback for the OK of a bet prompt. It reads the typed number from the popup dialog, drops
 * negatives, checks the amount against the player's money, and sends it with the screen's zone and
 * room.
 */
final class GameRoomScreenSetBetAction implements Callback {

    private final GameRoomScreen screen;

    GameRoomScreenSetBetAction(GameRoomScreen screen) {
        this.screen = screen;
    }

    public final void perform(Object sender) {
        // Non-numeric input throws and is ignored silently; negative amounts are dropped.
        try {
            MessageDialog dialog = (MessageDialog) GameCanvas.getScreen().popup;
            // A popup that is not a MessageDialog, a null popup or text that is not an int all
            // throw, and the empty catch below swallows each of them.
            int amount = Integer.parseInt(dialog.textArea.getText());
            if (amount < 0) {
                return;
            }
            // The redraw runs before the money check, so both the notice and the send follow a
            // refreshed screen.
            GameCanvas.refreshScreen();
            // Amounts above the player's money show a notice instead of being sent.
            if (amount > MainController.currentPlayer.getMoney()) {
                MainMidlet.showInfo(StringResources.get("banChiCo") + MainController.currentPlayer.moneyText + " " + StringResources.get("win") + StringResources.get("setMaxMoney"));
                return;
            }
            ServerConnector.getInstance().sendByteInt(this.screen.zone, this.screen.room, amount);
        } catch (Exception e) {
        }
    }
}

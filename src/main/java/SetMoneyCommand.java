/**
 * Parses the current popup dialog's text as an amount and sends it with the room and table ids. A
 * negative value, or text that does not parse, returns and leaves the popup open. Otherwise the
 * popup closes, and an amount above the player's money shows an alert instead of sending.
 */
final class SetMoneyCommand implements Callback {
	private final GameRoom room;
	
	SetMoneyCommand(GameRoom room) {
		this.room = room;
	}
	
	public final void perform(Object arg) {
		try {
			MessageDialog dialog;
			int amount;
			if ((amount = Integer.parseInt((dialog = (MessageDialog) GameCanvas
			        .getScreen().popup).textArea.getText())) < 0) {
				return;
			} else {
				GameCanvas.refreshScreen();
				if (amount > MainController.currentPlayer.getMoney()) {
					MainMidlet.showAlert(StringResources.get("banChiCo")
					        + MainController.currentPlayer.moneyText
									+ " "
									+ StringResources.get("win")
									+ StringResources.get("setMaxMoney"));
					return;
				} else {
					ServerConnector.getInstance().sendByteInt(
					        room.roomId, room.tableId, amount);
					return;
				}
			}
		} catch (Exception e) {
			return;
		}
	}
}

/**
 * Sends the stored nick and amount in one request through the connector, then refreshes the
 * screen; ConfirmTransferAction creates it for the yes item.
 */
final class TransferAction implements Callback {
    private final String nick;
    private final int amount;

    TransferAction(String nick, int amount) {
        this.nick = nick;
        this.amount = amount;
    }

    public final void perform(Object source) {
        ServerConnector.getInstance().sendStringInt(nick, amount);
        GameCanvas.refreshScreen();
    }
}

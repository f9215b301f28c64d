/**
 * Sends position code 4 for the owner's table and zone.
 */
final class SendCommandFourListener implements Callback {
    private final PhomTable owner;

    SendCommandFourListener(final PhomTable table) {
        this.owner = table;
    }

    @Override
	public final void perform(final Object param) {
        NetworkSender.getInstance().sendPosition(this.owner.tableId, this.owner.zoneId, 4);
    }
}

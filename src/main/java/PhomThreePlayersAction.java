/**
 * Sends position code 3 for the owner's table and zone.
 */
final class PhomThreePlayersAction implements Callback {
    private final PhomTable owner;

    PhomThreePlayersAction(final PhomTable table) {
        this.owner = table;
    }

    @Override
	public final void perform(final Object param) {
        // tableId and zoneId are read when the action fires; the two- and four-player actions
        // differ only in this code, 3.
        NetworkSender.getInstance().sendPosition(this.owner.tableId, this.owner.zoneId, 3);
    }
}

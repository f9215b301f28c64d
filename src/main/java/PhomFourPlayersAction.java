/**
 * Sends position code 4 for the owner's table and zone.
 */
final class PhomFourPlayersAction implements Callback {
    private final PhomTable owner;

    PhomFourPlayersAction(final PhomTable table) {
        this.owner = table;
    }

    @Override
	public final void perform(final Object param) {
        // Reads tableId and zoneId at send time; the sibling actions differ only in this last
        // argument, 4.
        NetworkSender.getInstance().sendPosition(this.owner.tableId, this.owner.zoneId, 4);
    }
}

/**
 * Action bound to one PhomTable at construction; it is one of three siblings that differ only in
 * the code passed to sendPosition.
 */
final class PhomTwoPlayersAction implements Callback {

    private final PhomTable table;

    PhomTwoPlayersAction(PhomTable table) {
        this.table = table;
    }

    public final void perform(Object sender) {
        // Sends position 2 for the table's tableId and zoneId.
        NetworkSender.getInstance().sendPosition(this.table.tableId, this.table.zoneId, 2);
    }
}

final class SendRequestAction implements Callback {

    private final PhomTable table;

    SendRequestAction(PhomTable table) {
        this.table = table;
    }

    public final void perform(Object sender) {
        // Sends position 2 for the table's tableId and zoneId.
        NetworkSender.getInstance().sendPosition(this.table.tableId, this.table.zoneId, 2);
    }
}

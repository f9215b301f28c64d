/**
 * Menu callback that sets the table's startMode to 1.
 */
final class SetStateOneAction implements Callback {

    private final TableScreen2 table;

    SetStateOneAction(TableScreen2 table) {
        this.table = table;
    }

    public final void perform(Object sender) {
        this.table.startMode = 1;
    }
}

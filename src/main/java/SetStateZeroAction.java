/**
 * Menu callback that sets the table's startMode to 0.
 */
final class SetStateZeroAction implements Callback {

    private final TableScreen2 table;

    SetStateZeroAction(TableScreen2 table) {
        this.table = table;
    }

    public final void perform(Object sender) {
        this.table.startMode = 0;
    }
}

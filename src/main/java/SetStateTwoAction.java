/**
 * Menu callback that sets the table's startMode to 2.
 */
final class SetStateTwoAction implements Callback {

    private final TableScreen2 table;

    SetStateTwoAction(TableScreen2 table) {
        this.table = table;
    }

    public final void perform(Object sender) {
        this.table.startMode = 2;
    }
}

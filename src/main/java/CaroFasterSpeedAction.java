/**
 * Menu callback that sets the table's startMode to 0.
 */
final class CaroFasterSpeedAction implements Callback {

    private final CaroTableScreen table;

    CaroFasterSpeedAction(CaroTableScreen table) {
        this.table = table;
    }

    public final void perform(Object sender) {
        // Only the field changes: nothing is sent and no screen is refreshed here.
        this.table.startMode = 0;
    }
}

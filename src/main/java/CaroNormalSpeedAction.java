/**
 * Menu callback that sets the table's startMode to 1.
 */
final class CaroNormalSpeedAction implements Callback {

    private final CaroTableScreen table;

    CaroNormalSpeedAction(CaroTableScreen table) {
        this.table = table;
    }

    public final void perform(Object sender) {
        // The middle of the three startMode values set by the speed actions; only the field
        // changes.
        this.table.startMode = 1;
    }
}

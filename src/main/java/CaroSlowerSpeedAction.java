/**
 * Menu callback that sets the table's startMode to 2.
 */
final class CaroSlowerSpeedAction implements Callback {

    private final CaroTableScreen table;

    CaroSlowerSpeedAction(CaroTableScreen table) {
        this.table = table;
    }

    public final void perform(Object sender) {
        // The highest of the three startMode values; changing this field is all the callback does.
        this.table.startMode = 2;
    }
}

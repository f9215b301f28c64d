/**
 * Opens the speed menu for the table held by the options action, through
 * CaroTableScreen.openSpeedMenu.
 */
final class SetIntervalAction implements Callback {

    private final CaroTableOptionsAction settings;

    SetIntervalAction(CaroTableOptionsAction settings) {
        this.settings = settings;
    }

    public final void perform(Object sender) {
        CaroTableScreen.openSpeedMenu(CaroTableOptionsAction.getTable(this.settings));
    }
}

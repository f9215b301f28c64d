/**
 * Opens a dialog asking for the bet amount whose OK item runs BetAction on the table taken from
 * the options action, beside the shared cancel item.
 */
final class BetMenuAction implements Callback {

    private final CaroTableOptionsAction settings;

    BetMenuAction(CaroTableOptionsAction settings) {
        this.settings = settings;
    }

    public final void perform(Object sender) {
        CaroTableScreen table = CaroTableOptionsAction.getTable(this.settings);
        MainController.showDialog(StringResources.get("numTienCuoc"),
                new MenuItem(StringResources.get("OK"), new BetAction(table)), MainController.cancelItem, 1);
    }
}

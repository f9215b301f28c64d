/*
 * Builds the table settings menu as a three-entry list. Each entry's action is given this object
 * rather than the table, so every setting acts on the table passed to the constructor.
 */
import java.util.Vector;

final class CaroTableOptionsAction implements Callback {

    private final CaroTableScreen table;

    CaroTableOptionsAction(CaroTableScreen table) {
        this.table = table;
    }

    /**
     * Lists the money, interval and password settings for the table, in that order.
     */
    public final void perform(Object sender) {
        Vector items = new Vector();
        MenuItem money = new MenuItem(StringResources.get("setMoney"), new BetMenuAction(this));
        MenuItem interval = new MenuItem(StringResources.get("setInterval"), new SetIntervalAction(this));
        MenuItem pass = new MenuItem(StringResources.get("setPass"), new SetPassAction(this));
        items.addElement(money);
        items.addElement(interval);
        items.addElement(pass);
        // showList is called on GameCanvas.getScreen(), which is the screen currently shown, not
        // on the table object.
        GameCanvas.getScreen().showList(items, 0);
    }

    /**
     * Static accessor that lets the sub-actions reach the private table.
     */
    static CaroTableScreen getTable(CaroTableOptionsAction settings) {
        return settings.table;
    }
}

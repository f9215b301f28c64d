import java.util.Vector;

final class SettingsMenuAction2 implements Callback {

    private final TableScreen2 table;

    SettingsMenuAction2(TableScreen2 table) {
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
        GameCanvas.getScreen().showList(items, 0);
    }

    /**
     * Static accessor that lets the sub-actions reach the private table.
     */
    static TableScreen2 getTable(SettingsMenuAction2 settings) {
        return settings.table;
    }
}

/*
 * Callback that opens a three-entry list on the game screen, for setting the money, the number of
 * players and the password, with each entry bound to a callback built from this listener.
 */
import java.util.Vector;

final class OpenSettingsMenuListener implements Callback {
    private final PhomTable owner;

    OpenSettingsMenuListener(final PhomTable table) {
        this.owner = table;
    }

    @Override
	public final void perform(final Object param) {
        final Vector items = new Vector();
        final MenuItem firstMenu = new MenuItem(StringResources.get("setMoney"), new BetCallback(this));
        final MenuItem kickMenu = new MenuItem(StringResources.get("setNumPlayers"), new PlayerMenuCallback(this));
        final MenuItem reportMenu = new MenuItem(StringResources.get("setPass"), new PhomPasswordMenuAction(this));
        items.addElement(firstMenu);
        items.addElement(kickMenu);
        items.addElement(reportMenu);
        GameCanvas.getScreen().showList(items, 0);
    }

    /**
     * Gives those callbacks access to the table passed to the constructor.
     */
    static PhomTable getOwner(final OpenSettingsMenuListener listener) {
        return listener.owner;
    }
}

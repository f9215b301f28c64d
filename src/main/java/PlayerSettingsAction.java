/*
 * Opens a two-item list for setting the number of players or the password. Each item's action
 * receives this object, so it can reach the table screen through getScreen.
 */
import java.util.Vector;

final class PlayerSettingsAction implements Callback {
    private final TableScreen screen;

    PlayerSettingsAction(TableScreen screen) {
        this.screen = screen;
    }

    public final void perform(Object obj) {
        Vector vector = new Vector();
        MenuItem menuItem = new MenuItem(StringResources.get("setNumPlayers"), new XiZachPlayerCountMenuAction(this));
        MenuItem menuItem2 = new MenuItem(StringResources.get("setPass"), new XiZachPasswordPromptAction(this));
        vector.addElement(menuItem);
        vector.addElement(menuItem2);
        GameCanvas.getScreen().showList(vector, 0);
    }

    /**
     * This static accessor exposes the private screen to the two menu actions.
     */
    static TableScreen getScreen(PlayerSettingsAction action) {
        return action.screen;
    }
}

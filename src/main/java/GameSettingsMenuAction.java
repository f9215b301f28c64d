/*
 * Opens a two-item settings list, number of players and password, on the current screen with the
 * first item selected. Each item's action is given this object, whose table the static getOwner
 * returns.
 */
import java.util.Vector;

final class GameSettingsMenuAction implements Callback {
    private final GameTable owner;

    GameSettingsMenuAction(final GameTable owner) {
        this.owner = owner;
    }

    @Override
    public final void perform(Object param) {
        Vector settingsList = new Vector();
        MenuItem setPlayers = new MenuItem(StringResources.get("setNumPlayers"), new BaiCaoPlayerCountMenuAction(this));
        MenuItem setPass = new MenuItem(StringResources.get("setPass"), new BaiCaoPasswordPromptAction(this));
        settingsList.addElement(setPlayers);
        settingsList.addElement(setPass);
        GameCanvas.getScreen().showList(settingsList, 0);
    }

    static GameTable getOwner(GameSettingsMenuAction action) {
        return action.owner;
    }
}

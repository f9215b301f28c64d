/*
 * Callback that shows, on the current screen, a list of two menu entries, one prompting for the
 * bet amount and one for a password, each handler being constructed with this action.
 */
import java.util.Vector;

final class SettingsMenuAction implements Callback {
    private final WaitingRoomScreen owner;

    SettingsMenuAction(final WaitingRoomScreen owner) {
        this.owner = owner;
    }

    public final void perform(final Object param) {
        Vector list = new Vector();
        MenuItem setMaxBet = new MenuItem(StringResources.get("setMoney"), new WaitingRoomBetPromptHandler(this));
        MenuItem setPass = new MenuItem(StringResources.get("setPass"), new WaitingRoomPasswordPromptHandler(this));
        list.addElement(setMaxBet);
        list.addElement(setPass);
        GameCanvas.getScreen().showList(list, 0);
    }

    /**
     * Returns the waiting room screen the given action was built with; the prompt handlers above
     * receive the action itself.
     */
    static WaitingRoomScreen getOwner(SettingsMenuAction action) {
        return action.owner;
    }
}

/*
 * Shows the in-game menu list on the current screen. The info item comes from
 * GameTable.getInfoCommand and the emotion item is MainController's shared one. The view-message
 * and exit actions are given this object, whose table the static getOwner returns.
 */
import java.util.Vector;

final class MessageMenuAction implements Callback {
    private final GameTable owner;

    MessageMenuAction(final GameTable owner) {
        this.owner = owner;
    }

    @Override
    public final void perform(Object param) {
        MenuItem viewMsg = new MenuItem(StringResources.get("viewMessage"), new BaiCaoInGameViewMessagesAction(this));
        MenuItem close = new MenuItem(StringResources.get("exit"), new BaiCaoAskLeaveAction(this));

        // Order: table info, emotion, view message, exit. The first item is selected.
        Vector infoList = new Vector();
        infoList.addElement(GameTable.getInfoCommand(this.owner));
        infoList.addElement(MainController.emotionItem);
        infoList.addElement(viewMsg);
        infoList.addElement(close);

        GameCanvas.getScreen().showList(infoList, 0);
    }

    static GameTable getOwner(MessageMenuAction action) {
        return action.owner;
    }
}

/*
 * Opens a two-item list on the screen, one item for setting money and one for the room password.
 * Each item's action holds this object, so it can reach the stored room through getAccount.
 */
import java.util.Vector;

final class AccountMenuAction implements Callback {
    private final GameRoom account;

    AccountMenuAction(GameRoom account) {
        this.account = account;
    }
    
    public final void perform(Object source) {
        Vector menu = new Vector();
        MenuItem setMoney = new MenuItem(StringResources.get("setMoney"), new BetAmountAction(this));
        MenuItem setPass = new MenuItem(StringResources.get("setPass"), new GameRoomPasswordPromptAction(this));
        menu.addElement(setMoney);
        menu.addElement(setPass);
        GameCanvas.getScreen().showList(menu, 0);
    }

    static GameRoom getAccount(AccountMenuAction action) {
        return action.account;
    }
}

/*
 * Builds and shows an options list for a game room. The money and pass entries are added only when
 * the local player's rank equals the room's hostId, while the room's key config button is always
 * listed. getRoom gives static access to the room.
 */
import java.util.Vector;

final class PasswordMenuAction implements Callback {

    private final GameRoomScreen room;

    PasswordMenuAction(GameRoomScreen room) {
        this.room = room;
    }

    public final void perform(Object sender) {
        Vector items = new Vector();
        MenuItem money = new MenuItem(StringResources.get("setMoney"), new ShowBetAction(this));
        MenuItem pass = new MenuItem(StringResources.get("setPass"), new ConfirmHandler(this));
        if (this.room.hostId == MainMidlet.currentPlayer.rank) {
            items.addElement(money);
            items.addElement(pass);
        }
        items.addElement(this.room.keyConfigButton);
        GameCanvas.getScreen().showList(items, 0);
    }

    static GameRoomScreen getRoom(PasswordMenuAction action) {
        return action.room;
    }
}

/*
 * Shows a three-entry list for picking a player count on a TableBoard: four players, three players
 * or solo, each entry running its own action on the same board.
 */
import java.util.Vector;

final class PlayerMenuAction implements Callback {

    private final TableBoard board;

    PlayerMenuAction(TableBoard board) {
        this.board = board;
    }

    public final void perform(Object sender) {
        TableBoard board = this.board;
        Vector items = new Vector();
        items.addElement(new MenuItem(StringResources.get("player_4"), new TienLenFourPlayersAction(board)));
        items.addElement(new MenuItem(StringResources.get("player_3"), new TienLenThreePlayersAction(board)));
        items.addElement(new MenuItem(StringResources.get("solo"), new TienLenTwoPlayersAction(board)));
        GameCanvas.getScreen().showList(items, 0);
    }
}

/*
 * Builds a fresh pick list of the other players at a Phom table each time it runs and shows it on
 * the current screen; each entry is labelled with the player's name and runs a PhomKickAction
 * bound to that player.
 */
import java.util.Vector;

final class PhomKickMenuAction implements Callback {

    private final PhomTable table;

    PhomKickMenuAction(final PhomTable table) {
        this.table = table;
    }

    /**
     * 响应命令。
     */
    public final void perform(final Object o) {
        final PhomTable table = this.table;
        final Vector list = new Vector();
        for (int i = 0; i < table.players.size(); ++i) {
            final Player player;
            // Leaves out the current player and players with rank -1. The list can end up empty.
            if ((player = (Player) table.players.elementAt(i)).rank != MainController.currentPlayer.rank && player.rank != -1) {
                list.addElement(new MenuItem(player.name, new PhomKickAction(table, player)));
            }
        }
        GameCanvas.getScreen().showList(list, 0);
    }
}

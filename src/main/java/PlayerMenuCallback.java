/*
 * Shows a list of player counts for the settings screen's PhomTable: four, three or two players,
 * each entry running its Phom action on that table.
 */
import java.util.Vector;

final class PlayerMenuCallback implements Callback {
    private final OpenSettingsMenuListener screen;

    PlayerMenuCallback(OpenSettingsMenuListener screen) {
        this.screen = screen;
    }

    public final void perform(Object arg) {
        PhomTable table = OpenSettingsMenuListener.getOwner(this.screen);
        Vector items;
        (items = new Vector()).addElement(new MenuItem(StringResources.get("player_4"), new PhomFourPlayersAction(table)));
        items.addElement(new MenuItem(StringResources.get("player_3"), new PhomThreePlayersAction(table)));
        items.addElement(new MenuItem(StringResources.get("solo"), new PhomTwoPlayersAction(table)));
        GameCanvas.getScreen().showList(items, 0);
    }
}

/*
 * Main-menu icon of type 8 that draws its base background and then a flag while
 * MainController.eventWaiting is set, a flag that op 72 kind 7 updates.
 */
import javax.microedition.lcdui.Graphics;

final class MainMenuEventIcon extends PlayerIconItem {
    MainMenuEventIcon(MainMidlet mainMidlet, int i, String str, MenuItem menuItem) {
        super(8, str, menuItem);
    }

    /**
     * Adds a flag at the top-right corner, inside the border, while a new event is waiting.
     */
    public final void paintBackground(Graphics graphics) {
        super.paintBackground(graphics);
        if (MainController.eventWaiting) {
            // Anchor 24 is Graphics.TOP | Graphics.RIGHT, so the flag's top-right corner sits at
            // that point.
            graphics.drawImage(ImageBank.flagImage, this.width - GameColors.borderWidth, GameColors.borderWidth, 24);
        }
    }
}

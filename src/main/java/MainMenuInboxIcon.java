/*
 * Main-menu icon of type 1 that draws a round unread-count badge over its background whenever
 * MainController.unreadCount is positive. Ops 5 and 72 kind 7 change that count.
 */
import javax.microedition.lcdui.Graphics;

final class MainMenuInboxIcon extends PlayerIconItem {
    private int badgeSize;

    MainMenuInboxIcon(MainMidlet mainMidlet, int i, String str, MenuItem menuItem) {
        super(1, str, menuItem);
        // The badge diameter fits "99" plus a border on each side.
        this.badgeSize = SmileyFont.chatFont.getTextWidth("99") + (GameColors.borderWidth << 1);
    }

    public final void paintBackground(Graphics graphics) {
        super.paintBackground(graphics);
        // A count of zero or below draws no badge at all.
        if (MainController.unreadCount > 0) {
            // Example for the badge box below: with width 60, avatarOffsetX 10 and badgeSize 24,
            // the box starts at (38, -2) and is centred on (50, 10).
            graphics.setColor(GameColors.colorDarkGreen);
            // The circle is centred at (width - avatarOffsetX, avatarOffsetX) and drawn only while
            // there are unread messages.
            graphics.fillArc((this.width - this.avatarOffsetX) - (this.badgeSize >> 1), this.avatarOffsetX - (this.badgeSize >> 1), this.badgeSize, this.badgeSize, 0, 360);
            // The white outline is drawn over the same box after the fill, so it stays on top.
            graphics.setColor(GameColors.colorWhite);
            graphics.drawArc((this.width - this.avatarOffsetX) - (this.badgeSize >> 1), this.avatarOffsetX - (this.badgeSize >> 1), this.badgeSize, this.badgeSize, 0, 360);
            // blink the unread count
            if (GameCanvas.frameCount % 20 > 5) {
                // Text shows on frames 6 to 19 of every 20, so 14 of 20.
                SmileyFont.chatFont.drawText(graphics, MainController.unreadCountText, this.width - this.avatarOffsetX, this.avatarOffsetX - (SmileyFont.chatFont.getHeight() >> 1), 17);
            }
        }
    }
}

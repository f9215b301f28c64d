/*
 * Draws one selectable seat tile: a square cell with a seat avatar cut from a sprite sheet and the
 * player's name under or over it. layoutItem must run before painting, since it sizes the square
 * and, on its first call only, sets the static avatar offsets that every tile then shares.
 * paintBackground uses the 48px sheet when the tile is selected and the 32px sheet otherwise.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerIconItem extends Component {
    private int seatIndex;
    private String playerName;
    /**
     * Both offsets start at -1 as a not-yet-computed mark and then hold half the spare space
     * around an avatar in the cell.
     */
    public static byte avatarOffsetX = -1;
    private static byte avatarOffsetY = -1;
    public static Image iconSheet;      // 48px per icon
    public static Image smallIconSheet; // 32px per icon

    public PlayerIconItem(int seatIndex, String name, MenuItem command) {
        this.seatIndex = seatIndex;
        this.playerName = name;
        this.rightCommand = command;
    }

    public void paintBackground(Graphics g) {
        if (this.selected) {
            ImageUtil.drawCachedRoundRect(g, GameColors.colorGreen, GameColors.colorDarkText, 0, 0, this.width - 1, this.height - 1, false, GameColors.spacing);
            g.drawRegion(iconSheet, 0, 48 * this.seatIndex, 48, 48, 0, avatarOffsetY, 0, 20);
            g.setColor(GameColors.colorWhite);
            g.drawRoundRect(0, 0, this.width - 1, this.height - 1, GameColors.spacing, GameColors.spacing);
        } else {
            g.drawRegion(smallIconSheet, 0, this.seatIndex << 5, 32, 32, 0, avatarOffsetX, avatarOffsetX, 20);
        }
        if (MainMenuScreen.initialSelection == 2) {
            SmileyFont.chatFont.drawText(g, this.playerName, this.width >> 1, this.height - SmileyFont.chatFont.getHeight(), 17);
        } else {
            // The shift binds after the subtraction, so the name is vertically centred at (height
            // - fontHeight) / 2.
            SmileyFont.chatFont.drawText(g, this.playerName, this.width >> 1, this.height - SmileyFont.chatFont.getHeight() >> 1, 17);
        }
    }

    public final void layoutItem() {
        this.width = Math.max(iconSheet.getWidth(), SmileyFont.chatFont.getTextWidth(this.playerName));
        this.height = iconSheet.getWidth() + (MainMenuScreen.initialSelection == 2 ? SmileyFont.chatFont.getHeight() : 0);
        this.width = Math.max(this.width, this.height);
        this.height = this.width;
        if (avatarOffsetX == -1) {
            // E.g. a 60px cell and a 32px-wide small sheet give (60 - 32) >> 1 = 14, which centres
            // the small avatar.
            avatarOffsetX = (byte) (this.width - smallIconSheet.getWidth() >> 1);
        }
        if (avatarOffsetY == -1) {
            avatarOffsetY = (byte) (this.width - iconSheet.getWidth() >> 1);
        }
    }
}

/*
 * Shows a popup with a player's avatar centred at the top, followed by six text lines: nick,
 * money, level with win percent, wins, losses and give-ups. The string fields are filled in from
 * outside before the popup is shown. The avatar comes from the static avatarId, which SelectAction
 * sets when the request is sent. The layout keeps 40 pixels for the avatar and one titleHeight per
 * line.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FriendInfoScreen extends PanelBox {
    public int friendId;
    /**
     * It is static so it can be set before any screen instance exists.
     */
    public static short avatarId;
    public String nick;
    public String money;
    public String level;
    public String winPercent;
    public String wins;
    public String losses;
    public String giveUps;

    /**
     * Add friend sits on the left and the shared OK command, which closes the popup, in the middle.
     */
    public FriendInfoScreen() {
        this.leftCommand = new MenuItem(StringResources.get("addFriend"), new AddFriendRequestListener(this));
        this.middleCommand = MainController.okItem;
        // For example, title height 20 and padding 4 give 40 + 120 + 8 = 168.
        this.height = 40 + 6 * GameColors.titleHeight + 2 * this.padding;
        this.width = GameCanvas.screenWidth - (this.padding << 1);
        this.targetX = this.padding;
        this.x = this.targetX;
        // The popup is centred in the screen height minus two title bars. For example, (320 - 40)
        // / 2 - 84 = 56.
        this.targetY = (GameCanvas.screenHeight - (GameColors.titleHeight << 1)) / 2 - this.height / 2;
        this.y = -this.height;
    }

    public final void paintContent(Graphics graphics) {
        Image image = ImageBank.getAvatar(avatarId).avatarImage;
        if (image != null) {
            // Anchor 17 is top and horizontal centre.
            graphics.drawImage(image, GameCanvas.centerX, GameColors.borderWidth, 17);
        }
        SmileyFont.chatFont.drawText(graphics, new StringBuffer().append(StringResources.get("nick")).append(" ").append(this.nick).toString(), GameColors.borderWidth, GameColors.borderWidth + 40, 20);
        // This running y offset advances one titleHeight per line after the 40-pixel avatar area.
        int titleHeight = 40 + GameColors.titleHeight;
        SmileyFont.chatFont.drawText(graphics, new StringBuffer().append(StringResources.get("money")).append(" ").append(this.money).append(StringResources.get("win")).toString(), GameColors.borderWidth, titleHeight + GameColors.borderWidth, 20);
        titleHeight += GameColors.titleHeight;
        SmileyFont.chatFont.drawText(graphics, new StringBuffer().append(StringResources.get("level")).append(" ").append(this.level).append("+").append(this.winPercent).append("%").toString(), GameColors.borderWidth, titleHeight + GameColors.borderWidth, 20);
        titleHeight += GameColors.titleHeight;
        SmileyFont.chatFont.drawText(graphics, new StringBuffer().append(StringResources.get("won")).append(" ").append(this.wins).toString(), GameColors.borderWidth, titleHeight + GameColors.borderWidth, 20);
        titleHeight += GameColors.titleHeight;
        SmileyFont.chatFont.drawText(graphics, new StringBuffer().append(StringResources.get("lose")).append(" ").append(this.losses).toString(), GameColors.borderWidth, titleHeight + GameColors.borderWidth, 20);
        // The last line adds one more row without updating the offset.
        SmileyFont.chatFont.drawText(graphics, new StringBuffer().append(StringResources.get("giveup")).append(" ").append(this.giveUps).toString(), GameColors.borderWidth, (titleHeight + GameColors.titleHeight) + GameColors.borderWidth, 20);
    }
}

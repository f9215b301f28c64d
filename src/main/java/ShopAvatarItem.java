/*
 * List entry for one avatar on sale, read by CardWidget through the ListItem getters: icon looked
 * up in ImageBank by avatarIndex, title from name, no subtitle, and a price tag. getCornerImage
 * compares money with the current player's money on every call, so it follows changes to the
 * balance, while getTag builds its price text once and keeps it in moneyText.
 */
import javax.microedition.lcdui.Image;

/**
 * List row for an avatar on sale, showing its icon, name and a price tag.
 */
public final class ShopAvatarItem implements ListItem {

    public short avatarIndex;
    public String name;
    public Image avatarImage;
    public int money;
    private String moneyText;

    public final Image getIconImage() {
        return ImageBank.getAvatar(avatarIndex).avatarImage;
    }

    public final Image getCornerImage() {
        // The rich icon shows when this player's money is at most the current user's, and the poor
        // icon otherwise.
        if (money <= MainController.currentPlayer.getMoney()) {
            return ImageBank.richIcon;
        } else {
            return ImageBank.poorIcon;
        }
    }

    public final String getTitle() {
        return name;
    }

    public final String getSubtitle() {
        return null;
    }

    /**
     * Zero money shows the free label. Otherwise the text is built on the first call and reused
     * afterwards.
     */
    public final String getTag() {
        if (money == 0) {
            return StringResources.get("free");
        }
        
        ShopAvatarItem player = this;

        if (player.moneyText == null) {
            // For example, money 5000 gives formatMoney's text for 5000 followed by the moneySign
            // text.
            player.moneyText = Strings.formatMoney((long) player.money) + StringResources.get("moneySign");
        }

        return player.moneyText;
    }
}

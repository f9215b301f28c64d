/*
 * Draws one list row for any ListItem: an optional icon centred in a left column, the title at the
 * top, the subtitle at the bottom, a tag at top right and a corner image at bottom right. One
 * shared renderer is created lazily by getInstance. Selected rows get a filled highlight beneath
 * and a white rounded outline on top; unselected rows get a grey bottom separator and are the only
 * ones that show the subtitle.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListItemRenderer implements ItemPainter {

    private static ListItemRenderer instance;
    /**
     * Width of the left icon column; all text starts at borderWidth + columnWidth.
     */
    private int columnWidth = 40;

    public static ItemPainter getInstance() {
        if (instance == null) {
            instance = new ListItemRenderer();
        }
        return instance;
    }

    public final void paint(Graphics g, Object data, int itemX, int itemY, int panelWidth, int itemHeight, boolean selected) {
        if (selected) {
            ImageUtil.drawCachedRect(g, GameColors.colorGreen, GameColors.colorDarkText,
                    itemX, itemY + 1, panelWidth - 1, itemHeight, false);
        }
        ListItem listItem = (ListItem) data;

        Image icon = listItem.getIconImage();
        if (icon != null) {
            // Anchor 3 is HCENTER | VCENTER, so the icon centres on the column middle and the
            // row's vertical middle.
            int iconY = itemY + (itemHeight >> 1);
            int iconAnchor = 3;
            g.drawImage(icon, GameColors.borderWidth + (this.columnWidth >> 1), iconY, iconAnchor);
        }

        String title = listItem.getTitle();
        // Anchor 20 is TOP | LEFT.
        SmileyFont.chatFont.drawText(g, title, GameColors.borderWidth + this.columnWidth, itemY + 1, 20);

        String subtitle = listItem.getSubtitle();
        if (!selected && subtitle != null) {
            // The clip is saved and restored so the narrower subtitle clip, which leaves 20 pixels
            // free on the right, does not cut the tag, corner image or outline drawn afterwards.
            int saveClipX = g.getClipX();
            int saveClipY = g.getClipY();
            int saveClipW = g.getClipWidth();
            int saveClipH = g.getClipHeight();
            g.clipRect(GameColors.borderWidth + this.columnWidth,
                    itemY + itemHeight - SmileyFont.hintFont.getHeight() - GameColors.borderWidth,
                    panelWidth - 20 - GameColors.borderWidth - this.columnWidth,
                    itemHeight);
            SmileyFont.infoFont.drawText(g, subtitle, GameColors.borderWidth + this.columnWidth,
                    itemY + itemHeight - SmileyFont.hintFont.getHeight() - GameColors.borderWidth,
                    20);
            g.setClip(saveClipX, saveClipY, saveClipW, saveClipH);
        }

        String tag = listItem.getTag();
        if (tag != null) {
            // Anchor 24 is TOP | RIGHT, so the tag ends at the right border.
            SmileyFont.hintFont.drawText(g, tag, itemX + panelWidth - GameColors.borderWidth, itemY + 1,
                    24);
        }

        Image cornerImage = listItem.getCornerImage();
        if (cornerImage != null) {
            // Anchor 40 is BOTTOM | RIGHT, pinning the image to the bottom-right corner inside the
            // border.
            g.drawImage(cornerImage, itemX + panelWidth - GameColors.borderWidth,
                    itemY + itemHeight - GameColors.borderWidth, 40);
        }

        if (selected) {
            g.setColor(GameColors.colorWhite);
            g.drawRoundRect(itemX, itemY, panelWidth - 1, itemHeight - 1, GameColors.spacing, GameColors.spacing);
        } else {
            g.setColor(0x555555);
            g.drawLine(0, itemY + itemHeight - 1, panelWidth - 1, itemY + itemHeight - 1);
        }
    }
}

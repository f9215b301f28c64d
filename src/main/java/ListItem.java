import javax.microedition.lcdui.Image;

/**
 * Supplies the icon, corner image, title, subtitle and tag ListItemRenderer draws per row.
 */
public interface ListItem {

    Image getIconImage();

    Image getCornerImage();

    String getTitle();

    String getSubtitle();

    String getTag();
}

/*
 * Mutable holder grouping three lcdui Images for one avatar; every field stays null until
 * something assigns it.
 */
import javax.microedition.lcdui.Image;

/**
 * The pictures of one avatar: image at the tables, avatarImage on the profile and info pages, icon
 * in the lists.
 */
public final class AvatarImage {
    public Image image;
    public Image avatarImage;
    public Image icon;
}

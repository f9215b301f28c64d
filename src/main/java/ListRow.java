/*
 * List entry that shows its label as title and its tag as subtitle, with a state icon, and returns
 * no corner image or tag.
 */
import javax.microedition.lcdui.Image;

public final class ListRow implements ListItem {
    public int index;
    public String label;
    public String tag;
    public boolean selected;
    public boolean disabled;
    
    public final Image getIconImage() {
        // Selected wins over disabled: a selected row uses icon 1 even when disabled, a disabled
        // one icon 2, any other icon 0.
        return ImageBank.stateIcons[selected ? 1 : (disabled ? 2 : 0)];
    }

    public final Image getCornerImage() {
        return null;
    }

    public final String getTitle() {
        return label;
    }

    public final String getSubtitle() {
        return tag;
    }

    public final String getTag() {
        return null;
    }
}

/*
 * Menu entry pairing a label and an optional icon with a callback; invoke passes its parameter on
 * to the callback and does nothing when no callback was given.
 */
import javax.microedition.lcdui.Image;

public final class MenuItem {
    public String label;
    public Image icon;
    private Callback action;

    public MenuItem(String label, Callback action) {
        this(label, null, action);
    }

    public MenuItem(String label, Image icon, Callback action) {
        this.label = label;
        this.icon = icon;
        this.action = action;
    }

    public final void invoke(Object param) {
        if (action != null) {
            action.perform(param);
        }
    }
}

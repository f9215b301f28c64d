/**
 * Pairs a display label with an id stored as a byte, so ids above 127 wrap.
 */
public final class MenuItemInfo {
    public String label;
    public byte id;

    public MenuItemInfo(int id, String label) {
        this.id = (byte) id;
        this.label = label;
    }
}

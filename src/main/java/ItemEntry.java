/**
 * Holds a title, level and description, all set by the constructor.
 */
public final class ItemEntry {
    public String description;
    public String title;
    public int level = 0;

    public ItemEntry(String title, int level, String description) {
        this.title = title;
        this.level = level;
        this.description = description;
    }
}

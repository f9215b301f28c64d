/**
 * A server entry. ServerConnector builds it as (host, port, shown title), so title holds the host,
 * level the port and description the title shown in lists.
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

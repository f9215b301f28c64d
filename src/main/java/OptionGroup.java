/**
 * Pairs a group name with its option labels; the array is stored, not copied.
 */
public final class OptionGroup {

    public String name;
    public String[] items;

    public OptionGroup(String name, String[] options) {
        this.name = name;
        this.items = options;
    }
}

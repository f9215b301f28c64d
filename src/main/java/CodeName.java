/*
 * Maps byte codes to names through a static registry, scanning newest first so a later duplicate
 * wins; an unknown code returns its decimal text.
 */
import java.util.Vector;

public final class CodeName {
    public byte code;
    public String name;
    public static Vector registry = new Vector();

    public static String nameOf(byte code) {
        for (int index = registry.size(); --index >= 0; ) {
            if (((CodeName) registry.elementAt(index)).code == code) {
                return ((CodeName) registry.elementAt(index)).name;
            }
        }

        return String.valueOf(code);
    }
}

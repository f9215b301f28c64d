/**
 * Plain mutable triple of coordinates whose fields are set directly.
 */
public final class Position3 {
    public int x;
    public int y;
    public int z;
}

/**
 * A screen position with the Graphics anchor to draw at it.
 */
public final class ScreenPoint {
    public int x;
    public int y;
    public int anchor;

    /**
     * Leaves x, y and anchor at zero for the caller to set field by field.
     */
    public ScreenPoint() {
    }

    public ScreenPoint(int x, int y, int anchor) {
        this.x = x;
        this.y = y;
        this.anchor = anchor;
    }
}

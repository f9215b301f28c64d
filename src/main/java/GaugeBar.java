/*
 * Stores a fill amount and a level, and paints a vertical gauge with a white outline 21 units tall
 * and a red fill rising from the bottom.
 */
import javax.microedition.lcdui.Graphics;

public final class GaugeBar {
    private int fill = 0, level = 0;

    
    public final void setLevel(int level) {
        this.level = level;
    }
    
    public final int getLevel() {
        return level;
    }
    
    public final void setFill(int fill) {
        this.fill = fill;
    }
    
    
    /**
     * x is the unit size: the outline is x wide and 21*x tall, and level is not used. Example:
     * x=4, fill=5 fills from y=65 with height 19.
     */
    public final void paint(Graphics g, int x) {
        int w = x;
        g.setColor(0x00ffffff);
        g.drawRect(0, 0, w, (21 * w));
        g.setColor(0x00dd0000);
        g.fillRect(0, (((21 - fill) * w) + 1), w, ((fill * w) - 1));
    }
}

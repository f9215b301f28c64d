/*
 * Strategy type: each implementation gets the Frame, its box and its selection state to paint
 * with.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Paints a Frame's box in place of its border or selection fill.
 */
public interface FrameSkin {
    void paint(Graphics g, Frame frame, int x, int y, int width, int height, boolean selected);
}

/*
 * Callback that draws one item in a rectangle, with its selection state.
 */
import javax.microedition.lcdui.Graphics;

public interface ItemPainter {
   void paint(Graphics g, Object item, int x, int y, int width, int height, boolean selected);
}

/*
 * A cyclic, vertically scrolling container drawn as a dark rounded box with a white border and
 * small arrows wherever more content lies. Its middle command cancels through ListCancelListener,
 * the right command reads select with no callback, and the left command is blank.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollBox extends WidgetGroup {
    Component returnFocus;

    public ScrollBox() {
        this.middleCommand = new MenuItem(StringResources.get("cancel"), new ListCancelListener(this));
        this.rightCommand = new MenuItem(StringResources.get("select"), null);
        this.leftCommand = new MenuItem("", null);
        this.cyclic = true;
        this.scrollableY = true;
        this.padding = GameColors.borderWidth;
    }

    public final void paintForeground(Graphics g) {
        g.setColor(GameColors.colorDarkGray);
        g.fillRoundRect(0, 0, this.width - 1, this.height - 1, GameColors.spacing, GameColors.spacing);
        g.setColor(GameColors.colorWhite);
        g.drawRoundRect(0, 0, this.width - 1, this.height - 1, GameColors.spacing, GameColors.spacing);
        // scroll indicators
        if (this.scrollY > 0) {
            // Upward arrow at the top right while the view is scrolled down.
            g.fillTriangle(this.width - 2, 6, this.width - 4, 2, this.width - 6, 6);
        }
        // With content 100 tall in a box 60 tall, the downward arrow shows while scrollY is below
        // 40.
        if (this.scrollY < this.contentSize.row - this.height) {
            g.fillTriangle(this.width - 2, this.height - 6, this.width - 4, this.height - 4, this.width - 6, this.height - 6);
        }
    }
}

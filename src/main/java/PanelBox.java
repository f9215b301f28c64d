/*
 * Base for popup panels: a WidgetGroup with cyclic focus and border-width padding that paints a
 * light grey rounded box with a white outline. handleKey passes each key to the group and then
 * reports it handled, so keys never leave an open panel.
 */
import javax.microedition.lcdui.Graphics;

public abstract class PanelBox extends WidgetGroup {

    public Component content;
    // focus to give back when the popup closes (BaseScreen.setPopup/closePopup)
    public Component previousFocus;

    public PanelBox() {
        this(0, 0, 0, 0);
    }

    public PanelBox(int x, int y, int w, int h) {
        super(x, y, w, h);
        this.cyclic = true;
        this.padding = GameColors.borderWidth;
    }

    public void paintForeground(Graphics g) {
        g.setColor(GameColors.colorLightGray);
        g.fillRoundRect(0, 0, this.width - 1, this.height - 1, GameColors.spacing, GameColors.spacing);
        g.setColor(GameColors.colorWhite);
        g.drawRoundRect(0, 0, this.width - 1, this.height - 1, GameColors.spacing, GameColors.spacing);
    }

    public boolean handleKey(int keyCode, int gameAction) {
        super.handleKey(keyCode, gameAction);
        return true;
    }
}

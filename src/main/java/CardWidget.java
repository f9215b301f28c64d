/*
 * Paints one ListItem through the shared ListItemRenderer inside its padding, and paints child
 * widgets only while selected or with an action pending. Gaining focus adds a delayed subtitle
 * label; losing focus or a tap removes all children, so the label exists only while the card has
 * focus.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardWidget extends WidgetGroup {
    public ListItem item;

    public CardWidget(ListItem item, int x, int y, int width, int height) {
        // Bounds always start at 0,0 with height 40, whatever x, y and height are passed.
        super(0, 0, width, 40);
        this.item = item;
    }

    public final void paintForeground(Graphics graphics) {
        // Padding is taken off both sides: width 200 with padding 5 paints 190 wide.
        ListItemRenderer.getInstance().paint(graphics, this.item, this.padding, this.padding, this.width - (this.padding << 1), this.height - (this.padding << 1), this.selected);
    }

    public final void paintContent(Graphics graphics) {
        if (this.selected || this.pendingAction) {
            super.paintContent(graphics);
        }

    }

    public final void onFocusGained() {
        super.onFocusGained();
        if (this.item.getSubtitle() != null) {
            TextLabel label = new TextLabel(this.item.getSubtitle(), SmileyFont.smallFont);
            Image icon = this.item.getIconImage();
            // Width leaves both margins, the 40-pixel left gap and the icon width if any: width
            // 200, margin 4 and a 16-wide icon give 136.
            label.setBounds(GameColors.margin + 40, this.height - SmileyFont.defaultFont.getHeight() - GameColors.margin, this.width - (GameColors.margin << 1) - 40 - (icon == null ? 0 : icon.getWidth()), SmileyFont.defaultFont.getHeight());
            // The label stays hidden, then appears after 1000 ms. It is no focus stop: arrow keys
            // move on to the next card.
            label.visible = false;
            label.enabled = false;
            this.addChild(label, false);
            label.showDelayed(1000L);
        }
    }

    public final void onBlur() {
        super.onBlur();
        this.clearChildren();
    }

    public final boolean onTap(int x, int y) {
        // Children are cleared before the parent handles the tap.
        this.onBlur();
        return super.onTap(x, y);
    }
}

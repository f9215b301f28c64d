/*
 * Extends a text label with one of three foreground styles and an optional image strip. Painting
 * uses the skin if one is set, otherwise a silver border, otherwise a green highlight while
 * selected in mode 0. A Frame built from an int gets a "select" command that goes to
 * ToggleFlagListener. In mode 1, the image region moves between two source rows: notifyChanged
 * moves it down, onLayout moves it back to the top, and paintBackground draws it only while
 * highlighted.
 */
import javax.microedition.lcdui.Graphics;

public final class Frame extends TextLabel {
    public FrameSkin skin;
    public boolean highlighted = false;
    public boolean bordered;
    private int mode = 0;

    public Frame() {
        this(0);
    }

    public Frame(int i) {
        // This chains through Frame(String), so padding and height are set before the mode.
        this("");
        this.mode = i;
        this.rightCommand = new MenuItem(StringResources.get("select"), new ToggleFlagListener(this));
    }

    public Frame(String str, SmileyFont scrollableTextAreaDelegateImpl) {
        super(str, scrollableTextAreaDelegateImpl);
        // Unlike Frame(String), this leaves height to the caller or to the layout.
        this.padding = GameColors.borderWidth;
    }

    public Frame(String str) {
        super(str);
        this.padding = GameColors.borderWidth;
        // The height is the font height plus padding above and below. For example, font 16 and
        // border 2 give 20.
        this.height = this.font.getHeight() + (this.padding << 1);
    }

    public Frame(MenuItem menuItem, SmileyFont scrollableTextAreaDelegateImpl) {
        this(menuItem.label, scrollableTextAreaDelegateImpl);
        this.rightCommand = menuItem;
    }

    public final void paintForeground(Graphics graphics) {
        if (this.skin != null) {
            this.skin.paint(graphics, this, 0, 0, this.width, this.height, this.selected);
        } else if (this.bordered) {
            graphics.setColor(GameColors.colorSilver);
            graphics.drawRect(0, 0, this.width - 1, this.height - 1);
        } else if (this.selected && this.mode == 0) {
            ImageUtil.drawCachedRect(graphics, GameColors.colorGreen, GameColors.colorDarkText, 0, 0, this.width - 1, this.height - 1, false);
            graphics.setColor(GameColors.colorWhite);
            graphics.drawRect(0, 0, this.width - 1, this.height - 1);
        }
    }

    public final void paintBackground(Graphics graphics) {
        super.paintBackground(graphics);
        if (this.mode == 1 && this.highlighted) {
            // The source rectangle starts at y = bounds.row*2 and is bounds.col square. It is
            // centred vertically, and with imageAlign 4 it is anchored top-right at the inner
            // right edge (anchor 24); otherwise it is anchored top-left at 0.
            graphics.drawRegion(this.image, 0, this.imageRegion.bounds.row << 1, this.imageRegion.bounds.col, this.imageRegion.bounds.col, 0, this.imageAlign == 4 ? this.width - this.padding : 0, (this.contentSize.row - this.imageRegion.bounds.row) >> 1, this.imageAlign == 8 ? 20 : 24);
        }
    }

    public final void notifyChanged() {
        super.notifyChanged();
        if (this.mode == 1 && this.image != null) {
            // The region is moved down by bounds.row, keeping its bounds.
            this.imageRegion = new ImageRegion(0, this.imageRegion.bounds.row, this.imageRegion.bounds);
        }
    }

    public final void onLayout() {
        super.onLayout();
        if (this.mode == 1 && this.image != null) {
            // Layout resets the region to the top of the image.
            this.imageRegion = new ImageRegion(0, 0, this.imageRegion.bounds);
        }
    }
}

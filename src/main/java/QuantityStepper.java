/*
 * Lays out a 69-pixel-high panel with "-" and "+" captions at its edges and a horizontal ScrollBar
 * child filling the gap between them, and repaints the captions level with the slider's vertical
 * middle after the panel itself.
 */
import javax.microedition.lcdui.Graphics;

public final class QuantityStepper extends PanelBox {

    // Label drawn on the left side
    private String minusLabel = "-";

    // Label drawn on the right side
    private String plusLabel = "+";

    // Horizontal slider that fills the middle area
    public ScrollBar slider;

    /**
     * Worked example: width 200, padding 4 and caption widths of 6 give 10-pixel areas on each
     * side, so the slider starts at x 10 and is 200 - 10 - 10 - 8 = 172 wide; its y of 34 minus
     * half a font height centres it on the panel, since 34 is 69 >> 1.
     */
    public QuantityStepper(int x, int y, int width, int height) {
        // Fixed height of 69 px; the height argument is not used
        super(x, y, width, 69);

        // Width reserved for the "-" label area
        int minusAreaWidth = padding + SmileyFont.chatFont.getTextWidth(minusLabel);

        // Width reserved for the "+" label area
        int plusAreaWidth = padding + SmileyFont.chatFont.getTextWidth(plusLabel);

        // Build the slider in the remaining middle space
        slider = new ScrollBar(
            minusAreaWidth,
            34 - ImageBank.font.getHeight() / 2,
            width - minusAreaWidth - plusAreaWidth - padding * 2
        );

        addChild(slider, true);
    }

    public final void paintForeground(Graphics graphics) {
        // Draw the panel itself
        super.paintForeground(graphics);

        // Vertical centre of the slider, used to align the +/- labels
        int labelY = slider.y + (slider.height >> 1) - (SmileyFont.chatFont.getHeight() >> 1);

        // Draw "-" on the left
        SmileyFont.chatFont.drawText(graphics, minusLabel, padding, labelY, 20 /* TOP | LEFT */);

        // Draw "+" on the right
        SmileyFont.chatFont.drawText(graphics, plusLabel, width - padding, labelY, 24 /* TOP | RIGHT */);
    }
}

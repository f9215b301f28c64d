/*
 * A popup panel, 69 pixels high and inset 8 on each side, that shows a wrapped message above a
 * text field. The constructor sets every field and then, as its last step, installs the panel as
 * the current screen's popup.
 */
import javax.microedition.lcdui.Graphics;

public final class MessageDialog extends PanelBox {
    private String[] lines;
    public TextInputField textArea = new TextInputField();

    public MessageDialog(String msg, MenuItem right, MenuItem left, int align) {
        super(8, GameCanvas.screenHeight - GameColors.titleHeight - 69 - GameColors.borderWidth, GameCanvas.screenWidth - 16, 69);
        addChild(this.textArea, true);
        // Runs right after addChild so the field gets its bounds: the inner width, one title
        // height tall, at the bottom.
        layout();
        this.textArea.inputConstraint = align;
        this.textArea.setText("");
        this.lines = SmileyFont.chatFont.wrapText(msg, this.width - 2 * this.padding);
        this.leftCommand = left;
        this.rightCommand = right;
        this.middleCommand = this.textArea.middleCommand;
        GameCanvas.getScreen().setPopup(this);
    }

    public final void layout() {
        super.layout();
        this.textArea.setBounds(0, this.height - GameColors.titleHeight - 2 * this.padding, this.width - 2 * this.padding, GameColors.titleHeight);
    }

    public final void paintBackground(Graphics g) {
        super.paintBackground(g);
        // centre the message lines in the space above the text field
        int y = (this.textArea.y >> 1) - (this.lines.length * SmileyFont.chatFont.getHeight() >> 1);
        for (int i = 0; i < this.lines.length; i++) {
            // Anchor 17 is TOP | HCENTER, centring each line on the inner width.
            SmileyFont.chatFont.drawText(g, this.lines[i], (this.width - (this.padding << 1)) >> 1, y, 17);
            y += SmileyFont.chatFont.getHeight();
        }
    }
}

/*
 * Shows a word-wrapped message in a panel near the screen bottom with up to three menu commands.
 * Style 1 paints a rounded box instead of the base foreground; style 2 adds a bubble image that
 * animate cycles through four rotations, with the text centred beside it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessagePopup extends PanelBox {

    private int style = 0;
    private String[] lines;
    private int textY;
    private Image[] frames;
    private int frameWidth,  frameHeight;
    // width of the text area inside the padding
    private int textWidth;
    private byte frameIndex = 0;

    public MessagePopup(final String message, final MenuItem left, final MenuItem right, final MenuItem center, final int style2) {
        leftCommand = left;
        rightCommand = right;
        middleCommand = center;
        style = style2;
        if (style2 == 2) {
            frames = new Image[4];
            frames[0] = ImageBank.bubbleImage;
            frameWidth = frames[0].getWidth();
            frameHeight = frames[0].getHeight();
            // Frames 1 to 3 are the bubble rotated 90, 180 and 270 degrees (Sprite transforms 5, 3
            // and 6), so cycling them spins it.
            frames[1] = Image.createImage(frames[0], 0, 0, frameWidth, frameHeight, 5);
            frames[2] = Image.createImage(frames[0], 0, 0, frameWidth, frameHeight, 3);
            frames[3] = Image.createImage(frames[0], 0, 0, frameWidth, frameHeight, 6);
        }
        width = GameCanvas.screenWidth - (GameColors.borderWidth << 1);
        textWidth = width - 2 * padding;
        // Style 2 wraps narrower to leave room for the bubble plus a gap; other styles keep 4
        // pixels spare.
        lines = SmileyFont.chatFont.wrapText(message, textWidth - (style2 == 2 ? frameWidth + padding : 4));
        // Height fits the lines plus padding, at least 60; the box then sits one padding above the
        // bottom title bar.
        height = SmileyFont.chatFont.getHeight() * lines.length + (padding << 1);
        if (height < 60) {
            height = 60;
        }
        setBounds(GameColors.borderWidth, GameCanvas.screenHeight - GameColors.titleHeight - height - padding, width, height);
        // Centres the text block: height 60, two 14-pixel lines and padding 5 give 30 - 14 - 5 =
        // 11.
        textY = (height >> 1) - lines.length * SmileyFont.chatFont.getHeight() / 2 - padding;
    }

    public final void paintForeground(final Graphics g) {
        if (style == 1) {
            BaseScreen.paintRoundedBox(g, 0, 0, width, height);
            return;
        }
        super.paintForeground(g);
    }

    public final void paintBackground(final Graphics g) {
        if (style == 2) {
            g.drawImage(frames[frameIndex], 0, (height >> 1) - (frameHeight >> 1) - padding, 0);
        }
        for (int i = 0, y = textY; i < lines.length; ++i, y += SmileyFont.chatFont.getHeight()) {
            // Style 2 shifts the centre right by half the bubble plus gap: text width 200, bubble
            // 30, padding 5 give 117 instead of 100.
            SmileyFont.chatFont.drawText(g, lines[i], textWidth + (style == 2 ? frameWidth + padding : 0) >> 1, y, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public final void animate() {
        super.animate();
        if (style == 2 && GameCanvas.frameCount % 4 == 0) {
            ++frameIndex;
            if (frameIndex == 4) {
                frameIndex = 0;
            }
        }
    }
}

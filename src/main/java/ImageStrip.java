/*
 * Cuts a strip image into frames of equal height, stacked top to bottom, and draws or copies one
 * frame at a time. The constructor works out each frame's top offset once, and drawing skips any
 * frame index outside the frame count.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageStrip {
    public int frameWidth;
    public int frameHeight;
    private int frameCount;
    private Image image;
    private int[] rowOffsets;
    private int imageHeight;

    private ImageStrip(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        imageHeight = image.getHeight();
        // Integer division drops leftover rows: a 100-pixel-high image with 30-pixel frames gives
        // 3 frames, and its last 10 rows are never drawn.
        frameCount = imageHeight / frameHeight;
        rowOffsets = new int[frameCount];
        for (int i = 0; i < frameCount; i++) {
            rowOffsets[i] = i * frameHeight;
        }
    }

    public ImageStrip(Image image, int rows) {
        this(image, image.getWidth(), image.getHeight() / rows);
    }

    public final void drawFrame(int frame, int x, int y, int unused, Graphics graphics) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), and transform 0 draws the frame as
        // it is.
        drawFrameRegion(graphics, frame, x, y, 0, 20);
    }

    public final void drawFrameRegion(Graphics graphics, int frame, int x, int y, int transform, int anchor) {
        if (frame >= 0 && frame < frameCount) {
            graphics.drawRegion(image, 0, rowOffsets[frame], frameWidth, frameHeight, transform, x, y, anchor);
        }
    }

    public final Image getFrameImage(int frame) {
        // This makes no frame range check, unlike drawFrameRegion.
        return Image.createImage(image, 0, frame * frameHeight, frameWidth, frameHeight, 0);
    }
}

/*
 * Represents one coloured square on a grid, placed by column and row, that draws itself in one of
 * three styles at a given cell size. Each style is rendered once into a static image and then
 * reused by every chip that shares it. The pixel size of that image comes from the first draw
 * call, and later calls with a different size reuse it unchanged. Chips with row 0 or below are
 * never drawn, and row 1 is the top row on screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Chip {
    /**
     * Eight colour pairs. The first value is the face colour, and the second is the shade used for
     * the gradient end and the bottom and right edges.
     */
    private static int[][] colors = new int[][]{new int[]{15790080, 11316262}, new int[]{61680, 43176}, new int[]{10486000, 8393132}, new int[]{40960, 24576}, new int[]{240, 2500268}, new int[]{15728640, 11281958}, new int[]{61440, 2534438}, new int[]{10066329, 5592405}};
    /**
     * These caches are indexed by face, shared by all chips and filled on the first draw of that
     * face.
     */
    private static Image[] cachedFaces = new Image[colors.length];
    private static Image[] cachedOutlines = new Image[colors.length];
    private static Image emptyImage;
    private int faceIndex;
    public int column;
    public int row;

    public final Chip copy() {
        return new Chip(this.faceIndex, this.column, this.row);
    }

    public Chip(int i, int i2, int i3) {
        // Face numbers of 8 and up wrap around, so 10 selects face 2.
        this.faceIndex = i % colors.length;
        this.column = i2;
        this.row = i3;
    }

    public final void setPosition(int i, int i2) {
        this.column = i;
        this.row = i2;
    }

    /**
     * The int argument is the cell size in pixels and sets both the image size and the grid
     * spacing.
     */
    public final void drawFilled(Graphics graphics, int i) {
        if (this.row > 0) {
            if (cachedFaces[this.faceIndex] == null) {
                int i2 = i;
                cachedFaces[this.faceIndex] = Image.createImage(i2, i2);
                Graphics graphics2 = cachedFaces[this.faceIndex].getGraphics();
                graphics2.setColor(colors[this.faceIndex][0]);
                graphics2.fillRect(0, 0, i2, i2);
                // The gradient is inset by 2 pixels on every side, so a plain face-coloured rim
                // stays around it.
                ImageUtil.drawGradientBar(graphics2, colors[this.faceIndex][0], colors[this.faceIndex][1], 2, 2, i2 - 4, i2 - 4, true);
                // A light top and left edge with a dark bottom and right edge gives the square a
                // raised look.
                graphics2.setColor(15658734);
                graphics2.drawLine(0, 0, 0, i2 - 2);
                graphics2.drawLine(0, 0, i2 - 2, 0);
                graphics2.setColor(colors[this.faceIndex][1]);
                graphics2.drawLine(i2 - 1, 1, i2 - 1, i2 - 1);
                graphics2.drawLine(1, i2 - 1, i2 - 1, i2 - 1);
            }
            // For example, column 3 and row 2 with size 20 draw at (60, 20), with anchor 20
            // meaning top-left.
            graphics.drawImage(cachedFaces[this.faceIndex], this.column * i, (this.row - 1) * i, 20);
        }
    }

    /**
     * All faces share one image, so faceIndex plays no part here.
     */
    public final void drawEmpty(Graphics graphics, int i) {
        if (this.row > 0) {
            if (emptyImage == null) {
                int i2 = i;
                emptyImage = Image.createImage(i, i2);
                Graphics graphics2 = emptyImage.getGraphics();
                graphics2.setColor(0);
                graphics2.fillRect(0, 0, i2, i2);
                graphics2.setColor(3158835);
                graphics2.drawRect(0, 0, i2, i2);
            }
            graphics.drawImage(emptyImage, this.column * i, (this.row - 1) * i, 20);
        }
    }

    /**
     * The picture here is black with two nested rectangles 2 and 4 pixels in, and it doesn't use
     * the face colours.
     */
    public final void drawOutlined(Graphics graphics, int i) {
        if (this.row > 0) {
            if (cachedOutlines[this.faceIndex] == null) {
                int i2 = i;
                cachedOutlines[this.faceIndex] = Image.createImage(i2, i2);
                Graphics graphics2 = cachedOutlines[this.faceIndex].getGraphics();
                graphics2.setColor(0);
                graphics2.fillRect(0, 0, i2, i2);
                graphics2.setColor(7356737);
                graphics2.drawRect(2, 2, i2 - 4, i2 - 4);
                graphics2.drawRect(4, 4, i2 - 8, i2 - 8);
            }
            graphics.drawImage(cachedOutlines[this.faceIndex], this.column * i, (this.row - 1) * i, 20);
        }
    }
}

/*
 * Shows a singleton popup with four choices drawn from the piece sprite sheet, one cell each. The
 * player picks a cell by tapping or with left/right keys, and releasing the pointer sends the
 * chosen index 0 to 3 through ChessGame.sendPromotion. The frame numbers depend on which side
 * moves first. Painting sets the margins that onTap uses, so taps are only mapped correctly after
 * a paint.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitPicker extends PanelBox {
    private int cellSize = 0;
    private Image image = null;
    private byte[] digits = null;
    private int selected;
    private int offsetX;
    private int offsetY;
    private static DigitPicker instance;

    public static DigitPicker getInstance() {
        if (instance == null) {
            instance = new DigitPicker();
        }
        return instance;
    }

    public DigitPicker() {
        this.rightCommand = new MenuItem("OK", new DigitPickerCallback(this));
        // The cell is screenWidth/8 unless eight cells would be taller than the space left below
        // the title. For example, with width 240, height 320 and title 20, the space is 276, so
        // the cell is 30 and the panel is 150 by 60.
        int availableHeight = (GameCanvas.screenHeight - GameColors.titleHeight) - 24;
        int size = GameCanvas.screenWidth;
        // Shifting right then left rounds the width down to a multiple of 8.
        if ((size >> 3) << 3 > availableHeight) {
            size = availableHeight / 8;
        } else {
            size >>= 3;
        }
        this.cellSize = size;
        this.height = this.cellSize + this.cellSize;
        this.width = (this.cellSize << 2) + this.cellSize;
        this.targetX = (GameCanvas.screenWidth - this.width) >> 1;
        this.x = this.targetX;
        this.targetY = GameCanvas.sixthHeight;
        // It starts fully above the screen, and targetY holds where it should end up.
        this.y = -this.height;
        this.selected = 0;
        this.digits = new byte[4];
    }

    public final boolean onTap(int i, int i2) {
        // The index is counted from the row's left margin inside the panel; a tap in a margin,
        // or beside the row, picks the nearest cell.
        this.selected = ((i - this.x) - this.offsetX) / this.cellSize;
        if (this.selected > 3) {
            this.selected = 3;
        } else if (this.selected < 0) {
            this.selected = 0;
        }
        return true;
    }

    /**
     * This sends whatever the last tap or key left selected.
     */
    public final boolean onPointerReleased(int i, int i2) {
        ChessGame.getInstance().sendPromotion((byte) this.selected);
        GameCanvas.refreshScreen();
        return true;
    }

    public final boolean handleKey(int i, int i2) {
        // Code -4 steps forward and -3 steps back, both wrapping within 0 to 3. Other codes return
        // false so the caller can handle them.
        if (i2 == -4) {
            DigitPicker digitPicker = this;
            digitPicker.selected++;
            if (digitPicker.selected > 3) {
                this.selected = 0;
            }
            return true;
        } else if (i2 != -3) {
            return false;
        } else {
            this.selected--;
            if (this.selected < 0) {
                this.selected = 3;
            }
            return true;
        }
    }

    public final void paintBackground(Graphics graphics) {
        DigitPicker digitPicker = this;
        // The frames are rebuilt on every paint: 1 to 4 when you move first, otherwise 7 to 10.
        if (ChessGame.getInstance().isYouMoveFirst()) {
            for (int i = 0; i < 4; i++) {
                digitPicker.digits[i] = (byte) (i + 2 - 1);
            }
        } else {
            for (int i2 = 0; i2 < 4; i2++) {
                digitPicker.digits[i2] = (byte) (((i2 + 2) + 6) - 1);
            }
        }
        // A half-cell margin on the left and top centres the row of four in the five-cell-wide
        // panel.
        digitPicker.offsetX = digitPicker.cellSize >> 1;
        digitPicker.offsetY = digitPicker.cellSize >> 1;
        for (int i3 = 0; i3 < 4; i3++) {
            ChessGame.getInstance().pieceSprites.drawFrame(digitPicker.digits[i3], digitPicker.offsetX + (digitPicker.cellSize * i3), digitPicker.offsetY, 0, graphics);
        }
        graphics.setColor(255, 0, 0);
        // A red box marks the selected cell.
        graphics.drawRect(digitPicker.offsetX + (digitPicker.selected * digitPicker.cellSize), digitPicker.offsetY, digitPicker.cellSize, digitPicker.cellSize);
    }

    /**
     * This static accessor lets the OK callback read the private selection.
     */
    static int getSelected(DigitPicker picker) {
        return picker.selected;
    }
}

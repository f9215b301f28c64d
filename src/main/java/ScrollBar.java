/*
 * Horizontal slider whose value runs from 0 to maxValue, moved in steps of 5 by two game actions
 * or set directly by tapping or dragging. The track is cut from ImageBank.scrollTrack into 3-pixel
 * caps and 1-pixel fill columns; the fills are stretched to the lengths on each side of the thumb
 * and cached. Each key or tap change clears both caches so the next paint rebuilds them, and calls
 * the callback with the bar as sender.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollBar extends Component {

    public byte maxValue = 100;
    public int value = 0;
    private Image leftCap;
    private Image rightCap;
    private Image leftFill;
    private Image rightFill;
    public Callback callback;
    private boolean showHandle = true;
    private int capWidth;
    private Image leftFillCache;
    private Image rightFillCache;

    public ScrollBar(int x, int y, int w) {
        this.setBounds(x, y, w, Math.max(ImageBank.scrollTrack.getHeight(), ImageBank.scrollHandle.getHeight()));
        // Track image columns 0 to 2 form the left cap, 5 to 7 the right cap, and columns 3 and 4
        // the single-pixel fills for the left and right sides.
        this.leftCap = Image.createImage(ImageBank.scrollTrack, 0, 0, 3, ImageBank.scrollTrack.getHeight(), 0);
        this.rightCap = Image.createImage(ImageBank.scrollTrack, 5, 0, 3, ImageBank.scrollTrack.getHeight(), 0);
        this.leftFill = Image.createImage(ImageBank.scrollTrack, 3, 0, 1, ImageBank.scrollTrack.getHeight(), 0);
        this.rightFill = Image.createImage(ImageBank.scrollTrack, 4, 0, 1, ImageBank.scrollTrack.getHeight(), 0);
        this.visible = true;
        // capWidth is the whole track image width; half of it insets the track at each end.
        this.capWidth = ImageBank.scrollTrack.getWidth();
    }

    public final boolean handleKey(int keyCode, int gameAction) {
        if (gameAction == -3) {
            int step = 5;
            // Returns false when already at the limit so the key can go elsewhere; otherwise steps
            // 5 and clamps to 0.
            if (this.value == 0) {
                return false;
            }
            this.value -= 5;
            if (this.value < 0) {
                this.value = 0;
            }
            if (this.callback != null) {
                this.callback.perform(this);
            }
            this.leftFillCache = null;
            this.rightFillCache = null;
            return true;
        } else if (gameAction == -4) {
            int step = 5;
            // Same on the other side, clamped to maxValue.
            if (this.value == this.maxValue) {
                return false;
            }
            this.value += 5;
            if (this.value > this.maxValue) {
                this.value = this.maxValue;
            }
            if (this.callback != null) {
                this.callback.perform(this);
            }
            this.leftFillCache = null;
            this.rightFillCache = null;
            return true;
        }
        return false;
    }

    public final void paintBackground(Graphics g) {
        int trackLength = this.width - this.capWidth;
        // Example: width 108, capWidth 8, maxValue 100 and value 50 give trackLength 100 and
        // thumbX 50.
        int thumbX = this.value * trackLength / this.maxValue;
        int height = ImageBank.scrollTrack.getHeight();

        int anchor = 20;
        // With more than 3 pixels left of the thumb, the left cap plus a fill stretched to thumbX
        // - 3; otherwise only a 3-wide piece of rightCap drawn with transform 3 (TRANS_ROT180) as
        // the end.
        if (thumbX > 3) {
            g.drawImage(this.leftCap, this.capWidth >> 1, 0, anchor);
            // Rebuilt only after a change has nulled it, using the same thumb position computed
            // above.
            if (this.leftFillCache == null) {
                int trackLength2 = this.width - this.capWidth;
                int thumbX2 = this.value * trackLength2 / this.maxValue;
                int height2 = ImageBank.scrollTrack.getHeight();
                this.leftFillCache = ImageUtil.scaleImage(this.leftFill, thumbX2 - 3, height2);
            }
            g.drawImage(this.leftFillCache, (this.capWidth >> 1) + 3, 0, anchor);
        } else {
            g.drawRegion(this.rightCap, 0, 0, 3, height, 3, this.capWidth >> 1, 0, anchor);
        }

        // Mirrors the left side: a fill of trackLength - thumbX - 3 and the right cap at the far
        // end, or a rotated leftCap when fewer than 4 pixels remain.
        if (trackLength - thumbX > 3) {
            if (this.rightFillCache == null) {
                int trackLength3 = this.width - this.capWidth;
                int thumbX3 = this.value * trackLength3 / this.maxValue;
                int height3 = ImageBank.scrollTrack.getHeight();
                this.rightFillCache = ImageUtil.scaleImage(this.rightFill, trackLength3 - thumbX3 - 3, height3);
            }
            g.drawImage(this.rightFillCache, (this.capWidth >> 1) + thumbX, 0, anchor);
            g.drawImage(this.rightCap, (this.capWidth >> 1) + trackLength - this.rightCap.getWidth(), 0, anchor);
        } else {
            g.drawRegion(this.leftCap, 0, 0, 3, height, 3, (this.capWidth >> 1) + trackLength - 3, 0, anchor);
        }

        if (this.showHandle && ImageBank.scrollHandle != null) {
            // Anchor 3 centres the handle on the thumb position and the track's middle.
            g.drawImage(ImageBank.scrollHandle, (this.capWidth >> 1) + thumbX, height >> 1, 3);
        }
    }

    public final boolean onTap(int tapX, int tapY) {
        super.onTap(tapX, tapY);
        // Maps the tap's offset from the track start onto 0..maxValue, then clamps. Example: 60
        // pixels in on a 100-pixel track with maxValue 100 gives 60.
        this.value = (tapX - (this.getScreenX() + (this.capWidth >> 1))) * this.maxValue / (this.width - this.capWidth);
        if (this.value < 0) {
            this.value = 0;
        }

        if (this.value > this.maxValue) {
            this.value = this.maxValue;
        }

        if (this.callback != null) {
            this.callback.perform(this);
        }
        this.leftFillCache = null;
        this.rightFillCache = null;
        return true;
    }

    public final boolean onPointerPressed(int x, int y) {
        // Sets itself as the screen's dragTarget and marks dragging before applying the press as a
        // tap.
        GameCanvas.getScreen().dragTarget = this;
        this.dragging = true;
        return this.onTap(x, y);
    }
}

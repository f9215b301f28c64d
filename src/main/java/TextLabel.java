/*
 * Label that draws text, an optional image region beside it, or an empty placeholder, and scrolls
 * text wider than its space. scheduleScroll measures the overflow and, if any, queues a
 * ScrollStartTask on the shared Timer after one second; animate then moves the text one pixel left
 * per call until it has moved maxScroll pixels, when stopScroll halts it and queues a
 * ScrollResetTask. enableScroll and resetScroll set those scroll fields from outside an instance.
 * animate also shows a label hidden with showDelayed, and paintForeground flashes red while
 * blinking.
 */
import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextLabel extends Component {

    public String text;
    public Image image;
    public ImageRegion imageRegion;
    public int alignment;
    private String emptyText = "";
    protected int imageAlign;
    private int imageGap;
    private int scrollOffset;
    private boolean scrolling;
    private boolean autoScroll;
    public SmileyFont font;
    private SmileyFont measureFont;
    private int maxScroll;
    public boolean blinking;
    // time at which a hidden label shows itself, 0 for none
    private long showTime;
    // One timer thread serves the scroll tasks of every label, so no thread is left per start.
    private static Timer timer = new Timer();

    public TextLabel(String text) {
        this(text, SmileyFont.chatFont);
    }

    public TextLabel(String text, SmileyFont font) {
        this(text, font, font);
    }

    private TextLabel(String text, SmileyFont font, SmileyFont measureFont) {
        this.alignment = 20;
        this.imageAlign = 8;
        this.imageGap = 2;
        this.scrollOffset = 0;
        this.scrolling = false;
        this.autoScroll = true;
        this.maxScroll = 0;
        this.blinking = false;
        this.text = text;
        this.font = font;
        this.measureFont = measureFont;
    }

    public final void setImage(Image img) {
        setImage(img, new ImageRegion(0, 0, img.getWidth(), img.getHeight()));
    }

    public final void setImage(Image img, ImageRegion frame) {
        this.image = img;
        // Sizes the label to the frame plus padding on both sides; contentSize takes the frame's
        // col as width and row as height.
        super.contentSize = new BoardPoint(frame.bounds.col, frame.bounds.row);
        this.width = frame.bounds.col + 2 * this.padding;
        this.height = frame.bounds.row + 2 * this.padding;
        this.imageRegion = frame;
    }

    public void paintBackground(Graphics g) {
        if (this.image == null && (this.text == null || this.text.length() == 0)) {
            // Alignment 17 (TOP | HCENTER) centres at half the width; any other alignment starts
            // at scrollOffset.
            this.font.drawText(g, this.emptyText, this.alignment == 17 ? this.width >> 1 : this.scrollOffset, 0, this.alignment);
            return;
        }

        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        if (this.image != null) {
            // The image is centred vertically within the content height.
            int imgY = (this.contentSize.row - this.imageRegion.bounds.row) >> 1;
            int imgX = this.imageAlign == 4 ? (this.width - this.padding) : 0;
            int imgAnchor = this.imageAlign == 8 ? 20 : 24;
            g.drawRegion(this.image, this.imageRegion.column, this.imageRegion.row,
                    this.imageRegion.bounds.col, this.imageRegion.bounds.row,
                    0, imgX, imgY, imgAnchor);
            // The clip keeps scrolling text off the image: with imageAlign 8 the band starts after
            // the image, with 4 it ends before it; its width takes off both paddings and imageGap.
            if (this.imageAlign == 8) {
                g.clipRect(this.imageRegion.bounds.col, 0,
                        this.width - this.imageRegion.bounds.col - (this.padding << 1) - this.imageGap,
                        this.height);
            } else if (this.imageAlign == 4) {
                g.clipRect(0, 0,
                        this.width - this.imageRegion.bounds.col - (this.padding << 1) - this.imageGap,
                        this.height);
            }
        }

        // Centred text ignores scrollOffset; left text with imageAlign 8 is shifted past the image
        // and gap.
        int textX = this.alignment == 17 ? this.width >> 1
                : (this.imageAlign == 8
                        ? this.scrollOffset + (this.image == null ? 0 : this.imageRegion.bounds.col + this.imageGap)
                        : this.scrollOffset);
        this.font.drawText(g, this.text, textX, 0, this.alignment);
        // Restores the clip saved before the image clip.
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public void paintForeground(Graphics g) {
        // frameCount % 10 is above 3 for 6 of every 10 frames, so the red fill shows 6 frames then
        // hides 4.
        if (this.blinking && GameCanvas.frameCount % 10 > 3) {
            g.setColor(0xEE0000);
            g.fillRect(0, 0, this.width, this.height);
        }
    }

    public final void scheduleScroll(long delay) {
        // Example: width 100, padding 2, a 16-wide image and imageGap 2 give 100 - 4 - 18 = 78.
        int contentWidth = this.width - (this.padding << 1)
                - (this.image != null && this.alignment != 1 ? this.imageGap + this.imageRegion.bounds.col : 0);
        // maxScroll is the overflow in pixels measured with measureFont; a start task is queued
        // only when there is overflow and the label has width. Example: text 120 wide in 78 gives
        // maxScroll 42.
        if ((this.maxScroll = this.measureFont.getTextWidth(this.text) - contentWidth) > 0 && this.width > 0) {
            timer.schedule(new ScrollStartTask(this), 1000L);
        }
    }

    /**
     * Shows the hidden label once delay ms have passed (checked in animate).
     */
    public final void showDelayed(long delay) {
        this.showTime = System.currentTimeMillis() + delay;
    }

    private void stopScroll(int delay) {
        // Scrolling stops at once; the offset returns to zero only when the reset task runs after
        // delay ms.
        this.scrolling = false;
        timer.schedule(new ScrollResetTask(this), delay);
    }

    public void animate() {
        super.animate();
        // showTime is cleared so the label is made visible only once per showDelayed call.
        if (this.showTime != 0 && System.currentTimeMillis() >= this.showTime) {
            this.showTime = 0;
            this.visible = true;
        }
        if (this.scrolling) {
            // Example: with maxScroll 42, scrolling stops at offset -43.
            this.scrollOffset--;
            // Past maxScroll pixels, scrolling stops and the text jumps back to its start after
            // 1000 ms.
            if (this.scrollOffset < -this.maxScroll) {
                stopScroll(1000);
            }
        }
    }

    public void notifyChanged() {
        super.notifyChanged();
        // Each change re-measures the text and may queue a new scroll while autoScroll is on, as
        // the constructor sets it.
        if (this.autoScroll) {
            scheduleScroll(1000L);
        }
    }

    public void onLayout() {
        super.onLayout();
        // A layout change halts scrolling, and the offset is reset on the next timer run (delay
        // 0).
        stopScroll(0);
    }

    static boolean enableScroll(TextLabel panel) {
        panel.scrolling = true;
        return true;
    }

    static int resetScroll(TextLabel panel) {
        panel.scrollOffset = 0;
        return 0;
    }
}

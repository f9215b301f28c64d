/*
 * Overlay that draws a text or an image centred at a fixed x and moves it down by a fixed step in
 * y on each animate call, removing itself from the current screen's overlays when it ends.
 */
import javax.microedition.lcdui.Graphics;

public final class RisingEffect extends Component {
    
    private String text;
    private int imageId = -1, age, speedUp = 1;

    public RisingEffect(final int x, int y, 
    		final String text, int speed) {
        speedUp = speed;
        this.x = x;
        this.targetX = x;
        this.y = y;
        targetY = y;
        this.text = text;
        age = 0;
    }

    /**
     * The extra argument is not stored, so image effects keep the default step of 1.
     */
    public RisingEffect(final int x, int y, int imageId, int extra) {
        this.x = x;
        targetX = x;
        this.y = y;
        targetY = y;
        this.imageId = imageId;
        age = 0;
    }

    public final void animate() {
        
    	// Image effects end once y reaches the screen's vertical centre; text effects end after
    	// more than 30 frames. y still moves on the frame of removal.
    	age++;
        if ((imageId >= 0 && this.y >= GameCanvas.centerY) || 
        		(imageId < 0 && age > 0x1e)) {
        	(GameCanvas.getScreen()).removeOverlay(this);
        }
        y += speedUp;
        
    }

    public final void paintBackground(final Graphics g) {
        // A non-negative imageId draws the image; otherwise the text is drawn. paint has already
        // moved the origin to x, y.
        if(imageId >= 0) {
        	g.drawImage(ImageBank.getImage(imageId), 0, 0,
                    Graphics.TOP | Graphics.HCENTER);
            
            return;
            
        }
        SmileyFont.errorFont.drawText(g, text, 0, 0, Graphics.HCENTER
                | Graphics.TOP);
    }
}

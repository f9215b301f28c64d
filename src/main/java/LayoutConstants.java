/*
 * Seat record for card tables. Its statics fix the card size once, when the class is first loaded,
 * from the screen height at that moment.
 */
import java.util.Vector;

/**
 * One seat at a Bai Cao or Xi Zach table: the seated player (rank -1 for an empty seat) with the
 * seat's cards, its label and its stake. The statics give the card size on this screen: 55 x 73
 * for drawOutlined on screens taller than 220 px, else 26 x 32 for drawSmall.
 */
public final class LayoutConstants extends Player {
    public static int cardWidth;
    public static int rowHeight;
    public static int slotWidth;

    public Vector cards;
    // The label shown over the seat (packet 91); "" shows none.
    public String playerName = "";
    // The seat's stake.
    public long stake;

    static {
        // Example: a 240 px tall screen gives 55 x 73, while a 220 px one gives 26 x 32, because
        // the test is strictly greater than 220.
        if (GameCanvas.screenHeight > 220) {
            cardWidth = 55;
            rowHeight = 73;
        } else {
            cardWidth = 26;
            rowHeight = 32;
        }
        slotWidth = cardWidth;
    }
}

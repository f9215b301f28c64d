/*
 * Sizes itself from the number of results and paints each PlayerResult as one text row.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Round results: one line per player with the money won or lost and the points gained (with
 * their share of the level). OK closes it.
 */
public final class GameResultsPanel extends PanelBox {
    private final Vector results;

    public GameResultsPanel(Vector results) {
        this.results = results;
        this.middleCommand = MainController.okItem;
        // With three results, titleHeight 20 and padding 4, the height is 68; on a 320 pixel
        // screen, y is (320 - 68) / 2 = 126.
        this.height = results.size() * GameColors.titleHeight + 2 * this.padding;
        this.width = GameCanvas.screenWidth - (this.padding << 1);
        this.x = this.targetX = this.padding;
        this.y = this.targetY = (GameCanvas.screenHeight - this.height) / 2;
    }

    public final void paintContent(Graphics g) {
        for (int i = 0; i < results.size(); i++) {
            PlayerResult r = (PlayerResult) results.elementAt(i);
            // Money gets - only below zero and + otherwise, with the absolute value formatted;
            // score gets + only above zero, so 0 prints bare and a negative score keeps its own
            // minus.
            SmileyFont.chatFont.drawText(g, r.playerName + ": " + (r.moneyDelta < 0 ? "-" : "+") + Strings.formatMoney((long) Math.abs(r.moneyDelta)) + StringResources.get("moneySign") + ", "
                    + (r.scoreDelta > 0 ? "+" : "") + r.scoreDelta + " (" + r.percent + "%)", GameColors.borderWidth, i * GameColors.titleHeight + GameColors.borderWidth, 20);
        }
    }
}

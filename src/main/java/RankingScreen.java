/*
 * Screen listing ranking rows, each an Object array whose second element labels a frame with a row
 * icon; that frame's select command hands the row and the frame to a ReplyCallback. The list fills
 * the space between a title-height margin at top and bottom, scrolls vertically and wraps around,
 * and each construction clears the shared selectedName.
 */
import java.util.Vector;

public final class RankingScreen extends BaseScreen {

	public static String selectedName;

    public RankingScreen(Vector ranking) {
    	super(StringResources.get("ranking"));
        title = "RANKING_SELECTION";
        rightCommand = MainController.closeItem;
        int cell = (GameCanvas.screenHeight - 2 * GameColors.titleHeight);
        WidgetGroup listBox = new WidgetGroup(0, GameColors.titleHeight, GameCanvas.screenWidth, cell);
        listBox.scrollableY = true;
        listBox.cyclic = true;
        int count = ranking.size();
        for (int i = 0; i < count; i++) {
            // Each ranking element must be an Object array with at least two entries, or the cast
            // or row[1] fails.
            Object[] row = (Object[]) ranking.elementAt(i);
            Frame itemBox;
            (itemBox = new Frame(row[1].toString())).setImage(ImageBank.rowIcon);
            itemBox.middleCommand = new MenuItem(StringResources.get("select"), new ReplyCallback(row, itemBox));
            listBox.addChild(itemBox, true);
        }
        listBox.setLayoutMode(1);
        rootContainer.addChild(listBox, true);
        selectedName = null;
    }
}

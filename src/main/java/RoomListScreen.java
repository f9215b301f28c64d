/*
 * Screen listing rooms as focusable cards in a scrolling, wrapping column. showRooms can be called
 * again for fresh data: it takes the old list out of the root container, builds a new one, and
 * focuses its first card when there is any.
 */
import java.util.Vector;

/**
 * The rooms of the chosen game, one card per BoardInfo; selecting a card asks for that room's
 * board list (SelectBoardAction). showRoomList sets the caption.
 */
public final class RoomListScreen extends BaseScreen {
    private WidgetGroup roomList;

    public RoomListScreen() {
        super((String) null);
        title = "ROOMLIST";
        rightCommand = MainController.closeItem;
    }

    /**
     * Replaces the previous list, so a refresh does not stack lists.
     */
    public final void showRooms(Vector rooms) {
        rootContainer.removeChild(roomList);
        roomList = new WidgetGroup(0, GameColors.titleHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * GameColors.titleHeight);
        roomList.scrollableY = true;
        roomList.cyclic = true;
        for (int i = 0; i < rooms.size(); i++) {
            CardWidget card = new CardWidget((BoardInfo) rooms.elementAt(i), 0, 0, GameCanvas.screenWidth, 40);
            // Each card gets its own MenuItem, because SelectBoardAction is bound to that card
            // rather than to the focus.
            card.middleCommand = new MenuItem(StringResources.get("select"), new SelectBoardAction(card));
            roomList.addChild(card, false);
        }
        rootContainer.addChild(roomList, true);
        roomList.setLayoutMode(1);
        if (rooms.size() > 0) {
            GameCanvas.getScreen().setFocus(roomList.getChild(0));
        }
    }
}

import java.util.Vector;

/**
 * The avatar shop: one card per PlayerInfo (avatar, price). Buying the focused avatar asks for
 * confirmation; "yes" sends the purchase (ReplayAction).
 */
public final class ShopScreen extends BaseScreen {
    private WidgetGroup itemList;

    public ShopScreen() {
        super(StringResources.get("shop"));
        title = "SHOP";
        rightCommand = MainController.closeItem;
    }

    public final void populateList(Vector items) {
        itemList = new WidgetGroup(0, GameColors.titleHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * GameColors.titleHeight);
        itemList.scrollableY = true;
        itemList.cyclic = true;
        // Every card shares the buy command, which acts on the focused card.
        MenuItem buyItem = new MenuItem(StringResources.get("select"), new NpActionListener(this));
        for (int i = 0; i < items.size(); i++) {
            CardWidget card = new CardWidget((PlayerInfo) items.elementAt(i), 0, 0, GameCanvas.screenWidth, 40);
            card.middleCommand = buyItem;
            itemList.addChild(card, false);
        }
        rootContainer.addChild(itemList, true);
        itemList.setLayoutMode(1);
        if (items.size() > 0) {
            GameCanvas.getScreen().setFocus(itemList.getChild(0));
        }
    }

    /**
     * Asks to buy the focused avatar, showing its name and price.
     */
    protected final void rebuildBarImage() {
        if (itemList.focusedChild instanceof CardWidget) {
            PlayerInfo item = (PlayerInfo) ((CardWidget) itemList.focusedChild).item;
            MainController.showMessage(item.name + ": " + item.getTag(), new MenuItem(StringResources.get("yes"), new ReplayAction(item)), null, MainController.cancelItem);
        }
    }
}

/*
 * Avatar shop screen. populateList lays the items out as a scrolling, wrapping column of cards
 * under the title, focuses the first one when any exist, and gives every card one shared select
 * command. That command calls confirmPurchase, which works from whichever card has focus. The
 * message it shows has a yes item carrying a BuyAvatarAction for that item, and its cancel item is
 * the shared MainController.cancelItem.
 */
import java.util.Vector;

/**
 * The avatar shop: one card per ShopAvatarItem (avatar, price). Buying the focused avatar asks for
 * confirmation; "yes" sends the purchase (BuyAvatarAction).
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
        MenuItem buyItem = new MenuItem(StringResources.get("select"), new ShopBuyListener(this));
        for (int i = 0; i < items.size(); i++) {
            CardWidget card = new CardWidget((ShopAvatarItem) items.elementAt(i), 0, 0, GameCanvas.screenWidth, 40);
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
    protected final void confirmPurchase() {
        // With focus null or on a widget that is not a card, the instanceof test fails and no
        // message appears.
        if (itemList.focusedChild instanceof CardWidget) {
            ShopAvatarItem item = (ShopAvatarItem) ((CardWidget) itemList.focusedChild).item;
            MainController.showMessage(item.name + ": " + item.getTag(), new MenuItem(StringResources.get("yes"), new BuyAvatarAction(item)), null, MainController.cancelItem);
        }
    }
}

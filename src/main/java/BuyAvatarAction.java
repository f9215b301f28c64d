/**
 * Callback tied to one ShopAvatarItem; the index is read when clicked, so it is the item's value
 * at that moment.
 */
final class BuyAvatarAction implements Callback {
    private final ShopAvatarItem player;

    BuyAvatarAction(ShopAvatarItem playerInfo) {
        this.player = playerInfo;
    }

    public final void perform(Object obj) {
        MainController.showPleaseWait();
        // Shows the please-wait popup, then sends the player's avatar index.
        ServerConnector.getInstance().sendShort(this.player.avatarIndex);
    }
}

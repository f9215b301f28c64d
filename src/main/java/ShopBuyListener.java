/**
 * Select command shared by all shop cards; it calls back into the ShopScreen that created it.
 */
final class ShopBuyListener implements Callback {

    private final ShopScreen owner;

    ShopBuyListener(ShopScreen owner) {
        this.owner = owner;
    }

    /**
     * Only asks to buy the focused avatar; the command argument is ignored.
     */
    public void perform(Object o) {
        owner.confirmPurchase();
    }
}

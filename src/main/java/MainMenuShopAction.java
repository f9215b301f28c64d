/**
 * Stateless main-menu callback for the shop; the reply, op 39, is decoded into ShopAvatarItems for
 * showShop.
 */
final class MainMenuShopAction implements Callback {
    MainMenuShopAction(MainMidlet mainMidlet) {
    }

    public final void perform(Object obj) {
        // Shows the wait message before sending request 39.
        MainController.showLoading(StringResources.get("pleaseWait"));
        ServerConnector.getInstance().sendRequest39();
    }
}

/**
 * Passed to the splash screen by MainMidlet.startGame. When it runs, it fills
 * MainMidlet.mainMenuItems with nine icons, each with a select item that fires its own action,
 * then calls MainController.logout. Icon ids do not follow array order: profile 0, chat 5, game 2,
 * inbox 1, recharge 4, shop 3, settings 6, ranking 7, event 8. Every label except the literal
 * "Chat" comes from StringResources.
 */
final class MainMenuBuilder implements Callback {
    private final MainMidlet game;

    MainMenuBuilder(MainMidlet game) {
        this.game = game;
    }

    public final void perform(Object o) {
        // The inbox and event icons are built separately, then placed in the array: the inbox icon
        // fourth and the event icon last.
        MainMenuInboxIcon inboxIcon = new MainMenuInboxIcon(game, 1, StringResources.get("message"), new MenuItem(StringResources.get("select"), new MainMenuInboxAction(game)));
        MainMenuEventIcon eventIcon = new MainMenuEventIcon(game, 8, StringResources.get("event"), new MenuItem(StringResources.get("select"), new EventPageAction(game)));
        MainMidlet.mainMenuItems = new PlayerIconItem[]{new PlayerIconItem(0, StringResources.get("self"), new MenuItem(StringResources.get("select"), new MainMenuProfileAction(game))),
                new PlayerIconItem(5, "Chat", new MenuItem(StringResources.get("select"), new MainMenuFriendsAction(game))),
                new PlayerIconItem(2, StringResources.get("game"), new MenuItem(StringResources.get("select"), new MainMenuGameAction(game))), inboxIcon, new PlayerIconItem(4,
                        StringResources.get("recharge"), new MenuItem(StringResources.get("select"), new MainMenuRechargeAction(game))),
                new PlayerIconItem(3, StringResources.get("shop"), new MenuItem(StringResources.get("select"), new MainMenuShopAction(game))),
                new PlayerIconItem(6, StringResources.get("setting"), new MenuItem(StringResources.get("select"), new MainMenuSettingsAction(game))),
                new PlayerIconItem(7, StringResources.get("ranking"), new MenuItem(StringResources.get("select"), new MainMenuRankingAction(game))), eventIcon};
        MainController.logout();
    }
}

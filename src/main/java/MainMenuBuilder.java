final class MainMenuBuilder implements Callback {
    private final MainMidlet game;

    MainMenuBuilder(MainMidlet game) {
        this.game = game;
    }

    public final void perform(Object o) {
        MainMidlet game = this.game;
        // The timer and flagged buttons are built separately, then placed in the array: the timer
        // fourth and the flagged button last.
        TimerButton timerButton = new TimerButton(game, 1, StringResources.get("message"), new MenuItem(StringResources.get("select"), new ShowTableAction(game)));
        FlaggedButton flaggedButton = new FlaggedButton(game, 8, StringResources.get("event"), new MenuItem(StringResources.get("select"), new ShowRankAction(game)));
        // Each item pairs a select MenuItem with its own action bound to this game.
        MainMidlet.mainMenuItems = new PlayerIconItem[]{new PlayerIconItem(0, StringResources.get("self"), new MenuItem(StringResources.get("select"), new ShowHelpAction(game))),
                new PlayerIconItem(5, "Chat", new MenuItem(StringResources.get("select"), new ShowInfoAction(game))),
                new PlayerIconItem(2, StringResources.get("game"), new MenuItem(StringResources.get("select"), new ChangeModeAction(game))), timerButton, new PlayerIconItem(4,
                        StringResources.get("recharge"), new MenuItem(StringResources.get("select"), new ShowStatusAction(game))),
                new PlayerIconItem(3, StringResources.get("shop"), new MenuItem(StringResources.get("select"), new WaitAction(game))),
                new PlayerIconItem(6, StringResources.get("setting"), new MenuItem(StringResources.get("select"), new ReloadListener(game))),
                new PlayerIconItem(7, StringResources.get("ranking"), new MenuItem(StringResources.get("select"), new ResumeListener(game))), flaggedButton};
        // Logout runs only after mainMenuItems has been assigned, so the new menu already exists
        // when it starts.
        MainController.logout();
    }
}

final class ShowInfoAction implements Callback {
    ShowInfoAction(MainMidlet mainMidlet) {
    }

    public final void perform(Object obj) {
        // Ignores its argument and delegates to MainController.loadFriends.
        MainController.loadFriends();
    }
}

/**
 * Stateless main-menu callback; the midlet passed to the constructor is not kept.
 */
final class MainMenuFriendsAction implements Callback {
    MainMenuFriendsAction(MainMidlet mainMidlet) {
    }

    public final void perform(Object obj) {
        // Ignores its argument and delegates to MainController.loadFriends.
        MainController.loadFriends();
    }
}

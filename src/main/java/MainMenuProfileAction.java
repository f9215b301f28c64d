/**
 * Stateless main-menu callback; the midlet argument is not kept and every call does the same
 * thing.
 */
final class MainMenuProfileAction implements Callback {
    MainMenuProfileAction(MainMidlet mainMidlet) {
    }

    public final void perform(Object obj) {
        // Ignores its argument and delegates to MainController.refresh, which asks for the own profile.
        MainController.refresh();
    }
}

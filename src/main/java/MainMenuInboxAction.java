/**
 * Stateless main-menu callback; the midlet argument is not kept, so every instance behaves the
 * same.
 */
final class MainMenuInboxAction implements Callback {
    MainMenuInboxAction(MainMidlet mainMidlet) {
    }

    public final void perform(Object obj) {
        // Ignores its argument and delegates to MainController.showChat, the inbox.
        MainController.showChat();
    }
}

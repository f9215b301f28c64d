/**
 * Stateless callback that ignores its argument and ends the session.
 */
final class LogoutAction implements Callback {
    public final void perform(Object o) {
        // Order matters: drop the server connection first, then log out.
        ServerConnection.getInstance().disconnect();
        MainController.logout();
    }
}

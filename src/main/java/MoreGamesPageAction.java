/**
 * Stateless callback; the reply arrives as op 72, where any kind other than 7 opens an info
 * screen.
 */
final class MoreGamesPageAction implements Callback {
    MoreGamesPageAction(MainMidlet mainMidlet) {
    }

    public final void perform(Object obj) {
        MainController.showPleaseWait();
        // Shows the please-wait popup, then sends 3 through sendByteValue72.
        ServerConnector.getInstance().sendByteValue72(3);
    }
}

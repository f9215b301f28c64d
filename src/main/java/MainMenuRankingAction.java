/**
 * Shows the please-wait popup, then sends byte value 1. The midlet argument is not kept.
 */
final class MainMenuRankingAction implements Callback {

    MainMenuRankingAction(MainMidlet midlet) {
    }

    public final void perform(final Object source) {
        MainController.showPleaseWait();
        // The reply, op 78 kind 1, is a list of id and label pairs that handleList passes to
        // showRanking.
        ServerConnector.getInstance().sendByteValue78((byte) 1);
    }
}

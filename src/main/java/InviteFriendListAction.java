/**
 * Sends request 29, whose reply lists friends, and then sets Browser.readyOnly.
 */
final class InviteFriendListAction implements Callback {

    public final void perform(Object o) {
        MainController.showPleaseWait();
        ServerConnector.getInstance().sendRequest29();
        Browser.readyOnly = true;
    }
}

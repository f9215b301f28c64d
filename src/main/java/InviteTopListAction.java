/**
 * Requests the list whose reply arrives as op 31, the top list, and then sets Browser.readyOnly.
 */
final class InviteTopListAction implements Callback {

    public final void perform(Object o) {
        MainController.showPleaseWait();
        ServerConnector.getInstance().sendByteValue31(0);
        Browser.readyOnly = true;
    }
}

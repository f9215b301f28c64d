/**
 * Gift item: like ReturnToLobbyAction2 (support, 2), with the info kind 4 that no other item uses.
 */
final class ReturnToLobbyAction2Pending implements Callback {
    public final void perform(Object source) {
        MainController.showPleaseWait();
        ServerConnector.getInstance().sendByteValue72(4);
    }
}

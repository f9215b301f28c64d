/**
 * Callback that opens the server list using ServerConnector.serverList and the login nick and
 * password stored on ServerRegionScreen.
 */
final class ShowDialogListener implements Callback {
   public final void perform(Object source) {
      MainController.showServerList(ServerConnector.serverList, ServerRegionScreen.loginNick, ServerRegionScreen.loginPassword);
   }
}

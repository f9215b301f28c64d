/**
 * Stateless callback that sends the stored login nick and password, together with the app version,
 * as one three-string request.
 */
final class LoginRequestAction implements Callback {
	public final void perform(Object source) {
		// Shows the wait message, then logs in with the chosen host, port and version.
		MainController.showLoading(StringResources.get("logging"));
		ServerConnector.getInstance().sendStringTriple(ServerRegionScreen.loginNick, ServerRegionScreen.loginPassword, MainController.getVersion());
	}
}

/**
 * Callback that shows a wait popup and downloads the server list again.
 */
final class ServerRetryAction implements Callback {
	public final void perform(Object data) {
		MainController.showPleaseWait();
		ServerConnector.downloadServerList(new ShowDialogListener(), new UpdateFailListener());
	}
}

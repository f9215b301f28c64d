final class ClosePanelCommand implements Callback {
	private final Browser browser;
	
	ClosePanelCommand(Browser browser) {
		this.browser = browser;
	}
	
	public final void perform(Object arg) {
		// The request for the focused player is sent before going back with no target screen.
		Browser.sendRequestForSelected(this.browser);
		this.browser.goBack((BaseScreen) null);
	}
}

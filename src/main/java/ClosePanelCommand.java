final class ClosePanelCommand implements Callback {
	private final Browser browser;
	
	ClosePanelCommand(Browser browser) {
		this.browser = browser;
	}
	
	public final void perform(Object arg) {
		// The panel is cleared before going back with no target screen.
		Browser.clearPanel(this.browser);
		this.browser.goBack((BaseScreen) null);
	}
}

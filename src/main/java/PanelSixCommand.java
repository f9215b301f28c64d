final class PanelSixCommand implements Callback {
	private final Browser browser;
	
	PanelSixCommand(Browser browser) {
		this.browser = browser;
	}
	
	/**
	 * Forwards to showListMenu; the callback argument is ignored.
	 */
	public final void perform(Object arg) {
		this.browser.showListMenu();
	}
}

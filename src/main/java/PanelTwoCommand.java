final class PanelTwoCommand implements Callback {
	private final Browser browser;
	
	PanelTwoCommand(Browser browser) {
		this.browser = browser;
	}
	
	/**
	 * Forwards to fireMiddle; the callback argument is ignored.
	 */
	public final void perform(Object arg) {
		this.browser.fireMiddle();
	}
}

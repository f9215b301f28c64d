final class PanelOneCommand implements Callback {
	private final Browser browser;
	
	PanelOneCommand(Browser browser) {
		this.browser = browser;
	}
	
	/**
	 * Forwards to fireLeft; the callback argument is ignored.
	 */
	public final void perform(Object arg) {
		this.browser.fireLeft();
	}
}

final class PanelThreeCommand implements Callback {
	private final Browser browser;
	
	PanelThreeCommand(Browser browser) {
		this.browser = browser;
	}
	
	/**
	 * Forwards to onEnter; the callback argument is ignored.
	 */
	public final void perform(Object arg) {
		this.browser.onEnter();
	}
}

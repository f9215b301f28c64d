final class PanelFourCommand implements Callback {
	private final Browser browser;
	
	PanelFourCommand(Browser browser) {
		this.browser = browser;
	}
	
	/**
	 * Forwards to fireRight; the callback argument is ignored.
	 */
	public final void perform(Object arg) {
		this.browser.fireRight();
	}
}

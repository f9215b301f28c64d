final class PanelFiveCommand implements Callback {
	private final Browser browser;
	
	PanelFiveCommand(Browser browser) {
		this.browser = browser;
	}
	
	/**
	 * Forwards to showSendMessageDialog; the callback argument is ignored.
	 */
	public final void perform(Object arg) {
		this.browser.showSendMessageDialog();
	}
}

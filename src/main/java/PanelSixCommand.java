final class PanelSixCommand implements Callback {
	private final Browser browser;
	
	PanelSixCommand(Browser browser) {
		this.browser = browser;
	}
	
	/**
	 * Forwards to fireExtra; the callback argument is ignored.
	 */
	public final void perform(Object arg) {
		this.browser.fireExtra();
	}
}

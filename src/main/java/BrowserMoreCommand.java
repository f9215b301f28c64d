/**
 * Callback holding a final Browser reference; it keeps no state of its own beyond that screen.
 */
final class BrowserMoreCommand implements Callback {
	private final Browser browser;
	
	BrowserMoreCommand(Browser browser) {
		this.browser = browser;
	}
	
	/**
	 * Forwards to fireLeft; the callback argument is ignored.
	 */
	public final void perform(Object arg) {
		this.browser.fireLeft();
	}
}

/**
 * One of several Browser callbacks, each holding a Browser and forwarding to one of its methods.
 */
final class BrowserInfoCommand implements Callback {
	private final Browser browser;
	
	BrowserInfoCommand(Browser browser) {
		this.browser = browser;
	}
	
	/**
	 * Forwards to onEnter; the callback argument is ignored.
	 */
	public final void perform(Object arg) {
		this.browser.onEnter();
	}
}

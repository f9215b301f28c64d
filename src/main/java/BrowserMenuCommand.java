/**
 * Callback bound for life to one Browser, turning a menu selection into a call on that screen.
 */
final class BrowserMenuCommand implements Callback {
	private final Browser browser;
	
	BrowserMenuCommand(Browser browser) {
		this.browser = browser;
	}
	
	/**
	 * Forwards to showListMenu; the callback argument is ignored.
	 */
	public final void perform(Object arg) {
		this.browser.showListMenu();
	}
}

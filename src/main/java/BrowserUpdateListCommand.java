/**
 * Callback bound to one Browser; any list update happens inside that screen's middle command, not
 * here.
 */
final class BrowserUpdateListCommand implements Callback {
	private final Browser browser;
	
	BrowserUpdateListCommand(Browser browser) {
		this.browser = browser;
	}
	
	/**
	 * Forwards to fireMiddle; the callback argument is ignored.
	 */
	public final void perform(Object arg) {
		this.browser.fireMiddle();
	}
}

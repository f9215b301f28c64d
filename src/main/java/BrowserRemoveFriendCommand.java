/**
 * Callback bound to one Browser; the work it triggers lives entirely in that screen's
 * right-command handler.
 */
final class BrowserRemoveFriendCommand implements Callback {
	private final Browser browser;
	
	BrowserRemoveFriendCommand(Browser browser) {
		this.browser = browser;
	}
	
	/**
	 * Forwards to fireRight; the callback argument is ignored.
	 */
	public final void perform(Object arg) {
		this.browser.fireRight();
	}
}

/**
 * Callback bound to one Browser; it opens a dialog on that screen and sends nothing itself.
 */
final class BrowserSendMessageCommand implements Callback {
	private final Browser browser;
	
	BrowserSendMessageCommand(Browser browser) {
		this.browser = browser;
	}
	
	/**
	 * Forwards to showSendMessageDialog; the callback argument is ignored.
	 */
	public final void perform(Object arg) {
		this.browser.showSendMessageDialog();
	}
}

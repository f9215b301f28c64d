/**
 * Opens a chat with the browser's selected player only when no entry in the item list has that
 * player's name.
 */
final class AddIfMissingCommand implements Callback {
	private final Browser browser;
	
	AddIfMissingCommand(Browser browser) {
		this.browser = browser;
	}
	
	public final void perform(Object arg) {
		Player player = browser.selectedPlayer();
		if (Browser.getItemList(this.browser).indexOfName(player.name) == -1) {
			Browser.openChat(this.browser, player.name, player.rank);
		}
	}
}

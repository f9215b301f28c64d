final class AddIfMissingCommand implements Callback {
	private final Browser browser;
	
	AddIfMissingCommand(Browser browser) {
		this.browser = browser;
	}
	
	public final void perform(Object arg) {
		Player player = browser.getSelectedPlayer();
		// A name already in the list is not added a second time.
		if (!Browser.getList(this.browser).contains(player.name)) {
			Browser.addEntry(this.browser, player.name, player.rank);
		}
	}
}

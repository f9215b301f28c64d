import java.util.Vector;

final class SelectItemCommand implements Callback {
	private final Vector items;
	private final BoardListScreen screen;
	
	SelectItemCommand(BoardListScreen screen, Vector items) {
		this.screen = screen;
		this.items = items;
	}
	
	public final void perform(Object arg) {
		// Uses the screen's selectedIndex. An index out of range throws, and the element must be a
		// BoardListEntry.
		arg = this.items.elementAt(this.screen.selectedIndex);
		this.screen.tryJoinBoard((BoardListEntry) arg);
	}
}

/**
 * Passes each perform call to the profile screen's handleEdit, ignoring the argument.
 */
final class RefreshOwnerCommand implements Callback {
	private final ProfileScreen screen;
	
	RefreshOwnerCommand(ProfileScreen screen) {
		this.screen = screen;
	}
	
	public final void perform(Object arg) {
		screen.handleEdit();
	}
}

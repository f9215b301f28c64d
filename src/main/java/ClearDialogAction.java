/**
 * Closes the screen's current popup when performed.
 */
final class ClearDialogAction implements Callback {
	public final void perform(Object source) {
		GameCanvas.getScreen().closePopup();
	}
}

final class ClearDialogAction implements Callback {
	public final void perform(Object source) {
		// The cast makes the null argument resolve to the String-parameter showDialog.
		MainController.showDialog((String) null);
	}
}

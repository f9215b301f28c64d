/**
 * Shows the OtherFunctionMenu on each perform, ignoring the argument.
 */
final class OtherFunctionCommand implements Callback {
	
	public final void perform(Object arg) {
		OtherFunctionMenu.show();
	}
}

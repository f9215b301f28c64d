/**
 * Passes the action on to the owner table's fireMiddle.
 */
final class CloseDialogListener implements Callback {
    private final PhomTable owner;

    CloseDialogListener(final PhomTable table) {
        this.owner = table;
    }

    @Override
	public final void perform(final Object param) {
        this.owner.fireMiddle();
    }
}

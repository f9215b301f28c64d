/**
 * Passes the action on to the owner table's onBack (leave, with a confirmation while playing).
 */
final class PhomExitMenuAction implements Callback {
    /**
     * The table given at construction; every perform call goes to this same table's onBack, and
     * the argument is never read.
     */
    private final PhomTable owner;

    PhomExitMenuAction(final PhomTable table) {
        this.owner = table;
    }

    @Override
	public final void perform(final Object param) {
        this.owner.onBack();
    }
}

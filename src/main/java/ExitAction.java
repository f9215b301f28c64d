/**
 * Soft-key callback that exits the application through MainController when performed.
 */
final class ExitAction implements Callback {

    private final PhomTable table;

    ExitAction(final PhomTable table) {
        this.table = table;
    }

    public final void perform(final Object o) {
        MainController.exit();
    }
}

/**
 * "No" of the Phom table's leave confirmation: closes the dialog and stays at the table.
 */
final class CancelLeaveAction implements Callback {
    private final PhomTable table;

    CancelLeaveAction(final PhomTable table) {
        this.table = table;
    }

    public final void perform(final Object param) {
        // Closes whatever popup the current screen shows, sends nothing and leaves the table state
        // as it was.
        GameCanvas.getScreen().closePopup();
    }
}

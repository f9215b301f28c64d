/**
 * Callback bound to one TableScreen; roomId and tableId are read from it at each perform, not
 * copied at construction.
 */
final class XiZachCheckAllAction implements Callback {

    private final TableScreen owner;

    XiZachCheckAllAction(TableScreen owner) {
        this.owner = owner;
    }

    public void perform(Object o) {
        // Sends -1 as the value for this room and table.
        GameActionSender.getInstance().sendValue(owner.roomId, owner.tableId, -1);
    }
}

/**
 * Callback bound to one TableScreen at construction; its room and table ids are read at each
 * perform, not copied.
 */
final class XiZachTwoPlayersAction implements Callback {
    private final TableScreen owner;

    XiZachTwoPlayersAction(TableScreen owner) {
        this.owner = owner;
    }

    public final void perform(Object arg) {
        // Sends count 2 for the owner's room and table; the argument is ignored.
        GameActionSender.getInstance().sendCount(this.owner.roomId, this.owner.tableId, 2);
    }
}

/**
 * Sends the value 2 with the owner table's id and index through the shared BaiCaoSender; the
 * argument is ignored.
 */
final class BaiCaoTwoPlayersAction implements Callback {
    private final GameTable owner;

    BaiCaoTwoPlayersAction(final GameTable owner) {
        this.owner = owner;
    }

    @Override
    public final void perform(Object param) {
        BaiCaoSender.getInstance().sendByteValue(this.owner.tableId, this.owner.tableIndex, 2);
    }
}

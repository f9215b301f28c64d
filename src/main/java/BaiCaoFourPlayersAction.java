/**
 * Callback bound to one GameTable that sends a fixed option byte through the BaiCaoSender
 * singleton; the Two and Three variants differ only in that value.
 */
final class BaiCaoFourPlayersAction implements Callback {
    private final GameTable owner;

    BaiCaoFourPlayersAction(final GameTable owner) {
        this.owner = owner;
    }

    @Override
    public final void perform(Object param) {
        // Sends option value 4 for this table and seat index.
        BaiCaoSender.getInstance().sendByteValue(this.owner.tableId, this.owner.tableIndex, 4);
    }
}

/**
 * Callback bound to one GameTable; its argument is ignored and all the work happens in that
 * table's showSeatOptions.
 */
final class BaiCaoKickMenuAction implements Callback {
    private final GameTable owner;

    BaiCaoKickMenuAction(final GameTable owner) {
        this.owner = owner;
    }

    @Override
    public final void perform(Object param) {
        // Opens the seat options again on the owning table.
        this.owner.showSeatOptions();
    }
}

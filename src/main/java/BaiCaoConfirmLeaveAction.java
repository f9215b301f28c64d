/**
 * Callback bound to one GameTable at construction; it ignores its argument and behaves exactly
 * like BaiCaoLeaveTableAction.
 */
final class BaiCaoConfirmLeaveAction implements Callback {
    private final GameTable owner;

    BaiCaoConfirmLeaveAction(final GameTable owner) {
        this.owner = owner;
    }

    @Override
    public final void perform(Object param) {
        // Runs the owning table's right command.
        this.owner.fireRight();
    }
}

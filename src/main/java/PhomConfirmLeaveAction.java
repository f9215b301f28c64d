/**
 * Forwarding callback: whatever triggers it, it runs the callback handed in at construction, which
 * is kept in next.
 */
final class PhomConfirmLeaveAction implements Callback {
    private final Callback next;

    PhomConfirmLeaveAction(PhomTable context, Callback next) {
        this.next = next;
    }
    
    /**
     * Passes itself, not the incoming source, to the wrapped callback.
     */
    public final void perform(Object source) {
        next.perform(this);
    }
}

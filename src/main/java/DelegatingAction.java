/**
 * Passes every perform call, with its argument, straight on to the wrapped callback.
 */
final class DelegatingAction implements Callback {
    private final Callback next;

    DelegatingAction(TableBoard board, Callback next) {
        this.next = next;
    }

    public final void perform(Object o) {
        next.perform(o);
    }
}

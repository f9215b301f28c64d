final class ForwardAction2 implements Callback {
    private final Callback next;

    ForwardAction2(PhomTable context, Callback next) {
        this.next = next;
    }
    
    /**
     * Passes itself, not the incoming source, to the wrapped callback.
     */
    public final void perform(Object source) {
        next.perform(this);
    }
}

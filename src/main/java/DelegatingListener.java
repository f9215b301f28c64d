/**
 * Forwards every perform call unchanged to the callback given at construction.
 */
final class DelegatingListener implements Callback {

    private final Callback delegate;

    DelegatingListener(Callback delegate) {
        this.delegate = delegate;
    }

    public void perform(Object o) {
        delegate.perform(o);
    }
}

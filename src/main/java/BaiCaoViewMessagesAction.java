/**
 * Performing it just calls the static GameTable.fireLeft, whatever argument it gets.
 */
final class BaiCaoViewMessagesAction implements Callback {
    private final GameTable owner;

    BaiCaoViewMessagesAction(final GameTable owner) {
        this.owner = owner;
    }

    @Override
    public final void perform(Object param) {
        GameTable.fireLeft();
    }
}

/**
 * Callback whose perform goes straight to the static TableScreen.fireLeft, so every instance acts
 * the same whichever screen built it.
 */
final class XiZachViewMessagesAction implements Callback {
    private final TableScreen screen;

    XiZachViewMessagesAction(TableScreen screen) {
        this.screen = screen;
    }

    /**
     * Ignores its argument and calls TableScreen's static fireLeft.
     */
    public final void perform(Object obj) {
        TableScreen.fireLeft();
    }
}

/**
 * "View messages" of the Xi Zach options menu: runs TableScreen's static fireLeft.
 */
final class XiZachInGameViewMessagesAction implements Callback {
    private final OptionsMenuListener menu;

    XiZachInGameViewMessagesAction(final OptionsMenuListener menu) {
        this.menu = menu;
    }

    public final void perform(final Object param) {
        // fireLeft is static, so neither the menu that built this action nor param affects the
        // call.
        TableScreen.fireLeft();
    }
}

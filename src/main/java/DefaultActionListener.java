/**
 * "View messages" of the Xi Zach options menu: runs TableScreen's static fireLeft.
 */
final class DefaultActionListener implements Callback {
    private final OptionsMenuListener menu;

    DefaultActionListener(final OptionsMenuListener menu) {
        this.menu = menu;
    }

    public final void perform(final Object param) {
        TableScreen.fireLeft();
    }
}

/**
 * "Exit" of the Xi Zach options menu: asks the owning table to confirm leaving.
 */
final class XiZachAskLeaveAction implements Callback {
    private final OptionsMenuListener menu;

    XiZachAskLeaveAction(final OptionsMenuListener menu) {
        this.menu = menu;
    }

    public final void perform(final Object param) {
        // Looks the owner up through OptionsMenuListener's static getOwner on each call and has it
        // rebuild its bar image; param plays no part.
        OptionsMenuListener.getOwner(this.menu).rebuildBarImage();
    }
}

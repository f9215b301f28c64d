final class ShowMenuCallback implements Callback {
    private final OpenSettingsMenuListener screen;

    ShowMenuCallback(OpenSettingsMenuListener screen) {
        this.screen = screen;
    }

    public final void perform(Object arg) {
        // Opens the set-password dialog on the owning table; the argument is ignored.
        PhomTable.showSetPassword(OpenSettingsMenuListener.getOwner(this.screen));
    }
}

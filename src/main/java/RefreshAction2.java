final class RefreshAction2 implements Callback {
    private final PlayerSettingsAction owner;

    RefreshAction2(final PlayerSettingsAction owner) {
        this.owner = owner;
    }

    @Override
    public final void perform(Object param) {
        // Fires the middle command of the screen that owns this action's owner.
        PlayerSettingsAction.getScreen(this.owner).fireMiddle();
    }
}

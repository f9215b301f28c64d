/**
 * Callback that keeps a PlayerSettingsAction rather than the screen, so the screen is found again
 * through the static getScreen each time it runs.
 */
final class XiZachPlayerCountMenuAction implements Callback {
    private final PlayerSettingsAction owner;

    XiZachPlayerCountMenuAction(final PlayerSettingsAction owner) {
        this.owner = owner;
    }

    @Override
    public final void perform(Object param) {
        // Fires the middle command of the screen that owns this action's owner.
        PlayerSettingsAction.getScreen(this.owner).fireMiddle();
    }
}

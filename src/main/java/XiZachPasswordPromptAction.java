/**
 * Callback that keeps a PlayerSettingsAction, fetches its screen through the static getScreen on
 * each perform and passes it to TableScreen's static password dialog opener.
 */
final class XiZachPasswordPromptAction implements Callback {
    private final PlayerSettingsAction owner;

    XiZachPasswordPromptAction(final PlayerSettingsAction owner) {
        this.owner = owner;
    }

    @Override
    public final void perform(Object param) {
        // Opens the password dialog for the screen that owns this action's owner.
        TableScreen.showPasswordDialog(PlayerSettingsAction.getScreen(this.owner));
    }
}

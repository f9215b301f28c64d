/**
 * A click opens the password prompt for the owner's screen.
 */
final class BaiCaoPasswordPromptAction implements Callback {
    private final GameSettingsMenuAction owner;

    BaiCaoPasswordPromptAction(GameSettingsMenuAction owner) {
        this.owner = owner;
    }

    public final void perform(Object obj) {
        // getOwner resolves the screen behind the GameSettingsMenuAction, and the static
        // promptPass receives that screen rather than the menu action itself.
        GameTable.promptPass(GameSettingsMenuAction.getOwner(owner));
    }
}

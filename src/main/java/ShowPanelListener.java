/**
 * A click runs fireMiddle on the owner's screen.
 */
final class ShowPanelListener implements Callback {
    private final GameSettingsMenuAction owner;

    ShowPanelListener(GameSettingsMenuAction owner) {
        this.owner = owner;
    }

    public final void perform(Object obj) {
        GameSettingsMenuAction.getOwner(owner).fireMiddle();
    }
}

/**
 * A click runs fireMiddle on the owner's screen.
 */
final class BaiCaoPlayerCountMenuAction implements Callback {
    private final GameSettingsMenuAction owner;

    BaiCaoPlayerCountMenuAction(GameSettingsMenuAction owner) {
        this.owner = owner;
    }

    public final void perform(Object obj) {
        // The owner is looked up through getOwner on every click rather than cached, so the screen
        // is resolved at click time.
        GameSettingsMenuAction.getOwner(owner).fireMiddle();
    }
}

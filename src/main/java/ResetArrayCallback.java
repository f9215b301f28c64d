/**
 * Overwrites the first six of the owner's values with the option values, then closes the popup.
 * Both arrays must hold at least six entries.
 */
final class ResetArrayCallback implements Callback {

    private final ControlSettingsScreen owner;

    ResetArrayCallback(ControlSettingsScreen owner) {
        this.owner = owner;
    }

    public final void perform(Object o) {
        for (int i = 0; i < 6; i++) {
            ControlSettingsScreen.getValues(owner)[i] = ControlSettingsScreen.getOptionValues()[i];
        }
        GameCanvas.getScreen().closePopup();
    }
}

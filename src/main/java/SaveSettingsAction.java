/**
 * OK callback for ControlSettingsScreen: copies six pending values into the static option array
 * and the resources' trackVolumes, then saves them and closes the popup, so the saved settings
 * hold the edits.
 */
final class SaveSettingsAction implements Callback {

    private final ControlSettingsScreen owner;

    SaveSettingsAction(ControlSettingsScreen owner) {
        this.owner = owner;
    }

    public final void perform(Object o) {
        for (int i = 0; i < 6; i++) {
            ControlSettingsScreen.getOptionValues()[i] = ControlSettingsScreen.getValues(owner)[i];
            ControlSettingsScreen.getResources(owner).trackVolumes[i] = ControlSettingsScreen.getOptionValues()[i];
        }
        
        ControlSettingsScreen.getResources(owner).saveSettings();
        GameCanvas.getScreen().closePopup();
    }
}

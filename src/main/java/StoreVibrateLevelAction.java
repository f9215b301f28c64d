/**
 * Settings command that writes the vibrate bar's value into SettingScreen's static vibrateLevels
 * array, quietly ignoring any failure.
 */
final class StoreVibrateLevelAction implements Callback {
    private final SettingScreen scene;

    StoreVibrateLevelAction(SettingScreen scene) {
        this.scene = scene;
    }

    public final void perform(Object o) {
        try {
            // Stores the vibrate bar value in slot 1. Any exception leaves the previous value in
            // place.
            SettingScreen.vibrateLevels[1] = scene.vibrateBar.value;
            return;
        } catch (Exception e) {
            return;
        }
    }
}

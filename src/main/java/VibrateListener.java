/**
 * OK on the settings screen: stores the vibration level in the RMS record "vibrate" (read back by
 * SettingScreen) and leaves the screen.
 */
final class VibrateListener implements Callback {
    private final SettingScreen screen;

    VibrateListener(SettingScreen screen) {
        this.screen = screen;
    }

    public final void perform(Object arg) {
        // The value written is element 1 of SettingScreen's static vibrateLevels array; the screen
        // instance is used only to leave the screen.
        RecordStoreItem.writeInt2("vibrate", SettingScreen.vibrateLevels[1]);
        this.screen.goBack((BaseScreen) null);
    }
}

/**
 * Opens the settings screen; the midlet argument is not kept.
 */
final class MainMenuSettingsAction implements Callback {

    MainMenuSettingsAction(MainMidlet midlet) {
    }

    public final void perform(final Object source) {
        // Does the same on every call; the source argument is ignored and no request is sent here.
        MainController.showSettings();
    }
}

/**
 * Opens the settings screen; the midlet argument is not kept.
 */
final class ReloadListener implements Callback {

    ReloadListener(MainMidlet midlet) {
    }

    public final void perform(final Object source) {
        MainController.showSettings();
    }
}

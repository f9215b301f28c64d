/**
 * Switches the display to the main canvas when performed.
 */
final class ShowAboutAction implements Callback {
    public final void perform(Object source) {
        MainController.showCanvas();
    }
}

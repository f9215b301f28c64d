/**
 * Returns to the menu, then sends byte value 1. The midlet argument is not kept.
 */
final class ResumeListener implements Callback {

    ResumeListener(MainMidlet midlet) {
    }

    public final void perform(final Object source) {
        MainController.returnToMenu();
        ServerConnector.getInstance().sendByteValue78((byte) 1);
    }
}

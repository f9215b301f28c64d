/**
 * Exit command of the MessageForm shown when the platform cannot send an SMS: back to the canvas.
 */
final class SmsFormExitAction implements Callback {
    /**
     * The argument is ignored; only the switch back to the canvas happens.
     */
    public final void perform(Object source) {
        MainController.showCanvas();
    }
}

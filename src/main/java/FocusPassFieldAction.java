/**
 * Bound to one LoginScreen; each run asks the screen GameCanvas.getScreen returns to show that
 * LoginScreen's passField, ignoring the argument.
 */
final class FocusPassFieldAction implements Callback {

    private final LoginScreen owner;

    FocusPassFieldAction(LoginScreen owner) {
        this.owner = owner;
    }

    /**
     * Refreshes the screen, then reopens the passField page without clearing inputs.
     */
    public void perform(Object o) {
        GameCanvas.refreshScreen();
        GameCanvas.getScreen().showPage(owner.passField);
    }
}

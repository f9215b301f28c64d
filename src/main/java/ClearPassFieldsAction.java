/**
 * Holds the LoginScreen given at construction and acts on it when performed. The argument passed
 * to perform is never used.
 */
final class ClearPassFieldsAction implements Callback {

    private final LoginScreen owner;

    ClearPassFieldsAction(LoginScreen owner) {
        this.owner = owner;
    }

    /**
     * Clears the login inputs before reopening the page holding passField.
     */
    public void perform(Object o) {
        owner.clearInputs();
        GameCanvas.getScreen().showPage(owner.passField);
    }
}

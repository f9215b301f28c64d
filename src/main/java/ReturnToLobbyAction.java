final class ReturnToLobbyAction implements Callback {
    private final TableScreen screen;

    ReturnToLobbyAction(TableScreen screen) {
        this.screen = screen;
    }

    /**
     * Ignores its argument and calls TableScreen's static fireLeft.
     */
    public final void perform(Object obj) {
        TableScreen.fireLeft();
    }
}

final class ResetPanelAction implements Callback {
    private final WaitingRoomScreen owner;

    ResetPanelAction(final WaitingRoomScreen owner) {
        this.owner = owner;
    }

    /**
     * Runs the owner's middle action.
     */
    public final void perform(final Object param) {
        owner.fireMiddle();
    }
}

final class RefreshPanelAction implements Callback {
    private final WaitingRoomScreen owner;

    RefreshPanelAction(final WaitingRoomScreen owner) {
        this.owner = owner;
    }

    /**
     * Rebuilds the owner's bar image.
     */
    public final void perform(final Object param) {
        owner.rebuildBarImage();
    }
}

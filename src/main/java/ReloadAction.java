final class ReloadAction implements Callback {
    private final GameTable owner;

    ReloadAction(final GameTable owner) {
        this.owner = owner;
    }

    @Override
    public final void perform(Object param) {
        // Opens the seat options again on the owning table.
        this.owner.showSeatOptions();
    }
}

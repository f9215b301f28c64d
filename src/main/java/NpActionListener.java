final class NpActionListener implements Callback {

    private final ShopScreen owner;

    NpActionListener(ShopScreen owner) {
        this.owner = owner;
    }

    /**
     * Only rebuilds the shop's bar image; the command argument is ignored.
     */
    public void perform(Object o) {
        owner.rebuildBarImage();
    }
}

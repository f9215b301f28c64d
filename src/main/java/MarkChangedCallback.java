final class MarkChangedCallback implements Callback {

    private final ControlSettingsScreen owner;

    MarkChangedCallback(ControlSettingsScreen owner) {
        this.owner = owner;
    }

    public final void onConfirm(Object o) {
        owner.editing = true;
    }
}

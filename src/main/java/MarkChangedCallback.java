/**
 * Sets the owning settings screen's editing flag; the argument is ignored.
 */
final class MarkChangedCallback implements Callback {

    private final ControlSettingsScreen owner;

    MarkChangedCallback(ControlSettingsScreen owner) {
        this.owner = owner;
    }

    public final void perform(Object o) {
        owner.editing = true;
    }
}

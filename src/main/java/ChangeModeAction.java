final class ChangeModeAction implements Callback {
    private final MainMidlet midlet;

    ChangeModeAction(MainMidlet mainMidlet) {
        this.midlet = mainMidlet;
    }

    public final void perform(Object obj) {
        // Always switches to mode 1, whatever argument is passed.
        MainMidlet.changeMode(1);
    }
}

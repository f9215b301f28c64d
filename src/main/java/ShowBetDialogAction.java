final class ShowBetDialogAction implements Callback {
    private final TableBoard dialog;

    ShowBetDialogAction(TableBoard dialog) {
        this.dialog = dialog;
    }

    public final void perform(Object o) {
        TableBoard dialog = this.dialog;
        // OK hands the entry to BetInputListener; the left key falls back to cancel.
        MainController.showDialog(StringResources.get("numTienCuoc"), new MenuItem(StringResources.get("OK"), new BetInputListener(dialog)), null, 1);
    }
}

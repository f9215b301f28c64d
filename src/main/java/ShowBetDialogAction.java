final class ShowBetDialogAction implements Callback {
    private final TableBoard dialog;

    ShowBetDialogAction(TableBoard dialog) {
        this.dialog = dialog;
    }

    public final void perform(Object o) {
        TableBoard dialog = this.dialog;
        // The input is prefilled with MainMidlet.inputDefault. OK hands the entry to
        // BetInputListener.
        MainController.showInput(StringResources.get("numTienCuoc"), new MenuItem(StringResources.get("OK"), new BetInputListener(dialog)), MainMidlet.inputDefault, 1);
    }
}

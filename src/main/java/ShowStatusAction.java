final class ShowStatusAction implements Callback {
    ShowStatusAction(MainMidlet mainMidlet) {
    }

    public final void perform(Object obj) {
        // Ignores its argument and delegates to MainController.requestData, which asks for the recharge list.
        MainController.requestData();
    }
}

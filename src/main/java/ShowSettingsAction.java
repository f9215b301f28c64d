final class ShowSettingsAction implements Callback {
    ShowSettingsAction() {
    }

    public final void perform(Object obj) {
        MainController.showPleaseWait();
        // Shows the please-wait popup, then sends 0 through sendByteValue31.
        ServerConnector.getInstance().sendByteValue31(0);
    }
}

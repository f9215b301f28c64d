final class ShowSettingsAction implements Callback {
    ShowSettingsAction() {
    }

    public final void perform(Object obj) {
        MainController.hideMenu();
        // Hides the menu, then sends 0 through sendByteValue31.
        ServerConnector.getInstance().sendByteValue31(0);
    }
}

final class JoinRoomCallback2 implements Callback {

    public final void perform(Object o) {
        MainController.showPleaseWait();
        ServerConnector.getInstance().sendIntString(0, MainController.pendingPassword);
        Browser.readyOnly = true;
    }
}

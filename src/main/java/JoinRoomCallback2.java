final class JoinRoomCallback2 implements Callback {

    public final void onConfirm(Object o) {
        MainController.resetRoomState();
        ServerConnector.getInstance().sendIntString(0, MainController.pendingPassword);
        Browser.ready = true;
    }
}

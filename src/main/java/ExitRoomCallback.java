final class ExitRoomCallback implements Callback {

    public final void onConfirm(Object o) {
        MainController.resetRoomState();
        ServerConnector.getInstance().sendRequest29();
        Browser.ready = true;
    }
}

final class ExitRoomCallback implements Callback {

    public final void perform(Object o) {
        MainController.resetRoomState();
        ServerConnector.getInstance().sendRequest29();
        Browser.ready = true;
    }
}

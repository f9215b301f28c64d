final class BoardListCallback implements Callback {

    private final RoomMessageHandler owner;

    BoardListCallback(RoomMessageHandler owner) {
        this.owner = owner;
    }

    public final void perform(Object o) {
        if (!GameCanvas.isCurrentScreen(RoomMessageHandler.getBoard(owner))) {
            GameCanvas.getScreen().goBack((BaseScreen) null);
        }
        MainMidlet.showWaiting(StringResources.get("gettingBoardList"));
        ServerConnector.getInstance().sendString(RoomMessageHandler.getBoard(owner).pendingList);
    }
}

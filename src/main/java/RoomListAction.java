/**
 * Unless the current game's PhomTable is the screen on show, goes back one screen, then shows a
 * loading message for the room list and sends that table's id to the server.
 */
final class RoomListAction implements Callback {
    private final GameRoomHelper owner;

    RoomListAction(final GameRoomHelper owner) {
        this.owner = owner;
    }

    public final void perform(final Object param) {
    	 if (!GameCanvas.isCurrentScreen((PhomTable) MainMidlet.currentGame))
            GameCanvas.getScreen().goBack(null);
        MainController.showLoading(StringResources.get("gettingRoomList"));
       
        ServerConnector.getInstance().sendByteValue(((PhomTable) MainMidlet.currentGame).tableId);
        
    }
}

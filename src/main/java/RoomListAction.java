final class RoomListAction implements Callback {
    private final GameRoomHelper owner;

    RoomListAction(final GameRoomHelper owner) {
        this.owner = owner;
    }

    public final void perform(final Object param) {
    	 // MainMidlet.currentGame must be a PhomTable, or these casts throw.
    	 if (!GameCanvas.isCurrentScreen((PhomTable) MainMidlet.currentGame))
            GameCanvas.getScreen().goBack(null);
        MainMidlet.showStatus(StringResources.get("gettingRoomList"));
       
        ServerConnector.getInstance().sendIntValue(((PhomTable) MainMidlet.currentGame).tableId);
        
    }
}

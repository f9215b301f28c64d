final class ShowBetAction implements Callback {
    private final PasswordMenuAction action;

    ShowBetAction(PasswordMenuAction action) {
        this.action = action;
    }

    public final void perform(Object obj) {
        // Opens a bet-amount dialog whose OK passes this room to GameRoomScreenSetBetAction.
        GameRoomScreen room = PasswordMenuAction.getRoom(this.action);
        MainController.showDialog(StringResources.get("numTienCuoc"), new MenuItem(StringResources.get("OK"), new GameRoomScreenSetBetAction(room)), MainController.cancelItem, 1);
    }
}

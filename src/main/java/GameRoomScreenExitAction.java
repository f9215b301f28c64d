/**
 * Bound to one GameRoomScreen. Each run reads its zone and room at call time and sends two
 * requests behind a loading message, ignoring the sender argument.
 */
final class GameRoomScreenExitAction implements Callback {
    private final GameRoomScreen screen;

    GameRoomScreenExitAction(GameRoomScreen screen) {
        this.screen = screen;
    }

    public final void perform(Object sender) {
        GameRoomScreen screen = this.screen;
        // Shows the wait message, then sends the zone and room pair, then the zone byte alone.
        MainController.showLoading(StringResources.get("waitExitBoard"));
        ServerConnector.getInstance().sendBytePair(screen.zone, screen.room);
        ServerConnector.getInstance().sendByteValue(screen.zone);
    }
}

/**
 * Stateless callback that reads roomId and seatId from the GameBoardScreen singleton at click
 * time, not from the GameActions it was built with.
 */
final class CaroAcceptDrawAction implements Callback {
    CaroAcceptDrawAction(GameActions actions) {
    }
    
    public final void perform(Object source) {
        // Refreshes the screen, then sends a true toggle for the current room and seat.
        GameCanvas.refreshScreen();
        SettingsSender.getInstance().sendToggle(GameBoardScreen.getInstance().roomId, GameBoardScreen.getInstance().seatId, true);
    }
}

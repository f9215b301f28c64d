/**
 * Sends the digit currently chosen in its DigitPicker to the chess game as a promotion byte, then
 * redraws the screen.
 */
final class DigitPickerCallback implements Callback {

   private final DigitPicker owner;

   DigitPickerCallback(DigitPicker owner) {
      this.owner = owner;
   }

   public final void perform(Object args) {
      ChessGame.getInstance().sendPromotion((byte)DigitPicker.getSelected(this.owner));
      GameCanvas.refreshScreen();
   }
}

/**
 * Callback constructed with a MessageMenuAction; it goes straight to GameTable's static fireLeft,
 * so no table instance is needed.
 */
final class BaiCaoInGameViewMessagesAction implements Callback {
   private final MessageMenuAction screen;

   BaiCaoInGameViewMessagesAction(MessageMenuAction screen) {
      this.screen = screen;
   }

   /**
    * Calls GameTable.fireLeft whatever the source object is.
    */
   public final void perform(Object source) {
      GameTable.fireLeft();
   }
}

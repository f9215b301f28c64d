/**
 * Callback wrapping a MessageMenuAction; the work happens on the screen that getOwner returns,
 * resolved again on every click, and the argument is ignored.
 */
final class BaiCaoAskLeaveAction implements Callback {
   private final MessageMenuAction screen;

   BaiCaoAskLeaveAction(MessageMenuAction screen) {
      this.screen = screen;
   }

   /**
    * Asks the owner of the MessageMenuAction, not the action itself, to confirm leaving.
    */
   public final void perform(Object source) {
      MessageMenuAction.getOwner(this.screen).rebuildBarImage();
   }
}

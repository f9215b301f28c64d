final class BaiCaoAskLeaveAction implements Callback {
   private final MessageMenuAction screen;

   BaiCaoAskLeaveAction(MessageMenuAction screen) {
      this.screen = screen;
   }

   /**
    * Shows the owner of the MessageMenuAction, not the action itself.
    */
   public final void perform(Object source) {
      MessageMenuAction.getOwner(this.screen).rebuildBarImage();
   }
}

/**
 * Stateless callback that ignores its argument and holds no screen reference.
 */
final class BlockInvitesAction implements Callback {
   /**
    * Refreshes the screen, then blocks invites through InviteSettings.
    */
   public final void perform(Object source) {
      GameCanvas.refreshScreen();
      InviteSettings.blockInvites();
   }
}

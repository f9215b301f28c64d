/**
 * Reads the text typed into the current popup, which must be a MessageDialog, and stores it as the
 * owner's user-info label. It then saves the user info through setUserInfo and refreshes the
 * screen.
 */
final class NameApplyAction implements Callback
{
  private final ProfileScreen owner;

  NameApplyAction(ProfileScreen screen)
  {
    owner = screen;
  }

  public final void perform(Object source)
  {
    MessageDialog dialog = (MessageDialog)GameCanvas.getScreen().popup;
    ProfileScreen.getUserInfo(owner).label = dialog.textArea.getText();
    owner.setUserInfo(ProfileScreen.getUserInfo(owner));
    GameCanvas.refreshScreen();
  }
}

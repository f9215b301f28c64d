final class PasswordConfirmListener implements Callback
{
  private final ProfileScreen owner;

  PasswordConfirmListener(ProfileScreen screen)
  {
    owner = screen;
  }

  /**
   * This is the last step of a password change. The retyped text must equal the stored new
   * password, and ready is true only while the record is sent.
   */
  public final void perform(Object source)
  {
    String str = ((MessageDialog)GameCanvas.getScreen().popup).textArea.getText();
    if (str.equals(ProfileScreen.userInfo(owner).newPassword)) {
      ProfileScreen.userInfo(owner).newPassword = str;
      ProfileScreen.userInfo(owner).ready = true;
      MainController.showWaiting();
      ServerConnector.getInstance().sendPlayerRecord(ProfileScreen.userInfo(owner));
      ProfileScreen.userInfo(owner).ready = false;
    } else {
      MainController.showError(StringResources.get("typeWrongPass"));
    }
  }
}

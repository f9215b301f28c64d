/**
 * Last step of the password change. The retyped text must equal the newPassword saved by
 * RetypePasswordListener. On a match, ready is set, a please-wait screen shows and the user info
 * is sent; ready is then cleared again, so it is true only during the send. A mismatch shows the
 * wrong-password alert.
 */
final class PasswordConfirmListener implements Callback
{
  private final ProfileScreen owner;

  PasswordConfirmListener(ProfileScreen screen)
  {
    owner = screen;
  }

  public final void perform(Object source)
  {
    String str = ((MessageDialog)GameCanvas.getScreen().popup).textArea.getText();
    if (str.equals(ProfileScreen.getUserInfo(owner).newPassword)) {
      ProfileScreen.getUserInfo(owner).newPassword = str;
      ProfileScreen.getUserInfo(owner).ready = true;
      MainController.showPleaseWait();
      ServerConnector.getInstance().sendPlayerRecord(ProfileScreen.getUserInfo(owner));
      ProfileScreen.getUserInfo(owner).ready = false;
    } else {
      MainController.showAlert(StringResources.get("typeWrongPass"));
    }
  }
}

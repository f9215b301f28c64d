/**
 * Second step of the password change. A non-empty entry is saved as newPassword, and a retype
 * dialog opens whose OK runs PasswordConfirmListener. An empty entry only shows a blank-password
 * alert and stores nothing.
 */
final class RetypePasswordListener implements Callback
{
  private final ProfileScreen owner;

  RetypePasswordListener(ProfileScreen screen)
  {
    owner = screen;
  }

  public final void perform(Object source)
  {
    MessageDialog dialog = (MessageDialog)GameCanvas.getScreen().popup;

    if (dialog.textArea.getText().length() > 0) {
      ProfileScreen.getUserInfo(owner).newPassword = dialog.textArea.getText();
      MainController.showDialog(StringResources.get("retypeNewPass"), new MenuItem(StringResources.get("OK"), new PasswordConfirmListener(owner)), null, 2);
    }
    else
    {
      MainController.showAlert(StringResources.get("passCanNotBlank"));
    }
  }
}

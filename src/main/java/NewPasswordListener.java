/**
 * First of three chained dialogs for a password change. It clears the ready flag and compares the
 * popup text with the stored pass record. On a match the text is kept as password and a
 * new-password dialog opens whose OK runs RetypePasswordListener; otherwise a wrong-password alert
 * appears.
 */
final class NewPasswordListener implements Callback
{
  private final ProfileScreen owner;

  NewPasswordListener(ProfileScreen screen)
  {
    owner = screen;
  }

  public final void perform(Object source)
  {
    ProfileScreen.getUserInfo(owner).ready = false;
    String str = ((MessageDialog)GameCanvas.getScreen().popup).textArea.getText();
    if (str.equals(RecordStoreItem.readText("pass"))) {
      ProfileScreen.getUserInfo(owner).password = str;
      MainController.showDialog(StringResources.get("typeNewPass"), new MenuItem(StringResources.get("OK"), new RetypePasswordListener(owner)), null, 2);
    }
    else {
      MainController.showAlert(StringResources.get("typeWrongPass"));
    }
  }
}

/**
 * Saves the text typed in the current popup as the login footer, then asks whether that phone
 * number is the one used to register the nick.
 */
final class RegisterPhoneAction
    implements Callback
{
    public final void perform(Object obj)
    {
        LoginScreen.footerText = ((MessageDialog) GameCanvas.getScreen().popup).textArea.getText();
        MainController.showMessage("Số điện thoại này có phải là số dùng để đăng ký nick không?", new MenuItem(StringResources.get("yes"), new ConnectingAction()), null, new MenuItem(StringResources.get("no"), new NickHintAction()));
    }
}

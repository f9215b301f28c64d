/**
 * Sends the popup's text to a contact, addressed by the contact's rank, then starts the browser's
 * cooldown.
 */
final class SendContactMessageAction
    implements Callback
{
    private final Player contact;
    private final Browser panel;

    SendContactMessageAction(Browser panel, Player contact)
    {
        this.panel = panel;
        this.contact = contact;
    }

    public final void perform(Object obj)
    {
        String message = ((MessageDialog) GameCanvas.getScreen().popup).textArea.getText();
        // Empty text returns before sending, so no info message or cooldown follows.
        if (message.length() == 0) {
            return;
        }
        ServerConnector.getInstance().sendIntString(contact.rank, message);
        MainController.showInfo("Đã gửi tin nhắn");
        Browser.startCooldown(panel);
    }
}

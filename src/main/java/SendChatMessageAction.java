/**
 * Sends the popup's text to the index of a stored chat-message row, then disables that row and
 * sets the panel's cooldown.
 */
final class SendChatMessageAction
    implements Callback
{
    private final int index;
    private final ChatPanel panel;

    SendChatMessageAction(ChatPanel panel, int index)
    {
        this.panel = panel;
        this.index = index;
    }

    public final void perform(Object obj)
    {
        ListRow listRow = (ListRow)ChatPanel.messages.elementAt(index);
        String message = ((MessageDialog) GameCanvas.getScreen().popup).textArea.getText();
        // An empty message sends nothing and leaves the row and the cooldown unchanged.
        if (message.length() == 0) {
            return;
        }
        ServerConnector.getInstance().sendIntString(listRow.index, message);
        listRow.disabled = true;
        MainController.showInfo("Đã gửi tin nhắn");
        // The cooldown is set to 100 only after a send.
        panel.cooldown = 100;
    }
}

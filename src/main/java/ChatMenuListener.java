/**
 * Opens the chat field's menu. The field's text is not touched.
 */
final class ChatMenuListener implements Callback
{
private final ChatInputField chatField;

ChatMenuListener(ChatInputField chatField) { this.chatField = chatField; }

public final void perform(Object data)
{
  // showMenu shows the emotion item and a close entry as a list on the current screen.
  this.chatField.showMenu();
}
}

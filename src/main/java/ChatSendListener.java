/**
 * Sends the chat field's text to the current screen if that screen handles chat, then clears the
 * field and, when autoHide is set, dismisses the modal.
 */
final class ChatSendListener implements Callback
{
private final ChatInputField chatField;

ChatSendListener(ChatInputField chatField) { this.chatField = chatField; }

public final void perform(Object data)
{
  long now;
  // A press within 2000 ms of the last send is ignored and the text stays in the field. For
  // example, a last send at 5000 and a press at 6500 differ by 1500, so nothing is sent.
  if ((now = System.currentTimeMillis())-
      this.chatField.lastTime<2000)
  {
    return;
  }
  
  if (GameCanvas.currentScreen
        instanceof ResponseHandler)
  {    
    ((ResponseHandler) GameCanvas.currentScreen)
    		.sendChat(this.chatField.getText());
    this.chatField.setText("");
    if (ChatInputField.autoHide)
    {
      GameCanvas.currentScreen.dismissModal();
    }

    // The cooldown starts only after a real send, so a press while another screen is showing does
    // not block the next one.
    this.chatField.lastTime = now;
  }
}
}

/**
 * Dismisses the modal on the current screen. The argument is ignored.
 */
final class ChatDismissListener implements Callback
{

/**
 * ChatInputField's menu uses this for its close entry.
 */
public final void perform(Object data)
{
  GameCanvas.getScreen().dismissModal();
}
}

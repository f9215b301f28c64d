/**
 * Ends the entry in progress in the bound text field. The argument is ignored.
 */
final class ScreenCloseListener implements Callback
{
private final TextInputField screen;

ScreenCloseListener(
    TextInputField screen)
{
  super();
  this.screen = screen;
}

public final void perform(Object unused)
{
  this.screen.close();
}
}

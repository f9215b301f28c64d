/**
 * Left soft-key strip: fires the bound screen's left command.
 */
final class LeftSoftKeyListener implements Callback
{
private final BaseScreen screen;

LeftSoftKeyListener(
BaseScreen screen)
{
  this.screen = screen;
}

public final void perform(Object data)
{
  // Passes the screen kept at construction, not whichever screen is current.
  BaseScreen.invokeLeft(this.screen);
}
}

/**
 * Middle soft-key strip: fires the bound screen's middle command.
 */
final class MiddleSoftKeyListener implements Callback
{
private final BaseScreen screen;

MiddleSoftKeyListener(BaseScreen screen)
{
  this.screen = screen;
}

public final void perform(Object data)
{
  // Uses the screen given at construction, not whichever screen is current.
  BaseScreen.invokeMiddle(this.screen);
}
}

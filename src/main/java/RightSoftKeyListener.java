/**
 * Right soft-key strip: fires the bound screen's right command. The argument is ignored.
 */
final class RightSoftKeyListener implements Callback
{
private final BaseScreen screen;

RightSoftKeyListener(
BaseScreen screen)
{
  this.screen = screen;
}

public final void perform(Object data)
{
  // Delegates to the static BaseScreen.invokeRight, so whatever right command the screen holds at
  // press time runs.
  BaseScreen.invokeRight(this.screen);
}
}

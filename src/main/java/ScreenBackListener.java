/**
 * Right soft-key strip: fires the bound screen's right command. The argument is ignored.
 */
final class ScreenBackListener implements Callback
{
private final BaseScreen screen;

ScreenBackListener(
BaseScreen screen)
{
  this.screen = screen;
}

public final void perform(Object data)
{
  BaseScreen.invokeRight(this.screen);
}
}

/**
 * Closes the bound screen through BaseScreen. The argument is ignored.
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
  BaseScreen.closeScreen(this.screen);
}
}

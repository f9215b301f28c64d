/**
 * Forwards to BaseScreen.updateScreen for the bound screen.
 */
final class ScreenUpdateListener implements Callback
{
private final BaseScreen screen;

ScreenUpdateListener(
BaseScreen screen)
{
  this.screen = screen;
}

public final void perform(Object data)
{
  BaseScreen.updateScreen(this.screen);
}
}

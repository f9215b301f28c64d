/**
 * Forwards to BaseScreen.performAction for the bound screen.
 */
final class ScreenActionListener implements Callback
{
private final BaseScreen screen;

ScreenActionListener(BaseScreen screen)
{
  this.screen = screen;
}

public final void perform(Object data)
{
  BaseScreen.performAction(this.screen);
}
}

/**
 * Middle soft-key strip: fires the bound screen's middle command.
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
  BaseScreen.invokeMiddle(this.screen);
}
}

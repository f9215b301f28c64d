/**
 * Closes the bound page. The argument is ignored.
 */
final class ScreenCloseListener implements Callback
{
private final Page screen;

ScreenCloseListener(
    Page screen)
{
  super();
  this.screen = screen;
}

public final void perform(Object unused)
{
  this.screen.close();
}
}

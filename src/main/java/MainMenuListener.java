/**
 * Closes the list on the current screen. The owner is stored but not used.
 */
final class MainMenuListener implements Callback
{
private final ScrollBox owner;

    MainMenuListener(ScrollBox owner)
{
  super();
  this.owner = owner;
}

public final void perform(Object data)
{
  GameCanvas.getScreen().closeList();
}
}

/**
 * Closes the list on the current screen. The owner is stored but not used.
 */
final class ListCancelListener implements Callback
{
private final ScrollBox owner;

    ListCancelListener(ScrollBox owner)
{
  super();
  this.owner = owner;
}

/**
 * The data argument is ignored.
 */
public final void perform(Object data)
{
  // BaseScreen.fireMiddle and pointerReleased close the list before this runs; closeList must
  // not run twice.
  if (GameCanvas.getScreen().getListMenu() != null)
  {
    // With no list open, as after an earlier close, this call does nothing.
    GameCanvas.getScreen().closeList();
  }
}
}

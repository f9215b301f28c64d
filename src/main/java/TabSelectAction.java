/**
 * Shows the bound frame in the owner's item container when called.
 */
final class TabSelectAction implements Callback
{
private final Frame action;
private final TabPanel owner;

TabSelectAction(TabPanel screen,
                             Frame action)
{
  this.owner = screen;
  this.action = action;
}

public final void perform(Object data)
{
  // Selects by header object rather than by index, so the action stays correct after other tabs
  // are removed and indices shift.
  this.owner.itemContainer.setSelectedItem(
  this.action);
}
}

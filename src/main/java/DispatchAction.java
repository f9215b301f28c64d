/**
 * Shows the bound frame in the owner's item container when called.
 */
final class DispatchAction implements Callback
{
private final Frame action;
private final ItemListScreen owner;

DispatchAction(ItemListScreen screen,
                             Frame action)
{
  this.owner = screen;
  this.action = action;
}

public final void perform(Object data)
{
  this.owner.itemContainer.setSelectedItem(
  this.action);
}
}

/**
 * Brings the scroll area in line with the container's selected index. Every child is disabled and
 * unselected, then the selected child is enabled and, if visible, focused, and the owner's select
 * listener is notified with this listener.
 */
final class SelectionSyncListener implements Callback
{
private final TabPanel owner;

SelectionSyncListener(TabPanel screen)
{
  this.owner = screen;
}

public final void perform(Object data)
{
        Component comp;

  int idx = this.owner.scrollArea.getChildCount();

  while (--idx >= 0)
  {
    (comp = this.owner.scrollArea.getChild(idx)).enabled = false;

    comp.selected = false;
  }

  this.owner.scrollArea.focusedChild = null;

  // If getChild returns null, every child stays disabled and nothing has focus.
  if ((comp = this.owner.scrollArea.getChild(
     this.owner.itemContainer.selectedIndex))
      != null)
  {
    comp.enabled = true;
    if (comp.visible)
    {
      this.owner.scrollArea.focusedChild = comp;
    }
    else
    {
      this.owner.scrollArea.focusedChild = null;
    }
  }

  if (this.owner.selectListener != null)
  {
    this.owner.selectListener.perform(this);
  }
}
}

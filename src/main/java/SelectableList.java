/**
 * Single-selection group of Frame children, where selectedIndex -1 means nothing is selected.
 * Selecting a new index clears the previous child's highlight and pending action, unless that
 * index now lies past the last child. It then highlights and focuses the new child and calls
 * selectionListener with the list as source. Reselecting the current index does nothing, and
 * passing null to setSelectedItem clears the selection without notifying the listener.
 */
public final class SelectableList extends WidgetGroup
{
  public int selectedIndex = -1;
  public Callback selectionListener;

  public SelectableList(int x, int y, int width, int height)
  {
    super(0, 0, width, height);
  }

  private void clearSelectedIndex()
  {
    if (selectedIndex != -1) {
      if (selectedIndex < getChildCount()) {
        ((Frame)getChild(selectedIndex)).highlighted = false;
        ((Frame)getChild(selectedIndex)).pendingAction = false;
      }
      selectedIndex = -1;
    }
  }

  public final void setSelectedItem(Frame frame) {
    if (frame != null)
      selectIndex(children.indexOf(frame));
    else
      clearSelectedIndex();
  }

  public final void selectIndex(int index) {
    if (selectedIndex == index) return;
    clearSelectedIndex();
    ((Frame)getChild(index)).highlighted = true;
    selectedIndex = index;
    focusedChild = (Frame)getChild(index);
    if (selectionListener != null)
      selectionListener.perform(this);
  }
}

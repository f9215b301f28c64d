public final class SelectableList extends WidgetGroup
{
  public int selected2 = -1;
  public Callback listener2;

  /**
   * x and y are ignored, and the group is always placed at 0,0.
   */
  public SelectableList(int x, int y, int width, int height)
  {
    super(0, 0, width, height);
  }

  private void clearSelection2()
  {
    if (selected2 != -1) {
      // The stored index may no longer exist, so flags are cleared only while it is still in
      // range.
      if (selected2 < getChildCount()) {
        ((Frame)getChild(selected2)).highlighted = false;
        ((Frame)getChild(selected2)).pendingAction = false;
      }
      selected2 = -1;
    }
  }

  public final void setSelectedItem(Frame frame) {
    if (frame != null)
      selectIndex(children.indexOf(frame));
    else
      clearSelection2();
  }

  public final void selectIndex(int index) {
    // Selecting the index that is already selected does nothing, so the listener is not fired
    // again.
    if (selected2 == index) return;
    clearSelection2();
    ((Frame)getChild(index)).highlighted = true;
    selected2 = index;
    focusedChild = (Frame)getChild(index);
    if (listener2 != null)
      listener2.perform(this);
  }
}

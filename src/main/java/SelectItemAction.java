import java.util.Vector;

final class SelectItemAction
    implements Callback
{
    private final WidgetGroup item;
    private final Browser panel;

    SelectItemAction(Browser panel, WidgetGroup item)
    {
        this.panel = panel;
        this.item = item;
    }

    public final void perform(Object obj)
    {
        // Row 0 has no option list. It resets the panel and returns focus to the item's focused
        // child.
        int index = Browser.getList(panel).findFocusedIndex();
        // Cleared first, so the rank stays -1 when no entry's name matches.
        Browser.setSelectedRank(panel, -1);
        if (index == 0)
        {
            panel.reset();
            Component focused = item.focusedChild;
            GameCanvas.getScreen().setFocus(focused);
            return;
        }
        panel.prepare();
        String nick = ((Frame)Browser.getList(panel).rows.getChild(index)).text;
        int numEntries = item.getChildCount();
        while (--numEntries >= 0) {
            Player entry = (Player)((CardWidget)item.getChild(numEntries)).item;
            if (nick.equals(entry.name))
            {
                Browser.setSelectedRank(panel, entry.rank);
                // Options are offset by one because row 0 has none.
                Browser.getDetail(panel).setItems((Vector)Browser.getOptions(panel).elementAt(index - 1));
                break;
            }
        }
        // Viewing a row stops its blinking.
        if (((TextLabel)Browser.getList(panel).rows.getChild(index)).blinking) {
            ((TextLabel)Browser.getList(panel).rows.getChild(index)).blinking = false;
        }
    }
}

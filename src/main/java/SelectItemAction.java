/*
 * Handles a choice in a browser's item list. The first row closes the modal and gives focus back
 * to the item group's focused child. Any other row opens the chat history of the player whose name
 * matches that row's text.
 */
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
        // The focused index is read before the current index is reset to -1, and it stays -1 when
        // no player matches.
        int index = Browser.getItemList(panel).findFocusedIndex();
        Browser.setCurrentIndex(panel, -1);
        if (index == 0)
        {
            panel.dismissModal();
            Component focused = item.focusedChild;
            GameCanvas.getScreen().setFocus(focused);
            return;
        }
        panel.showDefaultModal();
        String nick = ((Frame)Browser.getItemList(panel).itemContainer.getChild(index)).text;
        int numEntries = item.getChildCount();
        // Walks item's children from last to first and stops at the first player whose name equals
        // the row text.
        while (--numEntries >= 0) {
            Player entry = (Player)((CardWidget)item.getChild(numEntries)).item;
            if (nick.equals(entry.name))
            {
                Browser.setCurrentIndex(panel, entry.rank);
                // The history index is one less than the row index because row 0 has no history;
                // for example, row 2 uses history 1.
                Browser.getChatView(panel).setMessages((Vector)Browser.getHistories(panel).elementAt(index - 1));
                break;
            }
        }
        // Selecting a row stops its blinking.
        if (((TextLabel)Browser.getItemList(panel).itemContainer.getChild(index)).blinking) {
            ((TextLabel)Browser.getItemList(panel).itemContainer.getChild(index)).blinking = false;
        }
    }
}

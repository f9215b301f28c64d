/**
 * A tabbed list: a row of tab headers (itemContainer, a Frame per tab) above one page per tab
 * (scrollArea), all pages in the same place. Only the page of the selected tab is shown; then
 * SelectionSyncListener enables it alone and runs selectListener. Tab i's header and page share
 * index i.
 */
public final class TabPanel extends WidgetGroup implements Callback {
    /**
     * Header row. Its selectedIndex is the panel's selection and its selectionListener is this
     * panel, so a selection change there runs perform.
     */
    public SelectableList itemContainer;
    /**
     * Page area, one child per header; child i belongs to header i, so headers and pages must
     * always be added and removed together.
     */
    public WidgetGroup scrollArea;
    public Callback selectListener;
    private final Callback pageSync = new SelectionSyncListener(this);

    public TabPanel(int x, int y, int width, int height) {
        super(x, y, width, height);
        // The header row is one title bar high and scrolls sideways.
        itemContainer = new SelectableList(0, 0, width, GameColors.titleHeight);
        itemContainer.scrollableX = true;
        itemContainer.selectionListener = this;
        // Pages get the rest of the height: a 100-pixel panel with a 20-pixel title bar leaves 80.
        scrollArea = new WidgetGroup(0, GameColors.titleHeight, width, height - GameColors.titleHeight);
        addChild(itemContainer, false);
        addChild(scrollArea, true);
    }

    /**
     * Appends a tab titled name showing page; the first tab added is selected.
     */
    public final void addItem(String name, Component page) {
        Frame tab = new Frame(name);
        // Each header gets its own TabSkin bound to this panel, which lets painting look at the
        // panel's page area.
        tab.skin = new TabSkin(this);
        tab.middleCommand = new MenuItem(StringResources.get("select"), new TabSelectAction(this, tab));
        itemContainer.addChild(tab, false);
        // Every page covers the whole page area from 0,0, so pages overlap and only visibility
        // decides which one shows.
        page.setBounds(0, 0, scrollArea.width, scrollArea.height);
        // Shown and enabled only once its tab is selected (unless it already is the shown page).
        if (page != getFocusedItem()) {
            page.enabled = false;
            page.visible = false;
        }
        scrollArea.addChild(page, false);
        layoutTabs();
        if (itemContainer.selectedIndex == -1) {
            selectItem(0);
        }
    }

    /**
     * Runs when a tab is selected: hides every page but the selected one (a page may serve several
     * tabs), then hands on to SelectionSyncListener.
     */
    public final void perform(Object list) {
        for (int i = scrollArea.getChildCount() - 1; i >= 0; i--) {
            scrollArea.getChild(i).visible = false;
        }
        if (getFocusedItem() != null) {
            getFocusedItem().visible = true;
        }
        pageSync.perform(list);
    }

    public final void selectItem(int index) {
        itemContainer.selectIndex(index);
    }

    /**
     * The selected tab's index, -1 when there is none.
     */
    public final int findFocusedIndex() {
        return itemContainer.selectedIndex;
    }

    public final Component getItemAt(int index) {
        return scrollArea.getChild(index);
    }

    public final Component getFocusedItem() {
        return scrollArea.getChild(findFocusedIndex());
    }

    /**
     * Index of the tab titled name, -1 when there is none.
     */
    public final int indexOfName(String name) {
        // Searches backward, so when two tabs share a title the higher index wins.
        for (int i = itemContainer.getChildCount() - 1; i >= 0; i--) {
            if (name.equals(((Frame) itemContainer.getChild(i)).text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes tab index and its page, then selects the tab before it.
     */
    public final void removeItemAt(int index) {
        // The selection is cleared before removal so the removed header is not left selected.
        itemContainer.setSelectedItem(null);
        itemContainer.removeChild(itemContainer.getChild(index));
        scrollArea.removeChild(scrollArea.getChild(index));
        layoutTabs();
        // Removing tab 2 of 4 selects tab 1; removing tab 0 selects the tab that moved into index
        // 0.
        selectItem(index > 0 ? index - 1 : 0);
    }

    /**
     * Places the headers side by side, each as wide as its title.
     */
    private void layoutTabs() {
        int left = 0;
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            Frame tab = (Frame) itemContainer.getChild(i);
            // A title 30 pixels wide with padding 4 gets a header 38 wide, placed right after the
            // previous one.
            tab.setBounds(left, 0, tab.font.getTextWidth(tab.text) + (tab.padding << 1), GameColors.titleHeight);
            left += tab.width;
        }
        // The summed width becomes the row's content width, the extent it scrolls over.
        itemContainer.contentSize.col = left;
    }
}

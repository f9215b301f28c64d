/**
 * Callback for picking an entry in an item menu. It always closes the popup first. When the menu
 * has both a parent text page and a focused entry, it adds the entry's text to the end of that
 * page's text and shows the page again.
 */
final class InsertSmileyAction implements Callback {
    private final ItemMenu screen;

    InsertSmileyAction(ItemMenu screen) {
        this.screen = screen;
    }

    public final void perform(Object o) {
        GameCanvas.getScreen().closePopup();
        // Unless both a parent page and a selected item exist, this only closes the popup. The
        // selected item must be a Frame.
        if (screen.parentScreen != null && screen.focusedChild != null) {
            // Appends the frame's label to the parent page's current text, then shows that page
            // again.
            screen.parentScreen.setText(new StringBuffer().append(screen.parentScreen.getText()).append(((Frame) screen.focusedChild).text).toString());
            TextInputField page = screen.parentScreen;
            GameCanvas.getScreen().showPage(page);
            return;
        }
    }
}

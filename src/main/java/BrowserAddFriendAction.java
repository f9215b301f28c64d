/**
 * Callback that keeps one Browser for its whole lifetime, so repeated clicks always act on the
 * screen it was built with.
 */
final class BrowserAddFriendAction
    implements Callback
{
    private final Browser screen;

    BrowserAddFriendAction(Browser browser)
    {
        screen = browser;
    }

    /**
     * Opens the add-friend dialog of the screen given at construction; the argument is ignored.
     */
    public final void perform(Object obj)
    {
        screen.showAddFriendDialog();
    }
}

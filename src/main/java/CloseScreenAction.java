final class CloseScreenAction
    implements Callback
{
    private final Browser screen;

    CloseScreenAction(Browser screenToClose)
    {
        screen = screenToClose;
    }

    /**
     * Opens the add-friend dialog of the screen given at construction; the argument is ignored.
     */
    public final void perform(Object obj)
    {
        screen.showAddFriendDialog();
    }
}

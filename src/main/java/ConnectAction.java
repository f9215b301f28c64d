final class ConnectAction
    implements Callback
{
    private final ItemEntry connection;

    ConnectAction(ItemEntry entry)
    {
        connection = entry;
    }

    /**
     * Stores the chosen entry as the default server with a no-op callback, then shows the status
     * and connects.
     */
    public final void perform(Object obj)
    {
        ServerConnection.defaultServer = connection;
        ServerConnection.pendingCallback = ServerRegionScreen.noopListener;
        MainController.showStatus(StringResources.get("connecting"));
        ServerConnection.getInstance();
        ServerConnection.connectToDefaultServer();
    }
}

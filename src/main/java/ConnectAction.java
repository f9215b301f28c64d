final class ConnectAction
    implements Callback
{
    private final ItemEntry connection;

    ConnectAction(ItemEntry entry)
    {
        connection = entry;
    }

    /**
     * Stores the chosen entry as the default server with the login callback, then shows the status
     * and connects.
     */
    public final void perform(Object obj)
    {
        ServerConnector.defaultServer = connection;
        ServerConnector.pendingCallback = ServerRegionScreen.loginRequest;
        MainController.showLoading(StringResources.get("connecting"));
        ServerConnector.getInstance();
        ServerConnector.connectToDefaultServer();
    }
}

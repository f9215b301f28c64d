/**
 * Downloads the server list, with one action for the result and one for failure.
 */
final class StartupThread implements Runnable {    
    public final void run() {
    	ServerConnector.downloadServerList(new ShowServerListAction(), new UpdateServerFailedAction());
    }
}

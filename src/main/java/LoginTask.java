final class LoginTask implements Runnable {
    private final String host;
    private final String port;

    LoginTask(String host, String port) {
        this.host = host;
        this.port = port;
    }

    public final void run() {
        ServerConnector.getInstance();
        // Both actions receive this task, whose host and port the static getters expose.
        ServerConnector.loadServerList(new ShowListAltAction(this), new ShowListAction(this));
    }

    static String getHost(LoginTask task) {
        return task.host;
    }

    static String getPort(LoginTask task) {
        return task.port;
    }
}

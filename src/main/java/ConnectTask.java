import java.io.IOException;

final class ConnectTask implements Runnable {
    private final String host;
    private final int port;
    private final ServerConnection connection;

    ConnectTask(ServerConnection connection, String host, int port) {
        this.connection = connection;
        this.host = host;
        this.port = port;
    }

    public final void run() {
        // Drops any existing connection before opening the new one.
        this.connection.disconnect();

        try {
            // After a successful open the listener's onOpen is notified. On IOException, onError
            // is notified after disconnecting, but only when a listener is set.
            ServerConnection.openConnection(this.connection, this.host, this.port);
            if (this.connection.listener != null) {
                this.connection.listener.onOpen();
            }
        } catch (IOException e) {
            if (this.connection.listener != null) {
                this.connection.disconnect();
                this.connection.listener.onError();
            }
        }

    }
}

/*
 * Owns the one socket connection to the game server. connect opens it on a background thread.
 * openConnection sends a timestamp handshake, builds the cipher from that same timestamp, then
 * starts a writer thread and a reader thread. handle only queues packets on the writer. Framing
 * and encryption happen in writePacket, which other classes reach through the static sendPacket.
 * disconnect closes the socket and streams and resets the shared traffic counters.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public final class ServerConnection implements OutgoingPacketHandler {

    /**
     * Created eagerly; the byte counters are static and shared.
     */
    private static ServerConnection instance = new ServerConnection();

    public GameListener listener;
    private DataOutputStream out;
    private DataInputStream input;
    private SocketConnection socket;
    public boolean connected;
    private PacketWriter writer;
    private PacketReader reader;

    public static int bytesSent;
    public static int bytesReceived;

    private XteaCipher cipher;

    public static ServerConnection getInstance() {
        return instance;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final void setListener(GameListener listener) {
        this.listener = listener;
    }

    public final void connect(String host, int port) {
        // Returns at once and does the work on a new thread, so check isConnected instead of
        // assuming success.
        new Thread(new ConnectTask(this, host, port)).start();
    }

    public final void handle(DataPacket packet) {
        // writer is assigned only in openConnection, so calling this before a connection opens
        // throws NullPointerException.
        writer.enqueue(packet);
    }

    /**
     * Synchronized so frames from different threads never interleave. Each frame is a two-byte
     * big-endian length followed by the encrypted bytes; a null payload sends only a zero length.
     * A 16-byte encoded payload adds 18 to bytesSent. IOExceptions are dropped, so callers are
     * never told of a failed write.
     */
    private synchronized void writePacket(DataPacket packet) {
        byte[] payload = packet.toBytes();
        try {
            if (payload != null) {
                byte[] encoded = cipher.encrypt(payload);
                out.writeShort(encoded.length);
                out.write(encoded);
                bytesSent += encoded.length;
            } else {
                out.writeShort(0);
            }
            bytesSent += 2;
            out.flush();
        } catch (IOException e) {
        }
    }

    public final void disconnect() {
        if (writer != null) {
            // Clears queued packets first, so nothing more is sent during teardown.
            writer.clear();
        }
        try {
            // connected turns false before the socket closes.
            connected = false;
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (out != null) {
                out.close();
                out = null;
            }
            if (input != null) {
                input.close();
                input = null;
            }
            bytesSent = 0;
            bytesReceived = 0;
            System.gc();
        } catch (Exception e) {
        }
    }

    static void openConnection(ServerConnection connection, String host, int port) throws IOException {
        try {
            connection.socket = (SocketConnection) Connector.open("socket://" + host + ":" + port);
            connection.out = connection.socket.openDataOutputStream();
            connection.input = connection.socket.openDataInputStream();
            // The handshake carries the timestamp's eight bytes most-significant first, after the
            // leading byte 6.
            long currentTimeMillis = System.currentTimeMillis();
            // Handshake: marker byte followed by the timestamp that also seeds the cipher.
            byte[] handshake = {6, (byte) (int) (currentTimeMillis >>> 56), (byte) (int) (currentTimeMillis >>> 48),
                    (byte) (int) (currentTimeMillis >>> 40), (byte) (int) (currentTimeMillis >>> 32),
                    (byte) (int) (currentTimeMillis >>> 24), (byte) (int) (currentTimeMillis >>> 16),
                    (byte) (int) (currentTimeMillis >>> 8), (byte) (int) currentTimeMillis};
            connection.out.write(handshake);
            connection.out.flush();
            // The cipher, writer and reader are created only after the handshake is flushed.
            // connected is set before either thread starts.
            connection.cipher = new XteaCipher(currentTimeMillis);
            connection.writer = new PacketWriter(connection);
            connection.reader = new PacketReader(connection);
            connection.connected = true;
            new Thread(connection.writer).start();
            new Thread(connection.reader).start();
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, checked exceptions included.
            throw sneakyThrow(thrown);
        }
    }

    static void sendPacket(ServerConnection connection, DataPacket packet) throws IOException {
        connection.writePacket(packet);
    }

    static DataInputStream getInput(ServerConnection connection) {
        return connection.input;
    }

    static XteaCipher getCipher(ServerConnection connection) {
        return connection.cipher;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/**
 * Reads packets from a ServerConnection on its own thread while the connected flag stays set. Each
 * frame is a two-byte big-endian length followed by that many bytes, which the connection's cipher
 * decrypts into a DataPacket for the listener's onPacket. Exceptions from the listener are
 * swallowed so one bad packet does not end the loop. When reading stops, the listener gets onClose
 * and the connection is disconnected.
 */
final class PacketReader implements Runnable {
    private final ServerConnection connection;

    private PacketReader(ServerConnection connection, byte unused) {
        this.connection = connection;
    }

    public final void run() {
        // The stream this reader serves; a reconnect replaces it while this thread still ends.
        java.io.InputStream stream = ServerConnection.getInput(this.connection);
        try {
            while (this.connection.connected) {
                PacketReader reader = this;
                byte highByte;
                DataPacket packet;
                // Each packet starts with a two-byte big-endian length followed by the encoded body
                if ((highByte = (byte) ServerConnection.getInput(reader.connection).read()) == -1) {
                    packet = null;
                } else {
                    int length;
                    // The two bytes form the length: 0x01 then 0x2C give 300.
                    byte[] data = new byte[length = ((highByte & 255) << 8) + ((byte) ServerConnection.getInput(reader.connection).read() & 255)];
                    int count;
                    int offset;
                    count = offset = 0;

                    while (true) {
                        // Stops once all length bytes are in or the stream reports its end.
                        if (count == -1 || offset >= length) {
                            // A zero-length frame also yields no packet, which ends the outer
                            // loop.
                            if (length == 0) {
                                packet = null;
                            } else {
                                DataPacket decoded = new DataPacket(ServerConnection.getCipher(reader.connection).decrypt(data));
                                // The counter adds the body plus the two length bytes: a 300-byte
                                // body counts 302.
                                ServerConnection.bytesReceived += length + 2;
                                packet = decoded;
                            }
                            break;
                        }

                        if ((count = ServerConnection.getInput(reader.connection).read(data, offset, length - offset)) > 0) {
                            offset += count;
                        }
                    }
                }

                DataPacket received = packet;
                // null means end of stream or an empty frame; either stops reading.
                if (packet == null) {
                    break;
                }

                try {
                    this.connection.listener.onPacket(received);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }

        // Skipped when the connected flag is already cleared or a newer link has replaced this one.
        if (this.connection.connected && ServerConnection.getInput(this.connection) == stream) {
            if (this.connection.listener != null) {
                this.connection.listener.onClose();
            }

            this.connection.disconnect();
        }
    }

    PacketReader(ServerConnection connection) {
        this(connection, (byte) 0);
    }
}

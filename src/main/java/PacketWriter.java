/*
 * Queues outgoing packets and sends them in FIFO order on a writer thread while the connection is
 * connected. enqueue and clear lock the queue Vector and notify the thread; run drains the queue
 * under that lock, then waits for the next notify. An IOException from sending ends the thread.
 */
import java.io.IOException;
import java.util.Vector;

final class PacketWriter implements Runnable {
    private final Vector queue;
    private final ServerConnection connection;

    private PacketWriter(ServerConnection connection, byte unused) {
        this.connection = connection;
        this.queue = new Vector();
    }

    public final void enqueue(DataPacket packet) {
        Vector lock = this.queue;
        synchronized (lock) {
            // notifyAll wakes run out of its wait.
            this.queue.addElement(packet);
            this.queue.notifyAll();
        }
    }

    public final void run() {
        try {
            while (this.connection.connected) {
                Vector lock = this.queue;
                synchronized (lock) {
                    // Sends in FIFO order while holding the lock, so enqueue blocks until the
                    // batch is sent. A link that closes meanwhile stops the batch.
                    while (this.queue.size() > 0 && this.connection.connected) {
                        if (this.connection.connected) {
                            DataPacket packet = (DataPacket) this.queue.elementAt(0);
                            this.queue.removeElementAt(0);
                            ServerConnection.sendPacket(this.connection, packet);
                        }
                    }
                    try {
                        // clear also wakes the thread, so once connected is false it leaves the
                        // loop instead of waiting.
                        this.queue.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        } catch (IOException e) {
        }

    }

    public final void clear() {
        Vector lock = this.queue;
        synchronized (lock) {
            // Queued packets are dropped unsent.
            this.queue.removeAllElements();
            this.queue.notifyAll();
        }
    }

    PacketWriter(ServerConnection connection) {
        this(connection, (byte) 0);
    }
}

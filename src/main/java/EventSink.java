/**
 * Filters incoming packets by id and passes them to one listener.
 */
public interface EventSink {
    boolean accepts(byte packetId);

    void setListener(DataPacket listener);

    void clear();
}

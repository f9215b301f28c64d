/**
 * Takes one outgoing DataPacket to send to the server.
 */
public interface OutgoingPacketHandler {
    /**
     * Returns nothing and declares no checked exceptions, so a failure cannot come back as a
     * result.
     */
    void handle(DataPacket packet);
}

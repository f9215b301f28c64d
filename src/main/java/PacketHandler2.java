/**
 * Callback that receives one incoming DataPacket.
 */
public interface PacketHandler2 {
    void handle(DataPacket packet);
}

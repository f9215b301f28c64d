/**
 * Lazily created singleton that builds small outgoing DataPackets of zone, room and payload, hands
 * each to the ServerConnection handler, then closes it.
 */
public final class PacketSender {
    OutgoingPacketHandler connection = ServerConnection.getInstance();
    private static PacketSender instance;

    public static PacketSender getInstance() {
        if (instance == null) {
            instance = new PacketSender();
        }

        return instance;
    }

    public final void sendBlob(byte zone, byte room, byte[] data) {
        // Type 21: zone, room, a one-byte length, then the bytes; data.length must stay under 256
        // for the length byte to match.
        DataPacket packet = new DataPacket(21);

        try {
            packet.getOutput().writeByte(zone);
            packet.getOutput().writeByte(room);
            packet.getOutput().writeByte(data.length);

            for (int index = 0; index < data.length; ++index) {
                packet.getOutput().write(data[index]);
            }
        } catch (Exception e) {
        }

        this.connection.handle(packet);
        packet.close();
    }

    public final void sendCode(byte zone, byte room) {
        // Type 49 carries only zone and room.
        DataPacket packet = new DataPacket(49);

        try {
            packet.getOutput().writeByte(zone);
            packet.getOutput().writeByte(room);
        } catch (Exception e) {
        }

        this.connection.handle(packet);
        packet.close();
    }

    public final void sendValue(byte zone, byte room, int value) {
        // Type 56: the value is written with writeByte, so only its low 8 bits are sent.
        DataPacket packet = new DataPacket(56);

        try {
            packet.getOutput().writeByte(zone);
            packet.getOutput().writeByte(room);
            packet.getOutput().writeByte(value);
        } catch (Exception e) {
        }

        this.connection.handle(packet);
        packet.close();
    }
}

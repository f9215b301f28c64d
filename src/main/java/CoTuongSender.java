/**
 * Co Tuong's sender of moves, resignations and draw answers, created on the first getInstance
 * call. Every packet starts with the table and seat bytes; a write error is ignored and the
 * packet is still handed on and then closed.
 */
public final class CoTuongSender {
    /**
     * Set once in the constructor, and every send goes through its handle method.
     */
    OutgoingPacketHandler connection;
    private static CoTuongSender instance;

    public static CoTuongSender getInstance() {
        if (instance == null) {
            instance = new CoTuongSender();
        }
        return instance;
    }

    /**
     * The connection is read only once, here, so an existing sender keeps the instance it got at
     * construction.
     */
    public CoTuongSender() {
        connection = ServerConnection.getInstance();
    }

    /**
     * A move, packet 21: the source and destination squares as bytes.
     */
    public final void sendFourBytes(byte table, byte seat, byte from, byte to) {
        // Four bytes in order: table, seat, from, to.
        DataPacket packet = new DataPacket(21);
        try {
            packet.getOutput().writeByte(table);
            packet.getOutput().writeByte(seat);
            packet.getOutput().writeByte(from);
            packet.getOutput().writeByte(to);
        } catch (Exception e) {
        }
        // handle runs before close, so the connection receives the packet while it is still open.
        connection.handle(packet);
        packet.close();
    }

    /**
     * Resigning, packet 27.
     */
    public final void sendResign(byte table, byte seat) {
        // Only two bytes, the table and the seat.
        DataPacket packet = new DataPacket(27);
        try {
            packet.getOutput().writeByte(table);
            packet.getOutput().writeByte(seat);
        } catch (Exception e) {
        }
        connection.handle(packet);
        packet.close();
    }

    /**
     * A draw offer or answer, packet 24: true offers or agrees, false refuses.
     */
    public final void sendByteAndFlag(byte table, byte seat, boolean flag) {
        // The table and the seat, then the flag. This one packet type serves the offer, the
        // acceptance and the refusal.
        DataPacket packet = new DataPacket(24);
        try {
            packet.getOutput().writeByte(table);
            packet.getOutput().writeByte(seat);
            packet.getOutput().writeBoolean(flag);
        } catch (Exception e) {
        }
        connection.handle(packet);
        packet.close();
    }
}

/**
 * Offers a draw in the given ChessGame. A type-24 packet is built from its ids, handed to
 * PacketSender2's connection and closed. A write exception is ignored, and the packet is still
 * sent.
 */
final class CoVuaDrawOfferAction implements Callback {
    private final ChessGame room;

    CoVuaDrawOfferAction(ChessGame room) {
        this.room = room;
    }

    public final void perform(Object o) {
        PacketSender2 sender = PacketSender2.getInstance();
        byte localId = room.localId;
        byte sessionId = room.sessionId;
        byte id = localId;
        PacketSender2 sender1 = sender;
        // Packet type 24 carries the room id, the session id and a true flag, in that order.
        DataPacket packet = new DataPacket(24);
        try {
            packet.getOutput().writeByte(id);
            packet.getOutput().writeByte(sessionId);
            packet.getOutput().writeBoolean(true);
        } catch (Exception e) {}
        sender1.connection.handle(packet);
        packet.close();
    }
}

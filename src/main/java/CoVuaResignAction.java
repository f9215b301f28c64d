/**
 * Resigns the given ChessGame. A type-27 packet carrying its ids goes out through PacketSender2's
 * connection and is then closed. A write exception is ignored, and sending still happens.
 */
final class CoVuaResignAction implements Callback {
    private final ChessGame room;

    CoVuaResignAction(ChessGame room) {
        this.room = room;
    }

    public final void perform(Object o) {
        PacketSender2 sender = PacketSender2.getInstance();
        byte localId = room.localId;
        byte sessionId = room.sessionId;
        byte id = localId;
        PacketSender2 sender1 = sender;
        // Packet type 27 has the same layout as type 24, but without the trailing flag.
        DataPacket packet = new DataPacket(27);
        try {
            packet.getOutput().writeByte(id);
            packet.getOutput().writeByte(sessionId);
        } catch (Exception e) {}
        sender1.connection.handle(packet);
        packet.close();
    }
}

public final class PacketSender2 {
    OutgoingPacketHandler connection;
    private static PacketSender2 instance;

    /**
     * Creates the single instance lazily on first call.
     */
    public static PacketSender2 getInstance() {
        if (instance == null) {
            instance = new PacketSender2();
        }

        return instance;
    }

    public PacketSender2() {
        connection = ServerConnection.getInstance();        
    }
    
    /**
     * A draw answer, packet 24: the table, the seat, then true to agree or false to refuse. A write
     * error is ignored, and the packet is
     * still handed on and then closed.
     */
    public final void sendDrawAnswer(byte table, byte seat, boolean agree) {
    	DataPacket packet = new DataPacket(24);

    	try {
    		packet.getOutput().writeByte(table);
    		packet.getOutput().writeByte(seat);
    		packet.getOutput().writeBoolean(agree);
    	} catch (Exception e) {
    	}

    	connection.handle(packet);
    	packet.close();
    }
}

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
     * Writes flags, state1 and state2 in that order. A write error is ignored, and the packet is
     * still handed on and then closed.
     */
    public final void sendFlags(byte flags, byte state1, boolean state2) {
    	DataPacket packet = new DataPacket(24);

    	try {
    		packet.getOutput().writeByte(flags);
    		packet.getOutput().writeByte(state1);
    		packet.getOutput().writeBoolean(state2);
    	} catch (Exception e) {
    	}

    	connection.handle(packet);
    	packet.close();
    }
}

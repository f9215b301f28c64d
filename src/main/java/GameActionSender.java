/**
 * Builds small game-action packets and sends them over the shared server connection, with one
 * method per packet type. Each method writes a room id, a slot or cell byte and a value into a new
 * DataPacket, hands it to the handler and then closes it.
 */
public final class GameActionSender
{
    /**
     * Taken from ServerConnection when the sender is built; every send in this class goes through
     * this handler.
     */
    private OutgoingPacketHandler connection = ServerConnection.getInstance();
    private static GameActionSender instance;

    public GameActionSender()
    {
    }

    /**
     * Creates the sender on the first call and returns that same instance on later calls.
     */
    public static GameActionSender getInstance()
    {
        if (instance == null) {
            instance = new GameActionSender();
        }
        return instance;
    }

    public final void sendAction(byte roomId, byte cellIndex, byte slotIndex)
    {
        DataPacket packet = new DataPacket((byte)21);
        // A write error is ignored, so the packet is still handed on with whatever bytes were
        // written.
        try
        {
            packet.getOutput().writeByte(roomId);
            packet.getOutput().writeByte(cellIndex);
            packet.getOutput().writeByte(slotIndex);
        }
        catch (Exception exception) { }
        connection.handle(packet);
        // Closed only after the handler has been given the packet.
        packet.close();
    }

    public final void sendValue(byte roomId, byte slotIndex, int value)
    {
        DataPacket packet = new DataPacket((byte)67);
        try
        {
            packet.getOutput().writeByte(roomId);
            packet.getOutput().writeByte(slotIndex);
            packet.getOutput().writeInt(value);
        }
        catch (Exception exception) { }
        connection.handle(packet);
        packet.close();
    }

    public final void sendCount(byte roomId, byte slotIndex, int count)
    {
        DataPacket packet = new DataPacket((byte)56);
        try
        {
            packet.getOutput().writeByte(roomId);
            packet.getOutput().writeByte(slotIndex);
            // The count is written with writeByte, so it takes one byte, while sendValue and
            // sendAmount write a full int.
            packet.getOutput().writeByte(count);
        }
        catch (Exception exception) { }
        connection.handle(packet);
        packet.close();
    }

    public final void sendAmount(byte roomId, byte slotIndex, int amount)
    {
        DataPacket packet = new DataPacket((byte)24);
        try
        {
            packet.getOutput().writeByte(roomId);
            packet.getOutput().writeByte(slotIndex);
            packet.getOutput().writeInt(amount);
        }
        catch (Exception exception) { }
        connection.handle(packet);
        packet.close();
    }

}

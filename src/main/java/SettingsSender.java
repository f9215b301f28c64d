/**
 * Sends seat enable or disable settings over the shared server connection. Each setting is a
 * type-24 packet holding a zone id, a seat and a boolean.
 */
public final class SettingsSender
{
    OutgoingPacketHandler connection;
    private static SettingsSender instance;

    public SettingsSender()
    {
        // The connection is fetched once, when the singleton is built.
        connection = ServerConnection.getInstance();
    }

    public static SettingsSender getInstance()
    {
        if (instance == null) {
            instance = new SettingsSender();
        }
        return instance;
    }

    /**
     * Sends the same packet as sendToggle with enabled set to true.
     */
    public final void sendEnable(byte zoneId, byte seat)
    {
        // Type 24 is also the type byte of GameActionSender.sendAmount, which carries an int
        // instead of a boolean.
        DataPacket packet = new DataPacket((byte)24);
        try
        {
            packet.getOutput().writeByte(zoneId);
            packet.getOutput().writeByte(seat);
            packet.getOutput().writeBoolean(true);
        }
        catch (Exception exception) { }
        connection.handle(packet);
        // Closed after the handler has been given the packet; write errors above were ignored.
        packet.close();
    }

    public final void sendToggle(byte zoneId, byte seat, boolean enabled)
    {
        DataPacket packet = new DataPacket((byte)24);
        try
        {
            packet.getOutput().writeByte(zoneId);
            packet.getOutput().writeByte(seat);
            packet.getOutput().writeBoolean(enabled);
        }
        catch (Exception exception) { }
        connection.handle(packet);
        packet.close();
    }
}

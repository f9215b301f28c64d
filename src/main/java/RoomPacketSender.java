/**
 * Lazily created singleton that sends a table's ready flag.
 */
public final class RoomPacketSender
{
OutgoingPacketHandler handler = ServerConnection.getInstance();

public static RoomPacketSender getInstance()
{
  if (instance == null)
  {
    instance = new RoomPacketSender();
  }
  return instance;
}

/**
 * Packet 24 carries the room, the table and the ready flag. A write exception is swallowed and the
 * packet is still handled.
 */
public final void sendReadyState(byte roomId, byte tableId, boolean isReady)
{
  DataPacket packet = new DataPacket(24);
  try
  {
    packet.getOutput().writeByte(roomId);
    packet.getOutput().writeByte(tableId);
    packet.getOutput().writeBoolean(isReady);
  }
    catch (Exception e ) {

    }
  this.handler.handle(packet);

    packet.close();
}

private static RoomPacketSender instance;
}

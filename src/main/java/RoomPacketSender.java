/**
 * Lazily created singleton that sends a Tetris table's draw answer.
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
 * Packet 24 carries the room, the table and the answer: true agrees, false refuses. A write
 * exception is swallowed and the
 * packet is still handled.
 */
public final void sendDrawAnswer(byte roomId, byte tableId, boolean agree)
{
  DataPacket packet = new DataPacket(24);
  try
  {
    packet.getOutput().writeByte(roomId);
    packet.getOutput().writeByte(tableId);
    packet.getOutput().writeBoolean(agree);
  }
    catch (Exception e ) {

    }
  this.handler.handle(packet);

    packet.close();
}

private static RoomPacketSender instance;
}

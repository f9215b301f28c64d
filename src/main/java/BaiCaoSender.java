/*
 * Builds outgoing table packets and passes each one to the handler captured when the singleton was
 * made. Every method follows one pattern: create a DataPacket with a type number, write the room
 * and table bytes and then the payload, hand the packet to the handler, then close it. Write
 * failures are caught and ignored, so the packet is handed on with whatever was written before the
 * failure.
 */
import java.util.Vector;

/**
 * Lazily created singleton for table packets.
 */
public final class BaiCaoSender
{
  /**
   * Captured once when the singleton is built; later calls never look up ServerConnection again.
   */
  private OutgoingPacketHandler handler2 = ServerConnection.getInstance();

  public static BaiCaoSender getInstance()
  {
    if (instance == null)
    {
      instance = new BaiCaoSender();
    }
    return instance;
  }

  /**
   * Packet 21 carries the room, the table and the types of exactly the first three avatars. "team"
   * needs at least three entries.
   */
  public final void sendTeam(byte roomId, byte tableId, Vector team)
  {
    DataPacket packet = new DataPacket(21);
    try
    {
      packet.getOutput().writeByte(roomId);
      packet.getOutput().writeByte(tableId);

      for (int i = 0; i < 3; i++)
      {
        // Each of the first three elements must be an Avatar. If a shorter vector throws here, the
        // packet still goes out holding only the bytes already written.
        packet.getOutput().writeByte(((Avatar) team.elementAt(i)).type);
      }
    }
      catch (Exception e ) {

      }
    this.handler2.handle(packet);

    packet.close();
  }

  /**
   * Packet 56 carries the room, the table and one byte value.
   */
  public final void sendByteValue(byte roomId, byte tableId, int value)
  {
    DataPacket packet = new DataPacket(56);
    try
    {
      packet.getOutput().writeByte(roomId);
      packet.getOutput().writeByte(tableId);
      packet.getOutput().writeByte(value);
    }
      catch (Exception e )  {

      }
    this.handler2.handle(packet);
    packet.close();
  }

  /**
   * Packet 24, the same type as a draw answer, carries the room, the table and the stake as an int.
   */
  public final void sendStake(byte roomId, byte tableId, int value)
  {
    DataPacket packet = new DataPacket(24);
    try
    {
      packet.getOutput().writeByte(roomId);
      packet.getOutput().writeByte(tableId);
      packet.getOutput().writeInt(value);
    }
      catch (Exception e )  {

      }
    this.handler2.handle(packet);
    packet.close();
  }

  /**
   * Shared instance, null until the first getInstance call creates it.
   */
  private static BaiCaoSender instance;
}

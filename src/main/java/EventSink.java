/**
 * A game's sink of table packets: accepts picks it by game id, handlePacket decodes one packet.
 */
public interface EventSink {
    boolean accepts(byte gameId);

    void handlePacket(DataPacket packet);

    void clear();
}

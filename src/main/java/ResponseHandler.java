/**
 * Receives chat text and input requests tagged with zone and room.
 */
public interface ResponseHandler {

    void sendChat(String text);

    boolean handleInput(int requestId, String zone, String room);
}

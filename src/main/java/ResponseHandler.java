/**
 * A screen that takes chat: sendChat sends the typed text, handleInput shows a received line
 * (sender id, sender name, text).
 */
public interface ResponseHandler {

    void sendChat(String text);

    boolean handleInput(int senderId, String senderName, String text);
}

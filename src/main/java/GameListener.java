/**
 * Events a connection raises: each packet, open, close and error.
 */
public interface GameListener {
    void onPacket(DataPacket packet);

    void onOpen();

    void onClose();

    void onError();
}

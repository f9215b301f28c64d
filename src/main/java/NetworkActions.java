/*
 * Holds the game sinks in one shared vector in the order they were registered. find walks that
 * vector from the start, so the earliest sink that accepts an id wins.
 */
import java.util.Vector;

/**
 * Registry of the game sinks. PacketHandler picks the chosen game's sink with accepts(gameId).
 */
public final class NetworkActions {
    public static Vector listeners = new Vector();

    public static void addHandler(EventSink sink) {
        // Duplicates are not checked, so the same sink can be added twice.
        listeners.addElement(sink);
    }

    /**
     * Returns the first registered sink that accepts the game id, or null.
     */
    public static EventSink find(byte gameId) {
        for (int i = 0; i < listeners.size(); i++) {
            EventSink sink = (EventSink) listeners.elementAt(i);
            if (sink.accepts(gameId)) {
                return sink;
            }
        }
        return null;
    }
}

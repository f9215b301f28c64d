/**
 * One board of the board list, as reply 7 gives it; nothing is validated.
 */
public final class BoardListEntry {
    /**
     * Public mutable fields that hold 0, false and null until they are assigned.
     */
    public byte boardId;
    public byte playerCount;
    public boolean locked;
    public int bet;
    public String betText;
}

/**
 * The instant win of packet 53: the winner's id and the 13 cards of the hand, or null cards when
 * the packet ended early.
 */
public final class FinishResult {
    public int playerId;
    /**
     * Can be null, so test it before indexing.
     */
    public byte[] cards;
}

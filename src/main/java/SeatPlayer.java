/**
 * Player with an extra seat status field, which starts at 0.
 */
public final class SeatPlayer extends Player {
    public int seatStatus = 0;
}

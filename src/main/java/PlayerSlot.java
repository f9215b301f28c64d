/**
 * A plain mutable record of one seat; nothing is validated.
 */
public final class PlayerSlot {
    public byte colour;
    public byte seat;
    public boolean ready;
    public int score;
    public String nickname;
}

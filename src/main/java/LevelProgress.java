/**
 * A player's level progress, set by Player.setScore: x the level, y the points it needs, z the
 * percent reached.
 */
public final class LevelProgress {
    /**
     * All three fields are public and start at 0 until setScore fills them.
     */
    public int x;
    public int y;
    public int z;
}

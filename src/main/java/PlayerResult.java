/**
 * Holds one player's end-of-round changes; applyScores fills in the name, level and percent.
 */
public final class PlayerResult {
   public byte kind;
   public int playerId;
   public String playerName;
   public short level;
   public int percent;
   public int scoreDelta;
   public int moneyDelta;
}

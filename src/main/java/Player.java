/*
 * Holds a player's name, avatar, ready flag, score and money, and supplies the title, subtitle,
 * icons and tag a list shows. Setting the score or money also recomputes the level progress or
 * display texts, so those values should change only through their setters.
 */
import javax.microedition.lcdui.Image;

public class Player implements ListItem {
    public String name;
    public String shortName;
    public int rank;
    private int score;
    public short avatarId;
    public boolean isReady;
    private long money;
    public byte status;
    public LevelProgress levelInfo = new LevelProgress();
    public TableInfo rankInfo;
    public String moneyText;
    public String winText;

    public final String getTitle() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
        shortName = Strings.truncate(name, 7);
    }

    // Level n costs n * 100 points; levelInfo keeps the level, the points it needs and the percent reached.
    public final void setScore(int score) {
        this.score = score;
        // Example: score 250 subtracts 100 (150 left), then 200 (negative), so level 2, with 200
        // needed, 150 kept and percent 150 * 100 / 200 = 75. A negative score stays at level 1
        // with a negative percent.
        int level = 1;
        int original;
        while (true) {
            int step = level * 100;
            original = score;
            if ((score -= step) < 0) {
                break;
            }
            level++;
        }
        levelInfo.x = level;
        levelInfo.y = level * 100;
        levelInfo.z = original * 100 / levelInfo.y;
    }

    public final int getScore() {
        return score;
    }

    public String toString() {
        return name;
    }

    public final void setMoney(long money) {
        this.money = money;
        // The one formatted amount feeds both strings, so the money text and the win text always
        // show the same figure.
        String s = Strings.formatMoney(this.money);
        moneyText = new StringBuffer().append(s).append(StringResources.get("moneySign")).toString();
        winText = new StringBuffer().append(s).append(StringResources.get("win")).toString();
    }

    public final void addMoney(long l) {
        // Goes through setMoney so the display texts follow the new total.
        setMoney(money + l);
    }

    public final long getMoney() {
        return money;
    }

    public final Image getIconImage() {
        return ImageBank.getAvatar(avatarId).icon;
    }

    public final Image getCornerImage() {
        if (isReady) {
            return ImageBank.readyIcon;
        }
        return ImageBank.defaultIcon;
    }

    public final String getSubtitle() {
        // rankInfo is not set in this class, so it must be assigned before a list asks for the
        // subtitle.
        return rankInfo.token;
    }

    public final String getTag() {
        return moneyText;
    }
}

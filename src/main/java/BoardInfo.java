/*
 * Holds one board's rank, points, wins, image index and name for display in a list. The icon comes
 * from imageIndex and the corner badge from a band of points.
 */
import javax.microedition.lcdui.Image;

public final class BoardInfo implements ListItem {
    public byte rank;
    public byte points;
    public byte wins;
    public byte imageIndex;
    public String name;
    private String key;

    public final Image getIconImage() {
        return ImageBank.boardImages[imageIndex];
    }

    /**
     * Below 5 points uses corner image 0, below 50 image 1, below 125 image 2, otherwise image 3;
     * for example, 60 points gives image 2.
     */
    public final Image getCornerImage() {
        if (points < 5) {
            return ImageBank.cornerImages[0];
        } else if (points < 50) {
            return ImageBank.cornerImages[1];
        } else {
            return points < 125 ? ImageBank.cornerImages[2] : ImageBank.cornerImages[3];
        }
    }

    public final String getTitle() {
        return name;
    }

    public final String getSubtitle() {
        return null;
    }

    public final String getTag() {
        // The "points-wins" tag is built on the first call and cached, so later changes to points
        // or wins never show in it.
        if (key == null) {
            key = new StringBuffer().append(points).append("-").append(wins).toString();
        }

        return key;
    }
}

/**
 * Mutable column and row pair; the no-argument constructor leaves both at zero.
 */
public final class BoardPoint
{

    public BoardPoint()
    {
    }

    public BoardPoint(int col, int row)
    {
        this.col = col;
        this.row = row;
    }

    public int col;
    public int row;
}

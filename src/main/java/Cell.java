/**
 * Holds a grid cell's column and row plus two extra integer fields, tag and flags.
 */
public final class Cell
{
    public static int SIZE = 14;
    public int col;
    public int row;
    public int tag;
    public int flags;

    public Cell(int col, int row)
    {
        this.col = col;
        this.row = row;
    }
}

/**
 * Grid cell holding a column, a row and a BoardPoint.
 */
public final class Cell2 {
   public int column;
   public int row;
   public BoardPoint bounds;

   public Cell2(int column, int row, BoardPoint bounds) {
      this.column = column;
      this.row = row;
      this.bounds = bounds;
   }

   // The column and row arguments are ignored; the cell always starts at 0, 0.
   public Cell2(int column, int row, int width, int height) {
      this.column = 0;
      this.row = 0;
      this.bounds = new BoardPoint(width, height);
   }
}

/**
 * Region of an image: its left (column) and top (row) in the image, and its size in bounds (col
 * wide, row high).
 */
public final class ImageRegion {
   public int column;
   public int row;
   public BoardPoint bounds;

   /**
    * Keeps the given BoardPoint itself, so a change made to it through another reference also
    * shows here.
    */
   public ImageRegion(int column, int row, BoardPoint bounds) {
      this.column = column;
      this.row = row;
      this.bounds = bounds;
   }

   // The column and row arguments are ignored; the cell always starts at 0, 0.
   public ImageRegion(int column, int row, int width, int height) {
      this.column = 0;
      this.row = 0;
      // The size is wrapped in a fresh BoardPoint, width first and then height.
      this.bounds = new BoardPoint(width, height);
   }
}

/**
 * Holds a 20 by 20 grid of cells, a cursor and a move counter. clear rebuilds every cell, puts the
 * cursor at (10, 10) and zeroes the count. placeCell and setCell both move the cursor and set the
 * cell's tag, with flags set to moveCount % 2, so flags alternate 0, 1, 0 by turn. Only placeCell
 * advances the count, so setCell leaves the turn where it was. An index outside 0..19 throws
 * ArrayIndexOutOfBoundsException.
 */
public final class GameBoard {
    private Cell[][] cells;
    int cursorX;
    int cursorY;
    int moveCount = 0;

    public GameBoard() {
        cells = new Cell[20][20];
        clear();
    }

    public final Cell getCell(int x, int y) {
        return cells[x][y];
    }

    public final Cell getCurrentCell() {
        return cells[cursorX][cursorY];
    }

    public final void clear() {
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells.length; j++) {
                cells[i][j] = new Cell(i, j);
            }
        }
        moveCursor(10, 10);
        moveCount = 0;
    }

    public final Cell placeCell(int x, int y, int tag) {
        moveCursor(x, y);
        cells[x][y].tag = tag;
        cells[x][y].flags = moveCount % 2;
        moveCount++;
        return cells[x][y];
    }

    public final Cell setCell(int x, int y, int tag) {
        moveCursor(x, y);
        cells[x][y].tag = tag;
        cells[x][y].flags = moveCount % 2;
        return cells[x][y];
    }

    public final void moveCursor(int cursorX, int cursorY) {
        this.cursorX = cursorX;
        this.cursorY = cursorY;
    }
}

/*
 * Models one falling Tetris piece as four Chip cells rebuilt from its type, rotation, column and
 * row. Every mover changes one of those numbers and then calls place, which turns each shape cell
 * inside its box and offsets it by column and row, so the chips always match the fields. No method
 * here checks bounds or collisions; a drop that stops is stepped back with settle.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A falling Tetris piece: four chips placed from its column, row and rotation. Types 0..6 are
 * I, O, T, S, Z, J and L; the type is also the chips' colour. A piece turns inside a square box
 * of n cells (I 4, O 2, the others 3), each quarter turn clockwise taking (x, y) to (n-1-y, x).
 */
public final class Block {
    // Cells of each type at rotation 0, as x, y pairs inside the box.
    private static final int[][] SHAPES = {{0, 1, 1, 1, 2, 1, 3, 1}, {0, 0, 1, 0, 0, 1, 1, 1}, {1, 0, 0, 1, 1, 1, 2, 1},
            {1, 0, 2, 0, 0, 1, 1, 1}, {0, 0, 1, 0, 1, 1, 2, 1}, {0, 0, 0, 1, 1, 1, 2, 1}, {2, 0, 0, 1, 1, 1, 2, 1}};
    /**
     * Box size per type, indexed like SHAPES; it is n in the turn formula.
     */
    private static final int[] BOX = {4, 2, 3, 3, 3, 3, 3};
    public Chip[] chips = new Chip[4];
    private int type;
    private int rotation;
    // The rotation a turn starts from: the one the piece had when it was made or copied.
    private int baseRotation;
    private int column;
    private int row;

    // New pieces start at column 3 on row 1, the top visible row.
    public static Block create(byte type) {
        // A type outside 0 to 6 makes place throw ArrayIndexOutOfBoundsException.
        Block block = new Block();
        block.type = type;
        block.column = 3;
        block.row = 1;
        block.place();
        return block;
    }

    /**
     * The copy gets baseRotation set to this piece's current rotation, so setFlipped on the copy
     * turns from where this piece is now.
     */
    public final Block copy() {
        Block block = new Block();
        block.type = type;
        block.rotation = rotation;
        block.baseRotation = rotation;
        block.column = column;
        block.row = row;
        block.place();
        return block;
    }

    /**
     * Turns a quarter from the starting rotation: clockwise when true, the other way when false.
     * Calling it again replaces the first turn rather than adding to it.
     */
    public final void setFlipped(boolean clockwise) {
        // Example: from base 0 a clockwise turn gives 1 and the other way gives 3; from base 3
        // they give (3+1)%4 = 0 and (3+3)%4 = 2.
        rotation = (baseRotation + (clockwise ? 1 : 3)) % 4;
        place();
    }

    // Moves one column right.
    public final void moveRight() {
        column++;
        place();
    }

    // Moves one column left.
    public final void moveLeft() {
        column--;
        place();
    }

    public final void moveDown() {
        row++;
        place();
    }

    // Steps back up one row, to the last place that fitted before a drop stopped.
    public final void settle() {
        row--;
        place();
    }

    public final int getType() {
        return type;
    }

    public final int getRotation() {
        return rotation;
    }

    public final int getColumn() {
        return column;
    }

    public final int getRow() {
        return row;
    }

    public final void draw(Graphics g, int size) {
        for (int i = 0; i < 4; i++) {
            chips[i].drawFilled(g, size);
        }
    }

    public final void drawGhost(Graphics g, int size) {
        for (int i = 0; i < 4; i++) {
            chips[i].drawOutlined(g, size);
        }
    }

    private void place() {
        // Example: a T (type 2, n 3) at rotation 1 turns cell (1,0) into (3-1-0, 1) = (2,1), then
        // adds column and row.
        int n = BOX[type];
        for (int i = 0; i < 4; i++) {
            int x = SHAPES[type][i * 2];
            int y = SHAPES[type][i * 2 + 1];
            for (int r = 0; r < rotation; r++) {
                int t = x;
                x = n - 1 - y;
                y = t;
            }
            // New Chip objects are made on every call, so Chips taken from the array earlier keep
            // their old positions.
            chips[i] = new Chip(type, column + x, row + y);
        }
    }
}

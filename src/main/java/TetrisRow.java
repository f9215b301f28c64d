/*
 * Holds a row's chips by column and paints them, hiding more columns every 100 ms while a
 * transition runs. A start method records the time, paintSlots derives the hidden columns from it,
 * and finishTransitions returns the row to still so every chip draws again.
 */
import javax.microedition.lcdui.Graphics;

/**
 * One row of the Tetris stack: ten slots, null where empty. A full row plays a 500 ms clear
 * animation before the game removes it: opening empties it from the middle outward, closing from
 * both ends inward.
 */
public final class TetrisRow {
    public Chip[] slots = new Chip[10];
    // 0 still, 1 opening, 2 closing
    private int transition;
    /**
     * Its value only matters while transition is nonzero, since a still row hides nothing.
     */
    private long transitionStart;

    public final boolean isFull() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                return false;
            }
        }
        return true;
    }

    // Moves the row's chips to the given row number.
    public final void updateSlots(int row) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                slots[i].setPosition(i, row);
            }
        }
    }

    public final void startOpening() {
        transition = 1;
        transitionStart = System.currentTimeMillis();
    }

    public final void startClosing() {
        transition = 2;
        transitionStart = System.currentTimeMillis();
    }

    public final void finishTransitions() {
        transition = 0;
    }

    public final void paintSlots(Graphics g, int size) {
        // Columns hidden so far: one more pair every 100 ms.
        int k = (int) (System.currentTimeMillis() - transitionStart) / 100;
        for (int i = 0; i < slots.length; i++) {
            // Opening: k=1 hides columns 4 and 5, k=2 columns 3 to 6, and k=5 all ten. Closing:
            // k=1 hides columns 0 and 9, and k=5 all ten.
            boolean hidden = transition == 1 ? Math.abs(2 * i - 9) < 2 * k : transition == 2 && Math.min(i, 9 - i) < k;
            if (slots[i] != null && !hidden) {
                slots[i].drawFilled(g, size);
            }
        }
    }
}

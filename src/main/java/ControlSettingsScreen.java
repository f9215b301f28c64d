/*
 * Edits six key codes on a working copy of SettingsStore's trackVolumes array and paints one row
 * per code, marking the selected row. handleKey handles only events of type 0 itself. While
 * editing is set, the next code is stored in the selected row and editing ends. Otherwise codes -1
 * and -2 move the selection up and down.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Popup for Tetris's key map, six rows: turn, turn, left, right, down and a spare. Up and down
 * pick a row; the middle key (MarkChangedCallback) waits for the next key, which becomes that
 * row's key. OK saves the map through SettingsStore (RMS trk0..trk5), cancel drops the edits.
 */
public final class ControlSettingsScreen extends PanelBox {
    private static final String[] LABELS = {"Xoay", "Xoay", "Trái", "Phải", "Xuống", "Khác"};
    /**
     * While true, the selected row shows ? and the next key code is captured into it.
     */
    public boolean editing;
    // The working copy, written to the live map only on save.
    private int[] values = new int[6];
    private int selected;

    public ControlSettingsScreen() {
        // Inset 10 pixels on each side and eight title rows tall: the heading plus six rows, with
        // one row spare.
        super(10, GameColors.titleHeight, GameCanvas.screenWidth - 20, GameColors.titleHeight * 8);
        System.arraycopy(getOptionValues(), 0, values, 0, 6);
        middleCommand = new MenuItem("Đổi phím", new MarkChangedCallback(this));
        leftCommand = new MenuItem(StringResources.get("OK"), new SaveSettingsAction(this));
        rightCommand = new MenuItem(StringResources.get("cancel"), new ResetArrayCallback(this));
    }

    public final boolean handleKey(int type, int keyCode) {
        if (type != 0) {
            return super.handleKey(type, keyCode);
        }
        if (editing) {
            // Any key, arrows included, is captured as the new code.
            values[selected] = keyCode;
            editing = false;
        } else if (keyCode == -1) {
            // Adding 5 modulo 6 steps up with wrap-around, so row 0 goes to row 5.
            selected = (selected + 5) % 6;
        } else if (keyCode == -2) {
            selected = (selected + 1) % 6;
        }
        // Every type 0 key is consumed, even one that changes nothing.
        return true;
    }

    // A positive code is shown as its character, a negative one (arrows, soft keys) as the number.
    public final void paintContent(Graphics g) {
        SmileyFont.chatFont.drawText(g, "Cài đặt phím", 0, 0, 20);
        for (int i = 0; i < 6; i++) {
            // Zero is also shown as a number.
            String key = editing && i == selected ? "?" : values[i] > 0 ? String.valueOf((char) values[i]) : String.valueOf(values[i]);
            SmileyFont.chatFont.drawText(g, (i == selected ? "> " : "  ") + LABELS[i] + ": " + key, 0, (i + 1) * GameColors.titleHeight, 20);
        }
    }

    static int[] getValues(ControlSettingsScreen screen) {
        return screen.values;
    }

    /**
     * Returns the live SettingsStore array itself, which the constructor copies from.
     */
    static int[] getOptionValues() {
        return SettingsStore.getInstance().trackVolumes;
    }

    /**
     * The screen argument is not used.
     */
    static SettingsStore getResources(ControlSettingsScreen screen) {
        return SettingsStore.getInstance();
    }
}

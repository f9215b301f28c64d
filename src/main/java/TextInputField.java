/*
 * Keeps the text in a StringBuffer that two paths edit: handleKey applies keypad presses in place,
 * and perform opens a TextBox whose TextInputCommandListener gets this field and the box.
 * inputConstraint shapes both paths and the painting, while lastKey and lastKeyTime carry the
 * multi-tap state from one press to the next.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * One-line text field. While focused it takes keypad keys itself (multi-tap letters, digits with
 * '#', smileys with '*'); its middle command opens a native TextBox for the same text.
 */
public class TextInputField extends Component implements Callback {
    // keypad letters for keys 0..9, the digit last
    private static final String[] KEYS = {" 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    private static int platform;
    private StringBuffer text = new StringBuffer();
    // Entry restriction: 0 any text, 1 digits only, 2 password (shown as '*').
    public int inputConstraint;
    // Keypad mode: 0 letters, 1 digits; '#' switches.
    public int inputMode;
    public int itemHeight;
    public SmileyFont font = SmileyFont.chatFont;
    /**
     * -1 means no letter is being cycled; setText, close and every non-letter key set it back.
     */
    private int lastKey = -1;
    private long lastKeyTime;

    public TextInputField() {
        this(0, 0, 0, 0);
    }

    public TextInputField(int x, int y, int width, int height) {
        super(x, y, width, height);
        padding = 2;
        middleCommand = new MenuItem(StringResources.get("select"), this);
    }

    public static void setPlatform(int type) {
        platform = type;
    }

    public String getText() {
        return text.toString();
    }

    public void setText(String s) {
        text = new StringBuffer(s);
        lastKey = -1;
    }

    /**
     * Takes the text typed in the native TextBox.
     */
    public void acceptInput(String s) {
        setText(s);
    }

    /**
     * Ends an entry in progress: the next key press starts a new character.
     */
    public void close() {
        lastKey = -1;
    }

    /**
     * The middle command: edit the text in a native TextBox, which hands it back on OK.
     */
    public void perform(Object o) {
        // The native box holds at most 256 characters and uses the MIDP constraint matching
        // inputConstraint.
        TextBox box = new TextBox("", getText(), 256, inputConstraint == 1 ? TextField.NUMERIC : inputConstraint == 2 ? TextField.PASSWORD : TextField.ANY);
        box.addCommand(new Command(StringResources.get("OK"), Command.OK, 1));
        box.addCommand(new Command(StringResources.get("cancel"), Command.BACK, 2));
        box.setCommandListener(new TextInputCommandListener(this, box));
        Display.getDisplay(MainController.midlet).setCurrent(box);
    }

    /**
     * Press of a keypad key: a digit, or the next letter of the key when it is pressed again
     * within a second. -8 (clear) deletes the last character. Other keys are not taken.
     */
    public boolean handleKey(int type, int keyCode) {
        // Only events of type 0 are handled here; all others go to Component's handler.
        if (type != 0) {
            return super.handleKey(type, keyCode);
        }
        long now = System.currentTimeMillis();
        if (keyCode == -8) {
            // On empty text the clear key still counts as handled and changes nothing.
            if (text.length() > 0) {
                text.setLength(text.length() - 1);
            }
            lastKey = -1;
            return true;
        } else if (keyCode == '#' && inputConstraint != 1) {
            inputMode = 1 - inputMode;
            lastKey = -1;
            return true;
        } else if (keyCode == '*' && inputConstraint == 0) {
            lastKey = -1;
            MainController.showItemMenu(this);
            return true;
        } else if (keyCode < '0' || keyCode > '9') {
            return false;
        }
        String keys = KEYS[keyCode - '0'];
        if (inputConstraint == 1 || inputMode == 1) {
            text.append((char) keyCode);
        } else if (keyCode == lastKey && now - lastKeyTime < 1000 && text.length() > 0) {
            // A last character that is not on this key gives index -1, so it becomes the key's
            // first letter.
            int at = keys.indexOf(text.charAt(text.length() - 1));
            text.setCharAt(text.length() - 1, keys.charAt((at + 1) % keys.length()));
        } else {
            text.append(keys.charAt(0));
        }
        lastKey = keyCode;
        lastKeyTime = now;
        return true;
    }

    /**
     * A dark box (the fonts draw light text), outlined white while focused.
     */
    public void paintForeground(Graphics g) {
        g.setColor(GameColors.colorDarkGray);
        g.fillRect(0, 0, width - 1, height - 1);
        g.setColor(selected ? GameColors.colorWhite : GameColors.colorGray);
        g.drawRect(0, 0, width - 1, height - 1);
    }

    /**
     * The text's end stays in view; a caret blinks while focused.
     */
    public void paintBackground(Graphics g) {
        String s = getText();
        if (inputConstraint == 2) {
            StringBuffer stars = new StringBuffer();
            for (int i = s.length(); --i >= 0;) {
                stars.append('*');
            }
            s = stars.toString();
        }
        int w = font.getTextWidth(s);
        int inner = width - 2 * padding;
        // Width 60 and padding 2 give inner 56; a 70-pixel text gets tx = 54 - 70 = -16, so its
        // start is cut off and its end stays visible.
        int tx = w > inner - 2 ? inner - 2 - w : 0;
        // Centres the line vertically: height 20, padding 2 and a 12-pixel font give ty = 2.
        int ty = (height - 2 * padding - font.getHeight()) >> 1;
        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
        font.drawText(g, s, tx, ty, 20);
        // The caret shows in frames 0 to 4 of every 10 and sits just after the end of the text.
        if (selected && GameCanvas.frameCount % 10 < 5) {
            g.setColor(GameColors.colorWhite);
            g.drawLine(tx + w, ty, tx + w, ty + font.getHeight());
        }
    }
}

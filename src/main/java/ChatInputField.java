/*
 * A one-line chat entry near the bottom of the screen, with a menu command on the left and a chat
 * send command on the right. Typing a handled key can dismiss the modal when the field is still
 * empty. animate detaches the field once pendingClose is 1.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ChatInputField extends TextInputField {
    long lastTime;
    
    /**
     * Static, so turning it off affects every chat field at once.
     */
    public static boolean autoHide = true;

    /**
     * Set to 1 to make animate hide the field and detach it from its parent.
     */
    public int pendingClose = 0;

    /**
     * Placed one pixel in from the left, two title heights above the bottom, and two pixels
     * narrower than the screen.
     */
    public ChatInputField()
    {
    	// For a 320-pixel screen with a 20-pixel title, the field starts at y 280 and is 20 pixels
    	// tall.
    	super(1, GameCanvas.screenHeight - (GameColors.titleHeight << 1), GameCanvas.screenWidth - 2, GameColors.titleHeight);
        itemHeight = 40;
        leftCommand = new MenuItem(StringResources.get("menu"), new ChatMenuListener(this));
        rightCommand = new MenuItem(StringResources.get("chat"), new ChatSendListener(this));
        font = SmileyFont.infoFont;
    }

    /**
     * Reached through the left command's ChatMenuListener. The close entry runs
     * ChatDismissListener.
     */
    protected final void showMenu()
    {
        Vector items = new Vector();
        items.addElement(MainController.emotionItem);
        items.addElement(new MenuItem(StringResources.get("close"), new ChatDismissListener()));
        GameCanvas.getScreen().showList(items, 0);
    }

    public final boolean handleKey(int type, int keyCode)
    {
        boolean result;
        // Closes the modal only when the key was handled, autoHide is on and no text has been
        // typed.
        if ((result = super.handleKey(type, keyCode)) != false && autoHide && getText().length() == 0)
        {
            GameCanvas.getScreen().dismissModal();
        }
        return result;
    }

    public final void animate()
    {
        super.animate();
        // pendingClose is not reset here, so this removal runs on every update while it stays 1.
        if (pendingClose == 1)
        {
            visible = false;
    
            parent.removeChild(this);
            BaseScreen.modalState = null;
        }
    }

    public final void paintForeground( Graphics g)
    {
        g.setColor(GameColors.colorLightGray);
        // The corner arcs use GameColors.spacing as both width and height.
        g.fillRoundRect(0, 0, width - 1, height - 1, GameColors.spacing, GameColors.spacing);
    }
}

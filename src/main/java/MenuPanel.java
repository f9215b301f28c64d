import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuPanel extends Page {
    long lastTime;
    
    public static boolean autoHide = true;

    public int pendingClose = 0;

    /**
     * Placed one pixel in from the left, two title heights above the bottom, and two pixels
     * narrower than the screen.
     */
    public MenuPanel()
    {
    	super(1, GameCanvas.screenHeight - (GameColors.titleHeight << 1), GameCanvas.screenWidth - 2, GameColors.titleHeight);
        itemHeight = 40;
        leftCommand = new MenuItem(StringResources.get("menu"), new ChatClearListener(this));
        rightCommand = new MenuItem(StringResources.get("chat"), new ChatSendListener(this));
        font = SmileyFont.infoFont;
    }

    protected final void showMenu()
    {
        Vector items = new Vector();
        items.addElement(MainController.gameCommand);
        items.addElement(new MenuItem(StringResources.get("close"), new BackToMainListener()));
        GameCanvas.getScreen().showList(items, 0);
    }

    public final boolean handleTap(int x, int y)
    {
        boolean result;
        // Closes the modal only when the tap was handled, autoHide is on and no text has been
        // typed.
        if ((result = super.handleTap(x, y)) != false && autoHide && getText().length() == 0)
        {
            GameCanvas.getScreen().dismissModal();
        }
        return result;
    }

    public final void update()
    {
        super.update();
        // pendingClose is not reset here, so this removal runs on every update while it stays 1.
        if (pendingClose == 1)
        {
            visible = false;
    
            host.remove(this);
            BaseScreen.modalState = null;
        }
    }

    public final void paint( Graphics g)
    {
        g.setColor(GameColors.colorLightGray);
        g.fillRoundRect(0, 0, width - 1, height - 1, GameColors.spacing, GameColors.spacing);
    }
}

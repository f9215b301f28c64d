/**
 * Smiley picker: one button per smiley code, shown as a single cyclic row.
 */
public final class ItemMenu extends PanelBox
{
    public Page parentScreen;

   
    
    public ItemMenu(Page screen)
    {
        this.parentScreen=screen;
        background = MainController.background;
        BoardPoint size = new BoardPoint(SmileyFont.smileySize, SmileyFont.smileySize);
        command = new MenuItem(StringResources.get("select"), new RefreshSessionAction(this));
        Frame button;
        for (int i = 0; i < SmileyFont.smileyCodes.length; i++)
        {
            (button = new Frame(0)).state = 2;
            // Button i shows the slice of tabImage starting at x = i * smileySize. For example,
            // with size 16, button 3 starts at x = 48.
            button.setImage(ImageBank.tabImage, new Cell2(i * SmileyFont.smileySize, 0, size));

            button.text = SmileyFont.smileyCodes[i];
            button.command = command;
            this.addChild(button, false);
        }
        this.fitToContent = true;
        this.columns = 5;
        setLayoutMode(2);
        this.rows = 1;
        this.maxRows = 1;
        // Anchored just above the title bar at the bottom of the root container.
        this.top = GameCanvas.getScreen().rootContainer.height-this.height - GameColors.titleHeight;
        this.bottom = GameCanvas.getScreen().rootContainer.height - GameColors.titleHeight;

        this.scrollableY = true;
        this.cyclic = true;
        Component selected;

        // Focus starts on the first smiley.
        GameCanvas.getScreen().setFocus(selected = getChild(0));
    }




}

/**
 * Builds a smiley picker for a text field. There is one frame per smiley code, each cut from a
 * strip image and labelled with its code, and all of them share one select command. The grid has
 * five columns, scrolls vertically and wraps around, and focus starts on the first smiley.
 */
public final class ItemMenu extends PanelBox
{
    public TextInputField parentScreen;

   
    
    public ItemMenu(TextInputField screen)
    {
        this.parentScreen=screen;
        BoardPoint size = new BoardPoint(SmileyFont.smileySize, SmileyFont.smileySize);
        middleCommand = new MenuItem(StringResources.get("select"), new InsertSmileyAction(this));
        Frame button;
        for (int i = 0; i < SmileyFont.smileyCodes.length; i++)
        {
            button = new Frame(0);
            // Smiley i is the square at x = i * smileySize. For example, a size of 16 and i 3 give
            // x 48.
            button.setImage(ImageBank.tabImage, new ImageRegion(i * SmileyFont.smileySize, 0, size));

            button.text = SmileyFont.smileyCodes[i];
            button.middleCommand = middleCommand;
            this.addChild(button, false);
        }
        this.fitToContent = true;
        this.columns = 5;
        // one row of the grid shows at a time
        this.maxRows = 1;
        setLayoutMode(2);
        // Slides up from the title bar to sit just above it, centred.
        this.targetY = GameCanvas.getScreen().rootContainer.height-this.height - GameColors.titleHeight;
        this.y = GameCanvas.getScreen().rootContainer.height - GameColors.titleHeight;
        // Centred horizontally, with the start and target x equal so that only y moves.
        this.x = this.targetX = (GameCanvas.screenWidth - this.width) >> 1;

        this.scrollableY = true;
        this.cyclic = true;
        Component selected;

        GameCanvas.getScreen().setFocus(selected = getChild(0));
    }




}

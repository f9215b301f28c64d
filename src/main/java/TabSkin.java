/*
 * Paints one TabPanel header in a w by h box starting at the origin. The state picks a fill and a
 * pen colour, checked in the order blinking, selected, highlighted, plain. That pen colour then
 * also draws the outline, which has no bottom edge, and the early return while blinking skips the
 * outline entirely.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Skin of a tab Frame: blinking, then selected, then highlighted, then plain.
 */
final class TabSkin implements FrameSkin
{
  
   /**
    * Read during painting to check whether the panel's page area is the selected component.
    */
   private final TabPanel owner;


   private TabSkin(TabPanel screen, byte kind)
   {

     this.owner = screen;
   }

   public final void paint(Graphics g,
                               Frame data, int x, int y, int w, int h,
                               boolean focused)
   {
     Frame button;
     // blinking cells flash red
     if ((button = (Frame) data).blinking &&
         GameCanvas.frameCount % 10 > 3)
     {
       g.setColor(15597568);
       g.fillRect(0, 0, w, h);
       return;
     }

     if (button.selected)
     {
       ImageUtil.drawGradientBar(g, GameColors.colorDarkOlive2,
                           GameColors.colorDarkGreen,
                           0, 0, w - 1, h, false);

       g.setColor(GameColors.colorWhite);
     }
     else
     {
       if (button.highlighted)
       {
         ImageUtil.drawGradientBar(g, GameColors.colorGreen,
                                              GameColors.colorDarkText,
                                              0, 0, w - 1,
                                              h, false);
       }
       else
       {
         g.setColor(GameColors.colorLightGray);
         g.fillRect(0, 0, w - 1, h - 1);
       }

       // The highlighted text colour is used only while the scroll area itself is selected.
       if (this.owner.scrollArea.selected
              && button.highlighted)
       {
         g.setColor(GameColors.colorWhite);

       }
       else
       {
         g.setColor(GameColors.colorGray);

       }
     }

     // Only the top, left and right edges are outlined. There is no bottom line.
     g.drawLine(0, 0, w - 1, 0);
     g.drawLine(0, 0, 0, h - 1);
     g.drawLine(w - 1, 0, w - 1, h - 1);
   }

/**
 * The kind argument is not stored.
 */
TabSkin(TabPanel screen)
{
  this(screen, (byte) 0);
}
}

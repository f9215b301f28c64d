/*
 * Keeps one seat's hand as a Vector of Avatar items and places them in a row near the bottom of
 * the screen. Sizes come from static fields chosen once by screen height. itemSpacing is rewritten
 * by every layoutItems call, so all hands share it. Items with the bobbing flag set count as
 * selected, and getSelectedBytes turns them into a sorted array of their type bytes.
 */
import java.util.Vector;

public class PlayerHand extends Player {

   public Vector items;
   public static int itemRestY;
   public static int itemSpacing;
   public static int reservedWidth;
   public static byte itemSize;
   // Goad (packet 51) count and remaining value of this seat.
   private int goadCount;
   private int goadRemain;

   public final int getGoadCount() {
      return this.goadCount;
   }

   public final void setGoadCount(int count) {
      this.goadCount = count;
   }

   public final void setGoadRemain(int remain) {
      this.goadRemain = remain;
   }

   public final void layoutItems() {
      if(this.items.size() > 1) {
         // Spreads the items over the width left after reservedWidth, clamped to 9..54 pixels: a
         // width of 240, reservedWidth 55 and 5 items give 185 / 4 = 46.
         itemSpacing = (GameCanvas.screenWidth - reservedWidth) / (this.items.size() - 1);
         if(itemSpacing > 54) {
            itemSpacing = 54;
         }

         if(itemSpacing < 9) {
            itemSpacing = 9;
         }
      } else {
         itemSpacing = 0;
      }

      int totalWidth = itemSpacing * (this.items.size() - 1) + reservedWidth;
      // Centres the row. With the numbers above, totalWidth is 239 and x starts at 0 + 27 = 27,
      // giving positions 27, 73, 119, 165 and 211; a single item lands at 92 + 27 = 119.
      int x = (GameCanvas.screenWidth - totalWidth >> 1) + (reservedWidth >> 1);

      for(int i = 0; i < this.items.size(); ++i) {
         ((Avatar)this.items.elementAt(i)).posX = x;
         ((Avatar)this.items.elementAt(i)).posY = itemRestY;
         x += itemSpacing;
      }

   }

   public final void removeItemsOfTypes(byte[] types) {
      // Walks backwards so that removing an item does not shift the items still to be checked.
      for(int i = this.items.size() - 1; i >= 0; --i) {
         Avatar item = (Avatar)this.items.elementAt(i);

         for(int j = 0; j < types.length; ++j) {
            if(item.type == types[j]) {
               this.items.removeElementAt(i);
            }
         }
      }

   }

   public final byte[] getSelectedBytes() {
      Vector selected = new Vector();

      for(int i = 0; i < this.items.size(); ++i) {
         Avatar item;
         if((item = (Avatar)this.items.elementAt(i)).bobbing) {
            selected.addElement(item);
         }
      }

      byte[] result = new byte[selected.size()];

      for(int i = 0; i < selected.size(); ++i) {
         result[i] = ((Avatar)selected.elementAt(i)).type;
      }

      // The type bytes are sorted by the card rules, so the result does not follow the on-screen
      // order.
      CardRules.sortCards(result);
      return result;
   }

   public final void useSelected() {
      for(int i = this.items.size(); --i >= 0; ) {
         if(((Avatar)this.items.elementAt(i)).bobbing) {
            ((Avatar)this.items.elementAt(i)).bob();
         }
      }

   }

   static {
      if(GameCanvas.screenHeight >= 240) {
         // By operator precedence this is (73 + titleHeight) >> 1; with a titleHeight of 20, items
         // rest 46 pixels above the bottom.
         itemRestY = GameCanvas.screenHeight - (73 + GameColors.titleHeight >> 1);
         reservedWidth = 55;
         itemSize = 73;
      } else if(GameCanvas.screenHeight >= 150) {
         itemRestY = GameCanvas.screenHeight - 36;
         reservedWidth = 55;
         itemSize = 73;
      } else {
         itemRestY = GameCanvas.screenHeight - 10;
         reservedWidth = 26;
         itemSize = 32;
      }

   }
}

/*
 * Shows scrollable text in one of two modes: plain text wrapped by setText, or a chat log of
 * OptionGroup entries set by setMessages, each a name line followed by its body lines. Once
 * messages is non-null, paintBackground draws only the log. Both setters put the total height in
 * contentSize.row. handleKey uses it to decide whether to scroll, and setMessages uses it to aim
 * at the bottom.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ChatView extends Component {
   private String[] lines;
   private SmileyFont font;
   /**
    * This is the Graphics anchor for text lines: 20 is TOP|LEFT, 17 is TOP|HCENTER and 24 is
    * TOP|RIGHT. paintBackground sets the x for the last two.
    */
   private int alignment = 20;
   private int lineGap = 3;
   private Vector messages;
   private SmileyFont otherNameFont;

   public ChatView() {
      this.otherNameFont = new SmileyFont(SmileyFont.chatFont, -1, -16711936);
      this.lines = new String[0];
      this.padding = GameColors.padding;
   }

   public final void setText(String text, SmileyFont textFont) {
      if(text == null) {
         text = "";
      }

      this.font = textFont;
      // The wrap width leaves padding on both sides, so width 176 with padding 4 wraps at 168
      // pixels.
      this.lines = textFont.wrapText(text, this.width - (this.padding << 1));
      // Each line takes the font height plus lineGap, so 5 lines of a 12-pixel font give 75.
      this.contentSize.row = this.lines.length * (textFont.getHeight() + this.lineGap);
      this.contentSize.col = this.width - (this.padding << 1);
   }

   public final void paintBackground(Graphics graphics) {
      // Content is drawn in scrolled coordinates, and the final translate undoes this so later
      // painting is not shifted.
      graphics.translate(-this.scrollX, -this.scrollY);
      if(this.messages == null) {
         if(this.lines != null) {
            int lineY = 0;
            int textX = 0;
            int index = 0;

            while(index < this.lines.length) {
               if(this.alignment == 17) {
                  textX = this.width >> 1;
               } else if(this.alignment == 24) {
                  textX = this.width - this.padding;
               }

               this.font.drawText(graphics, this.lines[index], textX, lineY, this.alignment);
               lineY += this.font.getHeight() + this.lineGap;
               ++index;
            }
         }
      } else {
         int count = this.messages.size();
         int lineY = 0;

         for(int index = 0; index < count; ++index) {
            OptionGroup message = (OptionGroup)this.messages.elementAt(index);
            boolean own;
            // Names equal to the current player's name use chatFont with infoFont bodies; other
            // names use otherNameFont with boldFont bodies.
            if(own = MainController.currentPlayer.name.equals(message.name)) {
               SmileyFont.chatFont.drawText(graphics, message.name, 0, lineY, 20);
            } else {
               this.otherNameFont.drawText(graphics, message.name, 0, lineY, 20);
            }

            lineY += SmileyFont.chatFont.getHeight();

            for(int line = 0; line < message.items.length; ++line) {
               if(own) {
                  SmileyFont.infoFont.drawText(graphics, message.items[line], 0, lineY, 20);
               } else {
                  SmileyFont.boldFont.drawText(graphics, message.items[line], 0, lineY, 20);
               }

               // The step is always the infoFont height, even for lines drawn in boldFont.
               lineY += SmileyFont.infoFont.getHeight();
            }

            lineY += this.lineGap;
         }
      }

      graphics.translate(this.scrollX, this.scrollY);
   }

   public final boolean handleKey(int keyCode, int gameAction) {
      // Action -2 brings the line just below the view into sight and -1 the line just above.
      // Either one scrolls only when the content is taller than the padded view; otherwise the key
      // is not consumed.
      if(gameAction == -2 && this.contentSize.row > this.height - 2 * this.padding) {
         this.scrollToVisible(this.x + this.padding, this.scrollY + this.height - 2 * this.padding, this.width - 2 * this.padding, this.font.getHeight());
         return true;
      } else if(gameAction == -1 && this.contentSize.row > this.height - 2 * this.padding) {
         this.scrollToVisible(this.x + this.padding, this.scrollY - this.font.getHeight(), this.width - 2 * this.padding, this.font.getHeight());
         return true;
      } else {
         return false;
      }
   }

   public final void setMessages(Vector newMessages) {
      if(newMessages == null) {
         return;
      }

      // Drop the oldest message and scroll back by its height.
      if(newMessages.size() > 10) {
         // For example, a 2-line oldest message with infoFont 12, chatFont 14 and lineGap 3 moves
         // scrollY back by 24+17=41, floored at 0.
         this.scrollY -= ((OptionGroup)newMessages.elementAt(0)).items.length * SmileyFont.infoFont.getHeight();
         this.scrollY -= SmileyFont.chatFont.getHeight() + this.lineGap;
         if(this.scrollY <= 0) {
            this.scrollY = 0;
         }

         // The same Vector is stored below, so this removal also shows in the caller's Vector.
         newMessages.removeElementAt(0);
      }

      this.messages = newMessages;
      // The up and down keys step a message list by one body line.
      this.font = SmileyFont.infoFont;
      int count = this.messages.size();
      this.contentSize.row = 0;

      // Each message adds the chatFont height plus its body lines, with lineGap between messages
      // but not after the last. For example, 3 one-line messages give 3*(14+12)+2*3=84.
      for(int index = count; --index >= 0; this.contentSize.row += ((OptionGroup)this.messages.elementAt(index)).items.length * SmileyFont.infoFont.getHeight()) {
         this.contentSize.row += SmileyFont.chatFont.getHeight();
         if(index < count - 1) {
            this.contentSize.row += this.lineGap;
         }
      }

      // With vertical scrolling on, the target is the bottom so the newest message shows. Content
      // shorter than the view clamps the target to 0.
      if(this.scrollableY) {
         int visibleHeight = this.height - this.padding - this.padding;
         this.targetScrollY = this.contentSize.row - visibleHeight;
         if(this.targetScrollY < 0) {
            this.targetScrollY = 0;
         }
      }

   }
}

/*
 * Shows the shared list of incoming chat messages as a scrolling column of cards and handles the
 * menu actions on them. Each slide rebuilds one card per ListRow in messages, in the same order,
 * so a focused card's position in the menu is also that message's index; startReply and every
 * branch of perform that reads the focus rely on this match. The left command opens an options
 * list, and the right command shows the focused message with a reply choice. Replying goes through
 * startReply, which is blocked while cooldown, counted down once per tick, is above zero.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ChatPanel extends BaseScreen implements Callback {

   /**
    * Shared by every instance; each element is cast to ListRow wherever it is read.
    */
   public static Vector messages = new Vector();
   /**
    * Ticks left before another reply may start: startReply refuses while it is positive, and tick
    * lowers it by one until it reaches zero.
    */
   int cooldown;
   private WidgetGroup menu;
   private MenuItem deleteItem;
   private MenuItem clearItem;
   private MenuItem addItem;
   private MenuItem sendItem;
   private MenuItem replyItem;

   public ChatPanel() {
      super(StringResources.get("message"));
      this.title = "MESSAGE";
      this.rightCommand = MainController.closeItem;
      // Opening the panel resets the unread counter to zero.
      MainController.unreadCount = 0;
   }

   public final void slideTo(int target, boolean animate) {
      super.slideTo(target, animate);
      ChatPanel screen = this;
      int count;
      // With no messages the menu is left as it was, and paintContent draws the empty-list text
      // instead.
      if((count = messages.size()) != 0) {
         // Taken out first and added back below, so after the rebuild the group is attached to the
         // root once.
         this.rootContainer.removeChild(this.menu);
         // Built once and reused; later slides only refill its rows.
         if(this.menu == null) {
            screen.menu = new WidgetGroup(0, GameColors.titleHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * GameColors.titleHeight);
            screen.menu.leftCommand = new MenuItem(StringResources.get("menu"), screen);
            screen.menu.scrollableY = true;
            screen.menu.rightCommand = new MenuItem("Xem", screen);
         }

         screen.menu.clearChildren();

         int i;
         for(i = 0; i < count; ++i) {
            ListRow row = (ListRow)messages.elementAt(i);
            CardWidget widget = new CardWidget(row, 0, 0, GameCanvas.screenWidth, 40);
            // Every card shares the menu's right command, so choosing any card reaches the same
            // branch of perform.
            widget.rightCommand = screen.menu.rightCommand;
            screen.menu.addChild(widget, false);
         }

         WidgetGroup root = screen.rootContainer;
         WidgetGroup group = screen.menu;
         root.addChild(group, true);
         screen.menu.setLayoutMode(1);
         Component first = screen.menu.getChild(0);
         // Focus starts on the first card, which exists because count is non-zero.
         GameCanvas.getScreen().setFocus(first);
      }
   }

   protected final void startReply() {
      int index;
      // The index must also be below the message count, so a focus that matches no message does
      // nothing.
      if((index = this.menu.children.indexOf(this.menu.focusedChild)) >= 0 && index < messages.size()) {
         if(this.cooldown > 0) {
            MainController.showInfo("Bạn vừa gửi tin. Xin chờ giây lát để có thể gửi thêm một tin nữa.");
         } else {
            ListRow row;
            String prompt = "Gửi đến " + (row = (ListRow)messages.elementAt(index)).label + ":";
            // The chosen index is handed to the send action together with this panel.
            MenuItem okItem = new MenuItem(StringResources.get("OK"), new SendChatMessageAction(this, index));
            MainController.showDialog(prompt, okItem, null, 0);
         }
      }
   }

   protected final void paintContent(Graphics g) {
      if(messages.isEmpty()) {
         g.translate(0, GameColors.titleHeight);
         // Anchor 17 is HCENTER plus TOP, so each line is centred on the screen, and y counts from
         // below the title bar after the translate.
         SmileyFont.chatFont.drawText(g, "(không có tin đến)", GameCanvas.centerX, 50, 17);
         SmileyFont.chatFont.drawText(g, "Để gửi tin đi, xin", GameCanvas.centerX, 75, 17);
         SmileyFont.chatFont.drawText(g, "vào mục Bạn Bè,", GameCanvas.centerX, 90, 17);
      } else {
         super.paintContent(g);
      }
   }

   public final void tick() {
      super.tick();
      if(this.cooldown > 0) {
         --this.cooldown;
      }

   }

   public final void perform(Object args) {
      MenuItem item;
      // args is an array whose first element is the chosen MenuItem; items are told apart by
      // identity against the fields set when each list or dialog was built.
      if((item = (MenuItem)((Object[])args)[0]) == this.deleteItem) {
         int index;
         if((index = this.menu.children.indexOf(this.menu.focusedChild)) >= 0 && index < messages.size()) {
            messages.removeElementAt(index);
            // Its row goes too, so the rows keep matching the messages.
            this.menu.removeChild(this.menu.focusedChild);
            // Lays out the remaining rows again after the removal.
            this.menu.setLayoutMode(1);
         }

      } else if(item == this.clearItem) {
         ChatPanel screen = this;
         messages.removeAllElements();
         // The menu stays attached but empty, and paintContent now shows the no-messages text.
         screen.menu.clearChildren();
      } else {
         ListRow row;
         if(item == this.addItem) {
            int index;
            // Sends the row's index field as a 32-bit value unless it equals the current player's
            // rank, then shows a loading notice.
            if((index = this.menu.children.indexOf(this.menu.focusedChild)) >= 0 && index < messages.size() && (row = (ListRow)messages.elementAt(index)).index != MainController.currentPlayer.rank) {
               ServerConnector.getInstance().sendIntValue32(row.index);
               MainController.showLoading("Đang thêm...");
            }

         } else if(item == this.sendItem) {
            MainController.loadFriends();
         } else if(item == this.replyItem) {
            this.startReply();
         } else if(item == this.menu.leftCommand) {
            ChatPanel screen = this;
            Vector options = new Vector();
            // Delete, clear and add are offered only when there are messages; sending a new
            // message is always offered.
            if(messages.size() > 0) {
               screen.deleteItem = new MenuItem(StringResources.get("delete"), screen);
               screen.clearItem = new MenuItem("Xóa hết", screen);
               screen.addItem = new MenuItem("Kết bạn", screen);
               options.addElement(screen.deleteItem);
               options.addElement(screen.clearItem);
               options.addElement(screen.addItem);
            }

            screen.sendItem = new MenuItem(StringResources.get("sendMessage"), screen);
            options.addElement(screen.sendItem);
            GameCanvas.getScreen().showList(options, 0);
         } else if(item == this.menu.rightCommand) {
            ChatPanel screen = this;
            int index;
            if((index = this.menu.children.indexOf(screen.menu.focusedChild)) >= 0 && index < messages.size()) {
               (row = (ListRow)messages.elementAt(index)).selected = true;
               ChatPanelReplyAction action = new ChatPanelReplyAction(screen);
               screen.replyItem = new MenuItem("Trả lời", action);
               MainController.showDialog(row.tag, screen.replyItem, new MenuItem("", action), 0);
            }

         }
      }
   }

}

/*
 * Shows a list of players in the first tab of a tabbed panel and opens one chat tab per
 * conversation after it. setPlayers rebuilds the panel and picks each card's middle-key command
 * from the list mode. The left, middle, right and enter keys send requests through ServerConnector
 * for the list or for the focused player. Chat tabs share one ChatView, while histories holds one
 * Vector of lines per chat tab, so tab i+1 pairs with histories entry i. Incoming text arrives in
 * handleInput, outgoing text goes through sendChat, and a cooldown counted down in tick limits
 * sending messages.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Player browser screen with list navigation, contact actions, and chat integration.
 */
public final class Browser extends BaseScreen implements ResponseHandler {

   /**
    * Picks card commands and menu contents: mode 2 gets the add, remove and message items, mode 3
    * the invite item, and modes 0 and 1 the info item.
    */
   public int        listMode;
   private MenuItem  addFriendItem;
   private MenuItem  removeFriendItem;
   private MenuItem  updateListItem;
   private MenuItem  moreItem;
   private MenuItem  infoItem;
   private MenuItem  chatItem;
   private MenuItem  sendMessageItem;
   private MenuItem  inviteItem;
   /**
    * One Vector of OptionGroup entries per chat tab, in tab order after the list tab; setPlayers
    * replaces it when it rebuilds the panel.
    */
   private Vector    histories;
   /**
    * Sent with each list request when listMode is not 0.
    */
   public static byte sortOrder = -1;
   public static boolean readyOnly;           // Only list players marked ready
   /**
    * Ticks left before another message may be sent.
    */
   private int       cooldown;
   private TabPanel  itemList;
   /**
    * Int sent with every outgoing chat line; addHistory and setCurrentIndex set it.
    */
   private int       currentIndex;
   /**
    * One view shared by all chat tabs and created lazily in addHistory; appendMessage reloads it
    * with the focused tab's history.
    */
   private ChatView  chatView;
   private MenuItem  menuItem;
   public static String      lastQuery;

  

   public Browser() {
      super(null);
      
      histories        = new Vector();

      this.title = "LISTSCREEN";
      addFriendItem    = new MenuItem(StringResources.get("addFriend"), new BrowserAddFriendAction(this));
      updateListItem   = new MenuItem(StringResources.get("updateList"), new BrowserUpdateListCommand(this));
      moreItem         = new MenuItem("Xem thêm", new BrowserMoreCommand(this));
      removeFriendItem = new MenuItem("Xóa bạn", new BrowserRemoveFriendCommand(this));
      infoItem         = new MenuItem(StringResources.get("info"), new BrowserInfoCommand(this));
      sendMessageItem  = new MenuItem(StringResources.get("sendMessage"), new BrowserSendMessageCommand(this));
      chatItem         = new MenuItem(StringResources.get("chat"), new AddIfMissingCommand(this));
      inviteItem       = new MenuItem(StringResources.get("invite"), new ClosePanelCommand(this));
      menuItem         = new MenuItem(StringResources.get("menu"), new BrowserMenuCommand(this));
      this.rightCommand = MainController.closeItem;
      // An empty list takes no focus, so the menu (add friend) is also the screen's own.
      this.leftCommand = menuItem;
      // autoHide is static, so this affects every ChatInputField, not only this screen.
      ChatInputField.autoHide = false;
    }

   /**
    * Reads the focused card in the list tab's group, so setPlayers must have built the list and
    * set a focus first.
    */
   public final Player selectedPlayer() {
      WidgetGroup listItem = (WidgetGroup)itemList.getItemAt(0);
      return (Player)((CardWidget)listItem.focusedChild).item;
   }

   /**
    * Asks the server about the focused player by rank and keeps its avatar id for
    * FriendInfoScreen.
    */
   protected final void onEnter() {
      Player p = selectedPlayer();
      MainController.showPleaseWait();
      ServerConnector.getInstance().sendIntValue(p.rank);
      FriendInfoScreen.avatarId = p.avatarId;
   }

   /**
    * Requests the list again: mode 0 sends a single byte (1 here, 0 in fireMiddle), and other
    * modes send the same flag with sortOrder.
    */
   protected final void fireLeft() {
      if (this.listMode == 0) {
         ServerConnector.getInstance().sendByteValue31((byte)1);
      } else {
         ServerConnector.getInstance().sendIntByte(1, sortOrder);
      }

      MainController.showLoading(StringResources.get("gettingList"));
   }

   protected final void fireMiddle() {
      if (this.listMode == 0) {
         ServerConnector.getInstance().sendByteValue31((byte)0);
         MainController.showLoading(StringResources.get("gettingList"));
      } else {
         ServerConnector.getInstance().sendIntByte(0, sortOrder);
         MainController.showLoading(StringResources.get("gettingList"));
      }
   }

   /**
    * Sends the focused player's rank and shows a loading notice meanwhile.
    */
   protected final void fireRight() {
      Player player = selectedPlayer();
      int idx = player.rank;
      ServerConnector.getInstance().sendIntValue33(idx);
      MainController.showLoading("Đang xóa...");
   }

   public final void tick() {
      super.tick();
      // Stops at zero, so a cooldown of 100 ends after 100 ticks.
      if(cooldown > 0) --cooldown;
   }

   protected final void showAddFriendDialog() {
      MainController.showDialog("Nhập tên bạn muốn thêm:", 
                 new MenuItem(StringResources.get("OK"), 
                 new FindFriendAction()), 
                 null, 3);      
   }


   /**
    * Builds the options menu from the mode and the current focus and shows it starting at the
    * first entry.
    */
   protected final void showListMenu() {
      Vector menuItems = new Vector();
      if(listMode == 2) {
         menuItems.addElement(addFriendItem);
         Component selected = itemList.getFocusedLeaf(true);
         // Remove and message need a focused player card, so they are left out when the list is
         // empty or the focus is elsewhere.
         if(selected instanceof CardWidget) {
            menuItems.addElement(removeFriendItem);
            menuItems.addElement(sendMessageItem);
         }
      } else {
         menuItems.addElement(updateListItem);
         menuItems.addElement(moreItem);
      }
      if(GameColors.soundEnabled) menuItems.addElement(MainController.settingsMenuItem);
      GameCanvas.getScreen().showList(menuItems, 0);
   }

  
   protected final void showSendMessageDialog() {

      // Refuses to open the dialog until tick has counted the cooldown down to zero.
      if(this.cooldown > 0) {
         MainController.showInfo("Bạn vừa gửi tin. Xin chờ giây lát để có thể gửi thêm một tin nữa.");
         return;
      }

      Player player = this.selectedPlayer();
      if(player == null) return;
     
      MenuItem okButton = new MenuItem(StringResources.get("OK"), 
                                    new SendContactMessageAction(this, player));
 
      MainController.showDialog("Gửi đến "+player.name+":", okButton, null, 0);      
   }

   protected final void paintTitleBar(Graphics g) {
      // In mode 2 the title bar is drawn only while a modal is open.
      if (BaseScreen.modalState != null || this.listMode != 2) super.paintTitleBar(g);
   }

   public final void setPlayers(int mode, Vector playerList, String title) {
      this.listMode = mode;
      this.rootContainer.clearChildren();
      // Fills the screen width and the height below the title bar.
      this.itemList = new TabPanel(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight-GameColors.titleHeight);
      (this.rootContainer).addChild(this.itemList, true);
      WidgetGroup m = new WidgetGroup(1);

      for(int i = 0; i < playerList.size(); ++i) {
         Player player = (Player)playerList.elementAt(i);
         // With readyOnly set, players not marked ready get no card.
         if(!readyOnly || player.isReady) {
            CardWidget q = new CardWidget(player, 0, 0, GameCanvas.screenWidth, 40); 

            // readyOnly takes priority over mode, so a filtered mode 2 list still invites; modes
            // outside 0 to 3 leave the middle command unset.
            if(mode == 3 || readyOnly) {
               q.middleCommand = inviteItem;
            } else if(mode == 2) {
               if(GameColors.soundEnabled) {
                  q.middleCommand = chatItem;
               } else {
                  q.middleCommand = sendMessageItem;
               }
            } else if(mode == 0 || mode == 1) {
               q.middleCommand = infoItem;
            }
            m.addChild(q, false);
         }
      }
      // readyOnly serves only the list it was set for.
      readyOnly = false;
      this.itemList.addItem(title, m);
      m.padding = GameColors.borderWidth;
      m.layout();
      this.itemList.selectListener = new SelectItemAction(this, m);
      // Old chat tabs went away with the cleared container, so their histories are dropped as
      // well.
      this.histories = new Vector();
      this.itemList.selectItem(0);
      // The first card takes the focus, so the middle key acts on it (selectedPlayer reads it).
      if(m.getChildCount() > 0) setFocus(m.getChild(0));
      m.leftCommand = this.menuItem;
   }

   public final void sendChat(String message) {
      // Blank or whitespace-only text is dropped without sending.
      if(message.trim().equals("")) return;
      // The focused tab index minus one is that tab's history entry; the line is shown locally
      // before it is sent.
      this.appendMessage(this.itemList.findFocusedIndex() - 1, MainController.currentPlayer.name, message);
      ServerConnector.getInstance().sendIntString(this.currentIndex, message);
   }


    public final boolean handleInput(int messageType, String senderName, String message) {
        // Returns false, leaving the message unhandled here, while GameColors.soundEnabled is off.
        if(!GameColors.soundEnabled) return false;

        // A sender with an open tab gets the line there; otherwise a new tab is opened, which also
        // sets currentIndex to messageType.
        int idx = this.itemList.indexOfName(senderName);
        if(idx != -1) {
            this.appendMessage(idx-1, senderName, message);
        } else {
            this.addHistory(senderName, message, messageType);
        } 

        return true;
    }


    private void appendMessage(int messageIndex, String senderName, String message) {
        Vector chatHistory = (Vector)this.histories.elementAt(messageIndex);
        OptionGroup lastMessage = null;

        // lastElement throws on an empty history; the catch leaves lastMessage null, so a new
        // entry starts.
        try {
            lastMessage = (OptionGroup)chatHistory.lastElement();
        } catch(Exception e) {}

        // Consecutive lines from the same sender are merged into one entry
        if(lastMessage != null && lastMessage.name.equals(senderName)) {
            String[] messages = new String[lastMessage.items.length + 1];
            System.arraycopy(lastMessage.items, 0, messages, 0, lastMessage.items.length);
            messages[messages.length - 1] = message;
            lastMessage.items = messages;
        } else {
            // Wraps the text to the shared view's width, so chatView must already exist.
            chatHistory.addElement(new OptionGroup(senderName, SmileyFont.infoFont.wrapText(message, this.chatView.width)));
        }

        // Example: history entry 1 belongs to tab 2; if tab 2 is focused the view is reloaded,
        // otherwise that tab blinks.
        if(this.itemList.findFocusedIndex() == messageIndex + 1) {
            ChatView viewer = (ChatView)this.itemList.getFocusedItem();
            viewer.setMessages((Vector)this.histories.elementAt(messageIndex));
        } else {
            Frame tab = (Frame)this.itemList.itemContainer.getChild(messageIndex + 1);
            tab.blinking = true;
        }
    }

    private void addHistory(String senderName, String message, int messageType) {
        // Created hidden on the first chat tab and reused for every later one.
        if(this.chatView == null) {
            this.chatView = new ChatView();
            this.chatView.scrollableY = true;
            this.chatView.visible = false;
        }

        Vector chatHistory = new Vector();
        this.histories.addElement(chatHistory);
        // The same ChatView object becomes the content of every chat tab.
        this.itemList.addItem(senderName, chatView);
        if(message != null) {
            this.appendMessage(this.histories.size() - 1, senderName, message);
        }

        Frame tab = (Frame)this.itemList.itemContainer.getChild(this.itemList.itemContainer.getChildCount() - 1);
        tab.blinking = true;
        // The new tab is flagged as blinking and made the selected tab.
        this.itemList.selectItem(this.itemList.itemContainer.getChildCount() - 1);
        // Later sendChat calls go to this value until it is changed again.
        this.currentIndex = messageType;
        // Reads the static modalState, so a modal must be open when this runs.
        chatView.height -= modalState.height;
    }

   public final void showDefaultModal() {
      // The list tab gets no input field.
      if(this.itemList.findFocusedIndex() == 0) return;

      // Only one input field is created; later calls just refocus it.
      if(modalState == null) {
         modalState = new ChatInputField();
         this.itemList.addChild(modalState, true);
      }
      GameCanvas.getScreen().setFocus(modalState);
   }

   public final boolean showModal(int panelType) {
      // Modals are refused on the list tab.
      return this.itemList.findFocusedIndex() == 0?false:super.showModal(panelType);
   }

   public final void dismissModal() {

      // Closing the input field also closes the focused chat tab and drops its history, keeping
      // tab i+1 paired with entry i.
      this.itemList.removeChild(modalState);
      modalState=null;
      int idx = itemList.findFocusedIndex();
      if(idx > 0) {
         idx = this.itemList.findFocusedIndex();
         if(idx > 0) {
            this.itemList.removeItemAt(idx);
            this.histories.removeElementAt(idx - 1);
         }

      }
   }

   public final void onLeave() {
      // modalState is static on BaseScreen, so it is cleared when this screen is left.
      modalState = null;
   }

   /**
    * Static accessors expose private state to other classes.
    */
   static TabPanel getItemList(Browser browser) {
      return browser.itemList;
   }

   /**
    * Opens an empty chat tab for a sender and sends later chat lines with messageType.
    */
   static void openChat(Browser browser, String senderName, int messageType) {
      browser.addHistory(senderName, null, messageType);
   }

   /**
    * Sends an invitation by rank; nothing is sent when selectedPlayer returns null.
    */
   static void sendRequestForSelected(Browser browser) {
      Player player = browser.selectedPlayer();
      if(player != null) {
         ServerConnector.getInstance().sendInvitation(player.rank);
      }
   }

   // Blocks sending another message for the next 100 ticks
   static int startCooldown(Browser browser) {
      // Returns the same value it stores.
      browser.cooldown = 100;
      return 100;
   }

   /**
    * Returns the index it stores.
    */
   static int setCurrentIndex(Browser browser, int index) {
      browser.currentIndex = index;
      return index;
   }

   static Vector getHistories(Browser browser) {
      return browser.histories;
   }

   static ChatView getChatView(Browser browser) {
      return browser.chatView;
   }
}

/*
 * Waiting-room screen for a two-seat table. Packet handlers fill in its seat list, owner, bet,
 * room and seat. It draws both seats and, on every tick, picks the middle soft key. The local seat
 * is found by comparing each Player.rank with MainMidlet.currentPlayer.rank, and rank -1 marks an
 * empty seat everywhere. tick shows start to the owner and ready or unready to everyone else.
 * perform handles that key by checking money and sending the request through ServerConnector. Menu
 * actions built in perform and the static helpers receive this screen, so they act on the same
 * seat list and ids.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Waiting table screen for a two-player board.
 * Shows both seats and handles the ready and start commands.
 */
public final class CaroTableScreen extends BaseScreen implements ResponseHandler, Callback {

  /** Singleton instance. */
  private static CaroTableScreen instance;

  /**
   * Created on first call; the constructor also loads the base assets, so the first call does that
   * loading.
   */
  public static CaroTableScreen getInstance() {
    if (instance == null) {
      instance = new CaroTableScreen();
    }
    return instance;
  }

  /**
   * Seats are read by index. CaroTableSink's join case replaces one entry with setElementAt at the
   * seat index, so the Vector must already hold that slot.
   */
  public Vector players;
  /**
   * roomId and seatId go into every packet this screen sends. CaroTableSink compares them with
   * incoming packets to drop messages meant for other tables.
   */
  public byte roomId;
  public byte seatId;
  /**
   * Bet in the same units as getMoney(). Ready and start are refused only when the player's money
   * is below it.
   */
  int betAmount;
  /**
   * Starts at 1 and is sent unchanged as the third value of the start request.
   */
  public byte startMode = 1;
  /**
   * Index into players of the local player's entry, read by the ready command.
   */
  int selectedSlot = -1;
  /**
   * Each button is created once in the constructor. perform tells them apart by reference, so
   * these exact instances must be the ones shown.
   */
  private MenuItem startButton;
  private MenuItem readyButton;
  private MenuItem profileButton;
  private MenuItem messageButton;
  /**
   * Rank of the table owner. It is compared directly with seat ranks, so it uses the same
   * numbering.
   */
  private int ownerId;
  private int readyCooldown;

  public CaroTableScreen() {
    super(null);
    
    // Loaded before any drawing, because drawPlayers draws GameAssets.iconImage and
    // GameAssets.barImage.
    GameAssets.loadBase();
    
    // Every button passes this screen as its callback, so selecting any of them leads to perform
    // below.
    this.readyButton = new MenuItem(StringResources.get("ready"), this);
    this.startButton = new MenuItem(StringResources.get("start"), this);
    this.messageButton = new MenuItem(StringResources.get("viewMessage"), this);
    this.profileButton = new MenuItem(StringResources.get("opponentProfile"), this);
  }

  /** Shows a chat bubble for the seat of the given player. */
  public static void showMessage(int seatRank, String messageText) {
    // Position 0 is for the local player's own seat and 2 for the opponent. This matches
    // drawPlayers, which puts the local player at the bottom and the opponent at the top.
    int position = MainMidlet.currentPlayer.rank == seatRank ? 0 : 2;
    Balloon bubble = new Balloon();
    bubble.setText(messageText);
    bubble.setPlacement(30, position);
  }

  /** Draws both player avatars, names, money, and level info on the board. */
  private void drawPlayers(Graphics g) {
    int offsetX;
    for (int i = 0; i < this.players.size(); i++) {
      Player player = (Player) this.players.elementAt(i);
      AvatarImage avatar = ImageBank.getAvatar(player.avatarId);
      Image avatarImg = avatar.image;

      // A seat with rank -1 is empty (set by removePlayer) and draws nothing. The local player
      // goes at the bottom and the other entry at the top.
      if (MainMidlet.currentPlayer.rank == player.rank) {
        // Current player at bottom
        offsetX = GameCanvas.screenHeight - GameColors.titleHeight;
        if (player.rank != -1) {
          if (avatarImg != null) {
            // Anchor 33 is HCENTER | BOTTOM, so the avatar sits above offsetX.
            g.drawImage(avatarImg, GameCanvas.centerX, offsetX, 33);
          }
          SmileyFont.chatFont.drawText(g, player.name, GameCanvas.centerX + 20, offsetX - 40, 20);
          // The money line sits one pixel below the name line.
          SmileyFont.nameFont.drawText(g, player.moneyText, GameCanvas.centerX + 20,
              offsetX - 40 + SmileyFont.chatFont.getHeight() + 1, 20);
          // Screens narrower than 240 pixels use the short "Lv:" prefix.
          String levelStr = GameCanvas.screenWidth >= 240
              ? StringResources.get("level") : "Lv:";
          // For example, level 5 at 30 percent on a narrow screen gives "Lv:5+30%".
          levelStr = levelStr + player.levelInfo.x + "+" + player.levelInfo.z + "%";
          SmileyFont.chatFont.drawText(g, levelStr, GameCanvas.centerX + 20,
              offsetX - SmileyFont.chatFont.getHeight(), 20);
          // The owner badge takes precedence over the ready badge, because setOwner also marks the
          // owner ready.
          if (player.rank == this.ownerId) {
            // Badges go at fixed points, 50 pixels left of centre and 45 above the bottom. Anchor
            // 3 is HCENTER | VCENTER, so the image is centred on that point.
            g.drawImage(GameAssets.iconImage, GameCanvas.centerX - 50, GameCanvas.screenHeight - 45, 3);
          } else if (player.isReady) {
            g.drawImage(GameAssets.barImage, GameCanvas.centerX - 50, GameCanvas.screenHeight - 45, 3);
          }
        }
      } else {
        // Opponent at top
        if (player.rank != -1) {
          if (avatarImg != null) {
            // Anchor 17 is HCENTER | TOP, so the opponent's avatar hangs from one pixel below the
            // top edge.
            g.drawImage(avatarImg, GameCanvas.centerX, 1, 17);
          }
          // The opponent's text stacks downward from y 1: the name, then money one pixel below it,
          // then the level at twice the font height plus 2.
          SmileyFont.chatFont.drawText(g, player.name, GameCanvas.centerX + 20, 1, 0);
          SmileyFont.nameFont.drawText(g, player.moneyText, GameCanvas.centerX + 20,
              SmileyFont.chatFont.getHeight() + 1, 20);
          String levelStr = GameCanvas.screenWidth >= 240
              ? StringResources.get("level") : "Lv:";
          levelStr = levelStr + player.levelInfo.x + "+" + player.levelInfo.z + "%";
          SmileyFont.chatFont.drawText(g, levelStr, GameCanvas.centerX + 20,
              (SmileyFont.chatFont.getHeight() << 1) + 2, 20);
          if (player.rank == this.ownerId) {
            // The opponent's badge sits at y 20, using the same x as the local badge.
            g.drawImage(GameAssets.iconImage, GameCanvas.centerX - 50, 20, 3);
          } else if (player.isReady) {
            g.drawImage(GameAssets.barImage, GameCanvas.centerX - 50, 20, 3);
          }
        }
      }
    }
  }

  /** Marks the seat of the given player as empty. */
  public final void removePlayer(int rank) {
    // Every entry with a matching rank is cleared. A rank that no seat holds changes nothing.
    for (int i = 0; i < this.players.size(); i++) {
      Player player = (Player) this.players.elementAt(i);
      if (player.rank == rank) {
        // The entry stays in the Vector, and only its rank is set to -1. This keeps slot indexes
        // stable for selectedSlot and for tick, which reads entries 0 and 1.
        player.rank = -1;
      }
    }
  }

  /** Sets the table owner and auto-readies them. */
  public final void setOwner(int playerId) {
    // ownerId is stored even when no seat has that rank. Only matching entries become ready, and
    // the others keep their state.
    this.ownerId = playerId;
    for (int i = 0; i < this.players.size(); i++) {
      Player player = (Player) this.players.elementAt(i);
      if (player.rank == this.ownerId) {
        player.isReady = true;
      }
    }
  }

  /** Ticks the screen and updates button visibility based on game state. */
  @Override
  public final void tick() {
    super.tick();
    // Counts down once per tick. It is set to 50 when the player turns ready, and while it is
    // above zero the player cannot turn unready.
    if (this.readyCooldown > 0) {
      this.readyCooldown--;
    }

    // Owner branch. The middle key becomes start only when both entries are filled and every entry
    // other than the local one is ready. The owner's own flag is not checked.
    if (this.ownerId == MainMidlet.currentPlayer.rank) {
      this.startButton.label = StringResources.get("start");
      boolean allReady = true;
      // Assumes players always holds two entries; fewer makes elementAt throw.
      for (int i = 0; i < 2; i++) {
        Player player = (Player) this.players.elementAt(i);
        if (player.rank == -1) {
          allReady = false;
        } else if (player.rank != MainMidlet.currentPlayer.rank && !player.isReady) {
          allReady = false;
        }
      }
      this.middleCommand = allReady ? this.startButton : null;
    } else {
      // Non-owner branch. It starts from the ready key and then relabels it from the local entry.
      // For example, once the server reports ready while readyCooldown is still counting down from
      // 50, the key reads noReady but stays hidden until the count reaches zero.
      this.middleCommand = this.readyButton;
      for (int i = 0; i < 2; i++) {
        Player player = (Player) this.players.elementAt(i);
        if (player.rank == MainMidlet.currentPlayer.rank) {
          if (player.isReady) {
            this.readyButton.label = StringResources.get("noReady");
            if (this.readyCooldown > 0) {
              this.middleCommand = null;
            }
          } else {
            this.readyButton.label = StringResources.get("ready");
          }
        }
      }
    }
    // The right command is cleared on every tick, whatever the state.
    this.rightCommand = null;
  }

  /** Resets ready state for all players. */
  public final void clearReady() {
    // This also clears the owner's flag. drawPlayers still shows the owner badge, because it
    // checks ownerId before isReady.
    for (int i = 0; i < this.players.size(); i++) {
      Player player = (Player) this.players.elementAt(i);
      player.isReady = false;
    }
  }

  /** Shows a notice popup. */
  public static void showNotice(String text) {
    Balloon notice = new Balloon();
    notice.setText(text);
    // Unlike showMessage, this placement does not depend on any seat.
    notice.setPlacement(30, 4);
  }

  /** Shows a chat message locally and sends it to the server. */
  public final void sendChat(String text) {
    // Blank or whitespace-only text is dropped. text must not be null.
    if (text.trim().equals("")) return;
    // The message is shown locally before it goes to the server.
    showMessage(MainMidlet.currentPlayer.rank, text);
    ServerConnector.getInstance().sendTextCommand(this.roomId, this.seatId, text);
  }

  /**
   * Every input is reported as not handled by this screen.
   */
  @Override
  public final boolean handleInput(int keyCode, String text, String description) {
    return false;
  }

  /** Renders the bet amount and the players at the table. */
  @Override
  protected final void paintContent(Graphics g) {
    // The clip covers the whole screen, so the seat areas at both the top and the bottom can be
    // drawn.
    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    g.translate(0, 0);

    String betText;
    // Wide screens show the bet followed by a space and the win string. Narrow ones append
    // moneySign directly after the amount.
    if (GameCanvas.screenWidth >= 240) {
      betText = StringResources.get("cuoc") + Strings.formatMoney(this.betAmount) + " " + StringResources.get("win");
    } else {
      betText = StringResources.get("cuoc") + Strings.formatMoney(this.betAmount) + StringResources.get("moneySign");
    }

    SmileyFont.chatFont.drawText(g, betText, GameCanvas.centerX, GameCanvas.centerY - 15, 17);
    drawPlayers(g);
    // Resets the translation to the origin so the base screen paints in screen coordinates.
    g.translate(-g.getTranslateX(), -g.getTranslateY());
    // The base screen paints last, on top of the table content.
    super.paintContent(g);
  }

  /** Handles menu commands for the two-player table screen. */
  public final void perform(Object sender) {
    // sender must be an Object[] whose first element is the MenuItem; anything else throws
    // ClassCastException.
    MenuItem menuItem = (MenuItem) ((Object[]) sender)[0];
    if (menuItem == this.readyButton) {
      // selectedSlot must index the local player's entry; its initial -1 would throw here.
      Player player = (Player) this.players.elementAt(this.selectedSlot);
      boolean newReadyState = !player.isReady;
      // Only becoming ready checks money and starts the 50-tick cooldown. Dropping ready is sent
      // with no check.
      if (newReadyState) {
        if (MainMidlet.currentPlayer.getMoney() < this.betAmount) {
          MainController.showAlert(StringResources.get("youCantReadyLessMoney"));
          return;
        }
        // The cooldown starts before the server answers, so it runs even if the request does not
        // succeed.
        this.readyCooldown = 50;
      }
      // The loading indicator opens before the send, and nothing in this method closes it.
      MainController.showLoading(StringResources.get("readyWait"));
      // isReady is not changed here; only the requested state is sent.
      ServerConnector.getInstance().sendByteFlag(this.roomId, this.seatId, newReadyState);
    } else if (menuItem == this.startButton) {
      for (int i = 0; i < this.players.size(); i++) {
        Player player = (Player) this.players.elementAt(i);
        // This reads as (opponent && not ready) || empty. It repeats tick's start condition
        // because the seats may change between tick and the key press. It returns without any
        // message.
        if (player.rank != MainMidlet.currentPlayer.rank && !player.isReady || player.rank == -1) {
          return;
        }
      }
      // Money equal to the bet is enough to start, as it is for ready.
      if (this.betAmount > MainMidlet.currentPlayer.getMoney()) {
        MainController.showAlert(StringResources.get("youCantStartLessMoney"));
        return;
      }
      MainController.showLoading(StringResources.get("StartWait"));
      // startMode goes out as the third value of the triple.
      ServerConnector.getInstance().sendByteTriple(this.roomId, this.seatId, this.startMode);
    } else if (menuItem == this.messageButton) {
      MainController.showChat();
    } else if (menuItem == this.profileButton) {
      // One request is sent per other occupied seat, which is at most one at a two-seat table.
      for (int i = 0; i < this.players.size(); i++) {
        Player player = (Player) this.players.elementAt(i);
        // Every other occupied seat opens the info screen, then sends the rank, then sets the avatar.
        if (player.rank != MainController.currentPlayer.rank && player.rank != -1) {
          MainController.showPleaseWait();
          ServerConnector.getInstance().sendIntValue(player.rank);
          FriendInfoScreen.avatarId = player.avatarId;
        }
      }
    } else if (menuItem == this.leftCommand) {
      // These three actions are built again each time the menu opens, and each holds this screen.
      MenuItem opponentMenu = new MenuItem(StringResources.get("option"), new CaroTableOptionsAction(this));
      MenuItem exitBoard = new MenuItem(StringResources.get("exitBoard"), new CaroExitBoardAction(this));
      MenuItem kick = new MenuItem(StringResources.get("kick"), new CaroKickAction(this));
      // Stays true only when no seat is empty.
      boolean allOtherPlayersPresent = true;
      for (int i = 0; i < this.players.size(); i++) {
        Player player = (Player) this.players.elementAt(i);
        if (player.rank == -1) {
          allOtherPlayersPresent = false;
          break;
        }
      }
      Vector menuItems = new Vector();
      // Only the owner gets options and kick. While a seat is empty, kick is swapped for
      // kickBlockedItem.
      if (this.ownerId == MainMidlet.currentPlayer.rank) {
        menuItems.addElement(opponentMenu);
        if (allOtherPlayersPresent) {
          menuItems.addElement(kick);
        } else {
          // While a seat is empty, the owner gets MainController.inviteItem in place of kick.
          menuItems.addElement(MainController.inviteItem);
        }
      }
      // Exit and the opponent profile appear only when the table is full.
      if (allOtherPlayersPresent) {
        menuItems.addElement(MainController.inviteItem);
        menuItems.addElement(this.profileButton);
      }
      // For example, an owner at a full table sees option, kick, invite, profile, message and
      // exit. A guest at a table with an empty seat sees only message and exit.
      menuItems.addElement(this.messageButton);
      menuItems.addElement(exitBoard);
      GameCanvas.getScreen().showList(menuItems, 0);
    }
  }

  /**
   * Each speed action is built with the table screen passed in, not with a settings object.
   */
  static void openSpeedMenu(CaroTableScreen tableScreen) {
    MenuItem speedQuick = new MenuItem(StringResources.get("setFaster"), new CaroFasterSpeedAction(tableScreen));
    MenuItem speedNormal = new MenuItem(StringResources.get("setNormal"), new CaroNormalSpeedAction(tableScreen));
    MenuItem speedSlow = new MenuItem(StringResources.get("setSlower"), new CaroSlowerSpeedAction(tableScreen));
    Vector speedItems = new Vector();
    // Listed in the order faster, normal, slower.
    speedItems.addElement(speedQuick);
    speedItems.addElement(speedNormal);
    speedItems.addElement(speedSlow);
    GameCanvas.getScreen().showList(speedItems, 0);
  }

  /**
   * OK runs CaroSendPasswordAction with the given table screen, and cancel uses the shared
   * MainController.cancelItem.
   */
  static void openPasswordDialog(CaroTableScreen tableScreen) {
    String passwordPrompt = StringResources.get("setPass");
    MenuItem okButton = new MenuItem(StringResources.get("OK"), new CaroSendPasswordAction(tableScreen));
    MainController.showDialog(passwordPrompt, okButton, MainController.cancelItem, 3);
  }
}

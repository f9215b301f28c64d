/*
 * Runs the pre-game table screen. It holds the table's seats, stake and turn player, shows chat
 * and ready balloons, and turns menu choices into server commands. Seats are SeatPlayer entries
 * matched by rank, and rank -1 marks an empty seat whose position in the vector is kept.
 * setupTable must run before tick, painting or perform, because they all read the seats vector it
 * stores. Each tick recomputes the middle soft key from the seats, while perform, the callback for
 * the four buttons and the left menu item, checks money and readiness before sending anything.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Waiting-room / table screen
public final class WaitingRoomScreen extends BaseScreen implements ResponseHandler, Callback {

    // ---- Instance state ----
    public byte tableId;
    /**
     * Holds the second setupTable argument; it is sent paired with tableId in the ready, start,
     * chat, kick and exit commands.
     */
    public byte tableIndex;
    public Vector seats;          // Vector<SeatPlayer>
    private int turnSeat;         // id of the player who may start the game
    private int betAmount;
    private Vector chatLines = new Vector();
    private MenuItem readyButton;     // "ready" / "noReady"
    private MenuItem startButton;     // "start"
    private MenuItem messageButton;   // "viewMessage"
    private MenuItem profileButton;   // "opponentProfile"
    private int readyCooldown;        // >0 = can't toggle ready yet
    /**
     * Index of the current player's entry in seats, found by setupTable and read by perform when
     * toggling ready; -1 until a match is found.
     */
    private int mySeatIndex = -1;

    // ---- Singleton ----
    private static WaitingRoomScreen instance;

    /**
     * Creates the shared screen on the first call; later calls return the same instance, so its
     * seats and chat state carry over.
     */
    public static WaitingRoomScreen getInstance() {
        if (instance == null) instance = new WaitingRoomScreen();
        return instance;
    }

    public WaitingRoomScreen() {
        super(null);
        title = "CTWAIT_SCR";
        GameAssets.loadBase();
        // Each button uses this screen as its callback, so perform tells them apart by identity.
        readyButton   = new MenuItem(StringResources.get("ready"),         this);
        startButton   = new MenuItem(StringResources.get("start"),         this);
        messageButton = new MenuItem(StringResources.get("viewMessage"),  this);
        profileButton = new MenuItem(StringResources.get("opponentProfile"),     this);
    }

    /**
     * The first argument goes to tableId and the second to tableIndex. setTurn runs before the
     * own-seat search, so the turn player's seat is already marked ready. If no seat matches the
     * current player's rank, mySeatIndex keeps its previous value.
     */
    public final void setupTable(byte tableIndex, byte requestIndex, int turnPlayerRank, int betAmount, Vector seats) {
        this.tableId   = tableIndex;
        this.tableIndex = requestIndex;
        this.betAmount = betAmount;
        this.seats = seats;
        setTurn(turnPlayerRank);
        for (int i = 0; i < seats.size(); i++) {
            if (((SeatPlayer) seats.elementAt(i)).rank == MainMidlet.currentPlayer.rank) {
                mySeatIndex = i;
                break;
            }
        }
        leftCommand = new MenuItem(StringResources.get("menu"), this);
    }

    /**
     * Returns the seat whose rank equals playerId, or null when none does.
     */
    public final SeatPlayer findSeat(int playerId) {
        for (int i = 0; i < seats.size(); i++) {
            SeatPlayer p = (SeatPlayer) seats.elementAt(i);
            if (p.rank == playerId) return p;
        }
        return null;
    }

    public final void setSeat(int seatPosition, SeatPlayer player) {
        seats.setElementAt(player, seatPosition);
    }

    /**
     * Empties matching seats by setting rank to -1 instead of removing them, so the other entries
     * keep their positions and setSeat indexes still line up.
     */
    public final void clearSeat(int playerId) {
        for (int i = 0; i < seats.size(); i++) {
            SeatPlayer p = (SeatPlayer) seats.elementAt(i);
            if (p.rank == playerId) {
                p.rank = -1;
            }
        }
    }

    public final int getTurnSeat() { return turnSeat; }

    /**
     * The turn player counts as ready; flags set for earlier turn players are not cleared here.
     */
    public final void setTurn(int playerId) {
        turnSeat = playerId;
        for (int i = 0; i < seats.size(); i++) {
            SeatPlayer p = (SeatPlayer) seats.elementAt(i);
            if (p.rank == turnSeat) p.isReady = true;
        }
    }

    public final void setSeatReady(int playerId, boolean ready) {
        for (int i = 0; i < seats.size(); i++) {
            SeatPlayer p = (SeatPlayer) seats.elementAt(i);
            if (p.rank == playerId) {
                p.isReady = ready;
                // A balloon is shown only when the seat becomes ready, not when the flag is
                // cleared.
                if (p.isReady) showMessage(playerId, p.name + StringResources.get("readyed"));
            }
        }
    }

    /**
     * A new stake clears every ready flag, the turn player's included, so players must ready again
     * at the new amount.
     */
    public final void setBet(int bet) {
        betAmount = bet;
        for (int i = 0; i < seats.size(); i++) {
            ((SeatPlayer) seats.elementAt(i)).isReady = false;
        }
    }

    public final void clearAllReady() {
        for (int i = 0; i < seats.size(); i++) {
            ((SeatPlayer) seats.elementAt(i)).isReady = false;
        }
    }

    public final void sendChat(String text) {
        // Text that is empty after trimming is ignored; otherwise it is sent and also shown at
        // once as the current player's own balloon.
        if (text.trim().equals("")) return;
        ServerConnector.getInstance().sendTextCommand(tableId, tableIndex, text);
        handleInput(MainMidlet.currentPlayer.rank, MainMidlet.currentPlayer.name, text);
    }

    /**
     * name is not used; the text becomes a balloon placed by whether playerId is the current
     * player. Always returns true.
     */
    public final boolean handleInput(int playerId, String name, String text) {
        showMessage(playerId, text);
        return true;
    }

    public final void fireRight() {
        ChatInputField.autoHide = true;
        // Emptying chatLines means paintContent draws no chat history afterwards.
        chatLines.removeAllElements();
        slide(0);
    }

    protected final void fireLeft() {
        // Opens a bet-amount dialog of type 1 whose OK item runs ConfirmBetAction for this screen.
        MainController.showDialog(StringResources.get("numTienCuoc"),
                new MenuItem(StringResources.get("OK"), new ConfirmBetAction(this)),
                MainController.cancelItem, 1);
    }

    protected final void fireMiddle() {
        // Shows a waiting message, then sends two exit requests: one with the table pair and one
        // with tableId alone.
        MainController.showLoading(StringResources.get("waitExitBoard"));
        ServerConnector.getInstance().sendBytePair(tableId, tableIndex);
        ServerConnector.getInstance().sendByteValue(tableId);
    }

    // ---- Static helpers called by controller ----

    public static void showMessage(int playerId, String text) {
        Balloon bubble = new Balloon();
        bubble.setText(text);
        // The current player's own messages get placement 0 and everyone else's get 2.
        bubble.setPlacement(30, (playerId == MainMidlet.currentPlayer.rank) ? 0 : 2);
    }

    private static String lastNotice = null;

    public static void showNotice(String text) {
        Balloon bubble = new Balloon();
        bubble.setText(text);
        // Notices use placement 4, apart from the two used for player messages.
        bubble.setPlacement(30, 4);
    }

    static void showPasswordDialog(WaitingRoomScreen screen) {
        // Opens a password dialog of type 3 whose OK item runs SubmitPasswordAction for the given
        // screen.
        MainController.showDialog(StringResources.get("setPass"),
                new MenuItem(StringResources.get("OK"), new SubmitPasswordAction(screen)),
                MainController.cancelItem, 3);
    }

    // ---- Game/UI lifecycle ----

    protected final void kickOthers() {
        for (int i = 0; i < seats.size(); i++) {
            SeatPlayer p = (SeatPlayer) seats.elementAt(i);
            // Sends one kick command for each seat whose rank differs from the current player's.
            if (p.rank != MainMidlet.currentPlayer.rank) {
                ServerConnector.getInstance().sendByteIntCommand(tableId, tableIndex, p.rank);
            }
        }
    }

    public final void tick() {
        super.tick();
        // Counts down once per tick; perform sets it to 50 on readying, so the unready option
        // stays hidden for 50 ticks.
        if (readyCooldown > 0) readyCooldown--;

        if (turnSeat == MainMidlet.currentPlayer.rank) {
            // I may start the game — enable "start" only if all other seats are taken and ready
            startButton.label = StringResources.get("start");
            boolean allReady = true;
            // Only the first two seats are checked. Start is offered when both hold a player and
            // every occupant other than the current player is ready; e.g. an empty second seat
            // (rank -1) removes the middle command.
            for (int i = 0; i < 2; i++) {
                SeatPlayer p = (SeatPlayer) seats.elementAt(i);
                if (p.rank == -1) {
                    allReady = false;
                } else if (p.rank != MainMidlet.currentPlayer.rank && !p.isReady) {
                    allReady = false;
                }
            }
            if (!allReady) middleCommand = null;
            else           middleCommand = startButton;
        } else {
            // Offer to ready/unready
            middleCommand = readyButton;
            // The label follows the own seat's ready flag; while the seat is ready and the
            // cooldown is running, the middle command is removed so the player cannot unready yet.
            for (int i = 0; i < 2; i++) {
                SeatPlayer p = (SeatPlayer) seats.elementAt(i);
                if (p.rank == MainMidlet.currentPlayer.rank) {
                    if (p.isReady) {
                        readyButton.label = StringResources.get("noReady");
                        if (readyCooldown > 0) middleCommand = null;
                    } else {
                        readyButton.label = StringResources.get("ready");
                    }
                }
            }
        }
    }

    protected final void paintContent(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Screens at least 240px wide show the stake followed by the win word, and narrower ones
        // use the shorter money sign.
        if (GameCanvas.screenWidth >= 240) {
            SmileyFont.chatFont.drawText(g, StringResources.get("cuoc") + Strings.formatMoney((long) betAmount) + " " + StringResources.get("win"),
                    GameCanvas.centerX, GameCanvas.centerY - 15, 17);
        } else {
            SmileyFont.chatFont.drawText(g, StringResources.get("cuoc") + Strings.formatMoney((long) betAmount) + StringResources.get("moneySign"),
                    GameCanvas.centerX, GameCanvas.centerY - 15, 17);
        }
        paintSeats(g);
        // Translating by the negated current translation moves the origin back to the screen
        // corner, so the chat lines and the base painting use absolute coordinates whatever the
        // drawing above left behind.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int y = GameCanvas.screenHeight - 65;
        // The last entry is drawn lowest, 65px above the bottom, and earlier entries step up by
        // titleHeight; e.g. with height 320 and titleHeight 20, entries 2, 1 and 0 sit at y 255,
        // 235 and 215.
        for (int i = chatLines.size() - 1; i >= 0; i--) {
            SmileyFont.chatFont.drawText(g, (String) chatLines.elementAt(i), 10, y, 0);
            y -= GameColors.titleHeight;
        }
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        super.paintContent(g);
    }

    private void paintSeats(Graphics g) {
        for (int i = 0; i < seats.size(); i++) {
            SeatPlayer p = (SeatPlayer) seats.elementAt(i);
            // When the avatar image is null only the picture is skipped; name, money and level are
            // still drawn.
            Image avatar = ImageBank.getAvatar(p.avatarId).image;
            // The current player's seat is drawn along the bottom and other occupied seats at the
            // top, while empty seats are not drawn. A rank -1 entry reaches this branch only if
            // the current player's rank is also -1, and then it is skipped.
            if (MainMidlet.currentPlayer.rank == p.rank) {
                if (p.rank == -1) continue;
                // Anchor 33 is HCENTER|BOTTOM, so the avatar is centred with its bottom one title
                // height above the screen bottom.
                if (avatar != null) g.drawImage(avatar, GameCanvas.centerX, GameCanvas.screenHeight - GameColors.titleHeight, 33);
                SmileyFont.chatFont.drawText(g, p.name, GameCanvas.centerX + 20, GameCanvas.screenHeight - GameColors.titleHeight - 40, 20);
                SmileyFont.nameFont.drawText(g, p.moneyText, GameCanvas.centerX + 20,
                        GameCanvas.screenHeight - GameColors.titleHeight - 40 + SmileyFont.chatFont.getHeight() + 1, 20);
                SmileyFont.chatFont.drawText(g, ((GameCanvas.screenWidth >= 240) ? StringResources.get("level") : "Lv:")
                        + p.levelInfo.x + "+" + p.levelInfo.z + "%",
                        GameCanvas.centerX + 20,
                        GameCanvas.screenHeight - GameColors.titleHeight - SmileyFont.chatFont.getHeight(), 20);
                // The turn player gets iconImage and other ready players get barImage, centred
                // (anchor 3) 50px left of the centre; the turn marker wins even though setTurn
                // also marks that seat ready.
                if (p.rank == turnSeat) {
                    g.drawImage(GameAssets.iconImage, GameCanvas.centerX - 50, GameCanvas.screenHeight - 45, 3);
                } else if (p.isReady) {
                    g.drawImage(GameAssets.barImage, GameCanvas.centerX - 50, GameCanvas.screenHeight - 45, 3);
                }
            } else if (p.rank != -1) {
                if (avatar != null) g.drawImage(avatar, GameCanvas.centerX, 1, 17);
                SmileyFont.chatFont.drawText(g, p.name, GameCanvas.centerX + 20, 1, 0);
                SmileyFont.nameFont.drawText(g, p.moneyText, GameCanvas.centerX + 20, SmileyFont.chatFont.getHeight() + 1, 20);
                SmileyFont.chatFont.drawText(g, ((GameCanvas.screenWidth >= 240) ? StringResources.get("level") : "Lv:")
                        + p.levelInfo.x + "+" + p.levelInfo.z + "%",
                        GameCanvas.centerX + 20, (SmileyFont.chatFont.getHeight() << 1) + 2, 20);
                if (p.rank == turnSeat) {
                    g.drawImage(GameAssets.iconImage, GameCanvas.centerX - 50, 20, 3);
                } else if (p.isReady) {
                    g.drawImage(GameAssets.barImage, GameCanvas.centerX - 50, 20, 3);
                }
            }
        }
    }

    public final void perform(Object source) {
        // The callback source is an array whose first element is the chosen MenuItem.
        MenuItem item = (MenuItem) ((Object[]) source)[0];

        if (item == readyButton) {
            WaitingRoomScreen r = this;
            // The request is the opposite of the own seat's current flag; this method only sends
            // it and does not change the flag itself.
            boolean wantReady = !((SeatPlayer) r.seats.elementAt(r.mySeatIndex)).isReady;
            if (wantReady) {
                // Readying needs money at least equal to the stake; e.g. 900 against a 1000 bet
                // shows an alert and sends nothing. Unreadying has no money check.
                if (MainMidlet.currentPlayer.getMoney() < r.betAmount) {
                    MainController.showAlert(StringResources.get("youCantReadyLessMoney"));
                    return;
                }
                r.readyCooldown = 50;
            }
            MainController.showLoading(StringResources.get("readyWait"));
            ServerConnector.getInstance().sendByteFlag(r.tableId, r.tableIndex, wantReady);

        } else if (item == startButton) {
            WaitingRoomScreen r = this;
            for (int idx = 0; idx < r.seats.size(); idx++) {
                SeatPlayer p = (SeatPlayer) r.seats.elementAt(idx);
                // This parses as (another player and not ready) or an empty seat; unlike tick, it
                // checks every seat in the vector.
                if (p.rank != MainMidlet.currentPlayer.rank && !p.isReady || p.rank == -1) {
                    showNotice(StringResources.get("noReady"));
                    return;
                }
            }
            // The player starting the game must also be able to cover the stake.
            if (r.betAmount > MainMidlet.currentPlayer.getMoney()) {
                MainController.showAlert(StringResources.get("youCantStartLessMoney"));
                return;
            }
            MainController.showLoading(StringResources.get("StartWait"));
            ServerConnector.getInstance().sendByteCommand(r.tableId, r.tableIndex);

        } else if (item == messageButton) {
            MainController.showChat();

        } else if (item == profileButton) {
            WaitingRoomScreen r = this;
            for (int idx = 0; idx < r.seats.size(); idx++) {
                SeatPlayer p = (SeatPlayer) r.seats.elementAt(idx);
                // Every other occupied seat gets a profile request; when there are several,
                // FriendInfoScreen.avatarId ends up holding the last one's avatar.
                if (p.rank != MainController.currentPlayer.rank && p.rank != -1) {
                    MainController.showPleaseWait();
                    ServerConnector.getInstance().sendIntValue(p.rank);
                    FriendInfoScreen.avatarId = p.avatarId;
                }
            }

        } else if (item == leftCommand) {
            WaitingRoomScreen r = this;
            MenuItem optionsItem = new MenuItem(StringResources.get("option"), new SettingsMenuAction(r));
            MenuItem leaveItem   = new MenuItem(StringResources.get("exitBoard"),  new WaitingRoomExitAction(r));
            MenuItem kickItem    = new MenuItem(StringResources.get("kick"),  new WaitingRoomKickAction(r));

            // The room counts as full when no seat has rank -1.
            boolean roomFull = true;
            for (int idx = 0; idx < r.seats.size(); idx++) {
                SeatPlayer p = (SeatPlayer) r.seats.elementAt(idx);
                if (p.rank == -1) { roomFull = false; break; }
            }

            Vector menuItems = new Vector();
            // For the turn player in a full room the menu reads options, kick, invite, profile,
            // message, exit; for anyone else in a room with an empty seat it holds only message
            // and exit.
            if (r.turnSeat == MainMidlet.currentPlayer.rank) {
                menuItems.addElement(optionsItem);
                if (roomFull) menuItems.addElement(kickItem);
                else          menuItems.addElement(MainController.inviteItem);
            }
            if (roomFull) {
                menuItems.addElement(MainController.inviteItem);
                menuItems.addElement(r.profileButton);
            }
            menuItems.addElement(r.messageButton);
            menuItems.addElement(leaveItem);
            GameCanvas.getScreen().showList(menuItems, 0);
        }
    }
}

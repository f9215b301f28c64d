/*
 * Shows the two-seat waiting room before a Tetris match and turns menu commands into server
 * requests. A single shared instance is filled in by GameRoundHelper.startRound, which sets zone,
 * room, bet, players, host and myIndex. tick runs every frame and recomputes the middle soft key:
 * the host gets start once the other seat is ready, and everyone else gets a ready or unready
 * toggle. perform sends the chosen request. Chat bubbles are gated by chatEnabled: a message can
 * switch it off, and tick switches it back on one second after lastUpdateTime.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameRoomScreen extends BaseScreen implements ResponseHandler, Callback {

    /**
     * Created lazily by getInstance; its fields survive from one round to the next.
     */
    private static GameRoomScreen instance;

    /**
     * A seat with rank -1 is empty. removePlayer marks a seat empty instead of removing it, so
     * seat indexes such as myIndex stay valid.
     */
    public Vector players;
    public byte zone, room;
    /**
     * myIndex stays -1 until round setup finds the local player. The ready command reads
     * players.elementAt(myIndex), so it needs a real index.
     */
    int bet, hostId, myIndex = -1;
    private MenuItem startButton, readyButton, profileButton, viewMessageButton;
    public MenuItem keyConfigButton;
    /**
     * Set to 50 when the player readies and lowered by one each tick. While it is above zero, a
     * ready player gets no middle command.
     */
    private int countdown;
    private long lastBubbleTime = 0L;
    /**
     * Zero means no pending chat window; otherwise it holds the time the current window began.
     */
    private long lastUpdateTime = 0L;
    private boolean chatEnabled = true;
    int selfBubbleX, selfBubbleY;
    int otherBubbleX, otherBubbleY;

    public static GameRoomScreen getInstance() {
        if (instance == null) {
            instance = new GameRoomScreen();
        }
        return instance;
    }

    public GameRoomScreen() {
        super(null);
        GameAssets.loadBase();
        readyButton = new MenuItem(StringResources.get("ready"), this);
        startButton = new MenuItem(StringResources.get("start"), this);
        viewMessageButton = new MenuItem(StringResources.get("viewMessage"), this);
        profileButton = new MenuItem(StringResources.get("opponentProfile"), this);
        // This label is hard-coded rather than looked up in StringResources.
        keyConfigButton = new MenuItem("C\u00e0i \u0111\u1eb7t ph\u00edm", this);
    }

    public final void showChat(int playerId, String text) {
        // Stamps the start of a chat window; tick turns chat back on once 1000 ms have passed
        // since this stamp.
        if (lastUpdateTime == 0L) {
            lastUpdateTime = System.currentTimeMillis();
        }
        if (!chatEnabled) return;
        // While the game is running, each bubble is shown and chat stays on. Otherwise one message
        // goes to showOtherBubble and later messages are dropped until tick turns chat back on; a
        // chat at 10000 ms stays blocked at 10500 ms and is allowed again at 11000 ms.
        if (TetrisGame.getInstance().started) {
            showOwnBubble(playerId, text);
        } else {
            showOtherBubble(playerId, text);
            chatEnabled = false;
        }
    }

    public final void showOwnBubble(int playerId, String text) {
        Balloon bubble = new Balloon();
        bubble.setText(text);
        // The local player's bubble is anchored by its bottom at the self position, and others'
        // bubbles by their top. x moves left by the text's pixel width, so a 40 px text with
        // selfBubbleX 120 starts at 80.
        if (MainMidlet.currentPlayer.rank == playerId) {
            bubble.showAt(30, selfBubbleX - SmileyFont.chatFont.getTextWidth(text), selfBubbleY, 0, Graphics.BOTTOM | Graphics.HCENTER, -1);
        } else {
            bubble.showAt(30, otherBubbleX - SmileyFont.chatFont.getTextWidth(text), otherBubbleY, 2, Graphics.TOP | Graphics.HCENTER, -2);
        }
        if (lastBubbleTime == 0L) {
            lastBubbleTime = System.currentTimeMillis();
        }
    }

    public final void showOtherBubble(int playerId, String text) {
        if (lastUpdateTime == 0L) {
            lastUpdateTime = System.currentTimeMillis();
        }
        if (!chatEnabled) return;
        Balloon bubble = new Balloon();
        int placement;
        // Placement 0 for the local player and 2 for others, the same values showOwnBubble uses.
        if (MainMidlet.currentPlayer.rank == playerId) {
            placement = 0;
        } else {
            placement = 2;
        }
        bubble.setText(text);
        bubble.setPlacement(30, placement);
    }

    private void drawPlayers(Graphics g) {
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) players.elementAt(i);
            Image avatar = ImageBank.getAvatar(player.avatarId).image;
            // This holds moneyText, which is drawn on the line under the player's name.
            String name = player.moneyText;
            // The local player is drawn at the bottom of the screen and the opponent at the top;
            // seats with rank -1 are skipped.
            if (MainMidlet.currentPlayer.rank == player.rank) {
                if (player.rank != -1) {
                    if (avatar != null) {
                        g.drawImage(avatar, GameCanvas.centerX, GameCanvas.screenHeight - GameColors.titleHeight, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                    SmileyFont.chatFont.drawText(g, player.name, GameCanvas.centerX + 20, (GameCanvas.screenHeight - GameColors.titleHeight - 40), Graphics.TOP | Graphics.LEFT);
                    SmileyFont.nameFont.drawText(g, name, GameCanvas.centerX + 20, (GameCanvas.screenHeight - GameColors.titleHeight - 40) + SmileyFont.chatFont.getHeight() + 1, Graphics.TOP | Graphics.LEFT);
                    // Narrow screens use the short "Lv:" prefix, so x 5 and z 40 read "Lv:5+40%".
                    SmileyFont.chatFont.drawText(g, (GameCanvas.screenWidth >= 240 ? StringResources.get("level") : "Lv:") + player.levelInfo.x + "+" + player.levelInfo.z + "%", GameCanvas.centerX + 20, (GameCanvas.screenHeight - GameColors.titleHeight - SmileyFont.chatFont.getHeight()), Graphics.TOP | Graphics.LEFT);
                    // The host check comes first, so the host always shows the icon and never the
                    // ready bar.
                    if (player.rank == hostId) {
                        g.drawImage(GameAssets.iconImage, GameCanvas.centerX - 50, GameCanvas.screenHeight - 45, Graphics.HCENTER | Graphics.VCENTER);
                    } else if (player.isReady) {
                        g.drawImage(GameAssets.barImage, GameCanvas.centerX - 50, GameCanvas.screenHeight - 45, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
            } else if (player.rank != -1) {
                if (avatar != null) {
                    g.drawImage(avatar, GameCanvas.centerX, 1, Graphics.HCENTER | Graphics.TOP);
                }
                SmileyFont.chatFont.drawText(g, player.name, GameCanvas.centerX + 20, 1, 0);
                SmileyFont.nameFont.drawText(g, name, GameCanvas.centerX + 20, SmileyFont.chatFont.getHeight() + 1, Graphics.TOP | Graphics.LEFT);
                SmileyFont.chatFont.drawText(g, (GameCanvas.screenWidth >= 240 ? StringResources.get("level") : "Lv:") + player.levelInfo.x + "+" + player.levelInfo.z + "%", GameCanvas.centerX + 20, (SmileyFont.chatFont.getHeight() << 1) + 2, Graphics.TOP | Graphics.LEFT);
                if (player.rank == hostId) {
                    g.drawImage(GameAssets.iconImage, GameCanvas.centerX - 50, 20, Graphics.HCENTER | Graphics.VCENTER);
                } else if (player.isReady) {
                    g.drawImage(GameAssets.barImage, GameCanvas.centerX - 50, 20, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }

    public final void slide(int direction) {
        // Stops a running Tetris game before the screen slides away.
        if (TetrisGame.getInstance().started) {
            TetrisGame.getInstance().started = false;
        }
        super.slide(direction);
    }

    public final void removePlayer(int rank) {
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) players.elementAt(i);
            if (player.rank == rank) {
                // Keeps the entry so seat positions don't shift.
                player.rank = -1;
            }
        }
    }

    public final void setHost(int newHostId) {
        hostId = newHostId;
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) players.elementAt(i);
            // The host counts as ready without sending a ready command.
            if (player.rank == hostId) {
                player.isReady = true;
            }
        }
    }

    public final void setPlayerReady(int rank, boolean ready) {
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) players.elementAt(i);
            if (player.rank == rank) {
                player.isReady = ready;
                // Only a change to ready is announced, and showChat may still drop it while chat
                // is off.
                if (player.isReady) {
                    showChat(rank, player.name + StringResources.get("readyed"));
                }
            }
        }
    }

    public final void tick() {
        super.tick();
        if (countdown > 0) {
            countdown--;
        }
        if (hostId == MainMidlet.currentPlayer.rank) {
            startButton.label = StringResources.get("start");
            boolean allReady = true;
            // Checks only seats 0 and 1, so players must hold at least two entries. Start appears
            // only when both seats are taken and the other player is ready; the host's own flag is
            // ignored. An empty seat 1 leaves no middle command.
            for (int i = 0; i < 2; i++) {
                Player player = (Player) players.elementAt(i);
                if (player.rank == -1) {
                    allReady = false;
                } else if (player.rank != MainMidlet.currentPlayer.rank && !player.isReady) {
                    allReady = false;
                }
            }
            if (allReady) {
                middleCommand = startButton;
            } else {
                middleCommand = null;
            }
        } else {
            middleCommand = readyButton;
            for (int i = 0; i < 2; i++) {
                Player player = (Player) players.elementAt(i);
                if (player.rank == MainMidlet.currentPlayer.rank) {
                    if (player.isReady) {
                        readyButton.label = StringResources.get("noReady");
                        // Once ready, the player cannot unready until the countdown reaches zero.
                        if (countdown > 0) {
                            middleCommand = null;
                        }
                    } else {
                        readyButton.label = StringResources.get("ready");
                    }
                }
            }
        }
        // The right soft key is cleared every tick.
        rightCommand = null;
        // Less than 1 s since the stamp keeps chat off. A stamp of 0 makes the difference huge, so
        // with no pending window chat turns on at once.
        if (System.currentTimeMillis() - lastUpdateTime < 1000L) return;
        lastUpdateTime = 0L;
        chatEnabled = true;
    }

    public final void setBet(int newBet) {
        bet = newBet;
        // A new bet clears every seat's ready flag, the host's included.
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) players.elementAt(i);
            player.isReady = false;
        }
    }

    public final void clearReady() {
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player) players.elementAt(i);
            player.isReady = false;
        }
    }

    public final void sendChat(String message) {
        // Blank or whitespace-only messages are ignored. The text is shown locally through
        // showChat before it is sent.
        if (message.trim().equals("")) return;
        showChat(MainMidlet.currentPlayer.rank, message);
        ServerConnector.getInstance().sendTextCommand(zone, room, message);
    }

    public final boolean handleInput(int keyCode, String arg1, String arg2) {
        // Never consumes input.
        return false;
    }

    protected final void paintContent(Graphics g) {
        // Clips to the full screen before drawing the bet line and the seats.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.translate(0, 0);
        // Screens at least 240 px wide append a space and the "win" resource; narrower ones append
        // "moneySign".
        if (GameCanvas.screenWidth >= 240) {
            SmileyFont.chatFont.drawText(g, StringResources.get("cuoc") + Strings.formatMoney((long) bet) + " " + StringResources.get("win"), GameCanvas.centerX, (GameCanvas.centerY - 15), Graphics.TOP | Graphics.HCENTER);
        } else {
            SmileyFont.chatFont.drawText(g, StringResources.get("cuoc") + Strings.formatMoney((long) bet) + StringResources.get("moneySign"), GameCanvas.centerX, (GameCanvas.centerY - 15), Graphics.TOP | Graphics.HCENTER);
        }
        drawPlayers(g);
        // Resets translation to the origin so the base screen paints unshifted.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        super.paintContent(g);
    }

    public final void perform(Object data) {
        // data is an Object[] whose first element is the selected MenuItem.
        MenuItem command = (MenuItem) ((Object[]) data)[0];
        if (command == readyButton) {
            GameRoomScreen screen = this;
            // The new state is the opposite of the local seat's current flag.
            boolean ready = !((Player) screen.players.elementAt(screen.myIndex)).isReady;
            // Only becoming ready checks money and starts the countdown. With money 900 and bet
            // 1000, the player sees an alert and nothing is sent.
            if (ready) {
                if (MainMidlet.currentPlayer.getMoney() < screen.bet) {
                    MainController.showAlert(StringResources.get("youCantReadyLessMoney"));
                    return;
                }
                screen.countdown = 50;
            }
            MainController.showLoading(StringResources.get("readyWait"));
            ServerConnector.getInstance().sendByteFlag(screen.zone, screen.room, ready);
        } else if (command == startButton) {
            GameRoomScreen screen = this;
            for (int i = 0; i < screen.players.size(); i++) {
                Player player = (Player) screen.players.elementAt(i);
                // Reads as (another player not ready) or (empty seat), so any empty seat or
                // unready opponent ends start silently.
                if (player.rank != MainMidlet.currentPlayer.rank && !player.isReady || player.rank == -1) return;
            }
            // The host needs money of at least the bet to start.
            if (screen.bet > MainMidlet.currentPlayer.getMoney()) {
                MainController.showAlert(StringResources.get("youCantStartLessMoney"));
                return;
            }
            MainController.showLoading(StringResources.get("StartWait"));
            ServerConnector.getInstance().sendByteTriple(screen.zone, screen.room, (byte) 0);
        } else if (command == viewMessageButton) {
            MainController.showChat();
        } else if (command == profileButton) {
            GameRoomScreen screen = this;
            for (int i = 0; i < screen.players.size(); i++) {
                Player player = (Player) screen.players.elementAt(i);
                // Skips self and empty seats. Each remaining seat sends its own request and sets
                // avatarId, so the last one wins.
                if (player.rank == MainController.currentPlayer.rank || player.rank == -1) continue;
                MainController.showPleaseWait();
                ServerConnector.getInstance().sendIntValue(player.rank);
                FriendInfoScreen.avatarId = player.avatarId;
            }
        } else if (command == keyConfigButton) {
            TetrisGame.showKeySettings();
        }
    }

    static void showOptionsMenu(GameRoomScreen screen) {
        MenuItem optionItem = new MenuItem(StringResources.get("option"), new PasswordMenuAction(screen));
        MenuItem exitItem = new MenuItem(StringResources.get("exitBoard"), new GameRoomScreenExitAction(screen));
        MenuItem creditItem = new MenuItem(StringResources.get("kick"), new GameRoomScreenKickAction(screen));
        // full means no seat has rank -1.
        boolean full = true;
        for (int i = 0; i < screen.players.size(); i++) {
            Player player = (Player) screen.players.elementAt(i);
            if (player.rank == -1) {
                full = false;
                break;
            }
        }
        Vector menuItems = new Vector();
        menuItems.addElement(optionItem);
        // The host gets kick in a full room and invite otherwise. Everyone gets invite and profile
        // in a full room, so a host then sees kick, invite and profile. A non-host in an open room
        // sees only option, view message and exit.
        if (screen.hostId == MainMidlet.currentPlayer.rank) {
            if (full) {
                menuItems.addElement(creditItem);
            } else {
                menuItems.addElement(MainController.inviteItem);
            }
        }
        if (full) {
            menuItems.addElement(MainController.inviteItem);
            menuItems.addElement(screen.profileButton);
        }
        menuItems.addElement(screen.viewMessageButton);
        menuItems.addElement(exitItem);
        GameCanvas.getScreen().showList(menuItems, 0);
    }

    static void showPasswordDialog(GameRoomScreen screen) {
        // OK runs PassAction for this screen; cancel uses the shared cancel item.
        MainController.showDialog(StringResources.get("setPass"),
                new MenuItem(StringResources.get("OK"), new PassAction(screen)),
                MainController.cancelItem, Graphics.HCENTER | Graphics.VCENTER);
    }
}

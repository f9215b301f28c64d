/*
 * Runs a four-seat card table screen. It keeps the seated players, maps them to screen positions
 * around the local player, takes table changes through its public methods, animates dealing and
 * single cards flying to a hand, and draws it all. Calls such as setup, startRound,
 * updateSeatCards, restoreCards and revealCards change shared state: inGame, roundEnded, waiting,
 * each seat's cards and the Map flight flag. tick then advances the countdown, commits a finished
 * card flight and picks the soft-key commands from that state, while paintContent draws hands and
 * seat info for screen positions 0 to 3. setup must run before any other call, because almost
 * every method reads seats and seatOrder.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Seat numbers (indexes into seats) and screen positions (indexes into seatOrder) are different
 * things throughout. Position 0 is the local player at the bottom, 1 the right side, 2 the top and
 * 3 the left side, as the drawing code places them.
 */
public final class TableScreen extends BaseScreen implements ResponseHandler, Callback {

    /**
     * Players by seat number, each a LayoutConstants whose rank holds the player id; rank -1 marks
     * an empty seat. setup sets the whole vector and setSeat replaces single entries.
     */
    public Vector seats;
    public byte tableId;
    public byte roomId;

    /**
     * The local player's real cards for this round, given to startRound; flipCard and the flip-all
     * command copy from it by the same index into the face-down hand.
     */
    private Vector dealtCards;
    /**
     * inGame is true from startRound or restoreCards until endRound or clearRound; roundEnded is
     * set by revealCards and makes tick offer only the continue command.
     */
    private boolean inGame, roundEnded;

    private byte[] seatOrder = new byte[4];           // index of players' seats
    private int turnSeconds;                          // Remaining turn time
    /**
     * Player id compared with each seat's rank. setCurrentTurn marks that player ready, and when
     * no round runs this player gets the start command, options and kick; during a round this
     * player gets the turn indicator in place of the stake.
     */
    private int currentTurnId;
    /**
     * Seat number of the local player, found by setup; sendReady reads the stake and ready flag
     * from this seat, so it must not run while the value is -1.
     */
    private int mySeatIndex = -1;
    /**
     * Ticks left during which the unready command is hidden after becoming ready; sendReady sets
     * it to 100 and tick counts it down to 0.
     */
    private int readyDelay;
    public boolean flag;

    /**
     * Soft-key items; perform tells them apart by identity, and tick swaps them into leftCommand,
     * middleCommand and rightCommand according to the round state.
     */
    private MenuItem checkCardsCommand;
    private MenuItem openMenuCommand;
    private MenuItem flipCommand;
    private MenuItem flipAllCommand;
    private MenuItem continueCommand;
    private MenuItem cancelCommand;
    private MenuItem withdrawCommand;

    /**
     * Gaps between cards in a hand; the static block sets starting values and drawPlayerCards
     * recomputes them for every hand it draws.
     */
    private static int horizontalSpacing;
    private static int verticalSpacing;

    /**
     * Time of the last one-second step of turnSeconds; tick counts down only while this is
     * non-zero.
     */
    private long lastUpdateMillis;

    private MenuItem infoCommand;
    private MenuItem menuCommand;

    private MenuItem readyCommand;
    private MenuItem startCommand;
    private MenuItem setBetCommand;
    private MenuItem waitCommand;

    /**
     * Player id that receives the flying card once its animation ends.
     */
    private int pendingPlayerId = -1;
    /**
     * Resting lines for the top (position 2) and bottom (position 0) hands, used both when drawing
     * hands and as the end point of card animations.
     */
    private static int topCardY;
    private static int bottomCardY;

    /**
     * Player id whose turn is running; set by startRound, setLastTurn and updateSeatCards, it
     * decides whether the local player may withdraw or cancel and whose name blinks.
     */
    private int lastTurnId = -1;
    /**
     * Cards each seat receives when a round starts; startRound sets it to 2.
     */
    private int cardsPerPlayer = 2;
    /**
     * Index of the card in the deal animation that is moving now, which is also the number already
     * delivered.
     */
    private int delt = 0;
    /**
     * Total cards the deal animation delivers: occupied seats times cardsPerPlayer, e.g. three
     * players times two cards is six.
     */
    private int totalCows = 0;
    /**
     * True while the deal animation runs; paintContent hides the real hands until animateDeal
     * clears it.
     */
    private boolean dealing = false;
    /**
     * True after restoreCards; tick then shows only the wait command until revealCards or
     * startRound clears it.
     */
    private boolean waiting = false;
    /**
     * Set by setSeatText when the local player's label starts with Q or q; while set, tick
     * withholds the withdraw command.
     */
    private boolean limit = false;

    // Chạy animation chia bài
    private Vector dealDests;
    /**
     * Count of cards that reached a seat; taken modulo the number of target positions it picks the
     * next target, so cards go round the table in turn. dealDests holds the moving card images,
     * one per card.
     */
    private int dealCount;
    /**
     * Screen positions (0 to 3) of the occupied seats, in the order startDeal found them.
     */
    private int[] seatsToDealTo;
    /**
     * Pixels a moving card advances per painted frame, in both the deal and single-card
     * animations.
     */
    private int dealSpeed = 80;


    /**
     * State of the single-card flight: -1 idle, 1 the card in cow is moving, 2 it has arrived and
     * tick will add it to the hand, 0 an action was sent and tick shows the wait command instead
     * of withdraw and cancel.
     */
    private byte Map = -1;
    /**
     * Screen position (0 to 3) the flying card heads to.
     */
    private int direction = -1;
    /**
     * The card currently flying from the centre toward a hand.
     */
    private Avatar cow;
    

    static {
        // Screens taller than 220 pixels get the larger layout, with wider card gaps and the
        // bottom hand 36 pixels above the title bar instead of 16.
        if (GameCanvas.screenHeight > 220) {
            topCardY = LayoutConstants.rowHeight >> 1;
            bottomCardY = GameCanvas.screenHeight - GameColors.titleHeight - 36;
            TableScreen.horizontalSpacing = 55;
            TableScreen.verticalSpacing = 36;
        } else {
            topCardY = 16;
            bottomCardY = GameCanvas.screenHeight - GameColors.titleHeight - 16;
            TableScreen.horizontalSpacing = 26;
            TableScreen.verticalSpacing = 32;
        }
    }

    /**
     * Hỏi xác nhận trước khi thoát.
     */
    public final void rebuildBarImage() {
        // The yes item reaches XiZachConfirmLeaveAction through a ForwardingListener bound to this
        // screen; the other choice reuses the shared MainController.cancelItem.
        MainController.showMessage(StringResources.get("doYouWantExit"), new MenuItem(StringResources.get("yes"), new ForwardingListener(this, new XiZachConfirmLeaveAction(this))), null, MainController.cancelItem);
    }

    /**
     * Loads the base and button assets that onLeave releases, then creates every soft-key item
     * with this screen as listener so choices reach perform. Only the menu item uses
     * OptionsMenuListener instead, and it starts as the left command.
     */
    public TableScreen() {
        super(null);
        
        GameAssets.loadBase();
        GameAssets.loadButtons();

        TableScreen.this.cancelCommand = new MenuItem("Thôi", TableScreen.this);
        TableScreen.this.withdrawCommand = new MenuItem("Rút", TableScreen.this);
        TableScreen.this.flipCommand = new MenuItem("Lật", TableScreen.this);
        TableScreen.this.flipAllCommand = new MenuItem("Lật hết", TableScreen.this);
        TableScreen.this.continueCommand = new MenuItem(StringResources.get("continuee"), TableScreen.this);
        TableScreen.this.openMenuCommand = new MenuItem(StringResources.get("menu"), TableScreen.this);

        TableScreen.this.checkCardsCommand = new MenuItem("Xét bài", TableScreen.this);
        TableScreen.this.waitCommand = new MenuItem(StringResources.get("pleaseWait"), TableScreen.this);
        TableScreen.this.menuCommand = new MenuItem(StringResources.get("menu"), new OptionsMenuListener(TableScreen.this));
        TableScreen.this.infoCommand = new MenuItem("Thông tin", TableScreen.this);
        TableScreen.this.readyCommand = new MenuItem(StringResources.get("ready"), TableScreen.this);
        TableScreen.this.startCommand = new MenuItem(StringResources.get("start"), TableScreen.this);
        // Screens narrower than 176 pixels get the shorter bet label.
        TableScreen.this.setBetCommand = new MenuItem(GameCanvas.screenWidth >= 176 ? "Đặt cược" : "Cược", TableScreen.this);

        TableScreen.this.leftCommand = TableScreen.this.menuCommand;
    }

    // "View messages" opens the message list.
    public static void fireLeft() {
        MainController.showChat();
    }

    public static void reset() {
        MainController.showPleaseWait();
    }

    /**
     * Offers three table-size choices, each bound to its own action object that holds this screen.
     */
    protected final void fireMiddle() {
        Vector cmdList = new Vector();

        cmdList.addElement(new MenuItem(StringResources.get("player_4"), new XiZachFourPlayersAction(TableScreen.this)));
        cmdList.addElement(new MenuItem(StringResources.get("player_3"), new XiZachThreePlayersAction(TableScreen.this)));
        cmdList.addElement(new MenuItem(StringResources.get("solo"), new XiZachTwoPlayersAction(TableScreen.this)));

        GameCanvas.getScreen().showList(cmdList, 0);
    }

    /**
     * Stores the table state, then finds the local player. roundNo is stored in that seat's
     * stake, the same field sendReady and the money text treat as the bet. arrangeSeats must
     * run last because it needs the local player already in seats.
     */
    public final void setup(byte zone, byte table, int turn, int roundNo, Vector players) {
        this.roomId = zone;
        this.tableId = table;
        this.seats = players;

        // Runs after seats is assigned because setCurrentTurn searches it.
        setCurrentTurn(turn);

        for (int i = 0; i < players.size(); ++i) {
            LayoutConstants p = (LayoutConstants) players.elementAt(i);

            // Seats are matched by player id (rank) against the local player; the loop stops at
            // the first match and leaves mySeatIndex unchanged if none matches.
            if (p.rank == MainController.currentPlayer.rank) {
                p.stake = roundNo;
                mySeatIndex = i;
                break;
            }
        }

        arrangeSeats();
    }

    /**
     * Ends the round locally: clears both round flags, drops the hands of the four seats reached
     * through seatOrder and removes every overlay from GameCanvas. Leaving, a ready request and
     * the continue command all call it.
     */
    private void clearRound() {
        inGame = false;
        roundEnded = false;

        for (int i = 0; i < seatOrder.length; ++i) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(seatOrder[i]);
            p.cards = null;
        }

        GameCanvas.overlays.removeAllElements();
    }

    /**
     * Fills seatOrder so position 0 is the local player and positions 1 to 3 follow in seat order,
     * wrapping to seat 0 past the end. E.g. four seats with the local player in seat 2 give {2, 3,
     * 0, 1}. If the local player is not found, seatOrder[0] keeps its previous value; with three
     * seats and local seat 1 the wrap gives {1, 2, 0, 1}.
     */
    private void arrangeSeats() {
        for (int i = 0; i < seats.size(); ++i) {
            LayoutConstants s = (LayoutConstants) seats.elementAt(i);

            if (s.rank == MainController.currentPlayer.rank) {
                seatOrder[0] = (byte) i;
            }
        }

        int seat = seatOrder[0];
        seat += 1;

        for (int i = 1; i < seatOrder.length; ++i) {
            if (seat >= seats.size()) {
                seat = 0;
            }

            seatOrder[i] = (byte) seat;
            seat += 1;
        }
    }

    /**
     * Prepares the deal animation: resets its counters, records the screen positions of occupied
     * seats and puts totalCows face-down cards at the screen centre. playerCount must equal the
     * number of occupied seats, which is what startRound passes.
     */
    private void startDeal(int playerCount) {
        delt = 0;
        dealCount = 0;

        int index = 0;

        dealDests = new Vector();
        seatsToDealTo = new int[playerCount];

        // The loop index is the screen position, not the seat number, because animateDeal moves
        // cards by position; it reads seatOrder up to seats.size(), so it relies on at most four
        // seats.
        for (int i = 0; i < seats.size(); ++i) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(seatOrder[i]);
            if (p.rank != -1) {
                seatsToDealTo[index] = i;
                index += 1;
            }
        }

        for (int i = 0; i < totalCows; ++i) {
            Avatar dummy = new Avatar((byte) -1, true);

            dummy.posX = GameCanvas.centerX;
            dummy.posY = GameCanvas.centerY;
            dealDests.addElement(dummy);
        }
    }

    /**
     * Stores the id and marks that player ready; an id that matches no seat changes only
     * currentTurnId.
     */
    public final void setCurrentTurn(int turn) {
        currentTurnId = turn;

        for (int i = 0; i < seats.size(); ++i) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(i);

            if (p.rank == currentTurnId) {
                p.isReady = true;
                return;
            }
        }
    }

    /**
     * Xử lý khi nhấn nút bên phải Gửi yêu cầu rời bàn tới server.
     *
     */
    protected final void fireRight() {
        // Clears the hand state first, then shows the wait message and sends two messages: the
        // room and table ids, then the room id alone.
        clearRound();

        MainController.showLoading(StringResources.get("waitExitBoard"));
        ServerConnector.getInstance().sendBytePair(roomId, tableId);
        ServerConnector.getInstance().sendByteValue(roomId);
    }

    /**
     * Khi một người chơi rời bàn.
     */
    public final void removePlayer(int playerId) {
        // Empties the seat in place rather than removing it, so seat numbers and seatOrder stay
        // valid; only the first seat with that id is cleared.
        for (int i = 0; i < seats.size(); ++i) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(i);

            if (p.rank == playerId) {
                p.rank = -1;
                p.setName("");
                p.setScore(0);
                p.isReady = false;
                return;
            }
        }
    }

    /**
     * Clears the ready mark of every seat, occupied or not.
     */
    public final void clearReady() {
        for (int i = 0; i < seats.size(); ++i) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(i);

            p.isReady = false;
        }
    }

    /**
     * Ids that are not seated are ignored.
     */
    public final void setReady(int playerId, boolean isReady) {
        for (int i = 0; i < seats.size(); ++i) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(i);

            if (p.rank == playerId) {
                p.isReady = isReady;
                return;
            }
        }
    }

    /**
     * Recomputes seatOrder because the new occupant may be the local player, which moves every
     * screen position.
     */
    public final void setSeat(int index, LayoutConstants player) {
        seats.setElementAt(player, index);
        arrangeSeats();
    }

    /**
     * Only inGame is cleared; roundEnded and the hands stay as they are until clearRound.
     */
    public final void endRound(boolean goodRound) {
        inGame = false;
    }

    public final void sendChat(String text) {
        // Text of only whitespace is dropped before anything is sent.
        if (text.trim().equals("")) {
            return;
        }

        ServerConnector.getInstance().sendTextCommand(roomId, tableId, text);
        // The local balloon is shown right after sending; handleInput takes the shown text from
        // its third argument.
        handleInput(MainController.currentPlayer.rank, MainController.currentPlayer.name, text);
    }

    /**
     * Hiển thị bong bóng chat trong bàn chơi.
     */
    public final boolean handleInput(int playerId, String text, String prefix) {
        // Searches positions 3 down to 0 for the speaker; the found position goes to the balloon
        // placement so the bubble appears by that seat. A speaker who is not seated gets no
        // balloon and the method returns false.
        int index = -1;
        int i = 4;
        
        while(--i >= 0) {
            LayoutConstants player = (LayoutConstants) seats.elementAt(seatOrder[i]);

            if (player.rank == playerId) {
                index = i;
                break;
            }
        }

        Balloon balloon = new Balloon();

        if (index == -1) {
            if (text != null) {
                new StringBuffer().append(text).append(":").append(prefix).toString();
            }

            return false;
        }

        balloon.setText(prefix);
        balloon.setPlacement(80, index);
        return true;
    }

    /**
     * Lists every other occupied seat by name, each bound to a XiZachPlayerInfoAction for that
     * player; empty seats and the local player are skipped.
     */
    private void showSeatMenu() {
        Vector menuItems = new Vector();

        for (int i = 0; i < seats.size(); ++i) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(i);

            if (p.rank != MainController.currentPlayer.rank && p.rank != -1) {
                MenuItem item = new MenuItem(p.name, new XiZachPlayerInfoAction(this, p));

                menuItems.addElement(item);
            }
        }

        GameCanvas.getScreen().showList(menuItems, 0);
    }

    /**
     * Same filter as showSeatMenu, but each entry carries a XiZachKickAction; a table with a
     * single seat shows nothing.
     */
    protected final void showSeatActionMenu() {
        Vector menuItems = new Vector();
        LayoutConstants p;
        MenuItem item;

        if (seats.size() == 1) {
            return;
        }

        for (int i = 0; i < seats.size(); ++i) {
            p = (LayoutConstants) seats.elementAt(i);

            if (p.rank != MainController.currentPlayer.rank && p.rank != -1) {
                item = new MenuItem(p.name, new XiZachKickAction(this, p));
                menuItems.addElement(item);
            }
        }

        GameCanvas.getScreen().showList(menuItems, 0);
    }


    /**
     * Toggles the local player's ready flag. Money is checked only when becoming ready: it must be
     * at least the seat's bet (stake). The current hand is cleared before the request is
     * sent.
     */
    private void sendReady() {
        // The requested state is the opposite of the current flag, so one command both readies and
        // unreadies.
        boolean ready = !((LayoutConstants) seats.elementAt(mySeatIndex)).isReady;

        if (ready) {
            if (MainController.currentPlayer.getMoney() < ((LayoutConstants) seats.elementAt(mySeatIndex)).stake) {
                MainController.showAlert(StringResources.get("koDuTienCuoc"));
                return;
            }

            // Starts the 100-tick pause during which tick hides the command, so the player cannot
            // unready at once.
            readyDelay = 100;
        }

        clearRound();
        MainController.showLoading(StringResources.get("readyWait"));
        
        ServerConnector.getInstance().sendByteFlag(roomId, tableId, ready);
    }

    /**
     * Only other occupied seats are counted; the local player and empty seats are skipped.
     */
    private void sendStart() {
        int readyCount = 0;
        int notReadyCount = 0;

        for (int i = 0; i < seats.size(); ++i) {
            LayoutConstants s = (LayoutConstants) seats.elementAt(i);

            if (s.rank == MainController.currentPlayer.rank || s.rank == -1) {
                continue;
            }

            if (s.isReady) {
                ++readyCount;
            } else {
                ++notReadyCount;
            }
        }

        // Start needs at least one other player and all of them ready, otherwise it returns
        // without a message. E.g. two others with one ready give readyCount 1 and notReadyCount 1,
        // so nothing is sent.
        if (readyCount == 0 || notReadyCount > 0) {
            return;
        }

        if (betsExceedMoney()) {
            MainController.showAlert(StringResources.get("koDuTienCuoc"));
            return;
        }

        MainController.showLoading(StringResources.get("StartWait"));
        ServerConnector.getInstance().sendByteCommand(roomId, tableId);
    }

    /**
     * Looks up by seat index, not through seatOrder, across every seat. Returns an empty
     * string for an unknown id, so the balloon text then starts with a space.
     */
    private String playerName(int playerId) {
        for (int i = 0; i < seats.size(); ++i) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(i);

            if (p.rank == playerId) {
                return p.shortName;
            }
        }

        return "";
    }

    /**
     * Gives every seat a hand of face-down placeholders (type -1) at the centre, counts
     * occupied seats, and starts the deal animation. cards holds the local player's real cards,
     * which flipCard swaps in by index. cardType is used as the turn time in seconds.
     */
    public final void startRound(Vector cards, byte cardType, int turnId) {
        // count ends as the number of occupied seats; it sizes both totalCows and the deal
        // targets.
        int count = 0;

        waiting = false;
        limit = false;
        cardsPerPlayer = 2;

        // Clears the label text and hand of the four seats on screen before the new hands are
        // built.
        for (int i = 0; i < 4; ++i) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(seatOrder[i]);

            if (p == null) {
                continue;
            }

            p.playerName = "";
            p.cards = null;
        }

        // Every seat, empty or not, gets two face-down cards at the centre, so the drawing code
        // always finds a hand; only occupied seats add to count.
        for (int i = 0; i < seats.size(); ++i) {
            Vector handCards = new Vector();

            for (int j = 0; j < cardsPerPlayer; ++j) {
                Avatar card = new Avatar((byte) -1, true);
                card.posX = GameCanvas.centerX;
                card.posY = GameCanvas.centerY - GameColors.titleHeight;
                handCards.addElement(card);
            }

            LayoutConstants p = (LayoutConstants) seats.elementAt(i);
            p.cards = handCards;

            if (p.rank != -1) {
                ++count;
            }
        }

        // E.g. three occupied seats give 3 * 2 = 6 cards to animate.
        totalCows = count * cardsPerPlayer;
        inGame = true;
        roundEnded = false;
        dealing = true;

        // Resets the flight state so tick appends no leftover card.
        cow = new Avatar((byte) -1, true);
        new Avatar((byte) -1, true);
        Map = -1;

        startDeal(count);

        dealtCards = cards;
        turnSeconds = cardType;

        // The countdown is measured from now; tick steps it down once per elapsed second.
        lastUpdateMillis = System.currentTimeMillis();

        pendingPlayerId = turnId;
        lastTurnId = turnId;

        Balloon.showMessage(new StringBuffer().append(playerName(turnId)).append(" đánh trước").toString());
    }

    /**
     * Puts known hands back on the table and marks the round as running. Each row of data is
     * player id, card count, then that many card codes; e.g. {7, 3, a, b, c} gives player 7 three
     * cards. Only the first playerCount rows are read, and waiting makes tick show only the wait
     * command.
     */
    public final void restoreCards(int seconds, byte playerCount, int[][] data) {
        turnSeconds = seconds;
        // Starts the turn countdown from now, as startRound does.
        lastUpdateMillis = System.currentTimeMillis();
        inGame = true;
        waiting = true;

        for (int i = 0; i < playerCount; ++i) {
            Vector cards = new Vector();

            for (int j = 2; j < data[i][1] + 2; ++j) {
                Avatar card = new Avatar((byte) data[i][j], true);
                cards.addElement(card);
            }
            
            setSeatCards(data[i][0], cards);
        }
    }

    /**
     * Gives the cards to the seat on screen whose id matches; unlike setBet it does not stop at
     * the first match.
     */
    private void setSeatCards(int playerId, Vector cards) {
        for (int i = 0; i < 4; ++i) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(seatOrder[i]);

            if (p != null && p.rank == playerId) {
                p.cards = null;
                p.cards = cards;
            }
        }
    }

    /**
     * Stores a stake for the player shown at any of the four positions; the first match wins and
     * unknown ids are ignored.
     */
    public final void setBet(int playerId, int amount) {
        for (int i = 0; i < 4; ++i) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(seatOrder[i]);

            if (p != null && p.rank == playerId) {
                p.stake = amount;
                return;
            }
        }
    }

    /**
     * Same lookup and effect as setBet.
     */
    public final void setBetById(int playerId, int amount) {
        for (int i = 0; i < 4; ++i) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(seatOrder[i]);

            if (p != null && p.rank == playerId) {
                p.stake = amount;
                return;
            }
        }
    }

    /**
     * Ends the round with every listed hand face up: the countdown stops, roundEnded makes tick
     * offer continue, and waiting and limit are cleared. Rows of cardData use the same layout as
     * in restoreCards.
     */
    public final void revealCards(byte playerCount, int[][] cardData) {
        turnSeconds = 0;
        roundEnded = true;
        waiting = false;
        limit = false;

        for (int i = 0; i < playerCount; ++i) {
            Vector cards = new Vector();

            for (int j = 2; j < cardData[i][1] + 2; ++j) {
                Avatar card = new Avatar((byte) cardData[i][j], true);
                cards.addElement(card);
            }

            setRevealedCards(cardData[i][0], cards);
        }
    }

    /**
     * Same matching as setSeatCards.
     */
    private void setRevealedCards(int playerId, Vector cards) {
        for (int i = 0; i < 4; ++i) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(seatOrder[i]);

            if (p != null && p.rank == playerId) {
                p.cards = null;
                p.cards = cards;
            }
        }
    }

    /**
     * Builds the check list: one XiZachCheckPlayerAction per other occupied seat, then a last
     * entry bound to XiZachCheckAllAction. Nothing shows when the table has a single seat.
     */
    private void showActionMenu() {
        Vector videoOptions = new Vector();

        if (seats.size() == 1) {
            return;
        }

        for (int i = 0; i < seats.size(); ++i) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(i);

            if (p.rank != MainController.currentPlayer.rank && p.rank != -1) {
                MenuItem item = new MenuItem(p.name, new XiZachCheckPlayerAction(this, p));

                videoOptions.addElement(item);
            }
        }

        videoOptions.addElement(new MenuItem("Xét hết", new XiZachCheckAllAction(this)));

        GameCanvas.getScreen().showList(videoOptions, 0);
    }

    /**
     * Setting Map to 0 before sending switches tick from withdraw and cancel to the wait command,
     * until a card flight ends (Map 2 then -1) or a new round resets it.
     */
    private void sendAction(byte actionCode) {
        Map = 0;

        GameActionSender.getInstance().sendAction(roomId, tableId, actionCode);
    }

    // Người chơi nhấn vào màn hình game.
    public final void pointerPressed(int x, int y) {
        // Taps while a modal, popup or list is open, or taps on the bottom bar, go to the base
        // screen.
        if (isModalShowing() || popup != null || listMenu != null || y > GameCanvas.screenHeight - barImage.getHeight()) {
            super.pointerPressed(x, y);
            return;
        }

        // Vùng dưới của màn hình – để chọn lá bài hoặc mở menu.
        if (y > GameCanvas.screenHeight - GameColors.titleHeight - 80) {
            if (isModalShowing()) {
                if (ChatInputField.containsPoint(modalState, x, y)) {
                    modalState.onTap(x, y);
                    return;
                }

                return;
            }

            // During a round only the local hand in the bottom strip reacts; a tap there never
            // reaches the centre check.
            if (inGame) {
                Vector cards = ((LayoutConstants) seats.elementAt(seatOrder[0])).cards;

                if (cards != null) {
                    int total = cards.size() - 0;

                    // Checks from the last card back because later cards are drawn on top, so the
                    // visible card wins where two overlap. Each hit box spans x from posX - 27 to
                    // posX + 27 and y from posY - 35 to posY + 36.
                    while (--total >= 0) {
                        Avatar c = (Avatar) cards.elementAt(total);

                        if (x >= c.posX - 27 && x < c.posX - 27 + 55
                                && y > c.posY - 36 && y < c.posY - 36 + 73) {
                            // Người chơi nhấn vào lá bài → lật lá đó
                            flipCard(total);
                            return;
                        }
                    }
                }

                return;
            }
        } else if (y > GameCanvas.oneThirdHeight && y < GameCanvas.twoThirdsHeight && x > GameCanvas.oneThirdWidth && x < GameCanvas.twoThirdsWidth) {
            // Nhấn vào khu vực giữa màn hình
            if (isModalShowing()) {
                // A tap in the middle third of the screen toggles: an open modal is dismissed,
                // otherwise the default one opens.
                dismissModal();
            } else {
                showDefaultModal();
            }

            return;
        }
    }

    /**
     * Advances the countdown, commits a finished card flight, then picks the three soft-key
     * commands from the round state, returning at the first case that applies.
     */
    public final void tick() {
        int i;
        super.tick();

        if (turnSeconds > 0) {
            // Steps down at most once per call and only after more than a second since the last
            // step, so a long stall still costs only one second.
            if (System.currentTimeMillis() - lastUpdateMillis > 1000L && lastUpdateMillis != 0L) {
                lastUpdateMillis = System.currentTimeMillis();
                --turnSeconds;
            }
        } else {
            // Keeps the countdown from going negative.
            turnSeconds = 0;
        }

        if (readyDelay > 0) {
            --readyDelay;
        }

        // A flight that reached its seat (Map 2) adds the card to the hand of pendingPlayerId. The
        // loop reads seat numbers 0 to 3 directly, so it needs four seats.
        if (Map == 2) {
            int playerId = pendingPlayerId;
            Avatar card = cow;

            for (i = 0; i < 4; ++i) {
                LayoutConstants s = (LayoutConstants) seats.elementAt(i);

                if (s != null && s.rank == playerId) {
                    s.cards.addElement(card);
                    break;
                }
            }

            Map = -1;
        }

        // While restored cards wait, only the wait command shows and the left key keeps its
        // earlier command.
        if (waiting) {
            middleCommand = waitCommand;
            rightCommand = null;
            return;
        }

        if (inGame) {
            leftCommand = menuCommand;

            // After the reveal only continue remains.
            if (roundEnded) {
                leftCommand = null;
                middleCommand = continueCommand;
                rightCommand = null;
                return;
            }

            // The check-cards command replaces the menu only when the local player holds both the
            // current turn id and the last turn.
            if (MainController.currentPlayer.rank == currentTurnId && currentTurnId == lastTurnId) {
                leftCommand = checkCardsCommand;
            }

            // Once every local card is face up, the player on turn may withdraw (unless limit is
            // set) or cancel while no action is pending; everyone else waits.
            if (allCardsFlipped()) {
                if (lastTurnId == MainController.currentPlayer.rank) {
                    if (Map == -1) {
                        if (!limit) {
                            rightCommand = withdrawCommand;
                        } else {
                            rightCommand = null;
                        }

                        middleCommand = cancelCommand;
                        return;
                    }

                    rightCommand = null;
                    middleCommand = waitCommand;
                    return;
                }

                rightCommand = null;
                middleCommand = waitCommand;
                return;
            }

            // Face-down cards remain, so flipping one or all is offered.
            rightCommand = flipAllCommand;
            middleCommand = flipCommand;
            return;
        }

        // Between rounds the holder of the current turn id gets start and everyone else gets
        // ready.
        leftCommand = openMenuCommand;
        rightCommand = null;

        if (currentTurnId == MainController.currentPlayer.rank) {
            middleCommand = startCommand;
            startCommand.label = StringResources.get("start");

            boolean allReady = true;

            // allReady needs every seat occupied and every other player ready; when it holds, the
            // start label is blank on frames where frameCount % 10 is 8 or 9, so it blinks.
            for (i = 0; i < seats.size(); ++i) {
                LayoutConstants p = (LayoutConstants) seats.elementAt(i);

                if (p.rank == -1) {
                    allReady = false;
                } else if (p.rank != MainController.currentPlayer.rank && !p.isReady) {
                    allReady = false;
                }
            }

            if (allReady && GameCanvas.frameCount % 10 > 7) {
                startCommand.label = "";
            }

            return;
        }

        middleCommand = readyCommand;
        readyCommand.label = StringResources.get("ready");

        for (i = 0; i < seats.size(); ++i) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(i);

            // For the local seat: not ready shows set-bet and a blinking ready label; ready shows
            // the unready label, hidden while readyDelay runs.
            if (p.rank == MainController.currentPlayer.rank) {
                if (!p.isReady) {
                    rightCommand = setBetCommand;

                    if (GameCanvas.frameCount % 10 > 7) {
                        readyCommand.label = "";
                    }
                } else {
                    rightCommand = null;
                    readyCommand.label = StringResources.get("noReady");

                    if (readyDelay == 0) {
                        middleCommand = readyCommand;
                    } else {
                        middleCommand = null;
                    }
                }
            }
        }
    }

    /**
     * True when no card in the local hand is a face-down placeholder (type -1); also true when the
     * hand is null.
     */
    private boolean allCardsFlipped() {
        LayoutConstants player0 = (LayoutConstants) seats.elementAt(seatOrder[0]);

        if (player0.cards != null) {
            for (int i = 0; i < player0.cards.size(); ++i) {
                Avatar c = (Avatar) player0.cards.elementAt(i);

                if (c.type == -1) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Replaces the placeholder at index with the real card from dealtCards and moves that card to
     * the placeholder's spot, so it appears in place. A card already face up is left alone.
     */
    private void flipCard(int index) {
        LayoutConstants player = (LayoutConstants) seats.elementAt(seatOrder[0]);
        Avatar flipped = (Avatar) dealtCards.elementAt(index);
        Avatar oldCard = (Avatar) player.cards.elementAt(index);

        if (oldCard.type != -1) {
            return;
        }

        int x = oldCard.posX;
        int y = oldCard.posY;

        player.cards.setElementAt(flipped, index);
        flipped = (Avatar) player.cards.elementAt(index);
        flipped.posX = x;
        flipped.posY = y;
    }

    /**
     * Records whose turn it now is, sets the countdown to time seconds and announces the player by
     * short name.
     */
    public final void setLastTurn(int playerId, byte time) {
        lastTurnId = playerId;
        this.turnSeconds = time;
        Balloon.showMessage(new StringBuffer().append("Đến lượt ").append(playerName(playerId)).toString());
    }

    /**
     * Replaces a player's hand. For the current turn id, a longer hand means a card was drawn: the
     * last card is detached, put at the centre and flown to that player's position (Map 1), and
     * tick adds it on landing while the rest shows now. A hand that is not longer only sets
     * lastTurnId. In the first case the player's existing hand must be non-null.
     */
    public final void updateSeatCards(int playerId, Vector cards) {
        if (playerId == currentTurnId) {
            Vector oldCards = null;

            for (int i = 0; i < 4; ++i) {
                LayoutConstants s = (LayoutConstants) seats.elementAt(seatOrder[i]);

                if (s != null && s.rank == currentTurnId) {
                    oldCards = s.cards;
                    break;
                }
            }

            if (cards.size() > oldCards.size()) {
                pendingPlayerId = playerId;
                Map = 1;
                cow = (Avatar) cards.elementAt(cards.size() - 1);
                cow.posX = GameCanvas.centerX;
                cow.posY = GameCanvas.centerY - GameColors.titleHeight;

                cards.removeElementAt(cards.size() - 1);

                for (int i = 0; i < 4; ++i) {
                    LayoutConstants s = (LayoutConstants) seats.elementAt(seatOrder[i]);

                    if (s != null && s.rank == playerId) {
                        direction = i;
                        break;
                    }
                }
            } else {
                lastTurnId = playerId;
            }
        }

        // The final assignment reads seat numbers 0 to 3 directly rather than through seatOrder.
        for (int i = 0; i < 4; ++i) {
            LayoutConstants s = (LayoutConstants) seats.elementAt(i);

            if (s != null && s.rank == playerId) {
                s.cards = null;
                s.cards = cards;
                return;
            }
        }
    }

    /**
     * Flies a new card with the given code from the centre to the player's screen position; tick
     * appends it to that player's hand on arrival. An id not on screen leaves direction at its
     * previous value.
     */
    public final void startFlyCard(int playerId, byte cardId) {
        Map = 1;
        pendingPlayerId = playerId;

        cow = new Avatar(cardId, true);
        cow.posX = GameCanvas.centerX;
        cow.posY = GameCanvas.centerY - GameColors.titleHeight;

        for (int i = 0; i < 4; ++i) {
            LayoutConstants s = (LayoutConstants) seats.elementAt(seatOrder[i]);

            if (s != null && s.rank == playerId) {
                direction = i;
                return;
            }
        }
    }

    /**
     * Shows text as an overlay beside the player's seat. The local player is position 0 without a
     * search; an unknown id ends the search at 4 and falls to the centre. Frame-based offsets
     * scatter repeated texts: y moves in steps of 5 up to 15 and, at the bottom, x in steps of 10
     * up to 50.
     */
    public final void showFloatingText(int playerId, String text) {
        int seatIndex = 0;

        if (playerId != MainController.currentPlayer.rank) {
            while (seatIndex < 4) {
                LayoutConstants s = (LayoutConstants) seats.elementAt(seatOrder[seatIndex]);

                if (s.rank == playerId) {
                    break;
                }

                ++seatIndex;
            }
        }

        int y = 0;
        int x = 0;
        int anchor = -1;

        switch (seatIndex) {
            case 0:
                y = GameCanvas.screenHeight - 100 + 5 * (GameCanvas.frameCount % 4);
                x = GameCanvas.centerX - 30 + 10 * (GameCanvas.frameCount % 6);
                break;
            case 1:
                anchor = -1;
                y = GameCanvas.centerY - 50 + 5 * (GameCanvas.frameCount % 4);
                x = GameCanvas.screenWidth - 30;
                break;
            case 2:
                anchor = 1;
                y = 20 + 5 * (GameCanvas.frameCount % 4);
                x = GameCanvas.centerX;
                break;
            case 3:
                anchor = -1;
                y = GameCanvas.centerY - 50 + 5 * (GameCanvas.frameCount % 4);
                x = 30;
                break;
            default:
                y = GameCanvas.centerY - 60;
                anchor = 0;
                x = GameCanvas.centerX;
                break;
        }

        GameCanvas.getScreen().addOverlay(text, x, y, anchor);
    }

    /**
     * Moves the card at index delt toward the position chosen round-robin from seatsToDealTo,
     * dealSpeed pixels per frame; on arrival it snaps to the resting line and the next card
     * starts. Cards not yet dealt stay drawn at the centre and delivered ones at their seat. E.g.
     * positions {0, 1, 3} with six cards go 0, 1, 3, 0, 1, 3; when delt reaches totalCows dealing
     * ends.
     */
    private void animateDeal(Graphics g) {
        if (delt >= totalCows) {
            dealing = false;
            return;
        }

        int i = 0;

        while (i < totalCows) {
            Avatar card = (Avatar) dealDests.elementAt(i);

            if (i == delt) {
                switch (seatsToDealTo[dealCount % seatsToDealTo.length]) {
                    case 0:
                        if (card.posY < bottomCardY) {
                            card.posY += dealSpeed;
                        } else {
                            ++delt;
                            ++dealCount;
                            card.posY = bottomCardY;
                        }
                        break;
                    case 1:
                        if (card.posX < GameCanvas.screenWidth - (LayoutConstants.slotWidth >> 1)) {
                            card.posX += dealSpeed;
                        } else {
                            ++delt;
                            ++dealCount;
                            card.posX = GameCanvas.screenWidth - (LayoutConstants.slotWidth >> 1);
                        }
                        break;
                    case 2:
                        if (card.posY > topCardY) {
                            card.posY -= dealSpeed;
                        } else {
                            ++delt;
                            ++dealCount;
                            card.posY = topCardY;
                        }
                        break;
                    case 3:
                        if (card.posX > LayoutConstants.slotWidth >> 1) {
                            card.posX -= dealSpeed;
                        } else {
                            ++delt;
                            ++dealCount;
                            card.posX = LayoutConstants.slotWidth >> 1;
                        }
                }
            }

            if (GameCanvas.screenHeight > 220) {
                card.drawOutlined(g, false);
            } else {
                card.drawSmall(g, false);
            }

            ++i;
        }
    }

    /**
     * Sets the text label of a seat on screen. For the local player a first letter Q or q also
     * sets limit, so the text must then hold at least one character.
     */
    public final void setSeatText(int playerId, String text) {
        for (int i = 0; i < 4; ++i) {
            LayoutConstants s = (LayoutConstants) seats.elementAt(seatOrder[i]);

            if (s != null && s.rank == playerId) {
                if (s.rank == MainController.currentPlayer.rank) {
                    String firstChar = text.substring(0, 1);

                    if (firstChar.compareTo("Q") == 0 || firstChar.compareTo("q") == 0) {
                        limit = true;
                    }
                }

                s.playerName = text;
                return;
            }
        }
    }

    /**
     * Draws text on a pale box with a dark outline, sized to the text plus 2 pixels of padding on
     * each side and centred on x, y.
     */
    private static void drawLabel(Graphics g, String text, int x, int y) {
        int txtHeight = SmileyFont.menuFont.getHeight();
        int txtWidth = SmileyFont.menuFont.getTextWidth(text);

        g.setColor(0xfffcad);
        g.fillRect(x - (txtWidth >> 1) - 2, y - (txtHeight >> 1) - 2, txtWidth + 4, txtHeight + 2);

        g.setColor(0x051300);
        g.drawRect(x - (txtWidth >> 1) - 2, y - (txtHeight >> 1) - 2, txtWidth + 4, txtHeight + 2);

        SmileyFont.menuFont.drawText(g, text, x, y - txtHeight + 6, 17);
    }

    /**
     * Draws positions 3 down to 0 so the local seat comes last; hands are skipped while dealing so
     * only the animated cards show. The flying card is drawn after the seats, and the base screen
     * paints last.
     */
    protected final void paintContent(Graphics g) {
        int i = seatOrder.length - 1;

        while (i >= 0) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(seatOrder[i]);

            if (p == null) {
                i--;
                continue;
            }

            if (inGame && !dealing && p.cards != null) {
                drawPlayerCards(p, g, i);
            }

            drawPlayerInfo(p, g, i);
            i--;
        }

        if (dealing) {
            animateDeal(g);
        }

        if (Map == 1) {
            moveCow(g);
        }

        super.paintContent(g);
    }

    private void drawPlayerCards(LayoutConstants player, Graphics g, int index) {
        Vector cards = player.cards;

        // Fits the hand into the space left after three slot widths (or three row heights and the
        // font size), divided by the number of gaps and then clamped. E.g. 120 free pixels for
        // three cards give 60, cut to 54 on tall screens and 26 on small ones; a single card needs
        // no gap.
        if (cards.size() > 1) {
            horizontalSpacing = (GameCanvas.screenWidth - LayoutConstants.slotWidth * 3) / (cards.size() - 1);
            verticalSpacing = (GameCanvas.screenHeight - GameColors.fontSize - LayoutConstants.rowHeight * 3) / (cards.size() - 1);

            if (GameCanvas.screenHeight > 220) {
                if (horizontalSpacing > 54) {
                    horizontalSpacing = 54;
                }

                if (horizontalSpacing < 9) {
                    horizontalSpacing = 9;
                }

                if (verticalSpacing > 32) {
                    verticalSpacing = 32;
                }

                if (verticalSpacing < 26) {
                    verticalSpacing = 26;
                }
            } else {
                if (horizontalSpacing > 26) {
                    horizontalSpacing = 26;
                }

                if (horizontalSpacing < 9) {
                    horizontalSpacing = 9;
                }

                if (verticalSpacing > 30) {
                    verticalSpacing = 30;
                }

                if (verticalSpacing < 26) {
                    verticalSpacing = 26;
                }
            }
        } else {
            horizontalSpacing = 0;
            verticalSpacing = 0;
        }

        // Position 3 draws down the left side, 0 across the bottom, 1 down the right side and 2
        // across the top.
        if (index == 3) {
            drawRotatedCards(player, g);
        }

        if (index == 0) {
            drawHorizontalCards(player, g);
        }

        if (index == 1) {
            drawRotatedCards2(player, g);
        }

        if (index == 2) {
            drawHorizontalCards2(player, g);
        }
    }

    /**
     * Stacks the left hand vertically, centred on the screen height less the title bar on tall
     * screens; small screens step by half a row height from the centre instead.
     */
    private void drawRotatedCards(LayoutConstants player, Graphics g) {
        Vector cards = player.cards;

        if (player == null || player.rank == -1 || cards == null || cards.isEmpty()) {
            return;
        }

        for (int i = 0; i < cards.size(); i++) {
            Avatar card = (Avatar) cards.elementAt(i);

            if (GameCanvas.screenHeight > 220) {
                card.posX = LayoutConstants.slotWidth >> 1;
                // The shift binds after the subtraction, so this is (height - total spread) / 2
                // plus i gaps: e.g. height 320 and three cards with gap 30 start at 130, then 160
                // and 190, before titleHeight is taken off.
                card.posY = (GameCanvas.screenHeight - (cards.size() - 1) * verticalSpacing >> 1) + verticalSpacing * i - GameColors.titleHeight;
                card.drawOutlined(g, false);
            } else {
                card.posX = LayoutConstants.slotWidth >> 1;
                card.posY = GameCanvas.centerY + i * (LayoutConstants.rowHeight >> 1) - (LayoutConstants.rowHeight >> 1) - (GameColors.titleHeight >> 1);
                card.drawSmall(g, false);
            }
        }
    }

    /**
     * The local hand is centred across the bottom line; unlike the other seats it is drawn even
     * when rank is -1.
     */
    private void drawHorizontalCards(LayoutConstants player, Graphics g) {
        Vector cards = player.cards;

        if (cards == null || cards.isEmpty()) {
            return;
        }

        for (int i = 0; i < cards.size(); i++) {
            Avatar card = (Avatar) cards.elementAt(i);

            if (GameCanvas.screenHeight > 220) {
                // E.g. width 240, three cards, gap 54: (240 - 108) / 2 = 66, so the cards sit at
                // 66, 120 and 174, centred on 120.
                card.posX = (GameCanvas.screenWidth - (cards.size() - 1) * horizontalSpacing >> 1) + horizontalSpacing * i;
                card.posY = bottomCardY;
                card.drawOutlined(g, false);
            } else {
                card.posX = (GameCanvas.screenWidth - (cards.size() - 1) * horizontalSpacing >> 1) + horizontalSpacing * i;
                card.posY = bottomCardY;
                card.drawSmall(g, false);
            }
        }
    }

    /**
     * Right-side copy of drawRotatedCards; on small screens centerY + (i - 1) * half a row gives
     * the same steps as the left side.
     */
    private void drawRotatedCards2(LayoutConstants player, Graphics g) {
        Vector cards = player.cards;

        if (player == null || player.rank == -1 || cards == null || cards.isEmpty()) {
            return;
        }

        for (int i = 0; i < cards.size(); i++) {
            Avatar card = (Avatar) cards.elementAt(i);

            if (GameCanvas.screenHeight > 220) {
                card.posX = GameCanvas.screenWidth - (LayoutConstants.slotWidth >> 1);
                card.posY = (GameCanvas.screenHeight - (cards.size() - 1) * verticalSpacing >> 1) + verticalSpacing * i - GameColors.titleHeight;
                card.drawOutlined(g, false);
            } else {
                card.posX = GameCanvas.screenWidth - (LayoutConstants.slotWidth >> 1);
                card.posY = GameCanvas.centerY + (i - 1) * (LayoutConstants.rowHeight >> 1) - (GameColors.titleHeight >> 1);
                card.drawSmall(g, false);
            }
        }
    }

    /**
     * The top hand is centred like the bottom one but on topCardY.
     */
    private void drawHorizontalCards2(LayoutConstants player, Graphics g) {
        Vector cards = player.cards;

        if (player == null || player.rank == -1 || cards == null || cards.isEmpty()) {
            return;
        }

        for (int i = 0; i < cards.size(); i++) {
            Avatar card = (Avatar) cards.elementAt(i);

            if (GameCanvas.screenHeight > 220) {
                card.posX = (GameCanvas.screenWidth - (cards.size() - 1) * horizontalSpacing >> 1) + horizontalSpacing * i;
                card.posY = topCardY;
                card.drawOutlined(g, false);
            } else {
                card.posX = (GameCanvas.screenWidth - (cards.size() - 1) * horizontalSpacing >> 1) + horizontalSpacing * i;
                card.posY = topCardY;
                card.drawSmall(g, false);
            }
        }
    }

    /**
     * The countdown is drawn during a running round; position 0 always gets its slot, other
     * positions only when occupied.
     */
    private void drawPlayerInfo(LayoutConstants player, Graphics g, int position) {
        if (inGame && !roundEnded) {
            drawTurnOverlay(g);
        }

        if (position == 0) {
            drawPlayerSlot(player, g, 0);
        }

        if (position == 3 && player.rank != -1) {
            drawPlayerSlot(player, g, 3);
        }

        if (position == 2 && player.rank != -1) {
            drawPlayerSlot(player, g, 2);
        }

        if (position == 1 && player.rank != -1) {
            drawPlayerSlot(player, g, 1);
        }
    }

    /**
     * Shows the remaining seconds above the centre, placed higher on screens at least 240 wide;
     * nothing shows at 0.
     */
    private void drawTurnOverlay(Graphics g) {
        String content = "" + turnSeconds;

        if (turnSeconds > 0) {
            if (GameCanvas.screenWidth >= 240) {
                SmileyFont.titleFont.drawText(g, new StringBuffer().append(content).append("").toString(), GameCanvas.centerX, GameCanvas.centerY - 30, 17);
            } else {
                SmileyFont.titleFont.drawText(g, new StringBuffer().append(content).append("").toString(), GameCanvas.centerX, GameCanvas.centerY - 12, 17);
            }
        }
    }

    /**
     * In a round the short name shows, blinking for the last-turn player (hidden 4 of every 20
     * frames) and not shown for that player once the round ends. Labels show for the local player
     * once all cards are up, or for others holding the current turn id. Between rounds the avatar,
     * name, money and status icon show instead.
     */
    private void drawPlayerSlot(LayoutConstants player, Graphics g, int position) {
        if (inGame) {
            if (lastTurnId != player.rank || !roundEnded && lastTurnId == player.rank && GameCanvas.frameCount % 20 <= 15) {
                drawShortName(player, g, position);
            }

            if (position == 0) {
                if (player.rank == MainController.currentPlayer.rank && !player.playerName.equals("") && allCardsFlipped()) {
                    drawSeatLabel(player, g, 0);
                }
            } else if (player.rank == currentTurnId && !player.playerName.equals("")) {
                drawSeatLabel(player, g, position);
            }
        } else {
            drawAvatar(player, g, position);
            drawFullName(player, g, position);
            drawIcon(player, g, position);
        }

        // Hết ván: ghế của mình chỉ hiện nhãn của chính mình, các ghế khác luôn hiện
        if (roundEnded && (position != 0 || player.rank == MainController.currentPlayer.rank) && !player.playerName.equals("")) {
            drawSeatLabel(player, g, position);
        }

        // The stake text shows for everyone but the current turn id, who gets the turn indicator
        // during a round and nothing between rounds.
        if (player.rank != currentTurnId) {
            drawMoneyText(player, g, position);
        } else if (inGame) {
            drawTurnIndicator(player, g, position);
        }
    }

    /**
     * Places the label per position; on the right it is moved left by its full text width so it
     * does not run off the edge.
     */
    private void drawSeatLabel(LayoutConstants player, Graphics g, int position) {
        switch (position) {
            case 0:
                TableScreen.drawLabel(g, player.playerName, GameCanvas.centerX, GameCanvas.screenHeight - GameColors.titleHeight - SmileyFont.menuFont.getHeight() + 4);
                break;
            case 1:
                int textWidth = SmileyFont.menuFont.getTextWidth(player.playerName);
                TableScreen.drawLabel(g, player.playerName, GameCanvas.screenWidth - textWidth, GameCanvas.centerY - GameColors.titleHeight);
                break;
            case 2:
                TableScreen.drawLabel(g, player.playerName, GameCanvas.centerX, 27);
                break;
            case 3:
                TableScreen.drawLabel(g, player.playerName, 27, GameCanvas.centerY - GameColors.titleHeight);
                break;
        }
    }

    /**
     * Short names sit next to each hand: above the bottom hand, below the top one and beside the
     * side hands.
     */
    private void drawShortName(LayoutConstants player, Graphics g, int position) {
        switch (position) {
            case 0:
                SmileyFont.nameFont.drawText(g, player.shortName, GameCanvas.centerX, GameCanvas.screenHeight - LayoutConstants.rowHeight - GameColors.titleHeight - SmileyFont.nameFont.getHeight(), 17);
                break;
            case 1:
                SmileyFont.nameFont.drawText(g, player.shortName, GameCanvas.screenWidth - LayoutConstants.slotWidth, GameCanvas.centerY + SmileyFont.chatFont.getHeight(), 24);
                break;
            case 2:
                SmileyFont.nameFont.drawText(g, player.shortName, GameCanvas.centerX, LayoutConstants.rowHeight + SmileyFont.chatFont.getHeight(), 17);
                break;
            case 3:
                SmileyFont.nameFont.drawText(g, player.shortName, LayoutConstants.slotWidth, GameCanvas.centerY + SmileyFont.chatFont.getHeight(), 20);
                break;
        }
    }

    /**
     * Anchors follow the MIDP Graphics constants: 33 is HCENTER|BOTTOM, 24 RIGHT|TOP, 17
     * HCENTER|TOP and 20 LEFT|TOP, so each avatar hugs its own edge of the screen. A missing image
     * is skipped.
     */
    private void drawAvatar(LayoutConstants player, Graphics g, int position) {
        Image avatarImg = null;

        switch (position) {
            case 0:
                avatarImg = GameAssets.getAvatar(player.avatarId).image;

                if (avatarImg != null) {
                    g.drawImage(avatarImg, GameCanvas.centerX, GameCanvas.screenHeight - GameColors.titleHeight, 33);
                }
                break;
            case 1:
                avatarImg = GameAssets.getAvatar(player.avatarId).image;

                if (avatarImg != null) {
                    g.drawImage(avatarImg, GameCanvas.screenWidth + 1, GameCanvas.oneThirdHeight, 24);
                }
                break;
            case 2:
                avatarImg = GameAssets.getAvatar(player.avatarId).image;

                if (avatarImg != null) {
                    g.drawImage(avatarImg, GameCanvas.centerX, 1, 17);
                }
                break;
            case 3:
                avatarImg = GameAssets.getAvatar(player.avatarId).image;

                if (avatarImg != null) {
                    g.drawImage(avatarImg, 0, GameCanvas.oneThirdHeight, 20);
                }
                break;
        }
    }

    /**
     * Between rounds the short name is drawn beside each avatar.
     */
    private void drawFullName(LayoutConstants player, Graphics g, int position) {
        switch (position) {
            case 0:
                SmileyFont.chatFont.drawText(g, player.shortName, GameCanvas.centerX + 20, GameCanvas.screenHeight - GameColors.titleHeight - 40, 20);
                break;
            case 1:
                SmileyFont.chatFont.drawText(g, player.shortName, GameCanvas.screenWidth - 1, GameCanvas.oneThirdHeight + 40, 24);
                break;
            case 2:
                SmileyFont.chatFont.drawText(g, player.shortName, GameCanvas.centerX + 20 + 1, GameColors.borderWidth, 20);
                break;
            case 3:
                SmileyFont.chatFont.drawText(g, player.shortName, 0, GameCanvas.oneThirdHeight + 40, 20);
                break;
        }
    }

    /**
     * Draws moneyText with nameFont on screens at least 240 wide and labelFont otherwise, then one
     * status image: iconImage for the current turn id, else barImage for a ready player, else
     * none.
     */
    private void drawIcon(LayoutConstants player, Graphics g, int position) {
        Image icon = null;

        switch (position) {
            case 0:
                if (GameCanvas.screenWidth >= 240) {
                    SmileyFont.nameFont.drawText(g, player.moneyText, GameCanvas.centerX + 20, GameCanvas.screenHeight - GameColors.titleHeight - SmileyFont.chatFont.getHeight() - 12, 20);
                } else {
                    SmileyFont.labelFont.drawText(g, player.moneyText, GameCanvas.centerX + 20, GameCanvas.screenHeight - GameColors.titleHeight - SmileyFont.chatFont.getHeight() - 1, 20);
                }

                if (player.rank == currentTurnId) {
                    icon = GameAssets.iconImage;
                    g.drawImage(icon, GameCanvas.centerX, GameCanvas.screenHeight - GameColors.fontSize - 40, 33);
                } else if (player.isReady) {
                    icon = GameAssets.barImage;
                    g.drawImage(icon, GameCanvas.centerX, GameCanvas.screenHeight - GameColors.fontSize - 40, 33);
                }
                break;
            case 1:
                if (GameCanvas.screenWidth >= 240) {
                    SmileyFont.nameFont.drawText(g, player.moneyText, GameCanvas.screenWidth - 1, GameCanvas.oneThirdHeight + 40 + SmileyFont.chatFont.getHeight(), 24);
                } else {
                    SmileyFont.labelFont.drawText(g, player.moneyText, GameCanvas.screenWidth - 1, GameCanvas.oneThirdHeight + 40 + SmileyFont.chatFont.getHeight(), 24);
                }

                if (player.rank == currentTurnId) {
                    icon = GameAssets.iconImage;
                    g.drawImage(icon, GameCanvas.screenWidth, GameCanvas.oneThirdHeight + 40 + (SmileyFont.chatFont.getHeight() << 1), 24);
                } else if (player.isReady) {
                    icon = GameAssets.barImage;
                    g.drawImage(icon, GameCanvas.screenWidth, GameCanvas.oneThirdHeight + 40 + (SmileyFont.chatFont.getHeight() << 1), 24);
                }
                break;
            case 2:
                if (GameCanvas.screenWidth >= 240) {
                    SmileyFont.nameFont.drawText(g, player.moneyText, GameCanvas.centerX + 20, GameColors.borderWidth + SmileyFont.chatFont.getHeight() + 1, 20);
                } else {
                    SmileyFont.labelFont.drawText(g, player.moneyText, GameCanvas.centerX + 20, GameColors.borderWidth + SmileyFont.chatFont.getHeight() + 1, 20);
                }

                if (player.rank == currentTurnId) {
                    icon = GameAssets.iconImage;
                    g.drawImage(icon, GameCanvas.centerX, 40, 17);
                } else if (player.isReady) {
                    icon = GameAssets.barImage;
                    g.drawImage(icon, GameCanvas.centerX, 40, 17);
                }
                break;
            case 3:
                if (GameCanvas.screenWidth >= 240) {
                    SmileyFont.nameFont.drawText(g, player.moneyText, 1, GameCanvas.oneThirdHeight + 40 + SmileyFont.chatFont.getHeight(), 20);
                } else {
                    SmileyFont.labelFont.drawText(g, player.moneyText, 1, GameCanvas.oneThirdHeight + 40 + SmileyFont.chatFont.getHeight(), 20);
                }

                if (player.rank == currentTurnId) {
                    icon = GameAssets.iconImage;
                    g.drawImage(icon, 1, GameCanvas.oneThirdHeight + 40 + (SmileyFont.chatFont.getHeight() << 1), 20);
                } else if (player.isReady) {
                    icon = GameAssets.barImage;
                    g.drawImage(icon, 1, GameCanvas.oneThirdHeight + 40 + (SmileyFont.chatFont.getHeight() << 1), 20);
                }
                break;
        }
    }

    /**
     * Shows the stake with a dollar sign; on wide screens stakes above 100000 switch from chatFont
     * to labelFont, and narrow screens always use labelFont.
     */
    private void drawMoneyText(LayoutConstants player, Graphics g, int position) {
        switch (position) {
            case 0:
                if (GameCanvas.screenWidth >= 240) {
                    if (player.stake > 100000L) {
                        SmileyFont.labelFont.drawText(g, new StringBuffer().append("$").append(Strings.formatMoney(player.stake)).toString(), GameCanvas.centerX, GameCanvas.screenHeight - LayoutConstants.rowHeight - GameColors.titleHeight - SmileyFont.nameFont.getHeight() - SmileyFont.labelFont.getHeight(), 17);
                    } else {
                        SmileyFont.chatFont.drawText(g, new StringBuffer().append("$").append(Strings.formatMoney(player.stake)).toString(), GameCanvas.centerX, GameCanvas.screenHeight - LayoutConstants.rowHeight - GameColors.titleHeight - SmileyFont.nameFont.getHeight() - SmileyFont.chatFont.getHeight(), 17);
                    }
                } else {
                    SmileyFont.labelFont.drawText(g, new StringBuffer().append("$").append(Strings.formatMoney(player.stake)).toString(), GameCanvas.centerX, GameCanvas.screenHeight - LayoutConstants.rowHeight - GameColors.titleHeight - SmileyFont.nameFont.getHeight() - SmileyFont.labelFont.getHeight(), 17);
                }
                break;
            case 1:
                if (GameCanvas.screenWidth >= 240) {
                    if (player.stake > 100000L) {
                        SmileyFont.labelFont.drawText(g, new StringBuffer().append("$").append(Strings.formatMoney(player.stake)).toString(), GameCanvas.screenWidth - LayoutConstants.slotWidth, GameCanvas.centerY, 24);
                    } else {
                        SmileyFont.chatFont.drawText(g, new StringBuffer().append("$").append(Strings.formatMoney(player.stake)).toString(), GameCanvas.screenWidth - LayoutConstants.slotWidth, GameCanvas.centerY, 24);
                    }
                } else {
                    SmileyFont.labelFont.drawText(g, new StringBuffer().append("$").append(Strings.formatMoney(player.stake)).toString(), GameCanvas.screenWidth - LayoutConstants.slotWidth, GameCanvas.centerY, 24);
                }
                break;
            case 2:
                if (GameCanvas.screenWidth >= 240) {
                    if (player.stake > 100000L) {
                        SmileyFont.labelFont.drawText(g, new StringBuffer().append("$").append(Strings.formatMoney(player.stake)).toString(), GameCanvas.centerX, LayoutConstants.rowHeight, 17);
                    } else {
                        SmileyFont.chatFont.drawText(g, new StringBuffer().append("$").append(Strings.formatMoney(player.stake)).toString(), GameCanvas.centerX, LayoutConstants.rowHeight, 17);
                    }
                } else {
                    SmileyFont.labelFont.drawText(g, new StringBuffer().append("$").append(Strings.formatMoney(player.stake)).toString(), GameCanvas.centerX, LayoutConstants.rowHeight, 17);
                }
                break;
            case 3:
                if (GameCanvas.screenWidth >= 240) {
                    if (player.stake > 100000L) {
                        SmileyFont.labelFont.drawText(g, new StringBuffer().append("$").append(Strings.formatMoney(player.stake)).toString(), LayoutConstants.slotWidth, GameCanvas.centerY, 20);
                    } else {
                        SmileyFont.chatFont.drawText(g, new StringBuffer().append("$").append(Strings.formatMoney(player.stake)).toString(), LayoutConstants.slotWidth, GameCanvas.centerY, 20);
                    }
                } else {
                    SmileyFont.labelFont.drawText(g, new StringBuffer().append("$").append(Strings.formatMoney(player.stake)).toString(), LayoutConstants.slotWidth, GameCanvas.centerY, 20);
                }
                break;
        }
    }

    /**
     * Draws iconImage where the stake would be, for the player holding the current turn id.
     */
    private void drawTurnIndicator(LayoutConstants player, Graphics g, int position) {
        switch (position) {
            case 0:
                g.drawImage(GameAssets.iconImage, GameCanvas.centerX, GameCanvas.screenHeight - LayoutConstants.rowHeight - (GameColors.titleHeight << 1), 33);
                break;
            case 1:
                g.drawImage(GameAssets.iconImage, GameCanvas.screenWidth - LayoutConstants.slotWidth, GameCanvas.centerY, 24);
                break;
            case 2:
                g.drawImage(GameAssets.iconImage, GameCanvas.centerX, LayoutConstants.rowHeight, 17);
                break;
            case 3:
                g.drawImage(GameAssets.iconImage, LayoutConstants.slotWidth, GameCanvas.centerY, 20);
                break;
        }
    }

    /**
     * Same movement and snapping rules as animateDeal for a single card; on arrival it sets Map to
     * 2, so paintContent stops drawing it and the next tick moves it into the hand.
     */
    private void moveCow(Graphics g) {
        if (Map == 1) {
            switch (direction) {
                case 0:
                    if (cow.posY < bottomCardY) {
                        cow.posY += dealSpeed;
                    } else {
                        cow.posY = bottomCardY;
                        Map = 2;
                    }
                    break;
                case 1:
                    if (cow.posX < GameCanvas.screenWidth - (LayoutConstants.slotWidth >> 1)) {
                        cow.posX += dealSpeed;
                    } else {
                        cow.posX = GameCanvas.screenWidth - (LayoutConstants.slotWidth >> 1);
                        Map = 2;
                    }
                    break;
                case 2:
                    if (cow.posY > topCardY) {
                        cow.posY -= dealSpeed;
                    } else {
                        cow.posY = topCardY;
                        Map = 2;
                    }
                    break;
                case 3:
                    if (cow.posX > LayoutConstants.slotWidth >> 1) {
                        cow.posX -= dealSpeed;
                    } else {
                        cow.posX = LayoutConstants.slotWidth >> 1;
                        Map = 2;
                    }
            }

            if (GameCanvas.screenHeight > 220) {
                cow.drawOutlined(g, false);
            } else {
                cow.drawSmall(g, false);
            }
        }
    }

    /**
     * Releases the assets the constructor loaded, after the base screen's own leave handling.
     */
    public final void onLeave() {
        super.onLeave();

        GameAssets.releaseBase();
        GameAssets.releaseButtons();
    }

    /**
     * cmd is an Object array whose first element is the chosen MenuItem; items are matched by
     * identity against the ones built in the constructor.
     */
    public final void perform(Object cmd) {
        Object[] args = (Object[]) cmd;
        MenuItem command = (MenuItem) args[0];

        if (command == cancelCommand) {
            sendAction((byte)1);
            return;
        }

        if (command == withdrawCommand) {
            sendAction((byte)0);
            return;
        }

        // Flip turns over the last face-down card, searching from the end; when none is left
        // nothing happens.
        if (command == flipCommand) {
            int flipIdx = -1;
            LayoutConstants p = (LayoutConstants) seats.elementAt(seatOrder[0]);
            int j = p.cards.size() - 1;

            for (; j >= 0; --j) {
                Avatar c = (Avatar) p.cards.elementAt(j);

                if (c.type == -1) {
                    flipIdx = j;
                    break;
                }
            }

            if (flipIdx != -1) {
                flipCard(flipIdx);
            }

            return;
        }

        // Flip all does flipCard's swap for every placeholder and keeps each card's position;
        // dealtCards must hold at least as many cards as the hand.
        if (command == flipAllCommand) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(seatOrder[0]);

            for (int i = 0; i < p.cards.size(); ++i) {
                Avatar flipped = (Avatar) dealtCards.elementAt(i);
                Avatar oldCard = (Avatar) p.cards.elementAt(i);

                if (oldCard.type == -1) {
                    int x = oldCard.posX;
                    int y = oldCard.posY;
                    p.cards.setElementAt(flipped, i);
                    flipped = (Avatar) p.cards.elementAt(i);
                    flipped.posX = x;
                    flipped.posY = y;
                }
            }

            return;
        }

        // Continue clears the round, so tick goes back to offering ready or start.
        if (command == continueCommand) {
            clearRound();
            return;
        }

        if (command == openMenuCommand) {
            MenuItem viewMessage = new MenuItem(StringResources.get("viewMessage"), new XiZachViewMessagesAction(TableScreen.this));
            MenuItem option = new MenuItem(StringResources.get("option"), new PlayerSettingsAction(TableScreen.this));
            MenuItem exitBoard = new MenuItem(StringResources.get("exitBoard"), new XiZachLeaveTableAction(TableScreen.this));
            MenuItem kickCommand = new MenuItem(StringResources.get("kick"), new XiZachKickMenuAction(TableScreen.this));
            Vector boardOptions = new Vector();
            int playerCount = 0;

            for (int i = 0; i < seats.size(); ++i) {
                LayoutConstants p = (LayoutConstants) seats.elementAt(i);

                if (p.rank != -1) {
                    ++playerCount;
                }
            }

            // Options and kick appear only for the holder of the current turn id, kick, info and
            // emotions only with more than one occupied seat; messages, about, invite and leave
            // always appear.
            if (currentTurnId == MainController.currentPlayer.rank) {
                boardOptions.addElement(option);

                if (playerCount > 1) {
                    boardOptions.addElement(kickCommand);
                }
            }

            if (playerCount > 1) {
                boardOptions.addElement(infoCommand);
                boardOptions.addElement(MainController.emotionItem);
            }

            boardOptions.addElement(viewMessage);
            boardOptions.addElement(MainController.aboutItem);
            boardOptions.addElement(MainController.inviteItem);
            boardOptions.addElement(exitBoard);

            GameCanvas.getScreen().showList(boardOptions, 0);
            return;
        }

        if (command == checkCardsCommand) {
            showActionMenu();
            return;
        }

        if (command == waitCommand) {
            return;
        }

        if (command == infoCommand) {
            showSeatMenu();
            return;
        }

        if (command == readyCommand) {
            sendReady();
            return;
        }

        if (command == startCommand) {
            sendStart();
            return;
        }

        if (command == setBetCommand) {
            // The OK item of the bet dialog is bound to XiZachStakeAction for this screen.
            MainController.showDialog(StringResources.get("numTienCuoc"), new MenuItem(StringResources.get("OK"), new XiZachStakeAction(TableScreen.this)), MainController.cancelItem, 1);
        }
    }

    /**
     * Adds the stakes of every other seat on screen and compares the sum with the local player's
     * money. E.g. stakes 500 and 700 against 1000 give 1200 > 1000, so sendStart refuses.
     */
    private boolean betsExceedMoney() {
        long totalBet = 0L;

        for (int i = 0; i < 4; ++i) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(seatOrder[i]);

            if (p != null && p.rank != MainController.currentPlayer.rank) {
                totalBet += p.stake;
            }
        }

        return (boolean) (totalBet > MainController.currentPlayer.getMoney());
    }

    /**
     * Static accessors let other classes reach the info item and open the password dialog for a
     * given table.
     */
    static MenuItem getInfoCommand(TableScreen table) {
        return table.infoCommand;
    }

    static void showPasswordDialog(TableScreen table) {
        MainController.showDialog(StringResources.get("setPass"), new MenuItem(StringResources.get("OK"), new SetPasswordListener(table)), MainController.cancelItem, 3);
    }
}

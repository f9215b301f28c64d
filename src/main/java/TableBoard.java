/*
 * Runs the client side of one four-seat card table. It holds the seated players and the round
 * state: the cards on the table, the local selection, whose turn it is and a turn deadline. From
 * that state it picks the soft-key commands, handles keys and taps, and paints the table. Server
 * events arrive through public methods such as setup, startTurn, updateTurn, setTurnWithMessage
 * and setBottomCards, which rewrite the shared fields. tick then moves the table-card animation,
 * expires the deadline and re-picks the left, middle and right commands. seatOrder maps screen
 * seats to indexes in players and is rebuilt whenever the players change. Menu choices come back
 * through perform, which matches the chosen MenuItem by identity against the stored buttons.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * players holds PlayerHand entries, one per slot, and a rank of -1 marks an empty slot. Throughout
 * the class, rank is compared with MainController.currentPlayer.rank to find the local player's
 * slot.
 */
public final class TableBoard extends BaseScreen implements ResponseHandler, Callback {
    
    /**
     * True from startTurn until stopPlaying or fireMiddle. Painting, tick and key handling switch
     * between the lobby view and the in-round view on this flag.
     */
    private boolean playing;
    public Vector players;
    public byte  roomId;
    public byte  boardId;
    /**
     * Cursor into the local hand's items. fireMiddle sets it to -1, and it returns to 0 when a
     * round starts or the local player's play is applied.
     */
    private int selectedIndex = 0;
    private int currentX;
    private int currentY;
    /**
     * rank of the player expected to act. It is -1 after the local player fires or after the local
     * turn times out.
     */
    int turnPlayerId;
    /**
     * Avatars of the last combination played, drawn around currentX/currentY. When this is empty
     * the next play leads freely, and perform then skips the canBeat check.
     */
    private Vector tableCards;
    private byte[] lastPlayedBytes;
    /**
     * CardRules hand type of lastPlayedBytes, or -1 when the table is clear.
     */
    private byte   comboType;
    /**
     * Cards shown in the middle by setBottomCards. When this is null or empty, paintBottomCards
     * draws nothing.
     */
    private Vector bottomCards;
    /**
     * seatOrder[s] is the players index drawn at screen seat s: 0 bottom (local), 1 right, 2 top,
     * 3 left. The same numbering picks the start points in setLastPlay.
     */
    public int[] seatOrder = new int[4];
    /**
     * The last snapshot of the local selection and its hand type, where a kind of -1 means the
     * selection is not a valid combination. playSelectedCards and quick select refresh it, and the
     * fire button sends it.
     */
    private byte[] selectedCards;
    private byte   selectedComboKind;
    /**
     * Wall-clock millis at which the current turn times out, with 0 meaning no timer. now is
     * refreshed only by tick while a timer runs, and paintPlayer uses both for the countdown.
     */
    private long deadline;
    private long now;
    private int timeoutSeconds;
    private int bet;
    private int hostId;
    /**
     * Index in players of the local slot, found in setup. The ready button reads it, so setup must
     * run before that button is used.
     */
    private int mySeatIndex = -1;
    /**
     * Index of the card being moved within the hand, or -1 when the hand is not being rearranged.
     * While it is set, left and right keys swap cards instead of moving the cursor.
     */
    private int swapIndex = -1;
    /**
     * Counts down once per tick. It is set to 100 when asking to become ready and hides the ready
     * key until it reaches 0.
     */
    private int waitTicks;
    /**
     * Rest point of the table-card animation. tick moves currentX/currentY toward it.
     */
    private int targetX;
    private int targetY;
    private boolean animating = false;
    /**
     * When true, the ready key shows an alert instead of sending anything.
     */
    public boolean boardLocked;
    /**
     * Set by startTurn when the lead rule applies. The fire branch of perform then refuses a
     * selection without byte 0, and forceMove is cleared after an accepted fire or by updateTurn.
     */
    boolean forceMove = false;
    /**
     * Set by markRoundOver, after which tick offers only the continue key.
     */
    private boolean passed;
    public boolean forceMoveRule = true;
    private MenuItem infoButton;
    private MenuItem quickSelectButton;
    private MenuItem fireButton;
    private MenuItem skipButton;
    private MenuItem boardMenuButton;
    private MenuItem continueButton;
    private MenuItem startButton;
    private MenuItem readyButton;
    private MenuItem menuButton;
    private MenuItem finishButton;
    /**
     * viewMessageButton, exitButton, optionButton and kickButton stay null until a menu is built
     * in perform. The other buttons are created in the constructor.
     */
    private MenuItem viewMessageButton;
    private MenuItem exitButton;
    private MenuItem optionButton;
    private MenuItem kickButton;
    
    /**
     * Returns every round field to its lobby value, including the table, selection, turn, bottom
     * cards and the playing and passed flags. It also nulls the local hand's items, which is why
     * keyPressed tests playing before touching the hand. Every entry in GameCanvas.overlays is
     * removed. The continue key and leaveBoard call this.
     */
    private void fireMiddle() {
        tableCards   = new Vector();
        comboType    = -1;
        lastPlayedBytes = new byte[0];
        selectedIndex   = -1;
        selectedCards   = new byte[0];
        selectedComboKind = -1;
        turnPlayerId    = -1;
        bottomCards     = new Vector();
        playing         = false;
        passed          = false;
        final PlayerHand hand = (PlayerHand) players.elementAt(seatOrder[0]);
        hand.items = null;
        GameCanvas.overlays.removeAllElements();
    }

    /**
     * seatOrder is recomputed because the replaced slot may have become occupied or empty, and
     * that changes the two-player layout.
     */
    public final void setPlayerAt(final int index, final PlayerHand player) {
        players.setElementAt(player, index);
        refreshSeats();
    }

    /**
     * In-place exchange sort by Avatar.type, ascending. For each i, any later card with a smaller
     * type is swapped into i, so after pass i the smallest remaining type sits there. Cards with
     * equal types may change their relative order.
     */
    private static void sortCards(final Vector vector) {
        for (int i = 0; i < vector.size() - 1; ++i) {
            for (int j = i + 1; j < vector.size(); ++j) {
                final Avatar first = (Avatar) vector.elementAt(i);
                final Avatar second = (Avatar) vector.elementAt(j);
                if (first.type > second.type) {
                    final Vector vector2 = vector;
                    final int n2 = j;
                    final int n3 = i;
                    final Vector list = vector2;
                    final Object o = vector2.elementAt(n2);
                    list.setElementAt(list.elementAt(n3), n2);
                    list.setElementAt(o, n3);
                }
            }
        }
    }
    
    /**
     * Assets load before any button is built. Below 240 pixels (0xF0) the skip key takes its short
     * label, and below 176 quick select uses its short text. The board menu button is the first
     * left command until tick replaces it.
     */
    public TableBoard() {
        super(null);
        GameAssets.loadBase();
        GameAssets.loadTabSheet();
        this.fireButton = new MenuItem(StringResources.get("fire"), this);
        this.continueButton = new MenuItem(StringResources.get("continuee"), this);
        this.menuButton = new MenuItem(StringResources.get("menu"), this);
        this.finishButton = new MenuItem(StringResources.get("sapBaiXong"), this);
        this.boardMenuButton = new MenuItem(StringResources.get("menu"), this);
        this.skipButton = new MenuItem((GameCanvas.screenWidth >= 0xF0) ? StringResources.get("skip") : StringResources.get("sskip"), this);
        this.infoButton = new MenuItem("Thông tin", this);
        this.readyButton = new MenuItem(StringResources.get("ready"), this);
        this.startButton = new MenuItem(StringResources.get("start"), this);
        this.leftCommand = this.boardMenuButton;
        this.quickSelectButton = new MenuItem((GameCanvas.screenWidth >= 176) ? "Chọn nhanh" : "Nhanh", this);
    }

    /**
     * Lists every occupied slot except the local player's. Picking a name runs
     * TienLenPlayerInfoAction for that PlayerHand.
     */
    private void showPlayerInfoMenu() {
        final Vector menu = new Vector();
        for (int i = 0; i < players.size(); i++) {
            final PlayerHand player;
            if ((player = (PlayerHand) players.elementAt(i)).rank != MainController.currentPlayer.rank && player.rank != -1) {
                final PlayerHand player2 = player;
                final PlayerHand hand = player2;
                menu.addElement(new MenuItem(player2.name, new TienLenPlayerInfoAction(this, hand)));
            }
        }
        GameCanvas.getScreen().showList(menu, 0);
    }
    
    /**
     * Returns without a menu when players holds a single entry. Otherwise it lists the same
     * opponents as the info menu, each wired to KickPlayerListener.
     */
    private void showKickMenu() {
        final Vector menu = new Vector();
        if (players.size() == 1) {
            return;
        }
        for (int i = 0; i < players.size(); i++) {
            final PlayerHand player;
            if ((player = (PlayerHand) players.elementAt(i)).rank != MainController.currentPlayer.rank && player.rank != -1) {
                final PlayerHand player2 = player;
                final PlayerHand hand = player2;
                menu.addElement(new MenuItem(player2.name, new KickPlayerListener(this, hand)));
            }
        }
        GameCanvas.getScreen().showList(menu, 0);
    }

    /**
     * Host start check. Among occupied opponent slots, n counts the ready ones and n2 the unready
     * ones. Starting needs at least one ready opponent, no unready one, and enough money to cover
     * the bet. For example, two ready and one unready opponent give n=2, n2=1, and only the
     * warning balloon appears.
     */
    private void tryStart() {
        int n = 0;
        int n2 = 0;
        for (int i = 0; i < players.size(); i++) {
            final PlayerHand player;
            if ((player = (PlayerHand) players.elementAt(i)).rank != MainController.currentPlayer.rank && player.rank != -1) {
                if (player.isReady) {
                    ++n;
                }
                else {
                    ++n2;
                }
            }
        }
        if (n == 0 || n2 > 0) {
            Balloon.showMessage("Đối thủ chưa sẵn sàng!");
            return;
        }
        if (bet > MainController.currentPlayer.getMoney()) {
            MainMidlet.showAlert(StringResources.get("koDuTienCuoc"));
            return;
        }
        MainMidlet.showLoading(StringResources.get("StartWait"));
        ServerConnector.getInstance().sendByteCommand(roomId, boardId);
    }

    /**
     * Round state is cleared locally before the loading screen goes up and the two leave messages
     * are sent.
     */
    protected final void leaveBoard() {
        fireMiddle();
        MainMidlet.showLoading(StringResources.get("waitExitBoard"));
        ServerConnector.getInstance().sendBytePair(roomId, boardId);
        ServerConnector.getInstance().sendByteValue(roomId);
    }

    /**
     * Calls bob on the card under the cursor, then re-reads the whole selection from the hand and
     * classifies it with CardRules.getHandType. Nothing is sent here, because firing happens in
     * perform. A kind of -1 shows no balloon, and tick then offers skip instead of fire.
     */
    private void playSelectedCards() {
        final Vector items = ((PlayerHand) players.elementAt(seatOrder[0])).items;
        ((Avatar) items.elementAt(selectedIndex)).bob();
        selectedCards = ((PlayerHand) players.elementAt(seatOrder[0])).getSelectedBytes();
        selectedComboKind = CardRules.getHandType(selectedCards);
        if (selectedComboKind != -1) {
            Balloon.showMessage(CardRules.comboNames[selectedComboKind]);
        }
    }

    /**
     * Starts the fly-in of a played combination. currentX/currentY jump to the edge of seat n, and
     * the target sits near the centre with a random jitter from Strings.randomInt(10). On screens
     * under 150 wide the target is pushed 20 pixels lower. An n outside 0..3, which updateTurn
     * passes when no seat matches, leaves the start point where the previous animation ended.
     */
    private void setLastPlay(final byte[] lastPlayedBytes, final int n) {
        targetX = GameCanvas.centerX + Strings.randomInt(10);
        targetY = GameCanvas.centerY - 20 + Strings.randomInt(10);
        if (GameCanvas.screenWidth < 150) {
            targetY += 20;
        }
        switch (n) {
            case 0: {
                currentX = GameCanvas.centerX;
                currentY = GameCanvas.screenHeight - 20;
                break;
            }
            case 1: {
                currentX = GameCanvas.screenWidth + 10;
                currentY = GameCanvas.centerY - 20;
                break;
            }
            case 2: {
                currentX = GameCanvas.centerX;
                currentY = -27;
                break;
            }
            case 3: {
                currentX = -10;
                currentY = GameCanvas.centerY - 20;
                break;
            }
        }
        // animating stays true until tick brings both axes within 10 pixels of the target.
        animating = true;
        tableCards = new Vector();
        this.lastPlayedBytes = lastPlayedBytes;
        for (int i = 0; i < lastPlayedBytes.length; ++i) {
            tableCards.addElement(new Avatar(lastPlayedBytes[i]));
        }
        // Classified here so that perform can check the next selection against it with canBeat.
        this.comboType = CardRules.getHandType(this.lastPlayedBytes);
    }

    /**
     * Edits the hand during a round. Code -4 moves the cursor right and -3 moves it left, both
     * wrapping around; in swap mode they instead trade the moving card with its neighbour. Code -1
     * ends swap mode, or otherwise calls playSelectedCards. Code -2 calls playSelectedCards on a
     * bobbing card, or enters swap mode on any other card. Every key then reaches
     * super.keyPressed, except in the two early-return cases.
     */
    public final void keyPressed(final int n, final int n2) {
        final Vector items = ((PlayerHand) this.players.elementAt(this.seatOrder[0])).items;
        // The playing check comes first, so a null hand left by fireMiddle is never dereferenced
        // here. While a menu list is open its keys go to the list, not to the hand.
        if (this.playing && listMenu == null && !items.isEmpty()) {
            if (n2 == -4) {
                if (this.swapIndex == -1) {
                    ++this.selectedIndex;
                    if (this.selectedIndex >= items.size()) {
                        this.selectedIndex = 0;
                    }
                }
                else if (this.swapIndex < items.size() - 1) {
                    final Avatar avatar = (Avatar) items.elementAt(this.swapIndex + 1);
                    final Avatar avatar2 = (Avatar) items.elementAt(this.swapIndex);
                    items.setElementAt(items.elementAt(this.swapIndex), this.swapIndex + 1);
                    items.setElementAt(avatar, this.swapIndex);
                    ++this.swapIndex;
                    this.selectedIndex = this.swapIndex;
                    avatar.posX -= PlayerHand.itemSpacing;
                    avatar2.posX += PlayerHand.itemSpacing;
                }
            }
            else if (n2 == -3) {
                if (this.swapIndex == -1) {
                    --this.selectedIndex;
                    // With 5 cards, moving left from index 0 wraps to index 4.
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = items.size() - 1;
                    }
                }
                else if (this.swapIndex > 0) {
                    final Avatar avatar5 = (Avatar) items.elementAt(this.swapIndex - 1);
                    final Avatar avatar6 = (Avatar) items.elementAt(this.swapIndex);
                    items.setElementAt(items.elementAt(this.swapIndex), this.swapIndex - 1);
                    items.setElementAt(avatar5, this.swapIndex);
                    --this.swapIndex;
                    this.selectedIndex = this.swapIndex;
                    avatar5.posX += PlayerHand.itemSpacing;
                    avatar6.posX -= PlayerHand.itemSpacing;
                }
            }
            // The moved card drops back to itemRestY. The method returns so the same press does
            // not also toggle the card.
            if (n2 == -1) {
                if (this.swapIndex != -1) {
                    final Avatar avatar9 = (Avatar)items.elementAt(this.selectedIndex);
                    this.swapIndex = -1;
                    avatar9.posY = PlayerHand.itemRestY;
                    return;
                }
                this.playSelectedCards();
            }
            if (n2 == -2) {
                final Avatar avatar10;
                if ((avatar10 = (Avatar)items.elementAt(this.selectedIndex)).bobbing) {
                    this.playSelectedCards();
                    return;
                }
                // Entering swap mode draws the card 10 pixels off its rest row, which marks it as
                // the one being moved.
                this.swapIndex = this.selectedIndex;
                avatar10.posY = PlayerHand.itemRestY + 10;
            }
        }
        super.keyPressed(n, n2);
    }
    
    /**
     * Runs in a fixed order: wait counter, animation step, deadline check, then the choice of soft
     * keys.
     */
    public final void tick() {
        super.tick();
        if (this.waitTicks > 0) {
            --this.waitTicks;
        }
        if (this.currentX != this.targetX) {
            // The shift applies to the whole difference, so each tick closes half the remaining
            // gap. Moving from 250 toward 120, x goes 185, 152, 136, 128, and at 8 pixels away
            // animating ends.
            this.currentX += this.targetX - this.currentX >> 1;
        }
        if (this.currentY != this.targetY) {
            this.currentY += this.targetY - this.currentY >> 1;
        }
        if (Math.abs(this.targetX - this.currentX) < 10 && Math.abs(this.targetY - this.currentY) < 10) {
            this.animating = false;
        }
        // The deadline fires only once because it is zeroed after expiry. The timeout code is sent
        // only on the local player's own turn, and turnPlayerId is cleared so that turn is not
        // acted on again.
        if (this.deadline != 0L) {
            this.now = System.currentTimeMillis();
            if (this.now > this.deadline) {
                if (this.turnPlayerId == MainController.currentPlayer.rank) {
                    PacketSender.getInstance().sendCode(this.roomId, this.boardId);
                    this.turnPlayerId = -1;
                }
                this.deadline = 0L;
            }
        }
        if (this.playing) {
            // While cards are being rearranged only the finish key is offered, so nothing can be
            // fired mid-swap.
            if (this.swapIndex != -1) {
                this.leftCommand = null;
                this.rightCommand = null;
                this.middleCommand = this.finishButton;
                return;
            }
            this.leftCommand = this.boardMenuButton;
            // After markRoundOver only continue is offered. This branch does not return, so the
            // right command is cleared at the end of the method.
            if (this.passed) {
                this.leftCommand = null;
                this.middleCommand = this.continueButton;
            }
            else if (this.turnPlayerId == MainController.currentPlayer.rank) {
                this.rightCommand = this.quickSelectButton;
                if (((PlayerHand) players.elementAt(seatOrder[0])).getSelectedBytes().length > 0) {
                    if (selectedComboKind != -1) {
                        middleCommand = fireButton;
                    }
                    else {
                        middleCommand = skipButton;
                    }
                }
                else {
                    middleCommand = skipButton;
                }
                return;
            }
            else {
                rightCommand = quickSelectButton;
                middleCommand = null;
                // Between turns, quick select stays available and the middle key is empty.
                return;
            }
        }
        else {
            // In the lobby the host gets start and everyone else gets ready.
            leftCommand = menuButton;
            if (hostId == MainController.currentPlayer.rank) {
                middleCommand = startButton;
                startButton.label = StringResources.get("start");
                // allReady also treats empty slots as not ready, so the start label blinks only
                // when every slot is filled and every opponent is ready, which is a stricter test
                // than tryStart's. The condition frameCount % 10 > 7 blanks the label on 2 frames
                // out of 10.
                int allReady = 1;
                PlayerHand player;
                for (int i = 0; i < players.size(); i++) {
                    if ((player = (PlayerHand) players.elementAt(i)).rank == -1) {
                        allReady = 0;
                    }
                    else if (player.rank != MainController.currentPlayer.rank && !player.isReady) {
                        allReady = 0;
                    }
                }
                if (allReady != 0 && GameCanvas.frameCount % 10 > 7) {
                    startButton.label = "";
                }
            }
            else {
                middleCommand = readyButton;
                readyButton.label = StringResources.get("ready");
                // For a player who is not the host, ready blinks while not ready. Once ready, the
                // key shows the noReady label and stays hidden until waitTicks reaches 0.
                for (int i = 0; i < players.size(); i++) {
                    final PlayerHand player2;
                    if ((player2 = (PlayerHand) players.elementAt(i)).rank == MainController.currentPlayer.rank) {
                        if (!player2.isReady) {
                            if (GameCanvas.frameCount % 10 > 7) {
                                readyButton.label = "";
                            }
                        }
                        else {
                            readyButton.label = StringResources.get("noReady");
                            if (waitTicks == 0) {
                                middleCommand = readyButton;
                            } else {
                                middleCommand = null;
                            }
                        }
                    }
                }
            }
        }
        rightCommand = null;
    }

    /**
     * Translation and clip are reset to the full screen first, because the Graphics may arrive
     * translated. Drawing goes bet label, table cards, bottom cards, then seats clipped above
     * barImage, and finally the base class.
     */
    protected final void paintContent(final Graphics clipGraphics) {
        clipGraphics.translate(-clipGraphics.getTranslateX(), -clipGraphics.getTranslateY());
        clipGraphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The bet label is drawn the same way whether or not a round is running. Only the screen
        // width, 240 (0xF0), picks the font and the wording.
        if (!playing) {
            if (GameCanvas.screenWidth >= 0xF0) {
                SmileyFont.chatFont.drawText(clipGraphics, new StringBuffer().append(StringResources.get("cuoc")).append(Strings.formatMoney(bet)).append(" ").append(StringResources.get("win")).toString(), GameCanvas.centerX, GameCanvas.centerY - 15, 17);
            }
            else {
                SmileyFont.labelFont.drawText(clipGraphics, new StringBuffer().append(Strings.formatMoney(bet)).append(StringResources.get("moneySign")).toString(), GameCanvas.centerX, GameCanvas.centerY - 15, 17);
            }
        }
        else if (GameCanvas.screenWidth >= 0xF0) {
            SmileyFont.chatFont.drawText(clipGraphics, new StringBuffer().append(StringResources.get("cuoc")).append(Strings.formatMoney(bet)).append(" ").append(StringResources.get("win")).toString(), GameCanvas.centerX, GameCanvas.centerY - 15, 17);
        }
        else {
            SmileyFont.labelFont.drawText(clipGraphics, new StringBuffer().append(Strings.formatMoney(bet)).append(StringResources.get("moneySign")).toString(), GameCanvas.centerX, GameCanvas.centerY - 15, 17);
        }
        Graphics canvasGraphics = clipGraphics;
        TableBoard board = this;
        if (board.tableCards != null && !board.tableCards.isEmpty()) {
            board.paintTableCards(canvasGraphics);
            // Once the fly-in stops, the target is snapped to the current point. A gap of 1 would
            // otherwise never close, because 1 >> 1 is 0, so this pairs with the under-10 check in
            // tick.
            if (!board.animating) {
                board.targetX = board.currentX;
                board.targetY = board.currentY;
            }
        }
        this.paintBottomCards(clipGraphics);
        clipGraphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - barImage.getHeight());
        // Seats are painted from 3 down to 0, so the local hand at seat 0 is drawn over anything
        // it overlaps.
        for (int i = this.seatOrder.length - 1; i >= 0; --i) {
            PlayerHand player = (PlayerHand) this.players.elementAt(this.seatOrder[i]);
            this.paintPlayer(player.items, i, clipGraphics, player);
        }
        super.paintContent(clipGraphics);
    }
    
    /**
     * Lays the cards in a centred row. The step is (screenWidth - 60) / count + 1, capped at 12:
     * width 176 with 13 cards gives 116 / 13 + 1 = 9. Below 150 wide every card is drawn small.
     * Otherwise only the last card is drawn outlined, and the others use drawAnimated with the
     * step.
     */
    private void paintBottomCards(final Graphics g) {
        if (bottomCards == null || bottomCards.isEmpty()) {
            return;
        }
        int spacing;
        if ((spacing = (GameCanvas.screenWidth - 60) / bottomCards.size() + 1) > 12) {
            spacing = 12;
        }
        int x = GameCanvas.centerX - (spacing * bottomCards.size() >> 1) + 6;
        final int y = GameCanvas.centerY;
        for (int i = 0; i < bottomCards.size(); ++i) {
            final Avatar avatar;
            avatar = (Avatar) bottomCards.elementAt(i);
            avatar.posX = x;
            avatar.posY = y;
            x += spacing;
            if (GameCanvas.screenWidth < 150) {
                avatar.drawSmall(g, false);
            }
            else {
                if (i == bottomCards.size() - 1) {
                    avatar.drawOutlined(g, false);
                }
                else {
                    avatar.drawAnimated(g, spacing, false);
                }
            }
        }
    }
    
    /**
     * Uses the bottom-card layout but with a fixed 12-pixel step around the animated point: three
     * cards at currentX 120 land at 108, 120 and 132. posX/posY are rewritten on every paint, so
     * the animation only has to move currentX/currentY.
     */
    private void paintTableCards(final Graphics g) {
        final int size = tableCards.size();
        int x = currentX - (size * 12 >> 1) + 6;
        final int y = currentY;
        for (int i = 0; i < size; ++i) {
            final Avatar avatar;
            avatar = (Avatar)tableCards.elementAt(i);
            avatar.posX = x;
            avatar.posY = y;
            x += 12;
            if (GameCanvas.screenWidth < 150) {
                avatar.drawSmall(g, false);
            }
            else {
                if (i == tableCards.size() - 1) {
                    avatar.drawOutlined(g, false);
                } else {
                    avatar.drawAnimated(g, 12, false);
                }
            }
        }
    }
    
    /**
     * Draws screen seat n for obj, whose hand is v. The countdown is whole seconds left, (deadline
     * - now) / 1000, and is empty with no deadline. Seat 0 always draws; seats 1 to 3 draw only
     * occupied slots. In a round each seat shows its status frame and, on its turn, a timer box.
     * In the lobby it shows avatar, money, name and a host icon or ready mark. The Graphics
     * anchors are 17 top-centre, 20 top-left, 24 top-right and 33 bottom-centre.
     */
    private void paintPlayer(final Vector v, final int n, final Graphics g, final PlayerHand obj) {
        String string = "";
        if (deadline != 0L) {
            final long n2 = (deadline - now) / 1000L;
            string = new StringBuffer().append(string).append(n2).toString();
        }
        if (n == 0) {
            if (v != null && !v.isEmpty()) {
                for (int j = 0; j < v.size(); ++j) {
                    final Avatar avatar = (Avatar) v.elementAt(j);
                    if (GameCanvas.screenWidth < 150) {
                        avatar.drawSmall(g, j == selectedIndex);
                    }
                    else if (PlayerHand.itemSpacing > PlayerHand.reservedWidth >> 1 || j == v.size() - 1 || avatar.bobbing || j == swapIndex - 1 || j == selectedIndex) {
                        avatar.drawOutlined(g, j == selectedIndex);
                    }
                    else {
                        avatar.drawAnimated(g, PlayerHand.itemSpacing, j == selectedIndex);
                    }
                }
                // The arrows around the moving card blink, shown only when frameCount % 10 is 7, 8
                // or 9.
                if (swapIndex != -1 && GameCanvas.frameCount % 10 > 6) {
                    final Avatar avatar2 = (Avatar) v.elementAt(swapIndex);
                    SmileyFont.chatFont.drawText(g, StringResources.get("leftArrowSign"), avatar2.posX - 40, avatar2.posY - 30, 20);
                    SmileyFont.chatFont.drawText(g, StringResources.get("rightArrowSign"), avatar2.posX - 10, avatar2.posY - 30, 20);
                }
                // The timer box is hidden once continue is offered by tick.
                if (obj != null && obj.rank == turnPlayerId && middleCommand != continueButton) {
                    final int n3 = GameCanvas.screenHeight - GameColors.titleHeight - 17;
                    g.setColor(GameColors.colorDarkOlive);
                    g.fillRect(GameCanvas.centerX - 10, n3, 20, 15);
                    g.setColor(16777215);
                    g.drawRect(GameCanvas.centerX - 10, n3, 20, 15);
                    SmileyFont.infoFont.drawText(g, string, GameCanvas.centerX, n3 + 1, 17);
                }
            }
            if (playing) {
                if (obj.status != -1) {
                    GameAssets.tabSheet.drawFrameRegion(g, obj.status, GameCanvas.centerX, PlayerHand.itemRestY - 10, 0, 17);
                }
            }
            else {
                final Image avatarImage;
                // In the lobby the local seat shows the avatar bottom-centred above the title bar,
                // with money and name to its right.
                if ((avatarImage = GameAssets.getAvatar(obj.avatarId).image) != null) {
                    g.drawImage(avatarImage, GameCanvas.centerX, GameCanvas.screenHeight - GameColors.titleHeight, 33);
                }
                if (GameCanvas.screenWidth >= 240) {
                    SmileyFont.nameFont.drawText(g, obj.moneyText, GameCanvas.centerX + 20, GameCanvas.screenHeight - GameColors.titleHeight - SmileyFont.chatFont.getHeight() - 12, 20);
                } else {
                    SmileyFont.labelFont.drawText(g, obj.moneyText, GameCanvas.centerX + 20, GameCanvas.screenHeight - GameColors.titleHeight - SmileyFont.chatFont.getHeight() - 1, 20);
                }
                SmileyFont.chatFont.drawText(g, obj.shortName, GameCanvas.centerX + 20, GameCanvas.screenHeight - GameColors.titleHeight - 40, 20);
                if (obj.rank == hostId) {
                    g.drawImage(GameAssets.iconImage, GameCanvas.centerX, GameCanvas.screenHeight - GameColors.fontSize - 40, 33);
                }
                else if (obj.isReady) {
                    g.drawImage(GameAssets.barImage, GameCanvas.centerX, GameCanvas.screenHeight - GameColors.fontSize - 40, 33);
                }
            }
        }
        // Left seat, anchored at x 0 around quarterWidth.
        if (n == 3 && obj != null && obj.rank != -1) {
            Image image;
            if ((image = GameAssets.getAvatar(obj.avatarId).image) != null) {
                g.drawImage(image, 0, GameCanvas.quarterWidth, 20);
            }
            SmileyFont.chatFont.drawText(g, obj.shortName, 0, GameCanvas.quarterWidth + 40, 20);
            if (playing) {
                if (obj.rank == turnPlayerId && middleCommand != continueButton) {
                    g.setColor(16776365);
                    g.fillRect(1, GameCanvas.quarterWidth - 16, 20, 15);
                    g.setColor(332544);
                    SmileyFont.menuFont.drawText(g, string, GameColors.borderWidth, GameCanvas.quarterWidth - 15, 20);
                }
                if (obj.status != -1) {
                    GameAssets.tabSheet.drawFrameRegion(g, obj.status, 20, GameCanvas.quarterWidth + 20, 0, 0);
                }
            }
            else if (obj.rank == hostId) {
                g.drawImage(GameAssets.iconImage, 1, GameCanvas.quarterWidth + 40 + (SmileyFont.chatFont.getHeight() << 1), 20);
            }
            else if (obj.isReady) {
                g.drawImage(GameAssets.barImage, 1, GameCanvas.quarterWidth + 40 + (SmileyFont.chatFont.getHeight() << 1), 20);
            }
            if (GameCanvas.screenWidth >= 240) {
                SmileyFont.nameFont.drawText(g, obj.moneyText, 1, GameCanvas.quarterWidth + 40 + SmileyFont.chatFont.getHeight(), 20);
            } else {
                SmileyFont.labelFont.drawText(g, obj.moneyText, 1, GameCanvas.quarterWidth + 40 + SmileyFont.chatFont.getHeight(), 20);
            }
        }
        // Top seat, centred horizontally near y 0.
        if (n == 2 && obj != null && obj.rank != -1) {
            Image image;
            if ((image = GameAssets.getAvatar(obj.avatarId).image) != null) {
                g.drawImage(image, GameCanvas.centerX, 1, 17);
            }
            SmileyFont.chatFont.drawText(g, obj.shortName, GameCanvas.centerX + 20 + 1, GameColors.borderWidth, 20);
            if (playing) {
                if (obj.status != -1) {
                    GameAssets.tabSheet.drawFrameRegion(g, obj.status, GameCanvas.centerX, 20, 0, 17);
                }
                if (obj.rank == turnPlayerId && middleCommand != continueButton) {
                    g.setColor(16776365);
                    g.fillRect(GameCanvas.centerX - 10, 35, 20, 15);
                    g.setColor(332544);
                    g.drawRect(GameCanvas.centerX - 10, 35, 20, 15);
                    SmileyFont.menuFont.drawText(g, string, GameCanvas.centerX, 36, 17);
                }
            }
            else if (obj.rank == hostId) {
                g.drawImage(GameAssets.iconImage, GameCanvas.centerX, 40, 17);
            }
            else if (obj.isReady) {
                g.drawImage(GameAssets.barImage, GameCanvas.centerX, 40, 17);
            }
            if (GameCanvas.screenWidth >= 240) {
                SmileyFont.nameFont.drawText(g, obj.moneyText, GameCanvas.centerX + 20, GameColors.borderWidth + SmileyFont.chatFont.getHeight() + 1, 20);
            } else {
                SmileyFont.labelFont.drawText(g, obj.moneyText, GameCanvas.centerX + 20, GameColors.borderWidth + SmileyFont.chatFont.getHeight() + 1, 20);
            }
        }
        // Right seat, right-anchored at the screen edge.
        if (n == 1 && obj != null && obj.rank != -1) {
            Image image;
            if ((image = GameAssets.getAvatar(obj.avatarId).image) != null) {
                g.drawImage(image, GameCanvas.screenWidth + 1, GameCanvas.quarterWidth, 24);
            }
            SmileyFont.chatFont.drawText(g, obj.shortName, GameCanvas.screenWidth - 1, GameCanvas.quarterWidth + 40, 24);
            if (playing) {
                if (obj.status != -1) {
                    GameAssets.tabSheet.drawFrameRegion(g, obj.status, GameCanvas.screenWidth - 40, GameCanvas.quarterWidth + 20, 0, 20);
                }
                if (obj.rank == turnPlayerId && middleCommand != continueButton) {
                    g.setColor(16776365);
                    g.fillRect(GameCanvas.screenWidth - 25, GameCanvas.quarterWidth - 16, 20, 15);
                    g.setColor(332544);
                    g.drawRect(GameCanvas.screenWidth - 25, GameCanvas.quarterWidth - 16, 20, 15);
                    SmileyFont.menuFont.drawText(g, string, GameCanvas.screenWidth - 15, GameCanvas.quarterWidth - 15, 17);
                }
            }
            else if (obj.rank == hostId) {
                g.drawImage(GameAssets.iconImage, GameCanvas.screenWidth, GameCanvas.quarterWidth + 40 + (SmileyFont.chatFont.getHeight() << 1), 24);
            }
            else if (obj.isReady) {
                g.drawImage(GameAssets.barImage, GameCanvas.screenWidth, GameCanvas.quarterWidth + 40 + (SmileyFont.chatFont.getHeight() << 1), 24);
            }
            if (GameCanvas.screenWidth >= 240) {
                SmileyFont.nameFont.drawText(g, obj.moneyText, GameCanvas.screenWidth - 1, GameCanvas.quarterWidth + 40 + SmileyFont.chatFont.getHeight(), 24);
            }
            else {
                SmileyFont.labelFont.drawText(g, obj.moneyText, GameCanvas.screenWidth - 1, GameCanvas.quarterWidth + 40 + SmileyFont.chatFont.getHeight(), 24);
            }
        }
    }
    
    /**
     * Begins a round from the dealt local hand. It clears the table and bottom cards, and sorts
     * the hand. The local slot gets the real cards and every other slot 13 placeholder Avatars of
     * type -1. It then rebuilds seatOrder, starts the deadline and announces who leads.
     */
    public final void startTurn(final int turnPlayerId, final byte timeoutSeconds, final Vector hand) {
        playing     = true;
        forceMove   = false;
        // The lead rule applies only when forceMoveRule is on and the local player leads. Any
        // type-0 card in the hand then sets forceMove, which the fire branch of perform checks.
        if (forceMoveRule && turnPlayerId == MainController.currentPlayer.rank) {
            for (int i = 0; i < hand.size(); ++i) {
                final Avatar avatar;
                if ((avatar = (Avatar)hand.elementAt(i)).type == 0) {
                    System.out.println("FORCE MOVE 3B");
                    forceMove = true;
                    break;
                }
            }
        }
        bottomCards     = null;
        tableCards      = new Vector();
        this.comboType  = -1;
        this.lastPlayedBytes = new byte[0];
        passed          = false;
        sortCards(hand);
        String turnName = "";
        int    playerCount = 0;
        for (int i = 0; i < players.size(); ++i) {
            final PlayerHand player;
            (player = (PlayerHand) players.elementAt(i)).status = -1;
            if (player.rank != -1) ++playerCount;
            if (player.rank == turnPlayerId) {
                final PlayerHand player2 = player;
                turnName = player2.name;
            }
            if (player.rank == MainController.currentPlayer.rank) {
                player.items = hand;
                // seatOrder[0] is set inside this loop, before the other seats are derived from it
                // below.
                this.seatOrder[0] = i;
                player.layoutItems();
            }
            else {
                player.items = new Vector();
                for (int k = 0; k < 13; k++) {
                    player.items.addElement(new Avatar((byte) -1));
                }
            }
        }
        // Seats 1 to 3 take the following indexes, wrapping at players.size(). With four slots and
        // the local player at index 2, this gives {2, 3, 0, 1}.
        int next = this.seatOrder[0] + 1;
        for (int k = 1; k < this.seatOrder.length; k++) {
            if (next >= this.players.size()) next = 0;
            seatOrder[k] = next++;
        }
        // With exactly two occupied slots, the opponent is moved to seat 2, opposite the local
        // player. For example, from {2, 3, 0, 1} with only index 3 occupied, seats 1 and 2 swap,
        // giving {2, 0, 3, 1}. refreshSeats applies the same rule.
        if (playerCount == 2) {
            if (((PlayerHand) players.elementAt(seatOrder[1])).rank != -1) {
                int swap = seatOrder[2]; seatOrder[2] = seatOrder[1]; seatOrder[1] = swap;
            }
            else if (((PlayerHand) players.elementAt(seatOrder[3])).rank != -1) {
                int swap = seatOrder[2]; seatOrder[2] = seatOrder[3]; seatOrder[3] = swap;
            }
        }
        this.timeoutSeconds = timeoutSeconds;
        // A timeout of 0 falls back to 30 s, as in updateTurn.
        if (this.timeoutSeconds == 0) this.timeoutSeconds = 30;
        // The deadline is absolute wall-clock time, compared in tick against
        // System.currentTimeMillis.
        deadline = System.currentTimeMillis() + this.timeoutSeconds * 1000;
        if (turnPlayerId == MainController.currentPlayer.rank) {
            this.rightCommand = this.skipButton;
        }
        Balloon.showMessage(new StringBuffer().append(turnName).append(StringResources.get("firstFire")).toString());
        // After sorting, index 0 holds the card with the smallest type.
        comboType = -1;
        lastPlayedBytes = new byte[0];
        selectedIndex = 0;
        this.turnPlayerId = turnPlayerId;
    }
    
    /**
     * Applies a play by player n and hands the turn to turnPlayerId. For another player, the seat
     * is found by scanning seatOrder; if none matches, i ends at 4 and setLastPlay keeps the old
     * start point. For the local player, the played bytes are removed from the hand and it is
     * re-laid out before the cursor resets to 0.
     */
    public final void updateTurn(final int n, final byte[] array, final int turnPlayerId) {
        forceMove = false;
        int i = 0;
        if (n != MainController.currentPlayer.rank) {
            while (i < 4) {
                if (((PlayerHand) players.elementAt(seatOrder[i])).rank == n) {
                    break;
                }
                ++i;
            }
            this.setLastPlay(array, i);
        }
        else {
            this.setLastPlay(array, 0);
            ((PlayerHand) players.elementAt(seatOrder[0])).removeItemsOfTypes(array);
            ((PlayerHand) players.elementAt(seatOrder[0])).layoutItems();
            selectedIndex = 0;
        }
        this.turnPlayerId = turnPlayerId;
        // On the local turn the right key becomes fire when cards are already selected and skip
        // otherwise, and MainController.vibrate2 is called.
        if (this.turnPlayerId == MainController.currentPlayer.rank) {
            if (((PlayerHand) players.elementAt(seatOrder[0])).getSelectedBytes().length == 0) {
                rightCommand = skipButton;
            } else {
                rightCommand = fireButton;
            }
            MainController.vibrate2();
        } else {
            rightCommand = null;
        }
        // A stored timeout of 0 falls back to 30 seconds, as in startTurn.
        if (timeoutSeconds == 0) timeoutSeconds = 30;
        deadline = System.currentTimeMillis() + timeoutSeconds * 1000;
    }

    /**
     * Binds the board to a room, a board and a player list, and must run before anything reads
     * players. setHost marks the host ready. mySeatIndex is found by rank and keeps its old value
     * if the local player is absent. refreshSeats then builds seatOrder.
     */
    public final void setup(byte roomId, byte boardId, int hostId, int bet, Vector players) {
        this.roomId = roomId;
        this.boardId = boardId;
        this.bet = bet;
        this.players = players;
        setHost(hostId);
        for (int i = 0; i < players.size(); i++) {
            if (((PlayerHand) players.elementAt(i)).rank == MainController.currentPlayer.rank) {
                mySeatIndex = i;
                break;
            }
        }
        if (bottomCards != null) bottomCards = null;
        refreshSeats();
    }

    /**
     * Rebuilds seatOrder the same way startTurn does. If no slot has the local rank, seatOrder[0]
     * keeps its previous value.
     */
    private void refreshSeats() {
        int playerCount = 0;
        for (int i = 0; i < players.size(); i++) {
            PlayerHand player;
            if ((player = (PlayerHand) players.elementAt(i)).rank != -1) playerCount++;
            if (player.rank == MainController.currentPlayer.rank) seatOrder[0] = i;
        }
        int next = seatOrder[0] + 1;
        for (int k = 1; k < seatOrder.length; k++) {
            if (next >= players.size()) next = 0;
            seatOrder[k] = next++;
        }
        if (playerCount == 2) {
            if (((PlayerHand) players.elementAt(seatOrder[1])).rank != -1) {
                int swap = seatOrder[2]; seatOrder[2] = seatOrder[1]; seatOrder[1] = swap;
            } else if (((PlayerHand) players.elementAt(seatOrder[3])).rank != -1) {
                int swap = seatOrder[2]; seatOrder[2] = seatOrder[3]; seatOrder[3] = swap;
            }
        }
    }

    /**
     * Marks only the first slot with the host's rank as ready, so the host counts as ready without
     * pressing the key. Other slots are left unchanged.
     */
    public final void setHost(int n) {
        hostId = n;
        for (int i = 0; i < players.size(); ++i) {
            final Player player;
            if ((player = (Player) players.elementAt(i)).rank == hostId) {
                player.isReady = true;
                return;
            }
        }
    }
    
    /**
     * Reports that player n passed or left, and moves the turn to turnPlayerId. The balloon seat i
     * is found as in updateTurn: 0 for the local player, 4 if unmatched. If no slot still has rank
     * n, as after clearSeat, the text is the leave message instead of skip. When b is true the
     * table is cleared, so the next player leads freely.
     */
    public final void setTurnWithMessage(final int n, final int turnPlayerId, final boolean b) {
        int i = 0;
        if (n != MainController.currentPlayer.rank) {
            while (i < 4) {
                if (((PlayerHand) players.elementAt(seatOrder[i])).rank == n) {
                    break;
                }
                ++i;
            }
        }
        String name = "";
        for (int k = 0; k < players.size(); k++) {
            final PlayerHand player = (PlayerHand) players.elementAt(k);
            if (player.rank == n) {
                name = player.name;
                break;
            }
        }
        String label;
        if (name.equals("")) {
            label = StringResources.get("exitBoard");
        } else {
            label = StringResources.get("skip");
        }
        // The balloon is only created while this board is the current screen.
        if (GameCanvas.isCurrentScreen(this)) {
            final Balloon balloon;
            (balloon = new Balloon()).setText(label);
            balloon.setPlacement(30, i);
        }
        this.turnPlayerId = turnPlayerId;
        if (b) {
            tableCards = new Vector();
            this.comboType = -1;
            this.lastPlayedBytes = new byte[0];
        }
        if (this.turnPlayerId == MainController.currentPlayer.rank) {
            if (((PlayerHand) players.elementAt(seatOrder[0])).getSelectedBytes().length == 0) {
                rightCommand = skipButton;
            } else {
                rightCommand = fireButton;
            }
            MainController.vibrate2();
        } else {
            rightCommand = null;
        }
        // Uses the stored timeoutSeconds, which may be the 30 s fallback set by startTurn or updateTurn.
        deadline = System.currentTimeMillis() + this.timeoutSeconds * 1000;
    }
    
    /**
     * Places a speech overlay near the speaker's seat, at a position that varies with frameCount.
     * For example, at frameCount 7 the bottom seat is offset 5 * (7 % 4) = 15 down and 10 * (7 %
     * 6) = 10 right of its base. A speaker not found in seatOrder (i = 4) falls to the default
     * case, near the centre.
     */
    public final void showSpeech(final int n, final String s) {
        int i = 0;
        if (n != MainController.currentPlayer.rank) {
            while (i < 4) {
                if (((PlayerHand) players.elementAt(seatOrder[i])).rank == n) {
                    break;
                }
                ++i;
            }
        }
        int n2;
        int n3;
        int n4;
        switch (i) {
            case 0: {
                n2 = GameCanvas.screenHeight - 100 + 5 * (GameCanvas.frameCount % 4);
                n3 = GameCanvas.centerX - 30 + 10 * (GameCanvas.frameCount % 6);
                n4 = -1;
                break;
            }
            case 1: {
                n4 = -1;
                n2 = GameCanvas.centerY - 50 + 5 * (GameCanvas.frameCount % 4);
                n3 = GameCanvas.screenWidth - 30;
                break;
            }
            case 2: {
                n4 = 1;
                n2 = 20 + 5 * (GameCanvas.frameCount % 4);
                n3 = GameCanvas.centerX;
                break;
            }
            case 3: {
                n4 = -1;
                n2 = GameCanvas.centerY - 50 + 5 * (GameCanvas.frameCount % 4);
                n3 = 30;
                break;
            }
            default: {
                n4 = 0;
                n2 = GameCanvas.centerY - 60;
                n3 = GameCanvas.centerX;
                break;
            }
        }
        GameCanvas.getScreen().addOverlay(s, n3, n2, n4);
    }
    
    /**
     * Scans seats from 3 down to 0 to find the sender. It returns true after showing text in a
     * balloon at that seat, and false with nothing shown when the sender is not seated.
     */
    public final boolean handleInput(final int n, final String s, final String text) {
        int i = -1;
        int n2 = 4;
        while (--n2 >= 0) {
            if (((PlayerHand) players.elementAt(seatOrder[n2])).rank == n) {
                i = n2;
                break;
            }
        }
        final Balloon balloon = new Balloon();
        if (i == -1) {
            if (s != null) {
                final String string = new StringBuffer().append(s).append(":").append(text).toString();
            }
            return false;
        }
        balloon.setText(text);
        balloon.setPlacement(80, i);
        return true;
    }
    
    /**
     * The bytes are sorted with CardRules.sortCards before becoming Avatars, so the middle row is
     * in order. Player n's slot has its items emptied when it holds any.
     */
    public final void setBottomCards(final int n, final byte[] array) {
        CardRules.sortCards(array);
        bottomCards = new Vector();
        for (int i = 0; i < array.length; ++i) {
            bottomCards.addElement(new Avatar(array[i]));
        }
        for (int j = 0; j < players.size(); ++j) {
            final PlayerHand player;
            if ((player = (PlayerHand) players.elementAt(j)).rank == n && player.items != null) {
                player.items.removeAllElements();
            }
        }
    }
    
    /**
     * tick then offers only the continue key and clears the right key.
     */
    public final void markRoundOver() {
        passed = true;
    }
    
    /**
     * Empties the first slot with rank n. rank -1 makes painting, menus and the player counts
     * treat the slot as vacant.
     */
    public final void clearSeat(final int n) {
        for (int i = 0; i < players.size(); ++i) {
            final PlayerHand player;
            if ((player = (PlayerHand) players.elementAt(i)).rank == n) {
                player.rank = -1;
                player.setName("");
                player.setScore(0);
                player.isReady = false;
                return;
            }
        }
    }
    
    /**
     * A new bet clears every slot's ready flag, including the one setHost set for the host, so
     * each player has to become ready again.
     */
    public final void setBet(final int bet) {
        this.bet = bet;
        for (int i = 0; i < players.size(); ++i) {
            ((PlayerHand) players.elementAt(i)).isReady = false;
        }
    }

    /**
     * Gives the turn to the local player and shows a balloon at seat 0. No deadline is started
     * here.
     */
    public final void showMyTurn(final String s) {
        final Balloon balloon;
        (balloon = new Balloon()).setText(s);
        balloon.setPlacement(50, 0);
        turnPlayerId = MainController.currentPlayer.rank;
    }

    /**
     * Only clears playing. The cards and table stay until fireMiddle runs, while tick switches to
     * the lobby keys.
     */
    public final void stopPlaying(final boolean flag) {
        playing = false;
    }

    /**
     * Blank or whitespace-only text is dropped. Otherwise the text is sent and echoed locally
     * through handleInput at the local player's seat.
     */
    public final void sendChat(final String s) {
        if (s.trim().equals("")) {
            return;
        }
        ServerConnector.getInstance().sendTextCommand(roomId, boardId, s);
        handleInput(MainController.currentPlayer.rank, MainController.currentPlayer.name, s);
    }
    
    /**
     * Taps are handled here only when no modal, popup or list is open and the tap is above the
     * bottom bar. Every other tap goes to the base class.
     */
    public final void pointerPressed(final int n, final int n2) {
        if (!isModalShowing() && popup == null && listMenu == null && n2 <= GameCanvas.screenHeight - barImage.getHeight()) {
            // Taps in the lowest band hit-test the local hand from the last card back, so the card
            // drawn on top wins. Each card's box is 55 by 73 pixels, starting 27 left of and 36
            // above its posX/posY. A miss in this band is ignored.
            if (n2 > GameCanvas.screenHeight - GameColors.titleHeight - 80) {
                Vector cards;
                if ((cards = ((PlayerHand) this.players.elementAt(this.seatOrder[0])).items) != null) {
                    int n3 = cards.size();
                    while (--n3 >= 0) {
                        final Avatar avatar = (Avatar) cards.elementAt(n3);
                        if (n >= avatar.posX - 27 && n < avatar.posX - 27 + 55 && n2 > avatar.posY - 36 && n2 < avatar.posY - 36 + 73) {
                            selectedIndex = n3;
                            this.playSelectedCards();
                            return;
                        }
                    }
                }
                return;
            }
            // A tap inside the middle third of the screen, in both directions, goes to the modal
            // toggle.
            if (n2 > GameCanvas.oneThirdHeight && n2 < GameCanvas.twoThirdsHeight && n > GameCanvas.oneThirdWidth && n < GameCanvas.twoThirdsWidth) {
                if (isModalShowing()) {
                    dismissModal();
                } else {
                    showDefaultModal();
                }
            }
            return;
        }
        super.pointerPressed(n, n2);
    }

    public final void onLeave() {
        GameAssets.releaseTabSheet();
    }

    /**
     * obj is an Object[] whose first element is the chosen MenuItem. Each branch compares that
     * item by identity with one stored button.
     */
    public final void perform(final Object obj) {
        final MenuItem item;
        if ((item = (MenuItem)((Object[])obj)[0]) == fireButton) {
            TableBoard board = this;
            // Lead rule: a selection without byte 0 is refused with a balloon. Once the rule is
            // satisfied, forceMove is cleared and later plays are unrestricted.
            if (board.forceMove) {
                boolean ok = false;
                for (int j = 0; j < board.selectedCards.length; ++j) {
                    if (board.selectedCards[j] == 0) {
                        ok = true;
                    }
                }
                if (!ok) {
                    Balloon.showMessage(StringResources.get("youMustFire3Bich"));
                    return;
                }
                board.forceMove = false;
            }
            // Only a non-empty table has to be beaten. On a fresh lead the selection is sent
            // without the canBeat check.
            if (board.tableCards != null && !board.tableCards.isEmpty()) {
                if (!CardRules.canBeat(board.selectedCards, board.selectedComboKind, board.lastPlayedBytes, board.comboType)) {
                    Balloon.showMessage(StringResources.get("notSameOrSmaller"));
                    return;
                }
            }
            // Clearing turnPlayerId right after sending makes tick stop offering fire until the
            // turn comes back.
            PacketSender.getInstance().sendBlob(board.roomId, board.boardId, board.selectedCards);
            board.turnPlayerId = -1;
            board.rightCommand = null;
        }
        else if (item == this.continueButton) {
            this.fireMiddle();
        }
        else if (item == this.menuButton) {
            TableBoard board;
            // The lobby menu is rebuilt each time it opens. The host gets options, plus kick when
            // more than one slot is occupied. Info and emotion also need another occupied slot.
            this.viewMessageButton = new MenuItem(StringResources.get("viewMessage"), new CardTableInboxAction(board = this));
            board.optionButton = new MenuItem(StringResources.get("option"), board);
            board.exitButton = new MenuItem(StringResources.get("exitBoard"), board);
            board.kickButton = new MenuItem(StringResources.get("kick"), board);
            final Vector menu = new Vector();

            int playerCount = 0;

            for (int i = 0; i < board.players.size(); i++) {
                if (((PlayerHand)board.players.elementAt(i)).rank != -1) {
                    playerCount++;
                }
            }

            if (board.hostId == MainController.currentPlayer.rank) {
                menu.addElement(board.optionButton);

                if (playerCount > 1) {
                    menu.addElement(board.kickButton);
                }
            }

            if (playerCount > 1) {
                menu.addElement(board.infoButton);

                menu.addElement(MainController.emotionItem);
            }

            menu.addElement(board.viewMessageButton);

            menu.addElement(MainController.inviteItem);

            menu.addElement(MainController.aboutItem);
            menu.addElement(board.exitButton);

            GameCanvas.getScreen().showList(menu, 0);
        }
        else if (item == this.infoButton) {
            this.showPlayerInfoMenu();
        }
        else if (item == this.finishButton) {
            // Leaving swap mode from the finish key puts the moving card back on its rest row.
            final Vector items = ((PlayerHand) this.players.elementAt(this.seatOrder[0])).items;
            final Avatar avatar;
            (avatar = (Avatar) items.elementAt(this.swapIndex)).posY = PlayerHand.itemRestY;
            this.swapIndex = -1;
        }
        else if (item == this.skipButton) {
            TableBoard board = this;
            // Skipping needs confirmation. The yes item runs TienLenSkipAction wrapped in
            // DelegatingAction.
            final TienLenSkipAction reset = new TienLenSkipAction(board);
            final MenuItem yes;
            final MenuItem item3 = yes = new MenuItem(StringResources.get("yes"), new DelegatingAction(board, reset));
            MainController.showMessage(StringResources.get("doYouWantSkip"), item3, null, MainController.cancelItem);
        }
        else if (item == this.readyButton) {
            TableBoard board = this;
            // The ready key toggles: ready is the opposite of the local slot's flag, read through
            // mySeatIndex. Becoming ready first checks money against the bet and starts the
            // 100-tick wait that hides the key. Cancelling ready skips both.
            if (!this.boardLocked) {
                boolean ready;
                if (ready = !((PlayerHand) board.players.elementAt(board.mySeatIndex)).isReady) {
                    if (MainController.currentPlayer.getMoney() < board.bet) {
                        MainMidlet.showAlert(StringResources.get("koDuTienCuoc"));
                        return;
                    }
                    board.waitTicks = 100;
                }
                MainMidlet.showLoading(StringResources.get("readyWait"));
                ServerConnector.getInstance().sendByteFlag(board.roomId, board.boardId, ready);
            } else {
                MainMidlet.showAlert(StringResources.get("boardPlayingNoReady"));
            }
        }
        else if (item == this.startButton) {
            this.tryStart();
        }
        else if (item == this.quickSelectButton) {
            TableBoard board = this;

            // pickCards proposes cards for the current table. The selection is then read back from
            // the hand and classified. When the result is not null, its first byte becomes the
            // cursor index.
            final byte[] array = CardRules.pickCards(this.lastPlayedBytes, (PlayerHand) this.players.elementAt(this.seatOrder[0]));
            board.selectedCards = ((PlayerHand) board.players.elementAt(board.seatOrder[0])).getSelectedBytes();
            board.selectedComboKind = CardRules.getHandType(board.selectedCards);

            if (board.selectedComboKind != -1) {
                Balloon.showMessage(CardRules.comboNames[board.selectedComboKind]);
            }

            if (array != null) {
                board.selectedIndex = array[0];
            }
        }
        else if (item == this.boardMenuButton) {
            // The in-round menu tests players.size() rather than the occupied count. Its exit item
            // is handled by the exitButton branch below, which asks for confirmation while
            // playing.
            this.viewMessageButton = new MenuItem(StringResources.get("viewMessage"), this);
            this.exitButton = new MenuItem(StringResources.get("exit"), this);
            final Vector menu = new Vector();

            if (this.players.size() > 1) {
                menu.addElement(this.infoButton);
                menu.addElement(MainController.emotionItem);
            }

            menu.addElement(this.viewMessageButton);
            menu.addElement(this.exitButton);

            GameCanvas.getScreen().showList(menu, 0);
        }
        else if (item == this.viewMessageButton) {
            MainController.showChat();
        }
        else if (item == this.exitButton) {
            TableBoard board = this;
            final BoardCommandListener listener = new BoardCommandListener(board);

            // Outside a round, leaving happens at once. During a round, the yes item runs
            // BoardCommandListener.
            if (!board.playing) {
                board.leaveBoard();
            }
            else {
                final MenuItem yes;
                final MenuItem item3 = yes = new MenuItem(StringResources.get("yes"), listener);
                MainController.showMessage(StringResources.get("doYouWantExit"), item3, null, MainController.cancelItem);
            }
        }
        else if (item == this.optionButton) {
            // Host options: bet, number of players and password, each behind its own action.
            final Vector menu = new Vector();
            final MenuItem menuEntry1;
            final MenuItem menuEntry2;
            final MenuItem menuEntry3;
            final MenuItem item6 = menuEntry1 = new MenuItem(StringResources.get("setMoney"), new ShowBetDialogAction(this));
            final MenuItem item7 = menuEntry2 = new MenuItem(StringResources.get("setNumPlayers"), new PlayerMenuAction(this));
            final MenuItem item8 = menuEntry3 = new MenuItem(StringResources.get("setPass"), new TienLenPasswordMenuAction(this));
            menu.addElement(item6);
            menu.addElement(item7);
            menu.addElement(item8);
            GameCanvas.getScreen().showList(menu, 0);
        }
        else if (item == this.kickButton) {
            this.showKickMenu();
        }
    }
    
    /**
     * Opens the password dialog. Its OK item runs TienLenPasswordAction on the given board, and
     * the shared cancel item closes it.
     */
    static void showPassDialog(final TableBoard board) {
        final MenuItem yes;
        final MenuItem item = yes = new MenuItem(StringResources.get("OK"), new TienLenPasswordAction(board));
        MainController.showDialog(StringResources.get("setPass"), item, MainController.cancelItem, 3);
    }
}

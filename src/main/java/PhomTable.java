/*
 * Runs the local view of a four-seat card table. It holds my ten-card hand and each seat's
 * discards, eaten cards, melds and end-of-round cards, paints them by screen side, and turns key
 * and pointer input into hand moves and server requests. Server events arrive through public
 * methods such as startRound, onCardFired, onCardDrawn, onEatResult and applyMeldResult; these
 * update the shared arrays and start animations that tick() advances each frame. A hand card's
 * state is its group id, 0 when loose, and detectMelds, releaseGroups and canLeaveGroup keep it in
 * step. setGameInfo must run first, because every per-seat array follows the order of the players
 * vector.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as a screen, a response handler and a menu callback. perform() receives every MenuItem
 * built in the constructor, since each one is created with this table as its callback.
 */
public final class PhomTable extends BaseScreen implements ResponseHandler, Callback {
    /**
     * Stored in pendingAction so that resolveDrop places the held card loose (state 0) when the
     * server accepts, and returns it to heldIndex when the server rejects.
     */
    private static final int ACTION_JOIN_LOCKED = -1;  // held card joins a group that holds an eaten card
    /**
     * pendingAction returns to this value after every resolveDrop. resolveDrop only acts on -1 or
     * on values of 0 and above, so a reply that arrives while this value is set changes no cards.
     */
    private static final int ACTION_NONE = -2;         // no pending regroup request

    // Board / session info
    public byte tableId;
    /**
     * Together with tableId, this is sent as the first two arguments of every NetworkSender and
     * ServerConnector call in this class.
     */
    public byte zoneId;
    /**
     * Stake per game. Getting ready, starting and accepting a new stake all require at least five
     * times this amount of money; getting ready also requires the stake itself.
     */
    public int betAmount;
    /**
     * Loops here index entries 0 to 3 directly, so the vector is expected to hold four non-null
     * Player entries. An empty seat has rank -1, and the index of an entry is the seat number used
     * by every per-seat array.
     */
    public Vector players;

    // Timer / turn tracking
    private int elapsedSeconds;
    /**
     * Seconds allowed per turn, set by startRound or observeRound. tick compares it with
     * elapsedSeconds to trigger the automatic draw, discard or meld, and drawPlayers shows the
     * difference as a countdown.
     */
    private int turnTimeLimit;
    /**
     * Wall-clock seconds of the last turn change, written by updateStartTime; elapsedSeconds is
     * measured from this value.
     */
    private long startTime;

    // Seat layout & card metrics
    private int[] seatLayout = new int[4];       // maps seat -> screen position (0=top,1=left,2=bottom,3=right)
    private int mySeat;                          // my player index in the players vector
    /**
     * Horizontal step between neighbouring cards. resetState recomputes it as the screen width /
     * 12, capped at 27, so a 240 px screen gives 20 and a 360 px screen gives 27.
     */
    private int cardSpacing = GameCanvas.screenWidth / 12;
    /**
     * Vertical step between stacked cards. resetState sets it to cardSpacing - 2 on landscape
     * screens and to cardSpacing + 4 otherwise.
     */
    private int rowSpacing = cardSpacing + 4;

    // Card / state arrays
    private int[][] seatCards = new int[4][4];       // discard pile per seat
    private Avatar[] handCards = new Avatar[10];     // my 10-card hand
    private Avatar[] savedHand = new Avatar[10];     // hand kept when my melds were shown
    private int[] selectionStates = new int[10];     // per-card selection state (-1=normal, 0=selected)
    private Avatar[] lockedCards = new Avatar[3];    // cards I have eaten (their groups are fixed)
    private int[][] pendingCards = new int[4][3];    // cards eaten by each seat (up to 3)
    private int[] discardCounts = new int[4];        // number of discarded cards per seat
    private int[] extraCounts = new int[4];          // number of eaten cards per seat
    private int[][] meldCards = new int[4][12];      // melded cards per seat
    private int[][] drawnCards = new int[4][10];
    private int[] sideCounts = new int[4];
    private byte[] tailCounts = new byte[4];         // number of cards left in hand per seat at the end
    private int[][] tailCards = new int[4][11];      // cards left in hand per seat at the end
    private int[] meldSizes = new int[4];            // number of melded cards per seat
    private byte[] pendingGroupIds = new byte[4];    // slot in the discard pile per seat

    // Drag-and-drop state
    private ScreenPoint handOrigin;             // x,y origin for my hand row
    private ScreenPoint dragPoint;              // position of the discarded card flying to the pile
    private ScreenPoint dialogOffset;
    private boolean moving;                     // a discarded card is flying to the pile
    private int selectedIndex;                  // cursor position in the hand
    private int hostId;                   // id of the player who may start the game

    /**
     * Its value is also the state id given to the cards of the newest eaten group. Eaten groups
     * therefore use ids 1, 2 and 3, while the melds that detectMelds finds start at 4.
     */
    private int groupCounter;       // count of eaten groups
    /**
     * Starts at 3 on every detectMelds call, so nextGroupId - 3 is the number of melds found in
     * the hand.
     */
    private int nextGroupId;        // last group id given by detectMelds
    private int drawIndex;
    private Avatar heldCard;        // card being held / dragged
    private int heldIndex;          // index the held card came from
    /**
     * resetState starts it at 1. From there, one confirm press makes it 2 and marks the card,
     * while one back press makes it 0 and picks the card up.
     */
    private int dropCount;          // select key press count (0, 1, 2)
    private boolean playing;                         // true = round is active
    private boolean revealed;                        // true = round result is shown
    private int activeSeat;         // id of the player whose turn it is
    private int actionSeat;         // id of the player who discarded last
    private int highlightSeat;      // seat index highlighted in the result
    private int shownSeat;          // seat index of the player who discarded last, shown in the result
    private boolean showAll;                         // true = result shown after someone went out
    private boolean autoPlay;                        // true = my melds are already shown
    /**
     * -1 hides the result label for that seat. -2 selects a different strip row in
     * drawSelectionHighlights, and any other value selects the default row.
     */
    private int[] seatStates = new int[4];           // per-seat final score / status
    private ScreenPoint[] handSlots;         // avatar position per seat
    private ScreenPoint[] nameSlots;         // name position per seat
    private ScreenPoint[] moneySlots;        // money text position per seat
    private ScreenPoint[] statusSlots;       // owner / ready icon position per seat
    private ScreenPoint[] highlightSlots;    // result label position per seat

    private ScreenPoint[] discardSlots; // name position per seat while playing

    private int pendingCardId;       // id of the card discarded last
    private int eatTargetId;        // id of the player whose discard can be eaten
    private Avatar tempCard;
    private Avatar flyingCard;        // drawn card flying into the hand
    private Avatar dragCard;          // eaten card flying to the eater
    private ScreenPoint floatingPos;  // current position of the drawn card

    private boolean waitingReply; // waiting for the server reply to a regroup request
    private boolean dragging3;    // drawn card flying into the hand
    private boolean observing;                       // true = spectating (not actively playing)
    private boolean animating;               // true = eaten card animation playing
    private boolean wideScreen;              // true = screen width > 176px

    /**
     * Holds the x of the first press that lands on a card; pointerReleased sets it back to 0.
     */
    private int touchX;
    private int insertIndex = 0; // index where the drawn card will be inserted
    private int lastMoveX = -1; // last x the held card moved at
    private int pressStartX = -1; // x where the press started
    /**
     * perform sets this to 100 when the player asks to get ready. tick counts it down once per
     * tick and shows the ready command again only at 0.
     */
    private int readyCountdown;   // frames before the ready command is shown again

    /**
     * The command objects are matched by identity in perform(). Each is built once in the
     * constructor, and the soft keys switch between them through the show*Menu helpers.
     */
    private MenuItem menuCommand;
    private MenuItem infoCommand;
    private MenuItem readyCommand;
    private MenuItem startCommand;
    private MenuItem resumeCommand;
    private MenuItem fireCommand;
    private MenuItem eatCommand;
    private MenuItem getCommand;
    private MenuItem phomCommand;
    private MenuItem waitCommand;
    private MenuItem continueCommand;

    private int pendingAction = -2;      // regroup request type (see ACTION_* constants, or the previous group id)
    private boolean requestPending = false;   // true = waiting for a server response; input blocked
    /**
     * onEatResult reads this array again to find which hand cards form the new eaten group, so it
     * must not change between submitEat and the server's reply.
     */
    private int[] selectedCardIds = new int[5];   // cards selected for eating

    /**
     * Marker colours used by drawMeldMarker. Group ids 1 and 4 share colorOne, ids 2 and 5 share
     * colorTwo, and ids 3 and 6 share colorThree.
     */
    private int colorOne;
    private int colorTwo;
    private int colorThree;

    // jy origins for the different card slots
    private ScreenPoint[] sideSlots;     // discard pile / result card origins
    private ScreenPoint[] sideSlots0;    // eaten / melded card origins

    // -------------------------------------------------------------------------
    // Reset for a new game
    // -------------------------------------------------------------------------

    public final void resetTable()
    {
        // Floating overlays such as money deltas are removed before the round state is cleared.
        // The resume command runs this method.
        GameCanvas.overlays.removeAllElements();
        resetState();
    }

    // -------------------------------------------------------------------------
    // State initialisation
    // -------------------------------------------------------------------------

    private void resetState() {
        // The cap keeps wide screens at a step of 27 at most. For example, a 360 px width gives
        // 30, which is cut to 27.
        cardSpacing = GameCanvas.screenWidth / 12;
        if (cardSpacing > 27) cardSpacing = 27;

        // Orientation picks the row step. With cardSpacing 20, rowSpacing becomes 18 in landscape
        // and 24 in portrait.
        if (GameCanvas.screenWidth > GameCanvas.screenHeight)
            rowSpacing = cardSpacing - 2;
        else
            rowSpacing = cardSpacing + 4;

        playing = false;
        startTime = 0L;
        elapsedSeconds = 0;

        int i;
        // Every slot gets a new blank card (type -1) with selection cleared. lockedCards has only
        // three slots, one per possible eaten card.
        for (i = 0; i < 10; i++) {
            handCards[i]    = new Avatar((byte) -1, true);
            savedHand[i]    = new Avatar((byte) -1, true);
            selectionStates[i] = -1;
            if (i < 3)
                lockedCards[i] = new Avatar((byte) -1, true);
        }

        selectedIndex   = 0;
        pendingCardId   = -1;
        updateSeatLayout();
        // handOrigin must already exist, because dragPoint starts at its position. The constructor
        // sets handOrigin before it calls resetState.
        dragPoint       = new ScreenPoint();
        dragPoint.x     = handOrigin.x;
        dragPoint.y     = handOrigin.y;
        moving          = false;

        // Each per-seat array is cleared to -1 for card slots or to 0 for counts. The inner bounds
        // match the array widths: 4 discards, 3 eaten cards, 12 melded cards, 11 leftover cards
        // and 10 drawn cards.
        for (i = 0; i < 4; i++) {
            int j;
            for (j = 0; j < 4; j++) {
                seatCards[i][j] = -1;
                if (j < 3)
                    pendingCards[i][j] = -1;
            }
            for (j = 0; j < 12; j++) {
                meldCards[i][j] = -1;
                if (j < 11)
                    tailCards[i][j] = -1;
            }
            for (j = 0; j < 10; j++)
                drawnCards[i][j] = -1;

            seatStates[i]       = -1;
            discardCounts[i]    = 0;
            extraCounts[i]      = 0;
            meldSizes[i]        = 0;
            tailCounts[i]       = 0;
            sideCounts[i]       = 0;
            pendingGroupIds[i]  = 0;
        }

        // No eaten groups exist yet, and nextGroupId restarts at 3. The first detected meld
        // therefore gets id 4, which cannot clash with eaten-group ids 1 to 3.
        groupCounter = 0;
        nextGroupId  = 3;

        drawIndex   = 0;
        heldCard    = new Avatar((byte) -1, true);
        heldIndex   = -1;
        // With this starting value, the first confirm press marks the card under the cursor and
        // the first back press picks it up; keyPressed steps the value.
        dropCount   = 1;
        revealed   = false;
        highlightSeat    = -1;
        showAll  = false;
        autoPlay = false;
        pendingAction   = -2;
        waitingReply    = false;
        shownSeat       = -1;
        eatTargetId    = -1;
        dragging3  = false;
        animating   = false;
        // A drawn card starts its flight from the centre of the screen, and tick moves floatingPos
        // toward the hand.
        floatingPos = new ScreenPoint(GameCanvas.centerX, GameCanvas.centerY, 3);
        flyingCard  = new Avatar((byte) -1, true);
        dragCard = new Avatar((byte) -1, true);
        observing          = false;
        touchX          = 0;
    }

    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------

    public PhomTable() {
        super(null);
        colorOne   = 473848;
        colorTwo   = 517368;
        colorThree = 522270;
        // The images are loaded before any layout is built; onLeave unloads the table images
        // again.
        GameAssets.loadTableImages();
        GameAssets.loadCardImages();
        handOrigin = new ScreenPoint();

        // wideScreen chooses full-size card drawing (drawBody and similar) or small drawing
        // (drawSmallPlain) throughout painting. It also chooses between the two sets of slot
        // positions built below.
        if (GameCanvas.screenWidth > 176)
            wideScreen = true;
        else
            wideScreen = false;

        // These positions use the field-initializer values of cardSpacing and rowSpacing: width /
        // 12 without the 27 cap, plus 4, whatever the orientation. resetState only recomputes them
        // at the end of the constructor.
        if (wideScreen) {
            handOrigin.x = GameCanvas.oneThirdWidth;
            handOrigin.y  = GameCanvas.screenHeight - rowSpacing;
        } else {
            handOrigin.y  = (GameCanvas.screenHeight - GameColors.titleHeight - 16);
            handOrigin.x = GameCanvas.sixthWidth;
        }

        dialogOffset = new ScreenPoint();
        dialogOffset.x = handOrigin.x - 24;
        dialogOffset.y = handOrigin.y - 47;

        // Every slot array is indexed by screen side (0 top, 1 left, 2 bottom, 3 right) and read
        // through seatLayout[seat]. Where a slot's third value is read as .anchor, it is a
        // Graphics anchor: 17 HCENTER|TOP, 20 LEFT|TOP, 24 RIGHT|TOP, 33 HCENTER|BOTTOM, 6
        // LEFT|VCENTER and 10 RIGHT|VCENTER.
        handSlots = new ScreenPoint[4];
        handSlots[0] = new ScreenPoint(GameCanvas.centerX, 2, 17);
        handSlots[1] = new ScreenPoint(2, GameCanvas.oneThirdHeight, 6);
        handSlots[2] = new ScreenPoint(GameCanvas.centerX, (GameCanvas.screenHeight - 28), 33);
        handSlots[3] = new ScreenPoint(GameCanvas.screenWidth - 2, GameCanvas.oneThirdHeight, 10);

        nameSlots = new ScreenPoint[4];
        nameSlots[0] = new ScreenPoint(GameCanvas.centerX + 20, GameColors.borderWidth, 20);
        nameSlots[1] = new ScreenPoint(5, GameCanvas.oneThirdHeight + 20, 20);
        nameSlots[2] = new ScreenPoint(GameCanvas.centerX + 20, (GameCanvas.screenHeight - GameColors.titleHeight - 40), 20);
        nameSlots[3] = new ScreenPoint(GameCanvas.screenWidth - 5, (GameCanvas.oneThirdHeight + 20), 24);

        // During a round, the names are drawn at these positions, and the arrow marking the player
        // whose discard can be eaten is drawn just above them.
        if (wideScreen) {
            discardSlots = new ScreenPoint[4];
            discardSlots[0] = new ScreenPoint(GameCanvas.centerX, (36 + rowSpacing), 17);
            discardSlots[1] = new ScreenPoint((55 + cardSpacing), GameCanvas.centerY, 20);
            discardSlots[2] = new ScreenPoint(GameCanvas.centerX, (GameCanvas.screenHeight - 73 - rowSpacing * 2), 17);
            discardSlots[3] = new ScreenPoint((GameCanvas.screenWidth - 55), GameCanvas.centerY, 24);
        } else {
            discardSlots = new ScreenPoint[4];
            discardSlots[0] = new ScreenPoint(GameCanvas.centerX, 64, 17);
            discardSlots[1] = new ScreenPoint((26 + cardSpacing), (GameCanvas.centerY - rowSpacing), 20);
            discardSlots[2] = new ScreenPoint(GameCanvas.centerX, (GameCanvas.screenHeight - GameColors.titleHeight - 32 - rowSpacing * 2), 17);
            discardSlots[3] = new ScreenPoint((GameCanvas.screenWidth - 26), (GameCanvas.centerY - rowSpacing), 24);
        }

        moneySlots = new ScreenPoint[4];
        moneySlots[0] = new ScreenPoint((GameCanvas.centerX - 20), GameColors.borderWidth, 24);
        moneySlots[1] = new ScreenPoint(5, (GameCanvas.oneThirdHeight + 40 - 4), 20);
        moneySlots[2] = new ScreenPoint((GameCanvas.centerX - 20), (GameCanvas.screenHeight - GameColors.titleHeight - 40), 24);
        moneySlots[3] = new ScreenPoint((GameCanvas.screenWidth - 5), (GameCanvas.oneThirdHeight + 40 - 4), 24);

        statusSlots = new ScreenPoint[4];
        statusSlots[0] = new ScreenPoint(GameCanvas.centerX, 30, 17);
        statusSlots[1] = new ScreenPoint(2, GameCanvas.quarterWidth, 20);
        statusSlots[2] = new ScreenPoint(GameCanvas.centerX, (GameCanvas.screenHeight - GameColors.titleHeight - 41), 33);
        statusSlots[3] = new ScreenPoint(GameCanvas.screenWidth - 2, GameCanvas.quarterWidth, 24);

        highlightSlots = new ScreenPoint[4];
        highlightSlots[0] = new ScreenPoint(GameCanvas.centerX, 1, 17);
        highlightSlots[1] = new ScreenPoint(1, GameCanvas.oneThirdHeight, 20);
        highlightSlots[2] = new ScreenPoint(GameCanvas.centerX, GameCanvas.screenHeight - GameColors.titleHeight - GameColors.borderWidth, 33);
        highlightSlots[3] = new ScreenPoint(GameCanvas.screenWidth - 1, GameCanvas.oneThirdHeight, 24);

        // sideSlots holds the centre of each side's discard pile and of its end-of-round cards.
        // sideSlots0 holds the centre of the eaten and melded cards. drawTable spreads the cards
        // around these centres using the card counts.
        if (wideScreen) {
            sideSlots = new ScreenPoint[4];
            sideSlots[0] = new ScreenPoint(GameCanvas.centerX, rowSpacing, 3);
            sideSlots[1] = new ScreenPoint((27 + cardSpacing), (GameCanvas.centerY - 18), 3);
            sideSlots[2] = new ScreenPoint(GameCanvas.centerX, (GameCanvas.screenHeight - rowSpacing * 3), 3);
            sideSlots[3] = new ScreenPoint((GameCanvas.screenWidth - 27), (GameCanvas.centerY - 18), 3);

            sideSlots0 = new ScreenPoint[4];
            sideSlots0[0] = new ScreenPoint(GameCanvas.centerX, -6, 3);
            sideSlots0[1] = new ScreenPoint(27, (GameCanvas.centerY - 18), 3);
            sideSlots0[2] = new ScreenPoint(GameCanvas.centerX, (GameCanvas.screenHeight - rowSpacing * 2), 3);
            sideSlots0[3] = new ScreenPoint((GameCanvas.screenWidth - 27 + cardSpacing), (GameCanvas.centerY - 18), 3);
        } else {
            sideSlots = new ScreenPoint[4];
            sideSlots[0] = new ScreenPoint(GameCanvas.centerX, 48, 3);
            sideSlots[1] = new ScreenPoint((13 + cardSpacing), (GameCanvas.centerY - 32), 0);
            sideSlots[2] = new ScreenPoint(GameCanvas.centerX, (GameCanvas.screenHeight - GameColors.titleHeight - 48), 0);
            sideSlots[3] = new ScreenPoint((GameCanvas.screenWidth - 13), (GameCanvas.centerY - 32), 3);

            sideSlots0 = new ScreenPoint[4];
            sideSlots0[0] = new ScreenPoint(GameCanvas.centerX, 16, 3);
            sideSlots0[1] = new ScreenPoint(13, (GameCanvas.centerY - 32), 3);
            sideSlots0[2] = new ScreenPoint(GameCanvas.centerX, (GameCanvas.screenHeight - GameColors.titleHeight - 32), 3);
            sideSlots0[3] = new ScreenPoint(GameCanvas.screenWidth, (GameCanvas.centerY - 32), 3);
        }

        // Runs last, so all layout exists before the card arrays are built. It also recomputes
        // cardSpacing and rowSpacing, which painting uses from then on, while the slot positions
        // above keep the values they were built with.
        resetState();
        // resumeCommand and continueCommand share a label, but perform() treats them differently:
        // resume resets the whole table, while continue only leaves the result view.
        resumeCommand = new MenuItem(StringResources.get("continuee"), this);
        menuCommand = new MenuItem(StringResources.get("menu"), this);
        infoCommand = new MenuItem("Thông tin", this);
        readyCommand = new MenuItem(StringResources.get("ready"), this);
        startCommand = new MenuItem(StringResources.get("start"), this);
        fireCommand = new MenuItem(StringResources.get("fire"), this);
        eatCommand = new MenuItem(StringResources.get("eat"), this);
        getCommand = new MenuItem(StringResources.get("get"), this);
        phomCommand = new MenuItem(StringResources.get("haPhom"), this);
        continueCommand = new MenuItem(StringResources.get("continuee"), this);
        waitCommand       = new MenuItem(StringResources.get("pleaseWait"), this);
        // Only the left soft key is fixed here. tick sets the middle key every frame while no
        // round is being played.
        leftCommand = menuCommand;
    }

    // -------------------------------------------------------------------------
    // Soft-key helpers
    // -------------------------------------------------------------------------
    private void showEatMenu()
    {
        // Offered at the start of my turn: the middle key eats the last discard and the right key
        // draws from the deck. On timeout, tick looks for this exact pair and draws automatically.
        middleCommand = eatCommand;
        rightCommand  = getCommand;
    }

    // Show the "fire" action in the middle soft key.
    private void showFireMenu()
    {
        // On timeout, tick recognises the discard step by fireCommand being the middle key, and
        // then discards automatically.
        middleCommand = fireCommand;
        rightCommand  = null;
    }

    // Clear both soft-key labels while the action is in progress.
    private void clearCommands()
    {
        middleCommand = null;
        rightCommand  = null;
    }

    private void showPhomMenu()
    {
        // Offered when my pile already holds three discards, i.e. indexOfEmpty returns 3. tick
        // invokes it automatically when the turn times out.
        middleCommand = phomCommand;
        rightCommand  = null;
    }

    // Show the "waiting" label in the middle soft key while blocked on server reply.
    private void showWaitMenu()
    {
        // Shown after a request is sent. The real command comes back when the server's reply
        // arrives through onCardFired, onEatResult, applyMeldResult or the draw flight.
        middleCommand = waitCommand;
        rightCommand  = null;
    }

    // -------------------------------------------------------------------------
    // Held-card management
    // -------------------------------------------------------------------------

    // Put the held card back into the slot it was taken from.
    private void commitHeldCard()
    {
        // Returns without change when no card is held or no source index is known. Note that
        // heldIndex is not reset here.
        if (heldIndex == -1 || heldCard.type == -1)
            return;

        // When a card is held, the cursor slot is blank. That blank is removed, then a blank
        // opened at heldIndex takes the card back. For example, with a card held from 2 and the
        // cursor at 5: slot 5 is removed, the cards from 2 on shift right, and slot 2 gets the
        // card.
        if (MainController.canvas.hasPointerEvents()) {
            removeHandCard(selectedIndex);
            shiftHandRight(heldIndex);
            handCards[heldIndex] = heldCard;
            heldCard = new Avatar((byte) -1, true);
        } else {
            removeHandCard(selectedIndex);
            shiftHandRight(heldIndex);
            handCards[heldIndex] = heldCard;
            heldCard = new Avatar((byte) -1, true);
        }
    }

    // Replace slot i with a blank invisible card.
    private void clearHandSlot(int i) {
        handCards[i] = new Avatar((byte) -1, true);
    }

    // Record the current wall-clock time in seconds.
    private void updateStartTime() {
        startTime = System.currentTimeMillis() / 1000L;
    }

    // -------------------------------------------------------------------------
    // Seat layout
    // -------------------------------------------------------------------------
    private void updateSeatLayout() {
        seatLayout[mySeat] = 2;  // always put us at the bottom (position 2)

        // The other seats follow counter-clockwise in seat order: the next seat is on the right,
        // the one after that on top, the last on the left. For mySeat 1: seat 2 goes to 3 (right),
        // seat 3 to 0 (top), seat 0 to 1 (left).
        switch (mySeat) {
        case 0:
            seatLayout[1] = 3;
            seatLayout[2] = 0;
            seatLayout[3] = 1;
            break;
        case 1:
            seatLayout[0] = 1;
            seatLayout[2] = 3;
            seatLayout[3] = 0;
            break;
        case 2:
            seatLayout[0] = 0;
            seatLayout[1] = 1;
            seatLayout[3] = 3;
            break;
        case 3:
            seatLayout[0] = 3;
            seatLayout[1] = 0;
            seatLayout[2] = 1;
            break;
        }
    }

    // -------------------------------------------------------------------------
    // Key handling
    // -------------------------------------------------------------------------
    public final void keyPressed(int keyCode, int commandAction) {
        // An open menu list takes the arrow keys: the hand keys return early on a blank or eaten
        // card, and the list would never move.
        if (waitingReply || observing || !playing || listMenu != null) {
            super.keyPressed(keyCode, commandAction);
            return;
        }

        // ---- Confirm (select / drop) ----
        if (commandAction == -1) {
            // Confirm is ignored while the cursor is on an eaten card. The != -1 test keeps a
            // blank cursor slot, such as the one under a held card, from matching an unused
            // lockedCards entry.
            int l;
            for (l = 0; l < 3; l++)
                if (lockedCards[l].type == handCards[selectedIndex].type && lockedCards[l].type != -1)
                    return;  // eaten card cannot be selected

            // dropCount climbs to 2 at most. From 0 (card just picked up), confirm makes it 1 and
            // only drops the held card. From 1, confirm makes it 2, drops any held card and marks
            // the card at the cursor.
            if (dropCount < 2)
                dropCount++;

            if (dropCount > 0 && heldCard.type != -1)
                handleDropCard();

            // The mark is set after the drop, so it lands on the card that now occupies the cursor
            // slot.
            if (dropCount == 2)
                selectionStates[selectedIndex] = 0;   // mark selected

        // ---- Back (deselect / pick up) ----
        } else if (commandAction == -2) {
            // While a discard, eat, draw or meld request is out, back goes to the base screen and
            // does not change the hand.
            if (requestPending) {
                super.keyPressed(keyCode, commandAction);
                return;
            }
            // From 2 (marked), back goes to 1 and unmarks the card. From 1, it goes to 0, and the
            // block below picks up the cursor card.
            if (dropCount > 0)
                dropCount--;
            if (dropCount < 2)
                selectionStates[selectedIndex] = -1;  // unmark selected

            // A blank cursor slot (type -1) matches an unused lockedCards entry, so blanks are
            // never picked up, and eaten cards are not either.
            if (dropCount == 0 && heldCard.type == -1) {
                int l;
                for (l = 0; l < 3; l++)
                    if (lockedCards[l].type == handCards[selectedIndex].type)
                        return;
                // Picking up leaves a blank at the cursor. Left and right then slide that blank
                // along with the cursor, and drawTable draws the held card below the row at the
                // cursor's index.
                heldCard  = handCards[selectedIndex];
                clearHandSlot(selectedIndex);
                heldIndex = selectedIndex;
            }

        // ---- Left: move selection / shift card ----
        } else if (commandAction == -3) {
            // findEmptySlot skips the cursor slot while a card is held, so l1 is the last index
            // the cursor may reach. For example, with 8 cards in slots 0 to 8, the held card's
            // blank at 3 and slot 9 empty, l1 is 8.
            int l1 = findEmptySlot();
            l1 = (l1 == -1) ? 9 : l1 - 1;   // last occupied index

            // The left neighbour moves into the cursor's blank, so the blank travels left with the
            // cursor. At index 0, removeHandCard moves the blank to the end of the row, which
            // matches the wrap to l1 below.
            if (heldCard.type != -1) {
                // Slide cards so the held card can be inserted one slot left
                if (selectedIndex > 0) {
                    handCards[selectedIndex] = handCards[selectedIndex - 1];
                    clearHandSlot(selectedIndex - 1);
                } else {
                    removeHandCard(0);
                }
            }

            if (selectedIndex > 0)
                selectedIndex--;
            else
                selectedIndex = l1;  // wrap to last card

        // ---- Right: move selection / shift card ----
        } else if (commandAction == -4) {
            // Same rule as for left, seen from the right end of the hand. When the cursor is a
            // full hand's slot 9, i is 9.
            int i = findEmptySlot();
            i = (i == -1) ? 9 : i - 1;  // last occupied index

            // The right neighbour moves into the blank. At the right end, shiftHandRight(0) moves
            // every card one step right so the blank reappears at 0 for the wrap; the slot pushed
            // off the end is the cursor's blank or a trailing blank.
            if (heldCard.type != -1) {
                if (selectedIndex < i) {
                    handCards[selectedIndex] = handCards[selectedIndex + 1];
                    clearHandSlot(selectedIndex + 1);
                } else {
                    shiftHandRight(0);
                }
            }

            if (selectedIndex < i)
                selectedIndex++;
            else
                selectedIndex = 0;  // wrap to first card
        }

        // After the hand handling, every key also reaches the base screen.
        super.keyPressed(keyCode, commandAction);
    }

    // -------------------------------------------------------------------------
    // Game tick  —  pumps animation, timer, and timeout logic
    // -------------------------------------------------------------------------
    public final void tick() {
        super.tick();

        // Counts down only to 0. The waiting-room branch below shows the ready key again once it
        // reaches 0.
        if (readyCountdown > 0)
            readyCountdown--;

        // ---- While the round is active ----
        if (playing) {

            // --- Discarded card flying to the discard pile ---
            int l4;
            // Discard flight: each tick the card moves half the remaining distance toward the
            // discarder's pile centre. An 80 px gap closes in 7 ticks: 40, 20, 10, 5, 3, 2, then 1
            // px left, which stops the flight.
            if (moving && (l4 = seatOfPlayer(actionSeat)) != -1) {
                int j5 = seatLayout[l4];
                int l5 = sideSlots[j5].x;
                int i6 = sideSlots[j5].y;

                dragPoint.x += (l5 - dragPoint.x) / 2;
                dragPoint.y += (i6 - dragPoint.y) / 2;

                if (Math.abs(l5 - dragPoint.x) <= 1
                    && Math.abs(i6 - dragPoint.y) <= 1) {
                    int l3 = seatOfPlayer(actionSeat);
                    // On arrival, the card is stored in the pile slot the server sent with the
                    // discard. Only now is it taken out of my hand, so my row shows the card until
                    // the flight ends.
                    seatCards[l3][pendingGroupIds[l3]] = pendingCardId;
                    if (actionSeat == MainController.currentPlayer.rank) {
                        int k7;
                        for (k7 = 0; k7 < 10; k7++) {
                            if (handCards[k7].type == pendingCardId) {
                                removeHandCard(k7);
                                break;
                            }
                        }
                    }
                    // requestPending is cleared here, not when the discard reply arrives, so input
                    // stays blocked for the whole flight.
                    moving = false;
                    clearSelection();
                    requestPending = false;
                }
            }

            // --- Drawn card flying into the hand ---
            if (dragging3) {
                // The target is the slot position computed from handOrigin and insertIndex. The
                // stop test halves the remaining gap again, so the card lands once it is within 3
                // px on both axes.
                int l5 = handOrigin.x + insertIndex * cardSpacing;
                int i6 = handOrigin.y;
                floatingPos.x += (l5 - floatingPos.x) / 2;
                floatingPos.y += (i6 - floatingPos.y) / 2;

                if (Math.abs((l5 - floatingPos.x) / 2) <= 1
                    && Math.abs((i6 - floatingPos.y) / 2) <= 1) {
                    // The blank that onCardDrawn opened at insertIndex now receives the card.
                    handCards[insertIndex] = flyingCard;
                    // indexOfEmpty of 3 means my pile already holds three discards, so after this
                    // draw the next step is showing melds rather than discarding.
                    if (indexOfEmpty(seatCards[mySeat]) == 3) {
                        if (MainController.currentPlayer.rank == activeSeat)
                            showPhomMenu();
                    } else {
                        if (MainController.currentPlayer.rank == activeSeat)
                            showFireMenu();
                    }
                    // Before my melds are shown, the loose groups are rebuilt from scratch so the
                    // new card can join one.
                    if (!autoPlay) {
                        releaseGroups();
                        detectMelds();
                    } else {
                        // Melds already shown: offer the new card to a matching meld
                        int i1 = insertIndex;
                        // Melds in my meldCards row are runs of ids separated by -1. At each
                        // separator, the gathered meld plus the new card in slot 5 is tested. The
                        // first meld that stays a run or a same-rank set is sent to the server
                        // with the card, and the loop stops.
                        int ai[] = new int[6];
                        int j4 = 0;
                        int k1 = 0;
                        int j6;
                        for (j6 = 0; j6 < 5; j6++)
                            ai[j6] = -1;

                        for (j6 = 0; j6 < 12; j6++) {
                            if (meldCards[mySeat][j6] != -1) {
                                ai[j4] = meldCards[mySeat][j6];
                                j4++;
                            } else {
                                j4 = 0;
                                ai[5] = handCards[i1].type;
                                sortCards(ai);
                                if (isRun(ai) || isSameRank(ai)) {
                                    NetworkSender boardSender = NetworkSender.getInstance();
                                    int ai1[] = ai;
                                    byte byte1 = tableId;
                                    byte byte0 = zoneId;
                                    boardSender.sendBoardState(byte1, byte0, ai1);
                                    break;
                                }
                                for (k1 = 0; k1 < 6; k1++) {
                                    ai[k1] = -1;
                                }
                            }
                        }
                    }
                    // Reset for the next draw, which starts from the centre again. The
                    // requestPending set by submitGet is cleared only here.
                    insertIndex = 0;
                    dragging3     = false;
                    floatingPos = new ScreenPoint(GameCanvas.centerX, GameCanvas.centerY, 3);
                    requestPending = false;
                }
            }

            // --- Eaten card flying to the eater ---
            if (animating) {
                // Eaten-card flight toward the eater's avatar slot. A shift binds looser than a
                // minus, so the whole difference is halved; an arithmetic shift rounds down, so -5
                // >> 1 is -3.
                int l2 = seatOfPlayer(activeSeat);
                int j3 = handSlots[seatLayout[l2]].x - dragCard.posX >> 1;
                int l4b = handSlots[seatLayout[l2]].y - dragCard.posY >> 1;
                dragCard.posX += j3;
                dragCard.posY  += l4b;

                if (Math.abs(j3) <= 1 && Math.abs(l4b) <= 1)
                    animating = false;
            }

            // --- Turn timeout ---
            elapsedSeconds = (int)((System.currentTimeMillis() / 1000L) - startTime);

            // Once the time runs out, tick acts on whichever step the soft keys show. The eat/draw
            // pair draws, fire discards and the meld key shows melds. clearCommands makes the
            // first two happen only once.
            if (turnTimeLimit - elapsedSeconds < 0) {
                if (middleCommand == eatCommand && rightCommand == getCommand) {
                    submitGet();
                    clearCommands();
                } else if (middleCommand == fireCommand) {
                    // Auto-discard the highest ungrouped card. A held card goes back into the hand
                    // first, so it is counted and the index still names the card chosen.
                    commitHeldCard();
                    // maxVal starts at slot 0, so that card is the fallback even when it is
                    // grouped. After that, the highest id among loose cards (state 0) wins, and
                    // blanks (-1) never win. For example, with slot 0 id 2 and loose ids 5, 30, 17
                    // in slots 1 to 3, slot 2 (id 30) is discarded.
                    int maxVal = 0;
                    int x8;
                    for (x8 = 1; x8 < 10; x8++)
                        if (handCards[x8].state == 0
                            && handCards[x8].type > handCards[maxVal].type)
                            maxVal = x8;
                    NetworkSender boardSender1 = NetworkSender.getInstance();
                    byte byte2 = tableId;
                    byte byte3 = zoneId;
                    byte k6 = handCards[maxVal].type;
                    boardSender1.sendCoords(byte2, byte3, k6);
                    // The discard is sent once, not again on every tick until the answer.
                    clearCommands();
                } else if (middleCommand == phomCommand) {
                    // The held card goes back into the hand before the meld command runs, so the
                    // hand sent is complete.
                    commitHeldCard();
                    phomCommand.invoke(this);
                }
            }

        // ---- Waiting room ----
        } else if (MainController.currentPlayer.rank == hostId) {
            // Waiting room: the host always has the start key, and other players get the ready key
            // once readyCountdown has run out.
            middleCommand = startCommand;
        } else if (readyCountdown == 0) {
            middleCommand = readyCommand;
            if (!MainController.currentPlayer.isReady) {
                if (GameCanvas.frameCount % 10 > 3)
                    middleCommand.label   = "";
                else
                    middleCommand.label = StringResources.get("ready");
            } else {
                middleCommand.label = StringResources.get("noReady");
            }
        } else {
            // Until readyCountdown reaches 0, the middle key stays empty, so Ready cannot be
            // pressed again during those 100 ticks.
            middleCommand = null;
        }
    }

    // -------------------------------------------------------------------------
    // Drop / place logic
    // -------------------------------------------------------------------------

    // Called when the player drops the held card at the cursor.
    // Decides whether the card stays in its group, joins a group holding an
    // eaten card (asking the server) or is placed as a loose card.
    private void handleDropCard() {
        // grp becomes the type of the eaten card whose group id equals the held card's state. If
        // several entries match, the last one wins. An unused entry has type -1, which leaves grp
        // at -1.
        byte grp = -1;   // eaten card of the held card's group

        // Each held card is checked against all three lockedCards entries, so a match in a later
        // slot replaces an earlier one.
        int j;
        for (j = 0; j < 3; j++)
            if (heldCard.state == lockedCards[j].state)
                grp = (byte) lockedCards[j].type;

        // The held card is put in place for a moment so canLeaveGroup can judge the hand with
        // the card at its new index.
        handCards[selectedIndex] = heldCard;

        // Moving a card out of an eaten group must not break that group.
        if (grp != -1) {
            // If moving the card would break the eaten group, the card is taken back out of the
            // cursor slot and returned to heldIndex, which undoes the move.
            if (!canLeaveGroup(selectedIndex)) {
                heldCard = handCards[selectedIndex];
                clearHandSlot(selectedIndex);
                commitHeldCard();
                return;
            }
            // canLeaveGroup may have made other cards loose. The cursor slot is emptied again so
            // the checks below see the hand without the held card.
            clearHandSlot(selectedIndex);
        }

        // Adjacent cards already same group → place directly, no prompt
        if (heldCard.state != 0 && ((selectedIndex > 0 && handCards[selectedIndex - 1].state == heldCard.state)
                                    || (selectedIndex < 9 && handCards[selectedIndex + 1].state == heldCard.state))) {
            // Reached when a grouped card lands next to a card of its own group, e.g. a group-5
            // card dropped beside another group-5 card. It keeps its id, and no server request is
            // made.
            handCards[selectedIndex] = heldCard;
            heldCard = new Avatar((byte) -1, true);
            return;
        }

        // Card of an eaten group moved away → ask server to regroup
        if (grp != -1 && heldCard.state != 0) {
            // The card still carries an eaten group's id but lands away from that group, so the
            // server must approve. sendPhomGroup sets waitingReply, and the card stays held until
            // resolveDrop places or returns it.
            if (grp != -1) {
                pendingAction = ACTION_JOIN_LOCKED;
                if (heldIndex != selectedIndex)
                    sendPhomGroup(heldCard, grp);
            }
            return;
        }

        // Try to add the card to the eaten group to the right
        if (selectedIndex < 9) {
            // Joining an eaten group on the right: the group's cards plus the held card, placed in
            // the first slot outside the group, are tested as a run or set. If the test fails, the
            // card goes back to where it came from.
            int k;
            for (k = 0; k < 3; k++) {
                if (lockedCards[k].state != 0 && handCards[selectedIndex + 1].state == lockedCards[k].state) {
                    int ai[] = new int[10];
                    int j1 = 0;
                    int i2;
                    for (i2 = 0; i2 < 10; i2++) {
                        if (handCards[i2].state == lockedCards[k].state) {
                            ai[i2] = handCards[i2].type;
                        } else {
                            ai[i2] = -1;
                            if (j1 == 0) {
                                j1    = 1;
                                ai[i2] = heldCard.type;
                            }
                        }
                    }
                    // sortCards moves blanks to the end so isRun and isSameRank see only the cards
                    // being tested.
                    ai = sortCards(ai);
                    if (!isSameRank(ai) && !isRun(ai)) {
                        commitHeldCard();
                        return;
                    }
                    // pendingAction keeps the card's old group id so a rejection can restore it.
                    // The card takes the eaten group's id and sits at the cursor while the server
                    // decides.
                    pendingAction   = heldCard.state;
                    heldCard.state  = lockedCards[k].state;
                    handCards[selectedIndex] = heldCard;
                    if (heldIndex != selectedIndex)
                        sendPhomGroup(lockedCards[k], lockedCards[k].type);
                    return;
                }
            }
        }

        // Default: place held card and recalculate melds
        handCards[selectedIndex] = heldCard;
        // Default case: the card is placed loose (state 0), and if it actually moved, the
        // non-eaten groups are rebuilt around its new position. Dropped at its own index, it keeps
        // its old group id.
        heldCard = new Avatar((byte) -1, true);
        if (heldIndex != selectedIndex) {
            handCards[selectedIndex].state = 0;
            releaseGroups();
            detectMelds();
        }
    }

    // Send the new make-up of the group holding the eaten card j to the server.
    private void sendPhomGroup(Avatar avatar, int j) {
        // waitingReply makes keyPressed hand every key to the base screen until resolveDrop clears
        // it.
        waitingReply = true;
        int ai[] = new int[5];
        int i2;
        for (i2 = 0; i2 < 5; i2++)
            ai[i2] = -1;

        // ai1 collects up to six cards of the given card's group, in hand order; ai is the list
        // actually sent.
        int ai1[] = new int[6];
        for (i2 = 0; i2 < 6; i2++)
            ai1[i2] = -1;

        int k = 0;
        for (i2 = 0; i2 < 10; i2++) {
            if (handCards[i2].state == avatar.state) {
                ai1[k] = handCards[i2].type;
                k++;
            }
        }

        // A full sixth slot means the group holds six cards.
        if (ai1[5] != -1) {   // group is full (6 cards): split it in two
            // After sorting, the eaten card's index decides which half is kept. For example, with
            // sorted ids [8, 12, 16, 20, 24, 28] and eaten card 12 at index 1, the kept cards are
            // 8, 12 and 16, and 20, 24 and 28 become loose.
            ai1 = sortCards(ai1);
            int i1 = 0;
            for (i2 = 0; i2 < ai1.length; i2++)
                if (ai1[i2] == j)
                    i1 = i2;

            int i3 = 0;
            if (i1 < 3) {
                // Eaten card in the lower half: keep the lower three
                for (i2 = 0; i2 < ai1.length; i2++) {
                    // Kept cards are moved to the end of the hand one at a time: each is removed,
                    // then placed in the first blank, so the group ends up together after the
                    // other cards.
                    if (i2 > 2) {
                        int j5;
                        for (j5 = 0; j5 < 10; j5++)
                            if (ai1[i2] == handCards[j5].type)
                                handCards[j5].state = 0;
                    } else {
                        ai[i3] = ai1[i2];
                        i3++;
                        int k5;
                        for (k5 = 0; k5 < 10; k5++) {
                            if (ai1[i2] == handCards[k5].type) {
                                Avatar avatar1 = handCards[k5];
                                removeHandCard(k5);
                                handCards[findEmptySlot()] = avatar1;
                            }
                        }
                    }
                }
            } else {
                // Eaten card in the upper half: keep the upper three
                for (i2 = 0; i2 < ai1.length; i2++) {
                    if (i2 < 3) {
                        int l5;
                        for (l5 = 0; l5 < 10; l5++)
                            if (ai1[i2] == handCards[l5].type)
                                handCards[l5].state = 0;
                    } else {
                        ai[i3] = ai1[i2];
                        i3++;
                        int j6;
                        for (j6 = 0; j6 < 10; j6++) {
                            if (ai1[i2] == handCards[j6].type) {
                                Avatar avatar2 = handCards[j6];
                                removeHandCard(j6);
                                handCards[findEmptySlot()] = avatar2;
                            }
                        }
                    }
                }
            }
        } else {
            // Smaller group: collect its cards directly
            int j1 = 0;
            // A group of up to five cards is sent as it is.
            for (i2 = 0; i2 < 10; i2++) {
                if (handCards[i2].state == avatar.state) {
                    ai[j1] = handCards[i2].type;
                    j1++;
                }
            }
        }

        // The list is sent sorted with blanks last, followed by j, the id of the eaten card the
        // group holds.
        ai = sortCards(ai);
        NetworkSender boardSender = NetworkSender.getInstance();
        byte byte0 = tableId;
        byte byte1 = zoneId;
        int ai2[] = ai;
        boardSender.sendBatch(byte0, byte1, ai2, j);
    }

    // Server reply to a regroup request.
    public final void resolveDrop(byte byte0) {
        // Clearing waitingReply first lets keyPressed handle the hand again whatever the answer
        // is.
        waitingReply = false;

        // A reply of 0 takes the accept branch; any other value takes the reject branch.
        if (byte0 == 0) {
            // Accepted: keep the card where it was dropped
            if (pendingAction == ACTION_JOIN_LOCKED) {
                // ACTION_JOIN_LOCKED: the card that was held during the wait finally lands at the
                // cursor as a loose card, and the groups are rebuilt if it moved.
                handCards[selectedIndex] = heldCard;
                handCards[selectedIndex].state = 0;
                heldCard      = new Avatar((byte) -1, true);
                if (heldIndex != selectedIndex) {
                    releaseGroups();
                    detectMelds();
                }
                // With heldIndex at -1, a later commitHeldCard returns at once.
                heldIndex = -1;
            } else if (pendingAction >= 0) {
                // Join request: the card already sits at the cursor, put there by handleDropCard,
                // so only the held copy is dropped, and the groups are rebuilt if the card moved.
                heldCard = new Avatar((byte) -1, true);
                if (heldIndex != selectedIndex) {
                    handCards[selectedIndex].state = 0;
                    releaseGroups();
                    detectMelds();
                }
            }
        } else {
            // Rejected: put the card back
            if (pendingAction == ACTION_JOIN_LOCKED) {
                // Rejected join of a loose card: the cursor slot is emptied and the card returns
                // to heldIndex.
                clearHandSlot(selectedIndex);
                commitHeldCard();
            } else if (pendingAction >= 0) {
                // Rejected move into an eaten group: the card returns to heldIndex and gets back
                // its former group id, which was saved in pendingAction.
                clearHandSlot(selectedIndex);
                commitHeldCard();
                handCards[heldIndex].state = (byte) pendingAction;
            }
        }

        // Always reset, so a later reply with no request pending changes nothing.
        pendingAction = ACTION_NONE;
    }

    // -------------------------------------------------------------------------
    // Hand card helpers
    // -------------------------------------------------------------------------

    // Open a blank slot at index i, shifting the following cards right.
    private void shiftHandRight(int i) {
        // Whatever was in slot 9 is dropped. For example, shiftHandRight(2) moves slots 2 to 8
        // into 3 to 9 and blanks slot 2.
        int j;
        for (j = 9; j > i; j--)
            handCards[j] = handCards[j - 1];
        clearHandSlot(i);
    }

    // Remove card at index i, shifting remaining cards left to fill the gap.
    private void removeHandCard(int i) {
        // For example, removeHandCard(3) moves slots 4 to 9 into 3 to 8 and blanks slot 9;
        // selectionStates is cleared only at index i.
        int j;
        for (j = i; j < 9; j++)
            handCards[j] = handCards[j + 1];
        clearHandSlot(9);
        selectionStates[i] = -1;
    }

    // -------------------------------------------------------------------------
    // Rendering — result labels
    // -------------------------------------------------------------------------

    // Draw the result label over each seat once the round is over.
    private void drawSelectionHighlights(Graphics graphics) {
        // Nothing is drawn until the round result is shown.
        if (!revealed)
            return;

        // After someone goes out (showAll), the player on turn gets the strip row at y 72 and, if
        // known, the last discarder gets the row at y 90. shownSeat is already a seat index, so it
        // indexes seatLayout directly.
        if (showAll) {
            int i = seatOfPlayer(activeSeat);
            if (i == -1)
                return;
            graphics.drawRegion(GameAssets.statusStrip, 0, 72, 68, 18, 0, highlightSlots[seatLayout[i]].x, highlightSlots[seatLayout[i]].y, highlightSlots[seatLayout[i]].anchor);
            if (shownSeat != -1)
                graphics.drawRegion(GameAssets.statusStrip, 0, 90, 68, 18, 0, highlightSlots[seatLayout[shownSeat]].x, highlightSlots[seatLayout[shownSeat]].y, highlightSlots[seatLayout[shownSeat]].anchor);
        } else {
            // Show score label for each seat
            int i = 0;
            // Otherwise each seated player with a score gets one label: highlightSeat uses row 18,
            // a seatStates value of -2 uses row 54, and any other score uses row 36. Each row is a
            // 68×18 region of the strip.
            Player player;
            for (; i < 4; i++) {
                if ((player = (Player)players.elementAt(i)) != null && player.rank != -1) {
                    if (seatStates[i] != -1) {
                        if (i == highlightSeat) {
                            graphics.drawRegion(GameAssets.statusStrip, 0, 18, 68, 18, 0, highlightSlots[seatLayout[i]].x, highlightSlots[seatLayout[i]].y, highlightSlots[seatLayout[i]].anchor);
                        } else if (seatStates[i] == -2) {
                            graphics.drawRegion(GameAssets.statusStrip, 0, 54, 68, 18, 0, highlightSlots[seatLayout[i]].x, highlightSlots[seatLayout[i]].y, highlightSlots[seatLayout[i]].anchor);
                        } else {
                            graphics.drawRegion(GameAssets.statusStrip, 0, 36, 68, 18, 0, highlightSlots[seatLayout[i]].x, highlightSlots[seatLayout[i]].y, highlightSlots[seatLayout[i]].anchor);
                        }
                    }
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Main background / scene render
    // -------------------------------------------------------------------------
    public final void paintBackground(Graphics graphics) {
        super.paintBackground(graphics);

        // Waiting-room: show the bet
        if (!observing && !playing) {
            // Waiting room only: the stake is shown in the centre. Wide screens build the longer
            // label from three strings, while narrow ones show only the amount and the money sign.
            if (wideScreen)
                SmileyFont.nameFont.drawText(graphics, StringResources.get("cuoc") + Strings.formatMoney((long) betAmount) + " " + StringResources.get("win"), GameCanvas.centerX, GameCanvas.centerY, 17);
            else
                SmileyFont.labelFont.drawText(graphics, Strings.formatMoney((long) betAmount) + StringResources.get("moneySign"), GameCanvas.centerX, GameCanvas.centerY, 17);
        }

        // When round active: draw table and flying cards
        if (playing) {
            // The drawing order is the table, then the three flying cards, then player names and
            // result labels, so each later item covers the earlier ones.
            drawTable(graphics);

            // The drawn card follows floatingPos, which tick moves each frame.
            Graphics graphics1 = graphics;
            if (dragging3) {
                flyingCard.posX = floatingPos.x;
                flyingCard.posY  = floatingPos.y;
                if (wideScreen)
                    flyingCard.drawBody(graphics1);
                else
                    flyingCard.drawSmallPlain(graphics1);
            }

            Graphics graphics2 = graphics;
            if (animating) {
                if (wideScreen)
                    dragCard.drawBody(graphics2);
                else
                    dragCard.drawSmallPlain(graphics2);
            }

            Graphics graphics3 = graphics;
            // Only the position of the flying discard is stored, so its card is rebuilt from
            // pendingCardId on every paint.
            if (moving) {
                Avatar avatar = new Avatar((byte)pendingCardId, true);
                avatar.posX = dragPoint.x;
                avatar.posY  = dragPoint.y;
                if (GameCanvas.screenWidth > 176)
                    avatar.drawBody(graphics3);
                else
                    avatar.drawSmallPlain(graphics3);
            }

            // Arrow above the player whose discard can be eaten
            int i;
            // The arrow sits one font line above the name slot of the player whose discard may be
            // eaten. It uses RIGHT|TOP for the right side and LEFT|TOP for the others.
            if (!revealed && (i = seatOfPlayer(eatTargetId)) != -1)
                graphics.drawImage(GameAssets.turnArrow, discardSlots[seatLayout[i]].x, discardSlots[seatLayout[i]].y - SmileyFont.nameFont.getHeight(), discardSlots[seatLayout[i]].anchor == 24 ? 24 : 20);
        }

        // Always draw player avatars and names
        drawPlayers(graphics);
        drawSelectionHighlights(graphics);
    }

    // -------------------------------------------------------------------------
    // Draw all player name / timer / avatar slots
    // -------------------------------------------------------------------------
    private void drawPlayers(Graphics graphics) {
        int l = 0;
        Player player;
        for (; l < 4; l++) {
            // Every entry is dereferenced, so all four must be non-null. A seat with rank -1 is
            // skipped.
            player = (Player)players.elementAt(l);
            if (player.rank != -1) {
                Image image = GameAssets.getAvatar(player.avatarId).image;
                // Waiting room: avatar, name, money and the host or ready icon at each seat's
                // slots. During a round only an opponent's avatar and the names are drawn.
                if (!playing) {
                    // Waiting room: show avatar
                    if (image != null)
                        graphics.drawImage(image, handSlots[seatLayout[l]].x, handSlots[seatLayout[l]].y, handSlots[seatLayout[l]].anchor);
                    // Name label
                    SmileyFont.nameFont.drawText(graphics, player.shortName, nameSlots[seatLayout[l]].x, nameSlots[seatLayout[l]].y, nameSlots[seatLayout[l]].anchor);
                    // Money text
                    if (GameCanvas.screenWidth >= 240)
                        SmileyFont.nameFont.drawText(graphics, player.moneyText, moneySlots[seatLayout[l]].x, moneySlots[seatLayout[l]].y, moneySlots[seatLayout[l]].anchor);
                    else
                        SmileyFont.labelFont.drawText(graphics, player.moneyText, moneySlots[seatLayout[l]].x, moneySlots[seatLayout[l]].y, moneySlots[seatLayout[l]].anchor);
                    // Owner / ready icon
                    if (player.rank == hostId)
                        graphics.drawImage(GameAssets.ownerIcon, statusSlots[seatLayout[l]].x, statusSlots[seatLayout[l]].y, statusSlots[seatLayout[l]].anchor);
                    else if (player.isReady)
                        graphics.drawImage(GameAssets.barImage, statusSlots[seatLayout[l]].x, statusSlots[seatLayout[l]].y, statusSlots[seatLayout[l]].anchor);
                } else {
                    Avatar avatar = new Avatar((byte) -1, true);
                    avatar.posX = GameCanvas.centerX;
                    avatar.posY = GameCanvas.centerY;
                    if (wideScreen)
                        avatar.posY -= 16;
                    else if (GameCanvas.screenWidth > 128) {
                        avatar.posY += 16;
                        avatar.posX += 13;
                    }
                    // Draw the avatar of an opponent only while no card lies in front of him
                    if (image != null && player.rank != MainController.currentPlayer.rank && seatCards[l][0] == -1 && pendingCards[l][0] == -1)
                        graphics.drawImage(image, handSlots[seatLayout[l]].x, handSlots[seatLayout[l]].y, handSlots[seatLayout[l]].anchor);

                    // The name of the player on turn blinks
                    int j = seatOfPlayer(activeSeat);
                    // The other names are always drawn. The name of the player on turn is hidden
                    // while frameCount % 20 is 0 to 5, and it is always shown once results are
                    // revealed.
                    if (l != j || GameCanvas.frameCount % 20 > 5 && l == j || revealed) {
                        graphics.setColor(65280);
                        SmileyFont.nameFont.drawText(graphics, player.shortName, discardSlots[seatLayout[l]].x, discardSlots[seatLayout[l]].y, discardSlots[seatLayout[l]].anchor);
                        graphics.setColor(16777215);
                    }
                }
            }
        }

        // Draw countdown timer if round is active and not revealed
        if (playing && !revealed) {
            int k;
            // Only a positive number of remaining seconds is shown, and screens 128 px wide or
            // less show no timer.
            if ((k = turnTimeLimit - elapsedSeconds) > 0) {
                if (wideScreen)
                    SmileyFont.titleFont.drawText(graphics, k + "", GameCanvas.centerX, GameCanvas.centerY - 30, 17);
                else if (GameCanvas.screenWidth > 128)
                    SmileyFont.titleFont.drawText(graphics, k + "", GameCanvas.centerX, GameCanvas.centerY - 12, 17);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Draw the card table  —  each seat's discards, eaten cards, melds, hand cards
    // -------------------------------------------------------------------------
    private void drawTable(Graphics graphics) {
        // Layers, from bottom to top: opponents' eaten cards, left melds, discard piles, bottom
        // melds, top eaten cards, top melds, right eaten cards, right melds, my hand with any held
        // card, and the cards left in hand at the end.
        tempCard = new Avatar((byte)-1, true);
        int l2, k2;
        Player player;

        // ---- Eaten cards of opponents on the left and at the bottom ----
        for (l2 = 0; l2 < 4; l2++) {
            // My own seat is skipped, because my eaten cards are part of my hand.
            if ((player = (Player)players.elementAt(l2)) != null && player.rank != -1 && pendingCards[l2][0] != -1 && l2 != mySeat) {
                if (seatLayout[l2] == 1) {
                    // Left side: cards stack downward
                    for (k2 = 0; k2 < 3 && pendingCards[l2][k2] != -1; k2++) {
                        Avatar avatar = new Avatar((byte)pendingCards[l2][k2], true);
                        avatar.posX = sideSlots0[seatLayout[l2]].x;
                        // Left column: the cards step down by rowSpacing, and the column is raised
                        // by half a card spacing per eaten card. For example, 2 eaten cards with
                        // spacing 20 raise it by 20 px before the +10.
                        avatar.posY = sideSlots0[seatLayout[l2]].y + k2 * rowSpacing - extraCounts[l2] * (cardSpacing >> 1) + 10;
                        avatar.state = 1;
                        if (wideScreen)
                            avatar.drawBody(graphics);
                        else
                            avatar.drawSmallPlain(graphics);
                        // Eaten cards always use marker colour 1, which drawMeldMarker maps to
                        // colorOne.
                        drawMeldMarker(1, avatar.posX + 2, avatar.posY + 2, seatLayout[l2], graphics);
                    }
                } else if (seatLayout[l2] != 3) {
                    // Top / bottom: cards spread horizontally
                    for (k2 = 0; k2 < 3; k2++) {
                        if (pendingCards[l2][k2] != -1) {
                            Avatar avatar1 = new Avatar((byte)pendingCards[l2][k2], true);
                            avatar1.posY = sideSlots0[seatLayout[l2]].y;
                            avatar1.posX = sideSlots0[seatLayout[l2]].x + k2 * cardSpacing - (extraCounts[l2] * cardSpacing) / 2;
                            avatar1.state = 1;
                            if (seatLayout[l2] == 2) {
                                if (wideScreen)
                                    avatar1.drawBody(graphics);
                                else
                                    avatar1.drawOutlined(graphics, false);
                                drawMeldMarker(1, avatar1.posX, avatar1.posY, seatLayout[l2], graphics);
                            }
                        }
                    }
                }
            }
        }

        // ---- Left-side melded cards (side == 1) ----
        for (int i2 = 0; i2 < 4; i2++) {
            player = (Player)players.elementAt(i2);
            // Painting a meld also clears the first three eaten slots of that seat. Once a seat
            // shows melds, its eaten cards are no longer drawn on their own, and clearSeat or
            // resetState are not needed for that.
            if (player != null && player.rank != -1 && seatLayout[i2] == 1) {
                for (int k = 0; k < 12 && meldCards[i2][0] != -1; k++) {
                    if (meldCards[i2][k] != -1) {
                        if (k < 3)
                            pendingCards[i2][k] = -1;
                        tempCard = new Avatar((byte)meldCards[i2][k], true);
                        tempCard.posX = sideSlots0[seatLayout[i2]].x;
                        // k << 4 steps 16 px per card, whatever rowSpacing is, and the column is
                        // centred using meldSizes.
                        tempCard.posY = sideSlots0[seatLayout[i2]].y + (k << 4) - (meldSizes[i2] * cardSpacing) / 2 + 10;
                        if (wideScreen)
                            tempCard.drawBody(graphics);
                        else
                            tempCard.drawOutlined(graphics, false);
                    }
                }
            }
        }

        // ---- Discard piles ----
        for (int j3 = 0; j3 < 4; j3++) {
            player = (Player)players.elementAt(j3);
            if (player != null && player.rank != -1) {
                // Left and right piles stack vertically. Top and bottom piles spread horizontally,
                // and the top pile is drawn from right to left on wide screens.
                if (seatLayout[j3] != 0 && seatLayout[j3] != 2) {
                    // Vertical layout (left / right)
                    for (int i1 = 0; i1 < 4 && seatCards[j3][i1] != -1; i1++) {
                        tempCard = new Avatar((byte)seatCards[j3][i1], true);
                        tempCard.posX = sideSlots[seatLayout[j3]].x;
                        // For example, 3 discards with spacing 20 raise the column by (3 + 1) * 20
                        // / 2 = 40 px before the +10.
                        tempCard.posY  = sideSlots[seatLayout[j3]].y + i1 * rowSpacing - (discardCounts[j3] + 1) * cardSpacing / 2 + 10;
                        if (GameCanvas.screenWidth > 176)
                            tempCard.drawBody(graphics);
                        else
                            tempCard.drawSmallPlain(graphics);
                    }
                } else {
                    // Horizontal layout (top / bottom)
                    for (int l = 0; l < 4 && seatCards[j3][l] != -1; l++) {
                        tempCard = new Avatar((byte)seatCards[j3][l], true);
                        tempCard.posX = sideSlots[seatLayout[j3]].x + l * cardSpacing - (discardCounts[j3] * cardSpacing) / 2;
                        tempCard.posY = sideSlots[seatLayout[j3]].y;
                        if (seatLayout[j3] == 2) {
                            if (GameCanvas.screenWidth > 176) {
                                // On wide screens, every bottom-pile card that has a card after it
                                // is drawn with drawAnimated at the card step, and the last card
                                // is drawn in full.
                                if (l < 3 && seatCards[j3][l + 1] != -1)
                                    tempCard.drawAnimated(graphics, cardSpacing, false);
                                else
                                    tempCard.drawBody(graphics);
                            } else {
                                tempCard.drawSmallPlain(graphics);
                            }
                        } else if (GameCanvas.screenWidth > 176) {
                            tempCard.posX = sideSlots[seatLayout[j3]].x - l * cardSpacing + (discardCounts[j3] * cardSpacing) / 2;
                            tempCard.drawPlain(graphics);
                        } else {
                            tempCard.drawSmallPlain(graphics);
                        }
                    }
                }
            }
        }

        // ---- Bottom-seat melded cards (side == 2) ----
        for (int i3 = 0; i3 < 4; i3++) {
            if (seatLayout[i3] == 2) {
                // Bottom melds are centred on sideSlots0 using meldSizes; a row whose first slot
                // is blank draws nothing.
                for (int l3 = 0; l3 < 12 && meldCards[i3][0] != -1; l3++) {
                    if (meldCards[i3][l3] != -1) {
                        if (l3 < 3)
                            pendingCards[i3][l3] = -1;
                        tempCard = new Avatar((byte)meldCards[i3][l3], true);
                        tempCard.posX = sideSlots0[seatLayout[i3]].x + l3 * cardSpacing - (meldSizes[i3] * cardSpacing) / 2;
                        tempCard.posY = sideSlots0[seatLayout[i3]].y;
                        if (GameCanvas.screenWidth > 176) {
                            // Same overlap rule as the bottom pile: cards followed by another meld
                            // card use drawIdle, and the last one is drawn in full.
                            if (l3 < 11 && meldCards[i3][l3 + 1] != -1)
                                tempCard.drawIdle(graphics, cardSpacing);
                            else
                                tempCard.drawBody(graphics);
                        } else {
                            tempCard.drawSmallPlain(graphics);
                        }
                    }
                }
            }
        }

        // ---- Top-seat eaten cards (side == 0) ----
        for (int j4 = 0; j4 < 4; j4++) {
            player = (Player)players.elementAt(j4);
            if (player == null || player.rank == -1 || seatLayout[j4] != 0)
                continue;

            if (wideScreen) {
                for (int k1 = 0; k1 < 3 && pendingCards[j4][k1] != -1; k1++) {
                    Avatar avatar = new Avatar((byte)pendingCards[j4][k1], true);
                    avatar.posY = sideSlots0[seatLayout[j4]].y;
                    avatar.posX = sideSlots0[seatLayout[j4]].x - k1 * cardSpacing + extraCounts[j4] * (cardSpacing >> 1);
                    avatar.state = 1;
                    avatar.drawPlain(graphics);
                    drawMeldMarker(1, avatar.posX, avatar.posY - 4, 0, graphics);
                }
            } else {
                // Narrow screens walk the top seat's eaten cards from the last slot back to the
                // first.
                for (int l1b = 2; l1b >= 0 && pendingCards[j4][l1b] != -1; l1b--) {
                    Avatar avatar1 = new Avatar((byte)pendingCards[j4][l1b], true);
                    avatar1.posY = sideSlots0[seatLayout[j4]].y;
                    avatar1.posX = sideSlots0[seatLayout[j4]].x - l1b * cardSpacing + extraCounts[j4] * (cardSpacing >> 1);
                    avatar1.state = 1;
                    avatar1.drawSmallPlain(graphics);
                    drawMeldMarker(1, avatar1.posX, avatar1.posY - 4, 0, graphics);
                }
            }
        }

        // ---- Top-seat melded cards (side == 0) ----
        for (int l4b = 0; l4b < 4; l4b++) {
            if (seatLayout[l4b] == 0) {
                // This is break, not continue: the loop ends at the first top-side seat without
                // melds. updateSeatLayout maps exactly one seat to the top.
                if (meldCards[l4b][0] == -1)
                    break;
                if (GameCanvas.screenWidth > 176) {
                    for (int i2b = 0; i2b < 12; i2b++) {
                        if (meldCards[l4b][i2b] != -1) {
                            tempCard = new Avatar((byte)meldCards[l4b][i2b], true);
                            tempCard.posX = sideSlots0[seatLayout[l4b]].x - i2b * cardSpacing + (meldSizes[l4b] * cardSpacing) / 2;
                            tempCard.posY = sideSlots0[seatLayout[l4b]].y;
                            tempCard.drawPlain(graphics);
                        }
                    }
                } else {
                    for (int j2b = 11; j2b >= 0; j2b--) {
                        if (meldCards[l4b][j2b] != -1) {
                            tempCard = new Avatar((byte)meldCards[l4b][j2b], true);
                            tempCard.posX = sideSlots0[seatLayout[l4b]].x - j2b * cardSpacing + (meldSizes[l4b] * cardSpacing) / 2;
                            tempCard.posY = sideSlots0[seatLayout[l4b]].y;
                            tempCard.drawSmallPlain(graphics);
                        }
                    }
                }
            }
        }

        // ---- Right-side eaten cards (side == 3) ----
        for (int k4 = 0; k4 < 4; k4++) {
            if ((player = (Player)players.elementAt(k4)) != null && player.rank != -1 && seatLayout[k4] == 3) {
                for (int k3 = 0; k3 < 3 && pendingCards[k4][k3] != -1; k3++) {
                    Avatar avatar2 = new Avatar((byte)pendingCards[k4][k3], true);
                    avatar2.state = 1;
                    avatar2.posX = sideSlots0[seatLayout[k4]].x;
                    avatar2.posY = sideSlots0[seatLayout[k4]].y + k3 * rowSpacing - extraCounts[k4] * (cardSpacing >> 1) + 10;
                    if (wideScreen)
                        avatar2.drawBody(graphics);
                    else
                        avatar2.drawSmallPlain(graphics);
                    drawMeldMarker(1, avatar2.posX + 2, avatar2.posY + 2, seatLayout[k4], graphics);
                }
            }
        }

        // ---- Right-side melded cards (side == 3) ----
        for (int l4 = 0; l4 < 4; l4++) {
            player = (Player)players.elementAt(l4);
            if (player == null || player.rank == -1 || seatLayout[l4] != 3)
                continue;
            for (int j3b = 0; j3b < 12 && meldCards[l4][0] != -1; j3b++) {
                if (meldCards[l4][j3b] != -1) {
                    if (j3b < 3)
                        pendingCards[l4][j3b] = -1;
                    tempCard = new Avatar((byte)meldCards[l4][j3b], true);
                    tempCard.posY  = sideSlots0[seatLayout[l4]].y + (j3b << 4) - (meldSizes[l4] * cardSpacing) / 2 + 10;
                    tempCard.posX = sideSlots0[seatLayout[l4]].x;
                    if (GameCanvas.screenWidth > 176)
                        tempCard.drawBody(graphics);
                    else
                        tempCard.drawSmallPlain(graphics);
                }
            }
        }

        // ---- Draw my own hand cards ----
        int i4 = countHandCards();
        // i4 counts my cards plus any held one, so the row is centred: the first card sits at x =
        // (width - spacing * (n - 1)) / 2. With width 240, spacing 20 and 10 cards, the first card
        // is at 30 and the last at 210.
        int k4b;
        for (k4b = 0; k4b < 10; k4b++) {
            if (handCards[k4b] != null && handCards[k4b].type != -1) {
                if (selectionStates[k4b] == 0)
                    l2 = 10;     // selected: raise the card
                else
                    l2 = 0;
                // A shift binds looser than a minus, so the whole difference is halved. Positions
                // follow the slot index, so a blank slot leaves a gap.
                handCards[k4b].posX = GameCanvas.screenWidth - cardSpacing * (i4 - 1) >> 1;
                handCards[k4b].posX += k4b * cardSpacing;
                handCards[k4b].posY = handOrigin.y - l2;
                // The cursor card sits 1 px above the row, and a marked card sits 10 px above it.
                if (k4b == selectedIndex)
                    handCards[k4b].posY--;
                if (wideScreen) {
                    // A card followed by another card overlaps it through drawAnimated. The cursor
                    // card, a marked card and the last card are drawn in full with drawOutlined.
                    if (l2 == 0 && k4b < 9 && handCards[k4b + 1].type != -1 && k4b != selectedIndex) {
                        handCards[k4b].drawAnimated(graphics, cardSpacing, k4b == selectedIndex);
                        if (handCards[k4b].state != 0)
                            drawMeldMarker(handCards[k4b].state, handCards[k4b].posX + 2, handCards[k4b].posY + 2, 2, graphics);
                    } else {
                        handCards[k4b].drawOutlined(graphics, k4b == selectedIndex);
                        if (handCards[k4b].state != 0)
                            drawMeldMarker(handCards[k4b].state, handCards[k4b].posX + 2, handCards[k4b].posY + 2, 2, graphics);
                    }
                } else {
                    handCards[k4b].drawOutlined(graphics, k4b == selectedIndex);
                    if (handCards[k4b].state != 0)
                        drawMeldMarker(handCards[k4b].state, handCards[k4b].posX, handCards[k4b].posY, 2, graphics);
                }
            }
            // The held card is drawn 10 px below the row at the cursor index, which is where its
            // blank is.
            if (k4b == selectedIndex) {
                Graphics graphics1 = graphics;
                if (heldCard.type != -1) {
                    byte byte1 = countHandCards();
                    heldCard.posX = GameCanvas.screenWidth - cardSpacing * (byte1 - 1) >> 1;
                    heldCard.posX += selectedIndex * cardSpacing;
                    heldCard.posY = handOrigin.y + 10;
                    if (GameCanvas.screenWidth > 176) {
                        if (selectedIndex < 9) {
                            // On touch screens the held card is always drawn in full.
                            if (handCards[selectedIndex + 1].type != -1 && !(MainController.canvas.hasPointerEvents()))
                                heldCard.drawIdle(graphics1, cardSpacing);
                            else
                                heldCard.drawBody(graphics1);
                        } else {
                            heldCard.drawBody(graphics1);
                        }
                    } else {
                        heldCard.drawSmallPlain(graphics1);
                    }
                }
            }
        }

        // ---- Cards left in the opponents' hands at the end ----
        for (int l6 = 0; l6 < 4; l6++) {
            if ((player = (Player)players.elementAt(l6)) != null && player.rank != -1) {
                // End-of-round cards come from showFinalHands. Left and right sides stack them
                // vertically, centred on tailCounts.
                if (seatLayout[l6] == 1 || seatLayout[l6] == 3) {
                    for (int j5 = 0; j5 < 11 && tailCards[l6][j5] != -1; j5++) {
                        tempCard = new Avatar((byte)tailCards[l6][j5], true);
                        tempCard.posX = sideSlots[seatLayout[l6]].x;
                        tempCard.posY = sideSlots[seatLayout[l6]].y + j5 * rowSpacing - (tailCounts[l6] * cardSpacing) / 2;
                        if (GameCanvas.screenWidth > 176)
                            tempCard.drawBody(graphics);
                        else
                            tempCard.drawSmallPlain(graphics);
                    }
                }
                if (seatLayout[l6] == 0) {
                    for (int k5 = 0; k5 < 11 && tailCards[l6][k5] != -1; k5++) {
                        tempCard = new Avatar((byte)tailCards[l6][k5], true);
                        // Top side: wide screens place these cards from right to left, and narrow
                        // screens place them from left to right.
                        tempCard.posX = sideSlots[seatLayout[l6]].x - k5 * rowSpacing + (tailCounts[l6] * cardSpacing) / 2;
                        tempCard.posY = sideSlots[seatLayout[l6]].y;
                        if (GameCanvas.screenWidth > 176)
                            tempCard.drawPlain(graphics);
                        else {
                            tempCard.posX = sideSlots[seatLayout[l6]].x + k5 * rowSpacing - (tailCounts[l6] * cardSpacing) / 2;
                            tempCard.drawSmallPlain(graphics);
                        }
                    }
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Draw a small colored marker under a grouped card.
    // -------------------------------------------------------------------------
    private void drawMeldMarker(int state, int x, int y, int seat, Graphics graphics) {
        // Group ids cycle through three colours: 1 and 4, 2 and 5, 3 and 6. Any other id leaves
        // colour 0.
        int c = 0;
        switch (state) {
        case 1:
        case 4: c = colorOne;   break;
        case 2:
        case 5: c = colorTwo;   break;
        case 3:
        case 6: c = colorThree; break;
        }
        graphics.setColor(c);
        // On the top side, wide screens use a fixed y of 26 and ignore the y argument.
        if (seat == 0) {
            if (wideScreen)
                graphics.fillRect(x + 27 - 10, 26, 7, 2);
            else
                graphics.fillRect(x - 13 + 2, y - 16 + 22, 7, 2);
        } else if (wideScreen) {
            graphics.fillRect(x - 27 + 2, y - 36 + 22, 7, 2);
        } else {
            graphics.fillRect(x - 13 + 2, y - 16 + 22, 7, 2);
        }
    }

    // -------------------------------------------------------------------------
    // Detect melds in the hand and assign group ids
    // -------------------------------------------------------------------------
    private void detectMelds() {
        // Callers either start from a fresh hand (startRound) or clear the loose groups with
        // releaseGroups first. At the end, three groups in total (eaten plus detected) put the
        // meld command on the middle key, even off-turn; submitMelds refuses it when it is not my
        // turn.
        nextGroupId = 3;

        // First pass: scan for 3 adjacent ungrouped cards that form a meld
        int l = 0;
        do {
            // The first pass needs three cards, so it stops at index 8. It also stops at the first
            // card of an eaten group, which onEatResult places at the end of the hand.
            if (l >= 8 || isLockedCard(handCards[l].state))
                break;
            int ai[] = new int[6];
            int j1 = 0;
            boolean flag1 = false;
            for (j1 = 0; j1 < 6; j1++)
                ai[j1] = -1;
            // A window that contains any grouped card ends the whole first pass; it does not skip
            // ahead past that card.
            for (j1 = 0; j1 < 3; j1++) {
                if (handCards[l + j1].state != 0) {
                    flag1 = true;
                    break;
                }
                ai[j1] = handCards[l + j1].type;
            }
            if (flag1)
                break;
            // A meld found in slots l to l + 2 gets the next id, and the scan moves past it (l +=
            // 2, then l++). For example, with ids 8, 12, 16 in slots 0 to 2 (one suit, ranks 2, 3
            // and 4), those slots get id 4 and the scan resumes at slot 3.
            if (isRun(ai) || isSameRank(ai)) {
                nextGroupId++;
                for (int k1 = 0; k1 < 3; k1++)
                    handCards[l + k1].state = (byte) nextGroupId;
                l += 2;
            }
            l++;
        } while (true);

        // Second pass: add single cards to the neighbouring group worth more
        int l1 = 0;
        // Second pass: a loose card beside a group is scored against its left and right groups. A
        // side scores the sum of rank + 1 over its cards if the group plus this card is still a
        // run or set, and 0 otherwise. The card joins the higher side, and a tie goes to the left.
        do {
            if (l1 >= 10)
                break;
            if (isLockedCard(handCards[l1].state)) {
                l1++;
                continue;
            }
            if (handCards[l1].state != 0 || handCards[l1].type == -1) {
                l1++;
                continue;
            }
            int j = l1;
            if (handCards[j].state != 0 || handCards[j].type == -1) {
                l1++;
                continue;
            }
            int k = 0;
            int l2 = 0;
            // Left score: each card of the left group adds id / 4 + 1.
            if (j > 0 && handCards[j - 1].state != 0 && handCards[j - 1].type != -1) {
                int ai1[] = new int[10];
                for (int i1 = 0; i1 < 10; i1++) {
                    if (handCards[i1].state == handCards[j - 1].state) {
                        ai1[i1] = handCards[i1].type;
                        k += ai1[i1] / 4 + 1;
                    } else {
                        ai1[i1] = -1;
                    }
                }
                // sortCards puts blanks last, so slot 9 is blank for any group of fewer than ten
                // cards. The candidate card is placed there and the array is sorted again.
                ai1 = sortCards(ai1);
                ai1[9] = handCards[j].type;
                ai1 = sortCards(ai1);
                if (!isRun(ai1) && !isSameRank(ai1))
                    k = 0;
            }
            // The right group is scored only when its id differs from the left group's, so a card
            // between two cards of one group is counted once.
            if (j < 9 && (j == 0 || (j != 0 && handCards[j + 1].state != handCards[j - 1].state))
                && handCards[j + 1].state != 0 && handCards[j + 1].type != -1) {
                int ai2[] = new int[10];
                int j2;
                for (j2 = 0; j2 < 10; j2++) {
                    if (handCards[j2].state == handCards[j + 1].state) {
                        ai2[j2] = handCards[j2].type;
                        l2 += ai2[j2] / 4 + 1;
                    } else {
                        ai2[j2] = -1;
                    }
                }
                ai2 = sortCards(ai2);
                ai2[9] = handCards[j].type;
                ai2 = sortCards(ai2);
                if (!isRun(ai2) && !isSameRank(ai2))
                    l2 = 0;
            }
            // For example, card 20 (rank 5, suit 0) after the run 8, 12, 16 scores 3 + 4 + 5 = 12
            // on the left. The run 8 to 20 still holds, so with no right group (score 0) the card
            // takes the left id.
            if (k < l2)
                handCards[j].state = handCards[j + 1].state;
            else if (k > 0)
                handCards[j].state = handCards[j - 1].state;
            l1++;
        } while (true);

        // If we now have exactly 3 groups, offer the phom command
        if (groupCounter + (nextGroupId - 3) == 3)
            middleCommand = phomCommand;
    }

    // -------------------------------------------------------------------------
    // Release all current meld group ids
    // -------------------------------------------------------------------------
    private void releaseGroups() {
        byte byte0 = 0;   // last seen group id (0 = no group)

        int i = 0;
        do {
            // Stops at the first card of an eaten group, so only the loose part at the front of
            // the hand is cleared. Eaten groups are expected at the end of the hand, where
            // onEatResult puts them.
            if (i >= 10 || isLockedCard(handCards[i].state))
                break;
            if (handCards[i].state != 0) {
                if (byte0 != handCards[i].state) {
                    // New group starts — decrement group counter
                    byte0 = (byte) handCards[i].state;
                    // Each change of id lowers nextGroupId by one, undoing the counting that
                    // detectMelds did for that group.
                    nextGroupId--;
                }
            }
            // Loose cards are set to 0 as well, so every card before the first eaten card ends up
            // loose.
            handCards[i].state = 0;
            i++;
        } while (true);
    }

    // Return true when state is the group of one of my eaten cards.
    private boolean isLockedCard(int i) {
        // Scans the entries in order and stops at the first one whose state is 0, so eaten cards
        // are expected to fill lockedCards from index 0, as onEatResult does. For the same reason,
        // state 0 is never reported as eaten.
        int j = 0;
        do {
            if (j >= 3)
                break;
            if (lockedCards[j].state == 0)
                return false;
            if (lockedCards[j].state == i)
                return true;
            j++;
        } while (true);
        return false;
    }

    // -------------------------------------------------------------------------
    // Start a new round
    // -------------------------------------------------------------------------
    public final void startRound(byte byte0, Vector vector, int i, int j) {
        // A fresh round: everything is reset, then each dealt card is copied into a new Avatar, so
        // grouping here changes only the copies.
        resetState();
        updateStartTime();
        activeSeat = i;
        actionSeat = activeSeat;
        // byte0 is the time limit per turn in seconds. i is the player first on turn and is also
        // recorded as the last actor. j is the player whose discard may be eaten.
        turnTimeLimit = byte0;
        eatTargetId    = j;
        playing    = true;

        // The vector may hold ten cards at most, since each one takes the next hand slot.
        for (int k = 0; k < vector.size(); k++) {
            Avatar avatar = (Avatar)vector.elementAt(k);
            handCards[k] = new Avatar(avatar.type, true);
        }

        // Sorting by id first lets detectMelds find runs and sets among neighbouring cards.
        sortCardArray(handCards);
        detectMelds();
        // Only the player on turn gets the eat/draw keys; everyone else gets empty soft keys.
        if (activeSeat == MainController.currentPlayer.rank) {
            showEatMenu();
        } else {
            clearCommands();
        }
    }

    // -------------------------------------------------------------------------
    // Fire (discard) — validate and send the discard
    // -------------------------------------------------------------------------
    private void tryFire() {
        // A held card goes back first, so the marked indices refer to cards actually in the hand.
        commitHeldCard();

        int selectedCount = 0;
        int selectedValue  = -1;

        // selectedValue ends as the last marked index, and the checks below require exactly one
        // mark.
        for (int i = 0; i < 10; i++) {
            if (selectionStates[i] == 0) {
                selectedCount++;
                selectedValue  = i;
            }
        }

        // Exactly one card must be selected
        if (selectedCount > 1) {
            MainMidlet.showInfo(StringResources.get("canYouOnceOnly"));
            return;
        }
        if (selectedValue == -1) {
            MainMidlet.showInfo(StringResources.get("yetSellectCard"));
            return;
        }

        // A grouped card may only go if its group survives
        boolean canDiscard;
        // A grouped card may be discarded only if canLeaveGroup allows it.
        if (handCards[selectedValue].state != 0 && !canLeaveGroup(selectedValue)) {
            MainMidlet.showInfo(StringResources.get("ifFireBreakPhom"));
            canDiscard = false;
        } else {
            canDiscard = true;
        }
        if (!canDiscard)
            return;

        // The hand is not changed here. The card leaves the hand when its flight lands in tick,
        // and requestPending stays set until then.
        clearCommands();
        showWaitMenu();
        NetworkSender.getInstance().sendCoords(tableId, zoneId, handCards[selectedValue].type);
        requestPending = true;
    }

    // -------------------------------------------------------------------------
    // A player discarded a card
    // -------------------------------------------------------------------------
    public final void onCardFired(int nextPlayer, int firedPlayer, int cardId, byte slot) {
        // The turn clock restarts on every discard, whoever made it.
        clearCommands();
        updateStartTime();
        int seat;
        if ((seat = seatOfPlayer(firedPlayer)) == -1)
            return;

        // The flight starts at the discarder's avatar slot, or for my own discard at my cursor
        // card's x, with y taken from the seat slot in both cases.
        dragPoint.x = handSlots[seatLayout[seat]].x;
        if (firedPlayer == MainController.currentPlayer.rank) {
            // Any held card is placed at the cursor, so the hand is complete when the landing
            // flight removes the discard.
            if (heldCard.type != -1) {
                handCards[selectedIndex] = heldCard;
                heldCard = new Avatar((byte) -1, true);
            }
            dragPoint.x = handOrigin.x + selectedIndex * cardSpacing;
        }
        if (nextPlayer == MainController.currentPlayer.rank) {
            if (indexOfEmpty(seatCards[mySeat]) != -1 && indexOfEmpty(seatCards[mySeat]) <= 3)
                showEatMenu();
            releaseGroups();
            detectMelds();
        }
        dragPoint.y = handSlots[seatLayout[seat]].y;
        pendingCardId = cardId;
        activeSeat = nextPlayer;
        actionSeat = firedPlayer;
        // slot is the server's pile index for this card; tick stores the card there when the
        // flight lands. discardCounts is used to centre the pile.
        pendingGroupIds[seat] = slot;
        moving = true;
        discardCounts[seat]++;
    }

    // -------------------------------------------------------------------------
    // Set active seat
    // -------------------------------------------------------------------------
    public final void setActiveSeat(int i, int j) {
        // An id that is not seated at this table is ignored, and nothing changes.
        int k = seatOfPlayer(i);

        if (k == -1)
            return;

        activeSeat   = i;
        eatTargetId      = j;
        if (i == MainController.currentPlayer.rank)
            showEatMenu();
        updateStartTime();
    }

    // -------------------------------------------------------------------------
    // Show melds ("ha phom")
    // -------------------------------------------------------------------------
    private void submitMelds() {
        // The whole hand, with group ids, is sent only on my own turn.
        if (MainController.currentPlayer.rank != activeSeat) {
            // Not our turn yet
            MainMidlet.showInfo(StringResources.get("waitToCurrent"));
            return;
        } else {
            // The held card goes back first, and requestPending blocks input until applyMeldResult
            // answers.
            commitHeldCard();
            clearCommands();
            showWaitMenu();
            NetworkSender boardSender = NetworkSender.getInstance();
            byte byte0 = tableId;
            byte byte1 = zoneId;
            Avatar avatar[] = handCards;
            boardSender.sendMoves(byte0, byte1, avatar);
            requestPending = true;
        }
    }

    // Reset all selection states to -1 (deselect).
    private void clearSelection() {
        int i;
        for (i = 0; i < selectionStates.length; i++)
            selectionStates[i] = -1;
    }

    // -------------------------------------------------------------------------
    // Melds
    // -------------------------------------------------------------------------
    public final void applyMeldResult(boolean flag, int ai[], boolean flag1, int j) {
        // flag is the server's verdict, ai the melded card ids, flag1 whether the result is shown
        // at once, and j the id of the melding player.
        int l = seatOfPlayer(j);

        if (!flag) {
            // Meld failed validation
            if (MainController.currentPlayer.rank == j)
                MainMidlet.showAlert(StringResources.get("notSamePhom"));
            return;
        }

        clearSelection();
        showAll = flag1;

        // Start after two blank slots in a row
        int j1 = 1;
        // j1 becomes the first blank that follows another blank, or 0 for an empty row. If melds
        // fill slots 0 to 2, the new one starts at 4 and slot 3 stays blank as the separator that
        // tick and onCardAttached split melds on.
        int j2;
        for (j2 = 0; j2 < meldCards[l].length; j2++) {
            if (meldCards[l][j2] == -1) {
                if (j1 == 1) {
                    j1 = j2;
                    break;
                }
                j1 = 1;
            } else {
                j1 = 0;
            }
        }

        // Record the melded group
        if (ai != null) {
            int k1 = j1;
            do {
                if (k1 >= ai.length)
                    break;
                if (ai[k1 - j1] != -1)
                    meldCards[l][k1] = ai[k1 - j1];
                k1++;
            } while (true);
        }

        if (MainController.currentPlayer.rank == j) {
            // With autoPlay set, tick offers each drawn card to the shown melds instead of
            // regrouping the hand.
            autoPlay = true;
            savedHand = handCards;
            // Remove the melded cards from my hand
            int i1 = 0;
            // Melded cards are blanked in place; the sort below moves the remaining cards to the
            // front.
            do {
                if (i1 >= 10)
                    break;
                if (ai != null) {
                    int j3 = 0;
                    do {
                        if (j3 >= ai.length)
                            break;
                        if (handCards[i1].type == ai[j3]) {
                            clearHandSlot(i1);
                            break;
                        }
                        j3++;
                    } while (true);
                }
                i1++;
            } while (true);

            showFireMenu();
            handCards = sortCardArray(handCards);
            // If the cursor is now on a blank, it moves to the last card. After sorting,
            // findEmptySlot returns the card count.
            if (handCards[selectedIndex].type == -1)
                selectedIndex = findEmptySlot() - 1;
        }

        if (showAll)
            enterRevealPhase();

        // Recount melded cards for this seat
        meldSizes[l] = 0;
        // meldSizes is recounted from the row, and drawTable uses it to centre the meld cards.
        for (j2 = 0; j2 < meldCards[l].length; j2++)
            if (meldCards[l][j2] != -1)
                meldSizes[l]++;

        // Unlock the input-blocked state
        requestPending = false;
    }

    // -------------------------------------------------------------------------
    // Enter reveal phase  —  round is over
    // -------------------------------------------------------------------------
    private void enterRevealPhase() {
        // Shows the result: the continue key replaces the other soft keys, and every ready flag is
        // cleared, so each player must get ready again for the next round.
        revealed = true;
        observing        = false;
        requestPending    = false;
        middleCommand     = continueCommand;
        rightCommand      = null;
        observing        = false;
        for (int i = 0; i < 4; i++) {
            Player player;
            if ((player = (Player) this.players.elementAt(i)) != null) {
                player.isReady = false;
            }
        }
        MainController.currentPlayer.isReady = false;
    }

    // -------------------------------------------------------------------------
    // Show final hands triggered by server
    // -------------------------------------------------------------------------
    public final void showFinalHands(int ai[], int ai1[][]) {
        // j starts at 1000, so only a score below 1000 can be highlighted. Negative scores are
        // stored but never highlighted, and a tie keeps the first seat. For example, scores [12,
        // -1, 7, 7] highlight seat 2.
        int j = 1000;

        // Highlight the seat with the lowest non-negative score
        int l;
        for (l = 0; l < 4; l++) {
            if (ai[l] >= 0 && ai[l] < j) {
                j = ai[l];
                highlightSeat = l;
            }
            seatStates[l] = ai[l];
        }

        // tailCards now refers to the server's array. Each tailCounts entry is the index of the
        // row's first -1, which is its card count.
        tailCards = ai1;
        for (l = 0; l < 4; l++)
            tailCounts[l] = (byte) indexOfEmpty(ai1[l]);
        enterRevealPhase();
    }

    // -------------------------------------------------------------------------
    // End the round with my seat highlighted
    // -------------------------------------------------------------------------
    public final void endRoundAtMySeat() {
        // playing stays true, so the table keeps being painted behind the result.
        highlightSeat = mySeat;
        playing    = true;
        enterRevealPhase();
    }

    // -------------------------------------------------------------------------
    // End the round with the given seat highlighted and the last discarder marked
    // -------------------------------------------------------------------------
    public final void endRoundAtSeat(int i) {
        // i is a seat index and is used directly as highlightSeat. The last discarder's seat is
        // marked as well.
        highlightSeat = i;
        showAll = true;
        shownSeat = seatOfPlayer(actionSeat);
        enterRevealPhase();
    }

    // Check whether the card at k can leave its group; ungroups cards that no
    // longer form a meld. Returns false if an eaten card's group would break.
    private boolean canLeaveGroup(int k)
    {
        // l becomes the lockedCards index of the eaten group the card belongs to, or stays -1.
        int l = -1;

        int i = 0;
        do
        {
            if(i >= 3)
                break;
            if(lockedCards[i].state != 0 && lockedCards[i].state == handCards[k].state)
            {
                l = i;
                break;
            }
            i++;
        } while(true);
        // The card is in no eaten group, so it may always leave. If the rest of its group, without
        // marked cards and without this card, is no longer a run or set, the whole group becomes
        // loose. Marked cards are left out because they leave together with this one.
        if(l == -1) {
            if(handCards[k].state != 0) {
                int ai[] = new int[10];
                int j1;
                for(j1 = 0; j1 < 10; j1++) {
                    if(handCards[j1].state == handCards[k].state && selectionStates[j1] == -1 && j1 != k)
                        ai[j1] = handCards[j1].type;
                    else
                        ai[j1] = -1;
                }

                ai = sortCards(ai);
                if(!isRun(ai) && !isSameRank(ai)) {
                    for(j1 = 0; j1 < 10; j1++)
                        if(j1 != k && handCards[j1].state == handCards[k].state)
                            handCards[j1].state = 0;

                    handCards[k].state = 0;
                }
            }
            return true;
        }
        // Eaten group: the remaining unmarked members, without this card, are sorted for the
        // checks below.
        int ai1[] = new int[10];
        int i1 = 0;
        int j2;
        for(j2 = 0; j2 < 10; j2++) {
            if(handCards[j2].state == lockedCards[l].state && selectionStates[j2] == -1 && j2 != k)
                ai1[j2] = handCards[j2].type;
            else
                ai1[j2] = -1;
        }

        ai1 = sortCards(ai1);
        // l1 is the index of the eaten card itself among the sorted remaining cards.
        int l1 = -1;
        j2 = 0;
        do
        {
            if(j2 >= 10)
                break;
            if(ai1[j2] == lockedCards[l].type)
                l1 = j2;
            j2++;
        } while(true);
        // i1 becomes the end index of the leading chain, in which each neighbouring pair has the
        // same rank or the next rank in the same suit. For example, [8, 12, 16, 28] gives i1 = 2,
        // because the chain breaks at 28.
        j2 = 0;
        do
        {
            if(j2 >= 9 || ai1[j2 + 1] == -1)
                break;
            if(ai1[j2 + 1] / 4 == ai1[j2] / 4 || ai1[j2 + 1] / 4 - ai1[j2] / 4 == 1 && ai1[j2] % 4 == ai1[j2 + 1] % 4)
                i1 = ++j2;
            else
                break;
        } while(true);
        // If the chain already holds three or more cards and the eaten card lies beyond it, the
        // eaten card would be cut off, so leaving is refused.
        if(l1 > i1 && i1 > 1)
            return false;
        // With a chain of three or more that contains the eaten card, the cards after the chain
        // become loose. In the example above, 28 is released.
        if(i1 > 1) {
            j2 = i1 + 1;
            do
            {
                if(j2 >= 10)
                    break;
                for(int k1 = 0; k1 < 10; k1++)
                    if(ai1[j2] == handCards[k1].type)
                        handCards[k1].state = 0;

                j2++;
            } while(true);
            return true;
        }
        // With a chain of at most two cards, those cards are split off, and the rest must still be
        // a run or set, or leaving is refused. For example, [4, 20, 24, 28] with eaten card 24
        // gives i1 = 0; 20, 24, 28 is a run, so card 4 becomes loose.
        int ai2[] = new int[3];
        int k2 = 0;
        do
        {
            if(k2 >= 3)
                break;
            ai2[k2] = -1;
            k2++;
        } while(true);
        k2 = 0;
        do
        {
            if(k2 > i1)
                break;
            ai2[k2] = ai1[k2];
            ai1[k2] = -1;
            k2++;
        } while(true);
        ai1 = sortCards(ai1);
        if(!isRun(ai1) && !isSameRank(ai1))
            return false;
        for(k2 = 0; k2 < 3; k2++) {
            for(int l2 = 0; l2 < 10; l2++)
                if(ai2[k2] == handCards[l2].type)
                    handCards[l2].state = 0;

        }

        return true;
    }

    // -------------------------------------------------------------------------
    // Eat — send the selected cards that form a meld with the last discard
    // -------------------------------------------------------------------------
    private void submitEat() {
        // The held card goes back first, so the marked indices point at real cards.
        commitHeldCard();
        for (int i = 0; i < selectedCardIds.length; i++)
            selectedCardIds[i] = -1;

        int count = 0;
        for (int i1 = 0; i1 < 10; i1++) {
            if (selectionStates[i1] == 0) {
                // At most five marks are accepted; a sixth marked card stops the eat with a
                // message.
                if (count == 5) {
                    MainMidlet.showInfo(StringResources.get("youSelect"));
                    return;
                }
                selectedCardIds[count] = handCards[i1].type;
                count++;
            }
        }
        // At least two cards must be marked, since the marks plus the discard must reach three
        // cards.
        if (count < 2) {
            MainMidlet.showInfo("Nâng ít nhất 2 lá để ăn.");
            return;
        }

        // The picks fill slots 0 to 4 and the last discard goes in slot 5. isRun and isSameRank
        // sort this array in place.
        int ai[] = new int[6];
        for (int i1 = 0; i1 < 5; i1++) {
            if (selectedCardIds[i1] != -1)
                ai[i1] = selectedCardIds[i1];
            else
                ai[i1] = -1;
        }
        ai[5] = pendingCardId;

        // kind 1 means a run and kind 0 a same-rank set. Three or more cards cannot be both, and
        // the value is sent with the selection.
        int kind = -1;
        if (isRun(ai))
            kind = 1;
        if (isSameRank(ai))
            kind = 0;
        if (kind == -1) {
            MainMidlet.showInfo(StringResources.get("notPhom"));
            return;
        }

        // None of the cards may break a group holding an eaten card
        for (int i2 = 0; i2 < ai.length; i2++) {
            // Each picked card must pass canLeaveGroup, which may already make other groups loose
            // before the request is sent.
            if (ai[i2] != -1) {
                for (int i3 = 0; i3 < 10; i3++) {
                    if (ai[i2] == handCards[i3].type) {
                        if (!canLeaveGroup(i3)) {
                            MainMidlet.showInfo(StringResources.get("notPhom"));
                            return;
                        }
                        break;
                    }
                }
            }
        }

        clearCommands();
        showWaitMenu();
        // selectedCardIds, not the six-card array, is sent; onEatResult uses it again to find the
        // cards.
        NetworkSender.getInstance().sendSelection(tableId, zoneId, selectedCardIds, (byte) kind);
        requestPending = true;
    }

    // -------------------------------------------------------------------------
    // Server reply to an eat request
    // -------------------------------------------------------------------------
    public final void onEatResult(boolean accepted, int cardCount, int nextTarget, byte slot) {
        // activeSeat is the eater, and a reply for an id that is not seated here is ignored.
        int seat;
        if ((seat = seatOfPlayer(activeSeat)) == -1)
            return;

        if (accepted) {
            // Eaten card flies from the discarder to the eater
            animating = true;
            // The flight starts at the corner (0, 0) unless the discarder's slot is known.
            dragCard = new Avatar((byte) pendingCardId, true);
            int fromSeat = seatOfPlayer(actionSeat);
            // The discarder may have left the table (-1): the card then flies from the corner.
            if (fromSeat != -1) {
                dragCard.posX = handSlots[seatLayout[fromSeat]].x;
                dragCard.posY = handSlots[seatLayout[fromSeat]].y;
            }

            // The eaten card's slot in the discarder's pile is cleared. If the discarder is not
            // the eat target, the target's pile card moves into that slot. The target's slot is
            // then cleared and gets the server's new slot index, and both pile counts are taken
            // from the slot indices.
            int firedSeat = seatOfPlayer(actionSeat);
            if (firedSeat != -1) {
                seatCards[firedSeat][pendingGroupIds[firedSeat]] = -1;
                int targetSeat = seatOfPlayer(eatTargetId);
                if (firedSeat != targetSeat)
                    seatCards[firedSeat][pendingGroupIds[firedSeat]] = seatCards[targetSeat][pendingGroupIds[targetSeat]];
                seatCards[targetSeat][pendingGroupIds[targetSeat]] = -1;
                eatTargetId = nextTarget;
                pendingGroupIds[targetSeat] = slot;
                discardCounts[seat] = pendingGroupIds[seat];
                discardCounts[targetSeat] = pendingGroupIds[targetSeat];
            }
            // extraCounts centres the eater's eaten cards when they are drawn.
            extraCounts[seat]++;

            // For me, the next eaten-group id is used (1, 2, then 3). The next step depends on my
            // pile: three discards mean showing melds, otherwise discarding.
            if (activeSeat == MainController.currentPlayer.rank) {
                groupCounter++;
                if (indexOfEmpty(seatCards[mySeat]) == 3)
                    showPhomMenu();
                else
                    showFireMenu();
                // Move the eating cards to the end of the hand as a new group
                for (int i1 = cardCount - 1; i1 >= 0; i1--) {
                    // The eating cards move to the end of the hand under the new id, last pick
                    // first. Each is copied into the first blank and then removed from its old
                    // index. The hand needs at least one blank here.
                    for (int i2 = 0; i2 < 10; i2++) {
                        if (handCards[i2].type == selectedCardIds[i1]) {
                            handCards[i2].state = (byte) groupCounter;
                            handCards[findEmptySlot()] = handCards[i2];
                            removeHandCard(i2);
                        }
                    }
                }
                // The eaten card joins the end with the same id and is stored in the first free
                // lockedCards entry, which marks the whole group as eaten.
                int slotIndex = findEmptySlot();
                handCards[slotIndex] = new Avatar((byte) pendingCardId, true);
                handCards[slotIndex].state = (byte) groupCounter;
                for (int i1 = 0; i1 < 3; i1++) {
                    if (lockedCards[i1].type == -1) {
                        lockedCards[i1] = handCards[slotIndex];
                        break;
                    }
                }
                // The loose cards before the eaten groups are regrouped; releaseGroups stops at
                // the first eaten card.
                releaseGroups();
                detectMelds();
            }
            // Every seat, mine included, records the eaten card in its eaten list; drawTable skips
            // my seat when painting those lists.
            pendingCards[seat][indexOfEmpty(pendingCards[seat])] = pendingCardId;
            clearSelection();
            requestPending = false;
            return;
        }

        requestPending = false;
        if (activeSeat == MainController.currentPlayer.rank) {
            MainMidlet.showInfo(StringResources.get("notPhom"));
            showEatMenu();
        }
    }

    // -------------------------------------------------------------------------
    // Submit get (draw) action
    // -------------------------------------------------------------------------
    private void submitGet() {
        // The draw request. The drawn card arrives through onCardDrawn, and requestPending is
        // cleared only when its flight ends in tick.
        commitHeldCard();
        clearCommands();
        showWaitMenu();
        NetworkSender boardSender = NetworkSender.getInstance();
        byte byte0 = tableId;
        byte byte1 = zoneId;
        boardSender.sendRequest(byte0, byte1);
        requestPending = true;
    }

    // -------------------------------------------------------------------------
    // Selection helpers
    // -------------------------------------------------------------------------

    // Count hand cards that are not blank, plus 1 if we're holding a card.
    private byte countHandCards() {
        byte count = 0;
        for (int i = 0; i < 10; i++) {
            if (handCards[i] != null && handCards[i].type != -1) {
                count++;
            }
        }
        if (heldCard.type != -1) {
            count++;
        }
        return count;
    }

    // Start the animation of the drawn card i flying into its sorted slot.
    public final void onCardDrawn(int i) {
        // The new card's slot is the first blank, the first card with a higher id, or the first
        // card of an eaten group, whichever comes first. In the last two cases the cards from
        // there on shift right and slot 9 is dropped. For example, with 3, 9, 15 followed by
        // blanks, drawing 10 opens slot 2 and 15 moves to 3.
        int k = -1;   // index of the drop slot

        int l = 0;
        do {
            if (l >= 10) {
                k = -1;
                break;
            }
            if (handCards[l].type == -1) {
                k = l;
                break;
            }
            if (handCards[l].type > i) {
                int i1;
                for (i1 = 9; i1 > l; i1--)
                    handCards[i1] = handCards[i1 - 1];
                k = l;
                break;
            }
            if (isLockedCard(handCards[l].state)) {
                int j1;
                for (j1 = 9; j1 > l; j1--)
                    handCards[j1] = handCards[j1 - 1];
                k = l;
                break;
            }
            l++;
        } while (true);

        // The card is not placed yet; tick flies it to insertIndex and puts it there on arrival.
        insertIndex = k;
        dragging3   = true;
        flyingCard  = new Avatar((byte)i, true);
    }

    // A card was added to the melds of the player on turn.
    public final void onCardAttached(boolean flag, byte byte0) {
        int l = seatOfPlayer(activeSeat);

        if (l == -1) {
            return;
        }
        if (flag) {
            if (MainController.currentPlayer.rank == activeSeat) {
                for (int i = 0; i < 10 && handCards[i].type != -1; i++) {
                    if (byte0 == handCards[i].type) {
                        removeHandCard(i);
                        break;
                    }
                }
            }
            // Melds are split by -1 in meldCards. At each trailing blank, the gathered meld plus
            // the card in slot 5 is tested. Where it forms a run or set, the card is inserted at
            // the blank and later entries shift right, dropping slot 11. The loop keeps going
            // after a match.
            int count = 0;
            int ai[] = new int[6];
            for (int i1 = 0; i1 < 6; i1++) {
                ai[i1] = -1;
            }
            for (int k1 = 0; k1 < meldCards[l].length; k1++) {
                if (meldCards[l][k1] == -1) {
                    count = 0;
                    ai[5] = byte0;
                    sortCards(ai);
                    if (isRun(ai) || isSameRank(ai)) {
                        for (int j = 11; j > k1; j--) {
                            if (j - 1 >= 0) {
                                meldCards[l][j] = meldCards[l][j - 1];
                            }
                        }
                        meldCards[l][k1] = byte0;
                    }
                    for (int j1 = 0; j1 < 6; j1++) {
                        ai[j1] = -1;
                    }
                } else {
                    ai[count] = meldCards[l][k1];
                    count++;
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Find first empty slot index, or -1 if full.
    // -------------------------------------------------------------------------
    private int findEmptySlot() {
        // For example, with a card held at cursor 3 and blanks at 3 and 9, the result is 9. A full
        // hand returns -1.
        for (int i = 0; i < 10; i++) {
            // The cursor slot is reserved while a card is held
            if (heldCard.type == -1 || i != selectedIndex) {
                if (handCards[i].type == -1) {
                    return i;
                }
            }
        }
        return -1;
    }

    // Return the first index whose value equals -1 (blank slot).
    private static int indexOfEmpty(int ai[]) {
        // Returns -1 when the array has no blank, which also means it is full.
        for (int i = 0; i < ai.length; i++)
            if (ai[i] == -1)
                return i;
        return -1;
    }

    // -------------------------------------------------------------------------
    // Start game  —  request round start from board server
    // -------------------------------------------------------------------------
    private void requestStart() {
        // Opponents are counted by rank, and seats with rank -1 are skipped. The start is sent
        // only when at least one opponent is seated and every seated opponent is ready.
        int readyCount = 0;      // opponents that are ready
        int notReadyCount  = 0;  // opponents that are not ready
        Player player;

        // Need at least 5x bet to start
        if (MainController.currentPlayer.getMoney() < betAmount * 5L) {
            MainMidlet.showInfo(StringResources.get("money5"));
        } else {
            for (int i = 0; i < players.size(); i++) {
                player = (Player)players.elementAt(i);
                if (player.rank != MainController.currentPlayer.rank && player.rank != -1) {
                    if (player.isReady)
                        readyCount++;
                    else
                        notReadyCount++;
                }
            }

            // Need at least 1 other player, and everyone must be ready
            if (readyCount != 0 && notReadyCount <= 0) {
                if (betAmount > MainController.currentPlayer.getMoney()) {
                    MainMidlet.showInfo(StringResources.get("koDuTienCuoc"));
                } else {
                    showWaitMenu();
                    // Only the request is sent here; the round itself begins when startRound is
                    // called.
                    ServerConnector.getInstance().sendByteCommand(tableId, zoneId);
                }
            } else {
                MainMidlet.showInfo("Đối thủ chưa sẵn sàng");
            }
        }
    }

    // -------------------------------------------------------------------------
    // Build and show the player-list popup (one item per opponent)
    // -------------------------------------------------------------------------
    private void showPlayerList() {
        Vector vector  = new Vector();

        // Each seated opponent gets one list item that opens PhomPlayerInfoAction for that player.
        for (int i = 0; i < players.size(); i++) {
            Player player = (Player)players.elementAt(i);
            if (player.rank != MainController.currentPlayer.rank && player.rank != -1) {
                Player player1 = player;
                vector.addElement(new MenuItem(player.name, new PhomPlayerInfoAction(this, player)));
            }
        }
        GameCanvas.getScreen().showList(vector, 0);
    }

    // Leaving during a round costs the game, so ask first.
    protected final void onBack() {
        Callback leaveAction = new ExitBoardAction(this);
        // Leaving from the waiting room or while observing goes out at once. A player in an active
        // round must confirm with yes first.
        if (playing && !observing) {
            MainController.showMessage(StringResources.get("ifLeaveLose"), new MenuItem(StringResources.get("yes"), new PhomConfirmLeaveAction(this, leaveAction)), null,
                    new MenuItem(StringResources.get("no"), new CancelLeaveAction(this)));
            return;
        }
        leaveAction.perform(this);
    }

    // Show a chat balloon next to a player, found by name or else by id.
    public final boolean handleInput(int seat, String name, String text) {
        // When a name is given, the seat is found by name only; a name that matches no seat
        // returns false without trying the id.
        int i;
        if (name != null) {
            int k = 0;
            while (true) {
                if (k >= 4) {
                    i = -1;
                    break;
                }
                if (((Player)players.elementAt(k)).name.equals(name)) {
                    i = k;
                    break;
                }
                k++;
            }
        } else {
            i = seatOfPlayer(seat);
        }
        if (i == -1)
            return false;
        Balloon balloon = new Balloon();
        balloon.setText(text);
        int position = 0;
        // The placement index is top → 2, left → 3, bottom → 0, right → 1, passed with 60 to
        // setPlacement.
        switch (seatLayout[i]) {
        case 0:
            position = 2;
            break;
        case 1:
            position = 3;
            break;
        case 2:
            position = 0;
            break;
        case 3:
            position = 1;
            break;
        default:
            break;
        }
        balloon.setPlacement(60, position);
        return true;
    }

    // Clear all card state for a player that left the board.
    public final void clearSeat(int seatNum)
    {
        // seatNum is compared with rank, so it is a player id, not a seat index. The matching
        // entry is blanked to rank -1, and its table cards are cleared so drawTable skips it.
        for(int i = 0; i < players.size(); i++) {
            Player player;
            if((player = (Player)players.elementAt(i)).rank != seatNum)
                continue;
            player.rank = -1;
            player.setName("");
            player.setScore(0);
            player.isReady = false;
            int k = 0;
            do
            {
                if(k >= 4)
                    break;
                seatCards[i][k] = -1;
                k++;
            } while(true);
            k = 0;
            do
            {
                if(k >= 3)
                    break;
                pendingCards[i][k] = -1;
                k++;
            } while(true);
            k = 0;
            do
            {
                if(k >= meldCards[i].length)
                    break;
                meldCards[i][k] = -1;
                k++;
            } while(true);
            k = 0;
            do
            {
                if(k >= tailCards[i].length)
                    break;
                tailCards[i][k] = -1;
                k++;
            } while(true);
        }

    }

    // Populate board data on joining.
    public final void setGameInfo(byte mTableId, byte mZoneId, int ownerId, int i, Vector vector) {
        // This must run before any round event: it sets the players vector and my seat, and
        // updateSeatLayout depends on mySeat.
        tableId      = mTableId;
        zoneId     = mZoneId;
        betAmount = i;
        players       = vector;
        setHost(ownerId);
        for (int j = 0; j < vector.size(); j++) {
            if (((Player)vector.elementAt(j)).rank == MainController.currentPlayer.rank) {
                mySeat = j;
                updateSeatLayout();
                break;
            }
        }
        // Joining resets my ready state and shows the ready key without waiting.
        MainController.currentPlayer.isReady = false;
        readyCountdown = 0;
    }

    // Set the player who may start the game and mark him ready.
    public final void setHost(int i) {
        // Every entry with the host's id is marked ready, so drawPlayers shows the owner icon for
        // that seat.
        hostId = i;
        for (int j = 0; j < players.size(); j++) {
            Player player;
            if ((player = (Player)players.elementAt(j)).rank == hostId)
                player.isReady = true;
        }
    }

    // Set / cancel ready for a player.
    public final void setPlayerReady(int i, boolean flag) {
        // Walks all entries, sets the flag on each one with rank i, and also sets it on the local
        // player's record when i is my id.
        int j = 0;
        do {
            Player player;
            do {
                if (j >= players.size())
                    return;
                player = (Player)players.elementAt(j);
                if (player.rank == i)
                    break;
                j++;
            } while (true);
            player.isReady = flag;
            ((Player)players.elementAt(j)).isReady = flag;
            if (i == MainController.currentPlayer.rank) {
                MainController.currentPlayer.isReady = flag;
            }
            j++;
        } while (true);
    }

    // Set the bet amount and reset ready states.
    public final void setBetAmount(int i) {
        // A stake above a fifth of my money is refused on this side. Otherwise every ready flag is
        // cleared, so all players must get ready again at the new stake.
        if (MainController.currentPlayer.getMoney() < i * 5L) {
            MainMidlet.showInfo(StringResources.get("money5"));
            return;
        }
        betAmount = i;
        for (int j = 0; j < players.size(); j++)
            ((Player)players.elementAt(j)).isReady = false;
        MainController.currentPlayer.isReady = false;
    }

    // Observe a round already in progress.
    public final void observeRound(int timeLimit, int nextPlayer, int firedPlayer, int[][] discards, int[][] eaten, int target) {
        // Observing a round already in progress: the server's discard and eaten arrays replace the
        // local ones by reference, and my own row in them is cleared.
        resetState();
        observing = true;
        updateStartTime();
        this.seatCards = discards;
        this.pendingCards = eaten;
        turnTimeLimit = timeLimit;
        activeSeat = nextPlayer;
        actionSeat = firedPlayer;
        eatTargetId = target;
        playing = true;
        for (int i = 0; i < 4; i++)
            this.seatCards[mySeat][i] = -1;
        for (int i = 0; i < 3; i++)
            this.pendingCards[mySeat][i] = -1;
        for (int i = 0; i < meldCards.length; i++)
            meldCards[mySeat][i] = -1;
        for (int i = 0; i < tailCards.length; i++)
            tailCards[mySeat][i] = -1;
    }

    // Update a player's money, show a floating delta number and the message.
    public final void updateSeatMoney(int i, int j, String s) {
        // i is the player id, j the money change and s a message shown in that player's balloon.
        for (int k = 0; k < players.size(); k++) {
            Player player;
            if ((player = (Player)players.elementAt(k)) == null
                || player.rank == -1 || player.rank != i)
                continue;

            player.addMoney(j);
            // The local player's own money follows the round's money too.
            if (i == MainController.currentPlayer.rank) {
                MainController.currentPlayer.addMoney(j);
            }
            int playerId = player.rank;
            int delta = j;

            // A nonzero change floats as text near the seat, e.g. 500 shows as "+500" and -200 as
            // "-200". y moves by 0, 5, 10 or 15 px with frameCount % 4.
            if (delta != 0) {
                String s1 = "";

                if (delta > 0) {
                    s1 = s1 + "+";
                }
                s1 = s1 + delta;
                int seat = seatOfPlayer(playerId);
                int posX;
                int posY;
                int i2;
                switch (seatLayout[seat]) {
                case 0:
                    i2 = 1;
                    posY = 20 + 5 * (GameCanvas.frameCount % 4);
                    posX = GameCanvas.centerX;
                    break;
                case 1:
                    i2 = -1;
                    posY = (GameCanvas.centerY - 50) + 5 * (GameCanvas.frameCount % 4);
                    posX = 30;
                    break;
                case 2:
                    posY = (GameCanvas.screenHeight - 100) + 5 * (GameCanvas.frameCount % 4);
                    posX = (GameCanvas.centerX - 30) + 10 * (GameCanvas.frameCount % 6);
                    i2 = -1;
                    break;
                case 3:
                    i2 = -1;
                    posY = (GameCanvas.centerY - 50) + 5 * (GameCanvas.frameCount % 4);
                    posX = GameCanvas.screenWidth - 30;
                    break;
                default:
                    i2 = 0;
                    posY = GameCanvas.centerY - 60;
                    posX = GameCanvas.centerX;
                    break;
                }
                GameCanvas.getScreen().addOverlay(s1, posX, posY, i2);
            }
            // The message appears in the balloon of the player found by name.
            handleInput(player.rank, player.name, s);
        }
    }

    // Send chat text to the board server.
    public final void sendChat(String s) {
        // Blank or whitespace-only text is not sent. Sent text also appears at once in my own
        // balloon.
        if (!s.trim().equals("")) {
            ServerConnector.getInstance().sendTextCommand(tableId, zoneId, s);
            handleInput(MainController.currentPlayer.rank, MainController.currentPlayer.name, s);
        }
    }

    // -------------------------------------------------------------------------
    // MIDP event handlers
    // -------------------------------------------------------------------------

    // Move the cursor to the hand card under the finger.
    public final void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);

        // While a request is out, only the base screen handles the press.
        if (requestPending)
            return;

        // Both drag anchors start at the press point, and pointerDragged measures its steps from
        // them.
        lastMoveX = x;
        pressStartX  = x;
        int i = -1;

        // Above the soft-key bar, the hand is hit-tested from slot 9 down, so the rightmost
        // overlapping card wins. A card's box is 55×73 px, starting at posX - 27 and posY - 36.
        if (y < GameCanvas.screenHeight - GameColors.titleHeight) {
            // Find the card under the finger
            int k2 = handCards.length;
            do {
                if (--k2 < 0)
                    break;
                if (x >= handCards[k2].posX - 27
                    && x < (handCards[k2].posX - 27) + 55
                    && y > handCards[k2].posY - 36
                    && y < (handCards[k2].posY - 36) + 73) {
                    i = k2;
                    break;
                }
            } while (true);

            // As with the keys, j1 is the last index the cursor may reach.
            int j1 = findEmptySlot();
            j1 = (j1 == -1) ? 9 : j1 - 1;

            // With a card held, the cursor's blank is removed and reopened at the touched index,
            // so the held card moves there.
            if (i >= 0 && i <= j1) {
                if (heldCard.type != -1) {
                    removeHandCard(selectedIndex);
                    shiftHandRight(i);
                }
                selectedIndex = i;
                if (touchX == 0)
                    touchX = x;
            }
            return;
        }

        // Pressed in the middle of the screen — show / hide the default overlay menu
        if (y > GameCanvas.oneThirdHeight
            && y < GameCanvas.twoThirdsHeight
            && x > GameCanvas.oneThirdWidth
            && x < GameCanvas.twoThirdsWidth) {
            if (isModalShowing())
                dismissModal();
            else
                showDefaultModal();
        }
    }

    // Drop the dragged card, or toggle the selection of the card under the cursor.
    public final void pointerReleased(int x, int y) {
        if (requestPending) {
            super.pointerReleased(x, y);
            return;
        }

        super.pointerReleased(x, y);

        // A finished drag drops the held card at the cursor. A tap drops a held card, marks an
        // unmarked card, or unmarks a marked one.
        if (dragging) {
            dragging = false;
            if (heldCard.type != -1)
                handleDropCard();
        } else if (selectionStates[selectedIndex] == -1) {
            if (heldCard.type != -1)
                handleDropCard();
            else
                selectionStates[selectedIndex] = 0;  // select current slot
        } else {
            // Deselect the card under the cursor
            selectionStates[selectedIndex] = -1;
        }

        // Cleared so the next press on a card records its x again.
        touchX = 0;
    }

    // Pick up the card once the finger moved far enough, then move it along.
    public final void pointerDragged(int x, int y) {
        // pressStartX holds the x where the press started. The card is picked up once the finger
        // has moved half a card spacing.
        if (!dragging && Math.abs(x - pressStartX) > cardSpacing >> 1) {
            // The card at the cursor is unmarked and picked up unless one is already held, and
            // left/right steps below then move its blank.
            dragging = true;
            selectionStates[selectedIndex] = -1;
            if (heldCard.type == -1) {
                heldCard = handCards[selectedIndex];
                clearHandSlot(selectedIndex);
                heldIndex = selectedIndex;
            }
        }

        if (x < pressStartX) {
            // Dragging leftward — move held card left one slot
            if (selectedIndex > 0 && lastMoveX - x > cardSpacing) {
                if (heldCard.type != -1) {
                    if (selectedIndex > 0) {
                        handCards[selectedIndex] = handCards[selectedIndex - 1];
                        clearHandSlot(selectedIndex - 1);
                    } else {
                        removeHandCard(0);
                    }
                }
                selectedIndex--;
                // Each further cardSpacing of movement moves the cursor one slot. For example,
                // with spacing 20, a drag 65 px left steps three times. Unlike the keys, there is
                // no wrap at either end.
                lastMoveX = x;
            }
        } else if (x > pressStartX) {
            // Dragging rightward — move held card right one slot
            int j = findEmptySlot();
            // The same last-reachable index as for the right key; the cursor cannot pass it.
            j = (j == -1) ? 9 : j - 1;
            if (selectedIndex < j && x - lastMoveX > cardSpacing) {
                if (heldCard.type != -1) {
                    if (selectedIndex < j) {
                        handCards[selectedIndex] = handCards[selectedIndex + 1];
                        clearHandSlot(selectedIndex + 1);
                    } else {
                        shiftHandRight(0);
                    }
                }
                selectedIndex++;
                lastMoveX = x;
            }
        }
    }

    // Unload resources when leaving the board screen.
    public final void onLeave() {
        // Releases the table images loaded in the constructor.
        GameAssets.unloadTableImages();
    }

    // -------------------------------------------------------------------------
    // Action dispatch  —  handle a menu command
    // -------------------------------------------------------------------------
    public final void perform(Object obj) {
        // obj is an array whose first element is the chosen MenuItem, matched by identity with the
        // fields.
        MenuItem menuItem = (MenuItem)((Object[])obj)[0];

        if (menuItem == resumeCommand) {
            resetTable();

        // ---- Main menu ----
        } else if (menuItem == menuCommand) {
            // CardTableInboxAction does not use its table: any click opens the message inbox.
            MenuItem menuItem1 = new MenuItem(StringResources.get("viewMessage"), new CardTableInboxAction(null));
            MenuItem menuItem2 = new MenuItem(StringResources.get("option"), new OpenSettingsMenuListener(this));
            MenuItem menuItem3 = new MenuItem(StringResources.get("exitBoard"), new PhomExitMenuAction(this));
            MenuItem menuItem4 = new MenuItem(StringResources.get("kick"), new PhomKickMenuAction(this));
            Vector vector = new Vector();
            int i = 0;
            int j;
            // i counts seated players, me included. Settings appear only for the host outside a
            // round. Kick, emotions and player info need at least one opponent, and kick is also
            // host-only.
            for (j = 0; j < players.size(); j++) {
                if (((Player)players.elementAt(j)).rank != -1)
                    i++;
            }
            if (hostId == MainController.currentPlayer.rank && !playing) {
                vector.addElement(menuItem2);
                if (i > 1)
                    vector.addElement(menuItem4);
            }
            if (i > 1) {
                vector.addElement(MainController.emotionItem);
                vector.addElement(infoCommand);
            }
            vector.addElement(menuItem1);
            vector.addElement(MainController.inviteItem);
            vector.addElement(MainController.aboutItem);
            vector.addElement(menuItem3);
            GameCanvas.getScreen().showList(vector, 0);

        // ---- Show player list ----
        } else if (menuItem == infoCommand) {
            showPlayerList();

        // ---- Toggle ready state ----
        } else if (menuItem == readyCommand) {
            // Ready requires five times the stake, and getting ready also requires the stake
            // itself; spectators cannot get ready.
            if (MainController.currentPlayer.getMoney() < betAmount * 5L) {
                MainMidlet.showInfo(StringResources.get("money5"));
            } else if (observing) {
                MainMidlet.showInfo(StringResources.get("cantYouReady"));
            } else {
                // The direction comes from my Player entry: not ready sends ready, ready sends
                // cancel.
                boolean ready = !((Player)this.players.elementAt(this.mySeat)).isReady;
                if (ready) {
                    if (MainController.currentPlayer.getMoney() < betAmount) {
                        MainMidlet.showInfo(StringResources.get("koDuTienCuoc"));
                        return;
                    }
                    // Hides the ready key for 100 ticks after asking to get ready; tick counts the
                    // value down.
                    readyCountdown = 100;
                }
                showWaitMenu();
                ServerConnector.getInstance().sendByteFlag(tableId, zoneId, ready);
                return;
            }
        } else {
            if (menuItem == startCommand) {
                requestStart();
                return;
            }
            if (menuItem == fireCommand) {
                tryFire();
                return;
            }
            if (menuItem == eatCommand) {
                submitEat();
                return;
            }
            if (menuItem == getCommand) {
                submitGet();
                return;
            }
            if (menuItem == phomCommand) {
                submitMelds();
                return;
            }
            if (menuItem == continueCommand) {
                // Leaving the result view returns to the waiting room. The round's arrays stay
                // until the next resetState.
                playing     = false;
                this.revealed = false;
            }
        }
    }

    // -------------------------------------------------------------------------
    // Card helpers
    // -------------------------------------------------------------------------

    // Seat index of the player with the given id, or -1.
    private int seatOfPlayer(int id) {
        // Maps a player id to its index in players, which is the seat index of every per-seat
        // array. Four entries are read.
        for (int i = 0; i < 4; i++) {
            if (((Player)players.elementAt(i)).rank == id)
                return i;
        }
        return -1;
    }

    // Sort card ids ascending in place, blanks (-1) last.
    private static int[] sortCards(int ai[]) {
        // For each position, any later non-blank smaller id is swapped in, as is any non-blank id
        // when the position is blank. For example, [-1, 9, 3] becomes [3, 9, -1]. The same array
        // is returned.
        for (int j = 0; j < ai.length - 1; j++) {
            for (int k = j + 1; k < ai.length; k++) {
                if (ai[k] == -1)
                    continue;
                if (ai[j] > ai[k] || ai[j] == -1) {
                    int l = ai[j];
                    ai[j] = ai[k];
                    ai[k] = l;
                }
            }
        }
        return ai;
    }

    // Sort cards by id in place, blank cards last.
    private static Avatar[] sortCardArray(Avatar[] cards) {
        // Same ordering as sortCards but on Avatar types, swapping the objects themselves, with
        // blanks last.
        for (int i = 0; i < cards.length - 1; i++) {
            for (int j = i + 1; j < cards.length; j++) {
                Avatar card;
                if (cards[j].type != -1 && ((card = cards[i]).type > cards[j].type || card.type == -1)) {
                    cards[i] = cards[j];
                    cards[j] = card;
                }
            }
        }
        return cards;
    }

    // True when the cards form a straight of at least 3 in one suit (id = rank * 4 + suit).
    private boolean isRun(int ai[]) {
        // Sorts the caller's array in place. Every neighbouring pair must be distinct, one rank
        // apart (id / 4) and of one suit (id % 4), and two links mean three cards. For example,
        // [8, 12, 16] is true, while [8, 12, 17] fails on suit.
        int[] sorted = sortCards(ai);
        int links = 0;
        for (int i = 0; i < sorted.length - 1 && sorted[i + 1] != -1; i++) {
            if (sorted[i] - sorted[i + 1] == 0 || sorted[i + 1] / 4 - sorted[i] / 4 != 1 || sorted[i] % 4 - sorted[i + 1] % 4 != 0)
                return false;
            links++;
        }
        return links > 1;
    }

    // True when at least 3 different cards share one rank.
    private boolean isSameRank(int ai[]) {
        // Sorts the caller's array in place. All ids must share id / 4 and be distinct, e.g. [20,
        // 21, 22] is true; a single card or a repeated id gives false.
        int[] sorted = sortCards(ai);
        int links = 0;
        for (int i = 0; i < sorted.length - 1 && sorted[i + 1] != -1; i++) {
            if (sorted[i] / 4 - sorted[i + 1] / 4 != 0 || sorted[i] - sorted[i + 1] == 0)
                return false;
            links++;
        }
        return links > 1;
    }

    // Ask for a table password.
    static void showSetPassword(PhomTable phomTable) {
        // OK runs SetPassedAction on the given table, and the shared cancel item closes the
        // dialog.
        MainController.showDialog(StringResources.get("setPass"), new MenuItem(StringResources.get("OK"), new SetPassedAction(phomTable)), MainController.cancelItem, 3);
    }
}

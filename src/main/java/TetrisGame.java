/*
 * Runs one player's falling-block board in a networked room: a 22-row by 10-column grid of
 * TetrisRow objects, a current and next Block taken in order from a shared byte sequence, and a
 * ghost showing where the current piece would land. fireMiddle resets and starts a round. After
 * that, tick drives gravity, finishes row-clear animations and, through the needsRedraw flag,
 * spawns the next piece after a lock. Keys, drags, taps and menu commands all end in applyMove,
 * which either moves the piece or locks it, marks full rows for clearing and sends a placement
 * packet to the room. Garbage rows from opponents arrive through addGarbageRows, and paintContent
 * draws the board, player panels and next piece.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Also acts as the handler for incoming chat (handleInput) and as the callback that its menu items
 * call (perform).
 */
public final class TetrisGame extends BaseScreen implements ResponseHandler, Callback {

        /**
         * Cleared by fireLeft or when a newly spawned piece already overlaps the stack; while
         * false, spawnNextBlock does nothing, keys are ignored and tick stops removing rows.
         */
        private boolean running = true;
        /**
         * Zero means no timestamp yet: tick stamps it, drops the piece once dropDelay has passed,
         * then zeroes it again, so each gravity interval restarts on the following tick.
         */
        private long lastDropTime = 0;
    private Block currentBlock;
    private Block nextBlock;
    /**
     * Landing preview: a copy of the current piece dropped as far as it fits, rebuilt after every
     * move that does not lock.
     */
    private Block ghostBlock = null;
    /**
     * Index 0 is the top row and 21 the bottom; collides accepts rows 0 to 21 and columns 0 to 9.
     */
    private TetrisRow[] rows;
    /**
     * Pixel side of one cell; computed once in fireMiddle and reused by later rounds.
     */
    private int cellSize = 0;
        private final Vector pendingRows = new Vector();
        private int lineCount = 0;
        /**
         * True while a round is in play: it enables gravity in tick and the menu and hard-drop
         * soft keys; fireLeft clears it.
         */
        public boolean showingMenu;
        public Vector players;
    private int countdown;
    public byte roomId;
    public byte sessionId;
        /**
         * Piece types for the whole room, set through setBlockSequence before fireMiddle reads it;
         * static, so every instance shares it.
         */
        private static byte[] blockSequence = null;
    /**
     * Position in blockSequence of the next piece; wraps to 0 after the last entry.
     */
    private short sequenceIndex = 0;
        /**
         * Sequence index of the piece being played, -1 before the first spawn; sent as one byte in
         * the placement packet.
         */
        private short lastBlockId = -1;
        /**
         * Set once the chat bubble positions are computed on the first paint; never cleared, so
         * later rounds keep them.
         */
        private boolean boardLayoutReady = false;
        public boolean started = false;
    /**
     * True: direction keys use the fixed negative key codes and digits go to the base screen.
     * False: the SettingsStore key map steers the piece.
     */
    private boolean softKeyLayout = true;
        /**
         * Milliseconds between gravity steps; setLevel lowers it from 500 to 100.
         */
        private int dropDelay = 500;
    /**
     * Static, so it outlives instances; setLevel compares against it to skip a repeated level.
     */
    private static int level = 1;
    /**
     * Set when a piece locks; pointerDragged then ignores drags for a second so a continuing swipe
     * does not carry over to the next piece.
     */
    private boolean pieceLocked = false;
    private long holdStart = 0;
    /**
     * Time the current row-clear animation began, or 0; tick removes the full rows 500 ms later
     * and resets it.
     */
    private long clearStart = 0;
    private boolean rowsClearing = false;
    private MenuItem hardDropCommand;
    private MenuItem okCommand;
    private MenuItem menuCommand;
    private MenuItem viewMessageCommand;
    private MenuItem profileCommand;
    private MenuItem enableChatCommand;
    private MenuItem disableChatCommand;
    private MenuItem settingsCommand;
    private GaugeBar scoreBoard = null;
    private final SettingsStore keyMap;
        /**
         * False between a lock and the next spawn; applyMove and drawing of the current piece are
         * skipped while it is false.
         */
        private boolean blockActive = false;
    /**
     * Despite its name, this signals tick to spawn the next piece; a lock that clears rows holds
     * it false until the clear finishes.
     */
    private boolean needsRedraw = false;
    /**
     * X of the last drag point that caused a sideways shift, the baseline for the next half-cell
     * step.
     */
    private int lastDragX = 0;
    private int boardHeightPx;
    private int boardWidthPx;
    /**
     * Top of the board, placed so the board ends titleHeight plus one pixel above the bottom of
     * the screen.
     */
    private int boardOffsetY;

        /**
         * Must be called before fireMiddle; the array is kept by reference, not copied.
         */
        public static void setBlockSequence(byte[] blockSequence) {
                TetrisGame.blockSequence = blockSequence;
        }
        /**
         * Returns the current game when it is already a TetrisGame, otherwise creates one and
         * stores it as MainMidlet.currentGame.
         */
        public static TetrisGame getInstance() {
        if (MainMidlet.currentGame instanceof TetrisGame) {
            return (TetrisGame) MainMidlet.currentGame;
        }
                return (TetrisGame)(MainMidlet.currentGame = new TetrisGame());
        }

        /**
         * Raises the score board's level by scoreDelta; paintContent shows that level as the
         * opponents' line figure.
         */
        public final void addScore(int scoreDelta) {
                scoreBoard.setLevel(scoreBoard.getLevel() + scoreDelta);
        }

        /**
         * Only builds the commands and score board; no rows or pieces exist until fireMiddle runs.
         */
        public TetrisGame(){
                super(null);
        this.okCommand = new MenuItem(StringResources.get("OK"), this);
        this.hardDropCommand = new MenuItem("", this);
        this.menuCommand = new MenuItem(StringResources.get("menu"), this);
        this.viewMessageCommand = new MenuItem(StringResources.get("viewMessage"), this);
        this.profileCommand = new MenuItem(StringResources.get("opponentProfile"), this);
        this.enableChatCommand = new MenuItem("Bật chat", this);
        this.disableChatCommand = new MenuItem("Tắt chat", this);
        this.settingsCommand = new MenuItem("Cài đặt phím", this);
                leftCommand = menuCommand;
                rightCommand = null;
                scoreBoard = new GaugeBar();
        this.keyMap = SettingsStore.getInstance();
        }

        /**
         * For every player other than the local one whose rank is not -1, shows a wait screen,
         * sends that player's rank to the server and records their avatar for the friend info
         * screen; with several opponents each is sent in turn and the last avatar is the one kept.
         */
        private void fireRight() {
        for (int index = 0; index < players.size(); index++) {
            final Player player = (Player) players.elementAt(index);
                        if ((player.rank != MainController.currentPlayer.rank) && (player.rank != -1)) {
                MainController.showPleaseWait();
                                ServerConnector.getInstance().sendIntValue(player.rank);
                                FriendInfoScreen.avatarId = player.avatarId;
            }
        }
        }
        public static void showKeySettings() {
    final ControlSettingsScreen settings = new ControlSettingsScreen();
    GameCanvas.getScreen().setPopup(settings);
        }

        /**
         * Ends the round: stops play and gravity, swaps the soft keys to the OK command that
         * returns to the room, and lengthens the key repeat delay to 800 ms.
         */
        public final void fireLeft() {
        leftCommand = null;
                middleCommand = okCommand;
        running = false;
        showingMenu = false;
        GameCanvas.keyHoldDelay = 800;
        }

        public static void showError(final String code) {
                MainController.showAlert(code);
        }

   public final void setScore(final byte level) {
        scoreBoard.setFill(level);
    }
        /**
         * Promotes the preview piece (or, on the first spawn, builds entry 0) and builds a new
         * preview from the advanced index. With a 3-entry sequence: the first call plays 0 and
         * previews 1, the next plays 1 and previews 2, the next plays 2, wraps the index to 0 and
         * previews 0. A new piece that already overlaps the stack stops the round.
         */
        private void spawnNextBlock() {
                if (!running) return;
        blockActive = true;
                lastBlockId = sequenceIndex;
                currentBlock = (nextBlock != null) ? nextBlock : Block.create(blockSequence[sequenceIndex]);
        if (sequenceIndex < (blockSequence.length - 1)) {
                    sequenceIndex++;
                } else {
            sequenceIndex = 0;
        }
                nextBlock = Block.create(blockSequence[sequenceIndex]);
        if (collides(currentBlock)) {
            running = false;
        }
    }
        /**
         * Starts a fresh round: resets level, speed, counters and pieces, builds 22 empty rows,
         * spawns the first piece and sizes the board. blockSequence must already be set.
         */
        public final void fireMiddle() {
                blockActive = true;
                Block newBlock = null;
        level = 1;
        pieceLocked = false;
        lastBlockId = -1;
        lineCount = 0;
        sequenceIndex = 0;
        running = true;
        dropDelay = 500;
        ghostBlock = null;
        nextBlock = newBlock;
        currentBlock = newBlock;
                if (scoreBoard != null)  scoreBoard = null;
                scoreBoard = new GaugeBar();
        softKeyLayout = true;
        showingMenu = true;
        rows = new TetrisRow[22];
                for (int i = 0; i < rows.length; i++) {
                        rows[i] = new TetrisRow();
                }
                spawnNextBlock();
                started = true;
                // The cell fits 13 cells across the width less 40 pixels, then shrinks so 21 rows
                // fit in the height below the title. Example: width 240 gives 200 / 13 = 15; if
                // 300 pixels of height are free, 15 * 21 = 315 is too tall, so the cell becomes
                // 300 / 21 = 14.
                if (cellSize == 0) {
            final int availableWidth = GameCanvas.screenWidth - 40;
            final int availableHeight = GameCanvas.screenHeight - GameColors.titleHeight;
            int cell = availableWidth / 13;
                        if (cell * 21 > availableHeight) {
                                cell = availableHeight / 21;
                        }
                        cellSize = cell;
                }
        boardHeightPx = cellSize * 21;
        boardWidthPx = cellSize * 10;
        boardOffsetY = GameCanvas.screenHeight - boardHeightPx - GameColors.titleHeight - 1;
        // Shorter key repeat so held keys move the piece quickly during play.
        GameCanvas.keyHoldDelay = 200;
        }
    /**
     * On each call: spawns a piece when a lock asked for one, updates the soft keys, applies
     * gravity and finishes row clears.
     */
    public final void tick() {
        super.tick();
        // Spawning here rather than in applyMove lets a clear animation hold back the next piece.
        if (this.needsRedraw) {
            this.needsRedraw = false;
            this.spawnNextBlock();
        }
        if (this.countdown > 0) {
            --this.countdown;
        }
        this.rightCommand = null;
        if (!this.showingMenu) {
            this.middleCommand = this.okCommand;
            this.leftCommand = null;
        } else {
            this.leftCommand = this.menuCommand;
            this.middleCommand = this.hardDropCommand;
            this.rightCommand = null;
        }
        if (this.lastDropTime == 0L) {
            this.lastDropTime = System.currentTimeMillis();
        }
        if (this.showingMenu && System.currentTimeMillis() - this.lastDropTime > this.dropDelay) {
            // Move 7 is gravity's one-row step; when the piece cannot move down, applyMove locks
            // it.
            this.applyMove(7);
            this.lastDropTime = 0L;
        }
        // Half a second after a lock found full rows, removes them. Scanning top to bottom, each
        // full row is dropped by shifting every row above it down one and adding an empty row at
        // the top, so several full rows all go. Example: rows 20 and 21 full; at 20, rows 0 to 19
        // move to 1 to 20, then row 21 is still full and goes too.
        if (this.rowsClearing && System.currentTimeMillis() - this.clearStart > 500L) {
            this.clearStart = 0L;
            this.rowsClearing = false;
            if (this.running) {
                for (int i = 0; i <= 21; i++) {
                    if (this.rows[i].isFull()) {
                        int p = i;
                        while (p > 0) {
                            this.rows[p] = this.rows[p - 1];
                            // Renumbers the moved row's chips to their new index so collides and
                            // painting agree.
                            this.rows[p].updateSlots(p);
                            --p;
                        }
                        this.rows[0] = new TetrisRow();
                        this.rows[i].finishTransitions();
                    }
                }
            }
            // Lets the next tick spawn the piece that the lock held back.
            this.needsRedraw = true;
        }
    }
        // 1/2: turn, 3/4: shift sideways, 5/7: one step down, 6: drop to the bottom
        private synchronized void applyMove(final int direction) {
        // Nothing moves between a lock and the next spawn.
        if (!blockActive) {
           return;
        }
        // Every move works on a copy, so a rejected move leaves the current piece untouched.
        final Block test = currentBlock.copy();
        boolean place = false;
        switch (direction) {
            case 1: {
                // When the turned piece hangs past a side wall, the same turn one column in from
                // that wall is tried and kept only if it fits. Otherwise the plain turn is kept if
                // it fits, or the piece stays as it was.
                test.setFlipped(true);
                if (collides(test)) {
                                        if (hasLeftOverflow(test)) {
                        test.setFlipped(true);
                        test.moveRight();
                        if (!collides(test)) {
                            currentBlock = test;
                            break;
                        }
                    }
                    if (hasRightOverflow(test)) {
                        test.setFlipped(true);
                        test.moveLeft();
                        if (!collides(test)) {
                            currentBlock = test;
                            break;
                        }
                    }
                }
                if (!collides(test)) {
                    currentBlock = test;
                }
                break;
            }
            // Turns the other way; unlike case 1, the one-column nudge in from the right wall is
            // only tried when the piece does not also hang past the left wall.
            case 2: {
                test.setFlipped(false);
                if (collides(test)) {
                    if (hasLeftOverflow(test)) {
                        test.setFlipped(false);
                        test.moveRight();
                        if (!collides(test)) {
                            currentBlock = test;
                            break;
                        }
                    }
                    else if (hasRightOverflow(test)) {
                        test.setFlipped(false);
                        test.moveLeft();
                        if (!collides(test)) {
                            currentBlock = test;
                            break;
                        }
                    }
                }
                if (!collides(test)) {
                    currentBlock = test;
                    break;
                }
                break;
            }
            case 3: {
                test.moveLeft();
                if (!collides(test)) {
                    currentBlock = test;
                    break;
                }
                break;
            }
            case 4: {
                test.moveRight();
                if (!collides(test)) {
                    currentBlock = test;
                    break;
                }
                break;
            }
            // A blocked one-row step leaves the piece where it last fit and locks it there.
            case 5:
            case 7: {
                test.moveDown();
                if (!collides(test)) {
                    currentBlock = test;
                    break;
                }
                place = true;
                break;
            }
            // Moves down until overlapping, then settle steps it back up one row (the same call
            // lifts pieces in addGarbageRows) and locks it there.
            case 6: {
                while (!collides(test)) {
                    test.moveDown();
                }
                test.settle();
                currentBlock = test;
                place = true;
                break;
            }
        }
        // The ghost is the piece dropped as far as it fits, worked out the same way as a hard
        // drop.
        if (!place) {
            ghostBlock = currentBlock.copy();
            final Block ghost = ghostBlock.copy();
            while (!collides(ghost)) {
                ghost.moveDown();
            }
            ghost.settle();
            ghostBlock = ghost;
        } else {
            final TetrisGame game = this;
            // Locks the piece by storing each chip in its row at its column.
            for (int k = 0; k < game.currentBlock.chips.length; ++k) {
                final int col = game.currentBlock.chips[k].column;
                final int row = game.currentBlock.chips[k].row;
                game.rows[row].slots[col] = game.currentBlock.chips[k];
            }
            game.blockActive = false;
            // needsRedraw asks tick to spawn the next piece; pieceLocked makes an ongoing drag
            // pause.
            game.needsRedraw = true;
            game.pieceLocked = true;
            game.ghostBlock = null;
            int cleared = 0;
            // Full rows are only marked while no clear is running; rows filled during a clear are
            // still removed by tick's sweep, which checks every row, but without an animation.
            if (!game.rowsClearing) {
                for (int j = 0; j <= 21; ++j) {
                    if (game.rows[j].isFull()) {
                        // Alternates the two animations between successive full rows: first
                        // opening, second closing, third opening.
                        if (cleared % 2 == 0) {
                            game.rows[j].startOpening();
                        } else {
                            game.rows[j].startClosing();
                        }
                        game.rowsClearing = true;
                        if (game.clearStart == 0L) {
                            game.clearStart = System.currentTimeMillis();
                        }
                        ++cleared;
                    }
                }
            }
            // Holds back the spawn until tick finishes the clear.
            if (cleared > 0) {
                game.needsRedraw = false;
            }
            final TetrisGame tetrisGame2 = this;
            tetrisGame2.lineCount += cleared;
            // report the placed piece to the room
            final RoomPacketSender sender = RoomPacketSender.getInstance();
            // Packet type 21 carries seven single bytes: room, session, sequence index of the
            // piece, type, rotation, column and row; the casts keep only the low byte, and write
            // errors are ignored so the packet is still handed on.
            final DataPacket message = new DataPacket(21);
            try {
                message.getOutput().writeByte(this.roomId);
                message.getOutput().writeByte(this.sessionId);
                message.getOutput().writeByte((byte) this.lastBlockId);
                message.getOutput().writeByte((byte) this.currentBlock.getType());
                message.getOutput().writeByte((byte) this.currentBlock.getRotation());
                message.getOutput().writeByte((byte) this.currentBlock.getColumn());
                message.getOutput().writeByte((byte) this.currentBlock.getRow());
            } catch (Exception e) {}
            sender.handler.handle(message);
            message.close();
        }
    }
        /**
         * Maps levels 1 to 5 to drop delays of 500, 400, 300, 200 and 100 ms; any other value is
         * stored as the level but keeps the previous delay. Repeating the current level returns at
         * once.
         */
        public final void setLevel(final byte level) {
        if (level == TetrisGame.level) {
            return;
        }
        TetrisGame.level = level;
        switch (level) {
            case 1: {
                this.dropDelay = 500;
                break;
            }
            case 2: {
                this.dropDelay = 400;
                break;
            }
            case 3: {
                this.dropDelay = 300;
                break;
            }
            case 4: {
                this.dropDelay = 200;
                break;
            }
            case 5: {
                this.dropDelay = 100;
                break;
            }
        }
    }
        /**
         * Steers the piece from keys. With softKeyLayout, codes -1 to -4 turn, step down, shift
         * left and shift right; otherwise key-map slots 0 to 4 turn, turn, shift left, shift right
         * and step down. Hard drop is left to the middle soft command.
         */
        public final void keyPressed(final int keyAction, final int keyCode) {
                // With chat off (the key-map layout), a digit steers the piece instead of opening
                // the chat box.
                if (softKeyLayout || keyCode <= 0 || popup != null || listMenu != null) {
                super.keyPressed(keyAction, keyCode);
                }
                // A stopped round or an open menu, popup or modal dialog swallows the key after
                // the base screen has had it.
                if (!running || listMenu != null || popup != null || isModalShowing()) {
                        return;
                }
        if ((softKeyLayout && keyCode == -1) || (!softKeyLayout && keyCode == this.keyMap.trackVolumes[0])) {
            applyMove(1);
            return;
        }
        if ((softKeyLayout && keyCode == -2) || (!softKeyLayout && keyCode == this.keyMap.trackVolumes[4])) {
            applyMove(5);
            return;
        }
        if ((softKeyLayout && keyCode == -3) || (!softKeyLayout && keyCode == this.keyMap.trackVolumes[2])) {
            applyMove(3);
            return;
        }
        if ((softKeyLayout && keyCode == -4) ||  (!softKeyLayout && keyCode == this.keyMap.trackVolumes[3])) {
            applyMove(4);
            return;
        }
        if (!softKeyLayout && keyCode == this.keyMap.trackVolumes[1]) {
            applyMove(1);
            return;
        }
        }
        /**
         * True when any chip lies left of column 0, the case where a turn pushed the piece past
         * the left wall.
         */
        private static boolean hasLeftOverflow(final Block block) {
                for (int i = 0; i < block.chips.length; i++) {
                        if (block.chips[i].column < 0) {
                                return true;
                        }
                }
                return false;
        }

        /**
         * True when any chip lies at column 10 or beyond, past the right wall.
         */
        private static boolean hasRightOverflow(final Block block) {
                for (int i = 0; i < block.chips.length; i++) {
                        if (block.chips[i].column >= 10) {
                                return true;
                        }
                }
                return false;
        }

        /**
         * Rejects any chip outside columns 0 to 9 or rows 0 to 21, or on an occupied slot; the
         * board limits are checked first so the array lookup stays in range.
         */
        private boolean collides(final Block block) {
                for (int i = 0; i < block.chips.length; i++) {
                        int row = block.chips[i].row;
                        int col = block.chips[i].column;
                        if ((col < 0) || (col >= 10) || (row < 0) || (row > 21)) {
                                return true;
                        }
                        if (rows[row].slots[col] != null) {
                                return true;
                        }
                }
                return false;
        }
        // shift the rows up and fill the freed bottom rows, leaving one gap per row; it holds the
        // same lock as applyMove, so a move never sees the rows half shifted
        public final synchronized void addGarbageRows(final int lines, final byte[] gapColumns) {
                int pendingIndex = 0;
        for (int rowIndex = 0; rowIndex <= 21; rowIndex++) {
            if (rowIndex < (21 - lines + 1)) {
                this.rows[rowIndex] = this.rows[rowIndex + lines];
            } else {
                        final TetrisRow[] rowsArr = rows;
                        final int targetIndex = rowIndex;
                        final byte holeValue = gapColumns[pendingIndex];
                        final int rowY = rowIndex;
                        final byte gapColumn = holeValue;
                final TetrisRow garbageRow = new TetrisRow();
                for (int i = 0; i < garbageRow.slots.length; i++) {
                    if (i == gapColumn) {
                        garbageRow.slots[i] = null;
                    } else {
                        // Garbage chips use type 7 and carry their own column and row.
                        garbageRow.slots[i] = new Chip(7, i, rowY);
                    }
                }
                        rowsArr[targetIndex] = garbageRow;
                ++pendingIndex;
            }
            // Every row, moved or new, is renumbered to its new index.
            this.rows[rowIndex].updateSlots(rowIndex);
        }
        // A falling piece that the risen stack now overlaps goes up, by at most as many rows as
        // came in, to where it fits again.
        if (blockActive) {
            final Block lifted = currentBlock.copy();
            // Each settle lifts the copy one row; lifting stops as soon as it fits or after lines
            // steps, and the copy is only kept if it fits.
            for (int i = 0; i < lines && collides(lifted); i++) {
                lifted.settle();
            }
            if (!collides(lifted)) {
                currentBlock = lifted;
            }
        }
        pendingRows.removeAllElements();
        }
    /**
     * A tap that was not a drag turns the piece: right of half the board width with move 1,
     * elsewhere with move 2. Everything to the right, side panel included, counts as the right
     * side.
     */
    public final void pointerReleased(final int pointerXPos, final int pointerYPos) {
                if (!dragging && popup == null && listMenu == null && !isModalShowing()) {
                        if (pointerXPos > boardWidthPx >> 1) {
                                applyMove(1);
                        } else {
                                applyMove(2);
                        }
                }
                super.pointerReleased(pointerXPos, pointerYPos);
    }
        /**
         * Turns a drag into moves. Before dragging starts or while stopped, only the x baseline is
         * kept. Downward distance from pointerY above 8 cells hard-drops, above 2 cells steps down
         * on each event, and each half cell sideways shifts one column and moves the baseline.
         * With cellSize 14: 113 px down drops, 29 px steps, 7 px across shifts.
         */
        public final void pointerDragged(final int pointerXPos, final int pointerYPos) {
                super.pointerDragged(pointerXPos, pointerYPos);
                if (popup != null || listMenu != null || isModalShowing()) {
                        return;
                }
                if (!dragging || !running) {
            lastDragX = pointerXPos;
            return;
        }
        // After a lock, the first drag event starts a one-second hold and every event within it is
        // ignored, so a swipe that dropped one piece does not also move the next.
        if (pieceLocked) {
            if (holdStart == 0L) {
                holdStart = System.currentTimeMillis();
                return;
            }
            if (System.currentTimeMillis() - holdStart < 1000L) {
                return;
            }
            pieceLocked = false;
            holdStart = 0L;
        }
        if (pointerYPos - pointerY > cellSize << 3) {
            applyMove(6);
            return;
        }
        if (pointerYPos - pointerY > cellSize << 1) {
            applyMove(5);
            return;
        }
        if (pointerXPos - lastDragX >= cellSize >> 1) {
            applyMove(4);
            lastDragX = pointerXPos;
            return;
        }
        if (pointerXPos + (cellSize >> 1) <= lastDragX) {
            applyMove(3);
            lastDragX = pointerXPos;
        }
    }
    /**
     * Hands the message to the room screen's chat under the sender's rank and reports it as
     * handled.
     */
    public final boolean handleInput(int rank, String playerName, String message) {
        final GameRoomScreen game_room_screen = GameRoomScreen.getInstance();
        game_room_screen.showChat(rank, message);
        return true;
    }
        /**
         * Ignores blank text; otherwise sends it for this room and session, then shows it locally
         * under the player's own rank.
         */
        public final void sendChat(final String text) {
                if (text.trim().equals("")) return;
                ServerConnector.getInstance().sendTextCommand(roomId, sessionId, text);
                handleInput(MainMidlet.currentPlayer.rank, MainMidlet.currentPlayer.name, text);
        }
        /**
         * Draws, in order, the score gauge right of the board, the ghost, grid lines, all 22 rows
         * of chips, the falling piece, the frame, the level label and the next-piece preview. Each
         * section first resets the translation by subtracting the current offset, so its
         * coordinates are from the screen origin.
         */
        private void drawBoard(final Graphics graphics, final int blockSize) {
                final int blockSize2 = blockSize;

            graphics.translate(boardWidthPx + 1, boardOffsetY);
                scoreBoard.paint(graphics, blockSize2);
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.translate(1, boardOffsetY);
                        // The ghost goes first so locked chips and the falling piece paint over
                        // it.
                        if (ghostBlock != null) ghostBlock.drawGhost(graphics, blockSize2);
                        graphics.setColor(GameColors.colorLightGray);
            // Grid lines sit on each cell edge inside a frame 10 cells wide and 21 tall.
            for (int col = 0; col < 10; col++) {
                graphics.drawLine(col * blockSize2, 0, col * blockSize2, boardHeightPx);
            }
            for (int row = 0; row < 21; row++) {
                graphics.drawLine(0, row * blockSize2, boardWidthPx, row * blockSize2);
            }
                        for (int i = 0; i <= 21; i++) {
                                rows[i].paintSlots(graphics, blockSize2);
                        }
                        if (blockActive) {
                                currentBlock.draw(graphics, blockSize2);
                        }
                        graphics.setColor(GameColors.colorWhite);
                        graphics.drawRect(0, 0, boardWidthPx, boardHeightPx);
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                        graphics.translate(boardWidthPx + blockSize2 + blockSize2, blockSize2 / 2);
                        SmileyFont.nameFont.drawText(graphics, new StringBuffer().append("Cấp: ").append(level).toString(), 0, 0, 20);
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                        graphics.translate(boardWidthPx - blockSize2, (GameCanvas.screenHeight - blockSize2 * 21) / 2 + blockSize2);
                        nextBlock.draw(graphics, blockSize2);
                        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        }
        /**
         * Fills the screen black, places the chat bubbles once, draws each seated player's avatar,
         * name, money and line figure, then the board, with the base screen's layers on top.
         */
        protected final void paintContent(final Graphics graphics) {
        // background
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        final Graphics gfx = graphics;
        final TetrisGame game = this;
        // Bubble positions depend on cellSize, so they are set on the first paint. For the
        // opponent bubble with height 320 and cellSize 14: (320 - 294) >> 2 = 6, plus 32 is 38,
        // plus 3 cells is 80.
        if (!game.boardLayoutReady) {
            final GameRoomScreen task_room = GameRoomScreen.getInstance();
            final int selfBubbleX = game.cellSize * 15;
            int selfBubbleY;
            if (GameCanvas.screenWidth < 240) {
                selfBubbleY = GameCanvas.screenHeight - 122;
            } else {
                selfBubbleY = GameCanvas.screenHeight - 139;
            }
            task_room.selfBubbleX = selfBubbleX;
            task_room.selfBubbleY = selfBubbleY;
            final GameRoomScreen task_room2 = GameRoomScreen.getInstance();
            final int otherBubbleX = game.cellSize * 15;
            final int otherBubbleY = game.cellSize * 3 + ((GameCanvas.screenHeight - game.cellSize * 21 >> 2) + 32);
            task_room2.otherBubbleX = otherBubbleX;
            task_room2.otherBubbleY = otherBubbleY;
            game.boardLayoutReady = true;
        }
        // hiển thị tên người chơi
        for (int index = 0; index < game.players.size(); ++index) {
            final Player player = (Player)game.players.elementAt(index);
            final Image avatar_Image = ImageBank.getAvatar(player.avatarId).image;
            final String playerName = player.name;
            final String balanceLabel = player.moneyText;
            // The local player's panel is drawn low on the screen with lineCount as its line
            // figure; a player of rank -1 is skipped.
            if (MainMidlet.currentPlayer.rank == player.rank) {
                                if (player.rank != -1) {
                                        if (avatar_Image != null) {
                                                // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, so
                                                // the y value is the image's bottom edge; screens
                                                // narrower than 240 pixels use a smaller offset.
                                                gfx.drawImage(avatar_Image, game.cellSize * 13, 
                                                      GameCanvas.screenWidth < 240 ? (GameCanvas.screenHeight - 56 - 16 + game.cellSize)
                                                              : (GameCanvas.screenHeight - 63 - 16 + game.cellSize), 36);
                                        }
                                        SmileyFont.chatFont.drawText(gfx, playerName, game.cellSize * 12,
                                          GameCanvas.screenWidth < 240 ? (GameCanvas.screenHeight - 56 - 18 + game.cellSize)
                                                  : (GameCanvas.screenHeight - 63 - 17 + game.cellSize), 20);
                                        SmileyFont.nameFont.drawText(gfx, balanceLabel, game.cellSize * 12,
                                          GameCanvas.screenWidth < 240 ? (GameCanvas.screenHeight - 40 - 23 + 4 + game.cellSize)
                                                  : (GameCanvas.screenHeight - 47 - 24 + game.cellSize + 4), 20);
                                        SmileyFont.chatFont.drawText(gfx, new StringBuffer().append("Dòng: ").append(game.lineCount).toString(), game.cellSize * 12,
                                          GameCanvas.screenWidth < 240 ? (GameCanvas.screenHeight - 55 + 9 + game.cellSize)
                                                  : (GameCanvas.screenHeight - 62 + 9 + game.cellSize), 20);
                                }
            } else if (player.rank != -1) {
                                if (avatar_Image != null) {
                                        gfx.drawImage(avatar_Image, game.cellSize * 13,
                      (game.cellSize * 3 + ((GameCanvas.screenHeight - game.cellSize * 21) / 2)) - 8 + game.cellSize, 20);
                                }
                                // Text for other players stacks below the avatar by its height, 0
                                // when there is no image; their line figure comes from the score
                                // board's level, not lineCount.
                                final int avatarHeight = avatar_Image != null ? avatar_Image.getHeight() : 0;
                                SmileyFont.chatFont.drawText(gfx, playerName, game.cellSize * 12,
                  game.cellSize * 3 + avatarHeight + ((GameCanvas.screenHeight - game.cellSize * 21) / 2) - 8 + game.cellSize, 20);
                                SmileyFont.nameFont.drawText(gfx, balanceLabel, game.cellSize * 12,
                  game.cellSize * 3 + avatarHeight + ((GameCanvas.screenHeight - game.cellSize * 21) / 2) + 12 - 10 + game.cellSize + 4, 20);
                                SmileyFont.chatFont.drawText(gfx, new StringBuffer().append("Dòng: ").append(game.scoreBoard.getLevel()).toString(), game.cellSize * 12,
                  game.cellSize * 3 + avatarHeight + ((GameCanvas.screenHeight - game.cellSize * 21) / 2) + 26 - 5 + game.cellSize, 20);
            }
        }
                drawBoard(graphics, cellSize);
                super.paintContent(graphics);
        }
        /**
         * command arrives as an array whose first element is the chosen MenuItem. OK returns to
         * the room, the hard-drop key drops the piece, and the menu command builds the in-game
         * list.
         */
        public final void perform(final Object command) {
                final MenuItem item = (MenuItem)((Object[])command)[0];
                if (item == okCommand) {
                        final TetrisGame game = this;
                        game.started = false;
                GameRoomScreen.getInstance().slide(-1);
        } else if (item == hardDropCommand) {
                        applyMove(6);
        } else if (item == this.menuCommand) {
            final TetrisGame game = this;
            final MenuItem menuItem = new MenuItem(StringResources.get("exitHorizontal"), new ExitCallback(game));
            // Invite and profile entries appear only when no player has rank -1.
            boolean canInvite = true;
            for (int index = 0; index < game.players.size(); ++index) {
                final Player player = (Player)game.players.elementAt(index);
                if (player.rank == -1) {
                    canInvite = false;
                    break;
                }
            }
            final Vector vector = new Vector();
            // Offers the opposite chat mode: with softKeyLayout on, the disable entry, which
            // clears it so the key map steers.
            if (game.softKeyLayout) {
                vector.addElement(game.disableChatCommand);
            }
            else {
                vector.addElement(game.enableChatCommand);
            }
            if (canInvite) {
                vector.addElement(MainController.inviteItem);
                vector.addElement(game.profileCommand);
            }
            vector.addElement(game.viewMessageCommand);
            vector.addElement(game.settingsCommand);
            vector.addElement(menuItem);
            GameCanvas.getScreen().showList(vector, 0);
        } else if (item == this.profileCommand) {
            this.fireRight();
        } else if (item == this.enableChatCommand) {
            this.softKeyLayout = true;
        } else if (item == this.disableChatCommand) {
            this.softKeyLayout = false;
        } else if (item == this.settingsCommand) {
            TetrisGame.showKeySettings();
        }
        }
}

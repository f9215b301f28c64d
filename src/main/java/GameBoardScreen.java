/*
 * Runs a 20 by 20 game board screen: beginTurn resets the board and turn timer, moveTo and
 * setPreview apply moves passed in from outside, and fireMiddle places the local player's piece at
 * the cursor and sends it as packet 21. Keys and taps move the cursor, a tap release also places,
 * and drags scroll the view. Each cursor or move change sets a scroll target that fireRight clamps
 * and tick eases toward, while paintContent draws the clipped, scrolled board, the cursor and each
 * seated player's name and countdown. currentPlayerId gates placing: it must equal the local
 * player's rank, and a placement clears it until moveTo hands the turn back.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameBoardScreen extends BaseScreen implements ResponseHandler, Callback {

    /**
     * True while a game is in progress; while false, tick keeps OK in the middle and no left
     * command.
     */
    public boolean active;
    /**
     * Scroll goal in pixels; tick moves scrollX2 and scrollY toward targetX and targetY.
     */
    private int targetX;
    /**
     * Step toward the target times 4; the momentum fields add it up and carry the part below 16
     * into the next tick.
     */
    private int velocityX;
    private int velocityY;
    private int momentumX;
    private int momentumY;
    private int scrollX2;
    /**
     * Largest scroll offsets; negative when the board fits, in which case fireRight pins the
     * target to 0.
     */
    private int maxScrollX;
    private GameBoard board;
    public Vector opponents;
    /**
     * Wall-clock millisecond at which the shown countdown ends; 0 means no countdown is drawn.
     */
    private long turnDeadline;
    private long currentTime;
    private int turnTimeMs;
    /**
     * Rank of the player whose turn it is, or -1 when no one may move.
     */
    private int currentPlayerId = -1;
    private int cooldown;
    public byte roomId,  seatId;
    /**
     * Preview line start cell and direction, set by setPreview; -1 hides the line.
     */
    private int fromX = -1;
    private int fromY = -1;
    private int dirX = -1;
    private int dirY = -1;
    /**
     * Left edge of the drawn board, nonzero only when the board is narrower than the screen.
     */
    private int offsetX;
    /**
     * Static, so shared by every instance: entry 0 is frame 0, entries 1 and 2 are the current
     * theme's two piece images.
     */
    private static Image[] tileImages = new Image[3];
    private int viewWidth,  viewHeight;
    private int lastMoveId = -1;
    private int blinkColor = 0x00FF00;
    /**
     * Theme frame index, one of 1, 3 or 5 after beginTurn; frames themeIndex and themeIndex + 1
     * are the pair used.
     */
    private int themeIndex = 1;
    public boolean hasPendingTurn = false;
    private MenuItem fireCommand,  okCommand,  menuCommand,  viewMessageCommand,  zoomCommand,  opponentProfileCommand;
    private int maxScrollY;
    private int targetY;
    private int scrollY;
    /**
     * True from the first drag event until the next release.
     */
    private boolean dragging2 = false;
    // Whether the last press was outside the drawn board; its release then places nothing.
    private boolean pressedOutside;
    /**
     * Last pointer position of the drag, updated on each event so scrolling follows per-event
     * deltas.
     */
    private int dragStartX = 0;
    private int dragStartY = 0;

    /**
     * Reuses MainMidlet.currentGame when it already holds this screen type; otherwise stores a new
     * one there and returns it.
     */
    public static GameBoardScreen getInstance() {
        if (!(MainMidlet.currentGame instanceof GameBoardScreen)) {
            return (GameBoardScreen) (MainMidlet.currentGame = new GameBoardScreen());
        }
        return (GameBoardScreen) MainMidlet.currentGame;
    }

    /**
     * Loads the tab images that onLeave releases and computes the layout for the current
     * Cell.SIZE; refreshLayout repeats the same arithmetic.
     */
    public GameBoardScreen() {
        super(null);
        GameAssets.loadTabs();
        tileImages[0] = GameAssets.tabFrames[0];
        board = new GameBoard();
        // Scroll limit is board size minus visible size: cell 20 on a 240-wide screen gives 400 -
        // 240 = 160. Vertically, three title heights are kept off the board area.
        maxScrollX = 20 * Cell.SIZE - GameCanvas.screenWidth;
        maxScrollY = 20 * Cell.SIZE - (GameCanvas.screenHeight - GameColors.titleHeight * 3);
        int boardHeight = GameCanvas.screenHeight - GameColors.titleHeight * 3;
        viewWidth = 20 * Cell.SIZE > GameCanvas.screenWidth ? GameCanvas.screenWidth : 20 * Cell.SIZE;
        viewHeight = 20 * Cell.SIZE > boardHeight ? boardHeight : 20 * Cell.SIZE;
        // The subtraction binds before the shift, so cell 10 on 240 pixels gives (240 - 200) >> 1
        // = 20; a wider board gives a negative value, reset to 0.
        offsetX = GameCanvas.screenWidth - 20 * Cell.SIZE >> 1;
        if (offsetX < 0) {
            offsetX = 0;
        }
        okCommand = new MenuItem(StringResources.get("OK"), this);
        fireCommand = new MenuItem(StringResources.get("fire"), this);
        zoomCommand = new MenuItem(StringResources.get("zoom"), GameAssets.tabOverlay, this);
        menuCommand = new MenuItem(StringResources.get("menu"), this);
        viewMessageCommand = new MenuItem(StringResources.get("viewMessage"), this);
        opponentProfileCommand = new MenuItem(StringResources.get("opponentProfile"), this);
    }

    /**
     * Returns to the idle state: no turn owner, no timer length and OK in the middle.
     */
    public final void onShow() {
        leftCommand = null;
        middleCommand = okCommand;
        active = false;
        currentPlayerId = -1;
        turnTimeMs = 0;
    }

    public static void showMessage(final String text) {
        MainController.showAlert(text);
    }

    /**
     * Sends the rank of every seated player other than the local one, showing the wait screen each
     * time; with several opponents FriendInfoScreen.avatarId ends with the last one's avatar.
     */
    private void fireLeft() {
        for (int idx = 0; idx < opponents.size(); idx++) {
            final Player player = (Player) opponents.elementAt(idx);
            if (player.rank == MainController.currentPlayer.rank || player.rank == -1) {
                continue;
            }
            MainController.showPleaseWait();
            ServerConnector.getInstance().sendIntValue(player.rank);
            FriendInfoScreen.avatarId = player.avatarId;
        }
    }

    /**
     * Starts a game: picks the piece theme, arms the fire, menu and zoom commands, hides the
     * preview line, gives the turn to playerId, empties every cell and restarts the countdown.
     */
    public final void beginTurn(final int playerId, final int durationSec) {
        final Random rng = new Random();
        rng.setSeed(System.currentTimeMillis());
        // Math.abs of a remainder by 10 gives 0 to 9, and anything but 3 or 5 becomes 1, so the
        // theme pair is frames 1-2, 3-4 or 5-6.
        themeIndex = Math.abs((rng.nextInt() + 1) % 10);
        if (themeIndex != 3 && themeIndex != 5) {
            themeIndex = 1;
        }
        // Piece images are 4 pixels smaller than a cell, leaving 2 pixels on each side;
        // paintContent picks them by a cell's flags plus one.
        tileImages[1] = ImageUtil.scaleImage(GameAssets.tabFrames[themeIndex], Cell.SIZE - 4, Cell.SIZE - 4);
        tileImages[2] = ImageUtil.scaleImage(GameAssets.tabFrames[themeIndex + 1], Cell.SIZE - 4, Cell.SIZE - 4);
        active = true;
        middleCommand = fireCommand;
        leftCommand = menuCommand;
        rightCommand = zoomCommand;
        dirY = -1;
        dirX = -1;
        fromY = -1;
        fromX = -1;
        currentPlayerId = playerId;
        // lastMoveId keeps the first player of the game; paintContent marks that player with the
        // first theme frame and the others with the second.
        lastMoveId = playerId;
        turnTimeMs = durationSec;
        board.clear();
        final Cell cell = board.getCurrentCell();
        targetX = cell.col * Cell.SIZE - (viewWidth >> 1);
        targetY = cell.row * Cell.SIZE - (viewHeight >> 1);
        fireRight();
        // Every cell gets tag -1, the empty mark fireMiddle requires before it places a piece.
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < 20; j++) {
                board.getCell(i, j).tag = -1;
                board.getCell(i, j).flags = 2;
            }
        }
        // A nonzero deadline turns on the countdown text; tick resets it to 0 once it has passed.
        turnDeadline = System.currentTimeMillis() + turnTimeMs;
        // The balloon is prepared only when a pending turn is flagged and the local player moves
        // first.
        if (hasPendingTurn && playerId == MainMidlet.currentPlayer.rank) {
            final Balloon balloon = new Balloon();
            balloon.setText("Cờ yếu đi trước!");
            balloon.setPlacement(100, 4);
        }
    }

    /**
     * The base class sees the key first; board cursor keys are then ignored while a list menu or
     * popup is open.
     */
    public final void keyPressed(final int eventType, final int keyCode) {
        super.keyPressed(eventType, keyCode);
        switch (eventType) {
            case 0:
                if (listMenu != null || popup != null) {
                    return;
                }
                // Move the cursor, wrapping around the board edges
                boolean moved = false;
                // Code -1 moves up a row, -2 down, -3 left a column and -4 right; any other code
                // leaves cursor and view alone.
                if (keyCode == -1) {
                    final GameBoard gameBoard = board;
                    final GameBoard gameBoard2 = gameBoard;
                    --gameBoard.cursorY;
                    if (gameBoard2.cursorY < 0) {
                        gameBoard2.cursorY = 19;
                    }
                    moved = true;
                } else if (keyCode == -2) {
                    final GameBoard gameBoard3 = board;
                    final GameBoard gameBoard4 = gameBoard3;
                    ++gameBoard3.cursorY;
                    if (gameBoard4.cursorY >= 20) {
                        gameBoard4.cursorY = 0;
                    }
                    moved = true;
                } else if (keyCode == -3) {
                    final GameBoard gameBoard5 = board;
                    final GameBoard gameBoard6 = gameBoard5;
                    --gameBoard5.cursorX;
                    if (gameBoard6.cursorX < 0) {
                        gameBoard6.cursorX = 19;
                    }
                    moved = true;
                } else if (keyCode == -4) {
                    final GameBoard gameBoard7 = board;
                    final GameBoard gameBoard8 = gameBoard7;
                    ++gameBoard7.cursorX;
                    if (gameBoard8.cursorX >= 20) {
                        gameBoard8.cursorX = 0;
                    }
                    moved = true;
                }
                // Re-aims the view so the cursor cell sits mid-view, clamped by fireRight; tick
                // then slides there.
                if (moved) {
                    final Cell cell = board.getCurrentCell();
                    targetX = cell.col * Cell.SIZE - (viewWidth >> 1);
                    targetY = cell.row * Cell.SIZE - (viewHeight >> 1);
                    fireRight();
                    break;
                }
                break;
        }
    }

    /**
     * Places only on the local player's turn and only on an empty cell; an occupied cell raises an
     * alert and a wrong turn does nothing.
     */
    private void fireMiddle() {
        boolean canPlace = false;
        if (currentPlayerId == MainMidlet.currentPlayer.rank) {
            final Cell cell = board.getCurrentCell();
            if (cell.tag == -1) {
                board.setCell(cell.col, cell.row, MainMidlet.currentPlayer.rank);
                canPlace = true;
            } else {
                MainController.showAlert("Đánh ô không hợp lệ!");
            }
        }
        if (!canPlace) {
            return;
        }
        if (currentPlayerId == MainMidlet.currentPlayer.rank) {
            final Cell target = board.getCurrentCell();
            // Recording the owner and clearing currentPlayerId blocks a second placement until
            // moveTo sets the next turn.
            target.tag = currentPlayerId;
            currentPlayerId = -1;
            final SettingsSender sender = SettingsSender.getInstance();
            // Packet 21 carries room, seat, column and row as single bytes; a write failure is
            // swallowed and the packet still goes out with what was written.
            final DataPacket packet = new DataPacket(21);
            try {
                packet.getOutput().writeByte(roomId);
                packet.getOutput().writeByte(seatId);
                packet.getOutput().writeByte((byte) target.col);
                packet.getOutput().writeByte((byte) target.row);
            } catch (Exception e) {}
            sender.connection.handle(packet);
            packet.close();
        }
    }

    /**
     * Runs each frame: resets the soft commands from active, expires the deadline and eases the
     * scroll.
     */
    public final void tick() {
        super.tick();
        if (cooldown > 0) {
            --cooldown;
        }
        if (!active) {
            middleCommand = okCommand;
            leftCommand = null;
        } else {
            leftCommand = menuCommand;
        }
        if (turnDeadline != 0L) {
            currentTime = System.currentTimeMillis();
            if (currentTime > turnDeadline) {
                turnDeadline = 0L;
            }
        }
        // Moves a quarter of the remaining distance per tick, carrying 4 bits of fraction in
        // momentum: from 0 toward 100 the first tick steps 25, the next adds 300 and steps 18
        // keeping 12. A 1-pixel gap closes after four ticks, once the carry reaches 16.
        if (scrollX2 != targetX || scrollY != targetY) {
            velocityX = targetX - scrollX2 << 2;
            velocityY = targetY - scrollY << 2;
            momentumX += velocityX;
            momentumY += velocityY;
            scrollX2 += momentumX >> 4;
            scrollY += momentumY >> 4;
            momentumX &= 0xF;
            momentumY &= 0xF;
        }
    }

    /**
     * Places the reported cell, restarts the countdown for playerId, recentres on the cell and
     * vibrates when the turn is now the local player's.
     */
    public final void moveTo(final int moveCount, final byte fromCol, final byte fromRow, final int playerId) {
        final Cell cell = board.placeCell(fromCol, fromRow, moveCount);
        turnDeadline = System.currentTimeMillis() + turnTimeMs;
        currentPlayerId = playerId;
        targetX = cell.col * Cell.SIZE - (viewWidth >> 1);
        targetY = cell.row * Cell.SIZE - (viewHeight >> 1);
        fireRight();
        if (currentPlayerId == MainMidlet.currentPlayer.rank) {
            MainController.vibrate2();
        }
        // When a turn owner remains and the move count has reached all 400 cells, sendEnable goes
        // out for this room and seat.
        if (playerId != -1 && board.moveCount == 20 * 20) {
            SettingsSender.getInstance().sendEnable(roomId, seatId);
        }
    }

    /**
     * Places a cell and stores the start cell and direction of the red line paintContent draws; it
     * centres using the full screen size rather than the view size before clamping.
     */
    public final void setPreview(final int moveCount, final byte col, final byte row, final byte prevCol, final byte prevRow, final byte dx, final byte dy) {
        final Cell cell = board.placeCell(col, row, moveCount);
        targetX = cell.col * Cell.SIZE - (GameCanvas.screenWidth >> 1);
        targetY = cell.row * Cell.SIZE - (GameCanvas.screenHeight >> 1);
        fireRight();
        fromX = prevCol;
        fromY = prevRow;
        dirX = dx;
        dirY = dy;
    }

    /**
     * Clamps the scroll target. The lower bound is applied last, so when a limit is negative (the
     * board fits on screen) the target ends at 0.
     */
    private void fireRight() {
        if (targetY > maxScrollY) {
            targetY = maxScrollY;
        }
        if (targetY < 0) {
            targetY = 0;
        }
        if (targetX > maxScrollX) {
            targetX = maxScrollX;
        }
        if (targetX < 0) {
            targetX = 0;
        }
    }

    /**
     * Blank or whitespace-only text is dropped; otherwise it is shown on the table screen under
     * the local player's rank, then sent.
     */
    public final void sendChat(final String text) {
        if (text.trim().equals("")) {
            return;
        }
        CaroTableScreen.getInstance().showMessage(MainMidlet.currentPlayer.rank, text);
        ServerConnector.getInstance().sendTextCommand(roomId, seatId, text);
    }

    /**
     * Taps on the bottom bar, or with a modal, menu or popup open, go to the base class. Otherwise
     * they move the cursor; e.g. x 55, offset 5, scroll 30 and cell 20 give column 4. A press
     * outside the drawn board leaves the cursor.
     */
    public final void pointerPressed(final int screenX, final int screenY) {
        if (isModalShowing() || listMenu != null || popup != null || screenY > GameCanvas.screenHeight - barImage.getHeight()) {
            super.pointerPressed(screenX, screenY);
            return;
        }
        final int col = (screenX - offsetX + scrollX2) / Cell.SIZE;
        // Rows count from below the title bar. Java division truncates toward zero, so a point a
        // few pixels before the board's origin still yields 0; the explicit checks below exclude
        // negative board coordinates.
        final int row = (screenY + scrollY - GameColors.titleHeight) / Cell.SIZE;
        // Records whether the press missed the visible board area, so the matching release does
        // not place.
        pressedOutside = screenX < offsetX || screenX >= offsetX + viewWidth || screenY < GameColors.titleHeight || screenY >= GameColors.titleHeight + viewHeight;
        if (!pressedOutside && screenX - offsetX + scrollX2 >= 0 && screenY + scrollY >= GameColors.titleHeight && col < 20 && row < 20) {
            board.moveCursor(col, row);
        }
    }

    public final void pointerReleased(final int screenX, final int screenY) {
        if (isModalShowing() || listMenu != null || popup != null || screenY > GameCanvas.screenHeight - barImage.getHeight()) {
            super.pointerReleased(screenX, screenY);
            return;
        }
        // A release without a drag places at the cursor, unless its press was outside the drawn
        // board. A release after a drag only ends it and clamps the scroll target.
        if (!dragging2 && !pressedOutside) {
            fireMiddle();
        } else {
            dragging2 = false;
            fireRight();
        }
    }

    /**
     * The first drag event only records the pointer; later events scroll opposite to its movement,
     * e.g. moving from x 100 to 80 scrolls 20 pixels right.
     */
    public final void pointerDragged(final int screenX, final int screenY) {
        if (isModalShowing() || listMenu != null || popup != null) {
            super.pointerDragged(screenX, screenY);
            return;
        }
        if (!dragging2) {
            dragging2 = true;
            dragStartX = screenX;
            dragStartY = screenY;
        }
        // Keeping the target equal to the scroll stops tick from easing against the pointer;
        // neither is clamped until the release calls fireRight, after which tick slides back
        // inside the limits.
        targetX = scrollX2 += dragStartX - screenX;
        dragStartX = screenX;
        targetY = scrollY += dragStartY - screenY;
        dragStartY = screenY;
    }

    public final boolean handleInput(final int commandIndex, final String label, final String cmd) {
        return false;
    }

    /**
     * Paints in two passes: the board in board coordinates inside a clip of the view area, then,
     * with translation and clip reset to the whole screen, the player labels; the base class
     * paints last, on top.
     */
    protected final void paintContent(final Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setClip(offsetX, GameColors.titleHeight, viewWidth, viewHeight);
        // Together with the next translation, board pixel (x, y) lands at offsetX + x - scrollX2
        // across and titleHeight + y - scrollY down.
        g.translate(-scrollX2, -scrollY);
        g.translate(offsetX, GameColors.titleHeight);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 20 * Cell.SIZE, 20 * Cell.SIZE);
        g.setColor(0x555555);
        g.drawRect(0, 0, 20 * Cell.SIZE + 2, 20 * Cell.SIZE + 2);
        g.setColor(0xAAAAAA);
        for (int i = 0; i < 20; i++) {
            g.drawLine(i * Cell.SIZE, 0, i * Cell.SIZE, 20 * Cell.SIZE);
            g.drawLine(0, i * Cell.SIZE, 20 * Cell.SIZE, i * Cell.SIZE);
        }
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < 20; j++) {
                // Only occupied cells are drawn, each image centred on its cell (anchor 3 is
                // HCENTER | VCENTER).
                if (board.getCell(i, j).tag != -1) {
                    g.drawImage(tileImages[board.getCell(i, j).flags + 1], i * Cell.SIZE + (Cell.SIZE / 2), j * Cell.SIZE + (Cell.SIZE / 2), 3);
                }
            }
        }
        // The preview line runs from the stored cell four cells along the direction (dir << 2);
        // each block adds a second line one pixel over to thicken it, down in the first block and
        // right in the second.
        if (fromX != -1) {
            g.setColor(0xFF0000);
            g.drawLine(fromX * Cell.SIZE + Cell.SIZE / 2, fromY * Cell.SIZE + Cell.SIZE / 2, (fromX + (dirX << 2)) * Cell.SIZE + Cell.SIZE / 2, (fromY + (dirY << 2)) * Cell.SIZE + Cell.SIZE / 2);
            g.drawLine(fromX * Cell.SIZE + Cell.SIZE / 2, fromY * Cell.SIZE + Cell.SIZE / 2 + 1, (fromX + (dirX << 2)) * Cell.SIZE + Cell.SIZE / 2, (fromY + (dirY << 2)) * Cell.SIZE + Cell.SIZE / 2 + 1);
        }
        if (fromY != -1) {
            g.setColor(0xFF0000);
            g.drawLine(fromX * Cell.SIZE + Cell.SIZE / 2, fromY * Cell.SIZE + Cell.SIZE / 2, (fromX + (dirX << 2)) * Cell.SIZE + Cell.SIZE / 2, (fromY + (dirY << 2)) * Cell.SIZE + Cell.SIZE / 2);
            g.drawLine(fromX * Cell.SIZE + Cell.SIZE / 2 + 1, fromY * Cell.SIZE + Cell.SIZE / 2, (fromX + (dirX << 2)) * Cell.SIZE + Cell.SIZE / 2 + 1, (fromY + (dirY << 2)) * Cell.SIZE + Cell.SIZE / 2);
        }
        // Every 12th frame toggles the colour between green and white; the cursor uses it only on
        // the local player's turn and is grey otherwise.
        if (GameCanvas.frameCount % 12 == 0) {
            if (blinkColor == 0x00FF00) {
                blinkColor = 0xFFFFFF;
            } else {
                blinkColor = 0x00FF00;
            }
        }
        g.setColor(currentPlayerId == MainMidlet.currentPlayer.rank ? blinkColor : 0xAAAAAA);
        final Cell cursorCell = board.getCurrentCell();
        // Two rectangles offset by -1 and +1 pixels make a thicker cursor outline.
        g.drawRect(cursorCell.col * Cell.SIZE - 1, cursorCell.row * Cell.SIZE - 1, Cell.SIZE, Cell.SIZE);
        g.drawRect(cursorCell.col * Cell.SIZE + 1, cursorCell.row * Cell.SIZE + 1, Cell.SIZE, Cell.SIZE);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        for (int i = 0; i < opponents.size(); i++) {
            final Player player = (Player) opponents.elementAt(i);
            final Image avatarImage = ImageBank.getAvatar(player.avatarId).image;
            final String playerName = player.name;
            String timer = "";
            // The local player's label goes at the bottom, avatar anchored bottom-left (36), with
            // smaller offsets on screens under 240 wide; other seated players go at the top, and
            // rank -1 seats are skipped.
            if (MainMidlet.currentPlayer.rank == player.rank) {
                if (player.rank != -1) {
                    if (avatarImage != null) {
                        g.drawImage(avatarImage, GameCanvas.centerX - 30, GameCanvas.screenWidth < 240 ? GameCanvas.screenHeight - 20 : GameCanvas.screenHeight - 27, 36);
                    }
                    if (player.rank == currentPlayerId && turnDeadline != 0L) {
                        // Remaining seconds are the negated difference, truncated toward zero:
                        // 12,500 ms before the deadline gives -12 and the label (12).
                        final long remaining = (currentTime - turnDeadline) / 1000L;
                        timer = "(" + -remaining + ") ";
                    }
                    if (lastMoveId == player.rank) {
                        g.drawImage(GameAssets.tabFrames[themeIndex], GameCanvas.centerX, GameCanvas.screenWidth < 240 ? GameCanvas.screenHeight - 52 : GameCanvas.screenHeight - 59, 20);
                    } else {
                        g.drawImage(GameAssets.tabFrames[themeIndex + 1], GameCanvas.centerX, GameCanvas.screenWidth < 240 ? GameCanvas.screenHeight - 52 : GameCanvas.screenHeight - 59, 20);
                    }
                    SmileyFont.chatFont.drawText(g, playerName + " " + timer, GameCanvas.centerX, GameCanvas.screenWidth < 240 ? GameCanvas.screenHeight - 32 : GameCanvas.screenHeight - 39, 20);
                }
            } else if (player.rank != -1) {
                if (avatarImage != null) {
                    g.drawImage(avatarImage, GameCanvas.centerX - 30, 0, 20);
                }
                if (player.rank == currentPlayerId && turnDeadline != 0L) {
                    final long remaining = (currentTime - turnDeadline) / 1000L;
                    timer = "(" + -remaining + ") ";
                }
                if (lastMoveId == player.rank) {
                    g.drawImage(GameAssets.tabFrames[themeIndex], GameCanvas.centerX, 13, 20);
                } else {
                    g.drawImage(GameAssets.tabFrames[themeIndex + 1], GameCanvas.centerX, 13, 20);
                }
                SmileyFont.chatFont.drawText(g, playerName + " " + timer, GameCanvas.centerX, -2, 20);
            }
        }
        super.paintContent(g);
    }

    /**
     * Releases the tab images the constructor loaded.
     */
    public final void onLeave() {
        GameAssets.releaseTabs();
    }

    /**
     * The source is an array whose first element is the chosen MenuItem; commands are matched by
     * identity.
     */
    public final void perform(final Object source) {
        final MenuItem action = (MenuItem) ((Object[]) source)[0];
        if (action == okCommand) {
            CaroTableScreen.getInstance().slide(-1);
            return;
        }
        if (action == fireCommand) {
            fireMiddle();
            return;
        }
        if (action == zoomCommand) {
            // The zoom stepper starts at Cell.SIZE minus 12 and reports through CaroZoomCommand.
            final QuantityStepper stepper = new QuantityStepper(rootContainer.padding, GameCanvas.screenHeight - 102, rootContainer.width - 2 * rootContainer.padding, 69);
            stepper.slider.value = Cell.SIZE - 12;
            stepper.leftCommand = MainController.okItem;
            stepper.rightCommand = MainController.cancelItem;
            stepper.slider.callback = new CaroZoomCommand(this);
            GameCanvas.getScreen().setPopup(stepper);
            return;
        }
        if (action == menuCommand) {
            final MenuItem fire = new MenuItem(StringResources.get("pleaseDraw"), new CaroDrawOfferCommand(this));
            final MenuItem fire2 = new MenuItem(StringResources.get("pleaseLose"), new CaroResignCommand(this));
            final MenuItem leave = new MenuItem(StringResources.get("exitHorizontal"), new CaroLeaveBoardCommand(this));
            // hasEmptySlot turns false as soon as any seat has rank -1, so the invite and
            // opponent-profile entries are added only when every seat is filled.
            boolean hasEmptySlot = true;
            for (int i = 0; i < opponents.size(); i++) {
                final Player player = (Player) opponents.elementAt(i);
                if (player.rank == -1) {
                    hasEmptySlot = false;
                    break;
                }
            }
            final Vector items = new Vector();
            items.addElement(fire);
            items.addElement(fire2);
            if (hasEmptySlot) {
                items.addElement(MainController.inviteItem);
                items.addElement(opponentProfileCommand);
            }
            items.addElement(viewMessageCommand);
            items.addElement(leave);
            GameCanvas.getScreen().showList(items, 0);
        } else {
            if (action == viewMessageCommand) {
                MainController.showChat();
                return;
            }
            if (action == opponentProfileCommand) {
                fireLeft();
            }
        }
    }

    /**
     * Recomputes the layout that depends on Cell.SIZE as the constructor does, and also rescales
     * the current theme's piece images and recentres on the cursor.
     */
    static void refreshLayout(final GameBoardScreen gameBoard) {
        tileImages[1] = ImageUtil.scaleImage(GameAssets.tabFrames[gameBoard.themeIndex], Cell.SIZE - 4, Cell.SIZE - 4);
        tileImages[2] = ImageUtil.scaleImage(GameAssets.tabFrames[gameBoard.themeIndex + 1], Cell.SIZE - 4, Cell.SIZE - 4);
        gameBoard.maxScrollX = 20 * Cell.SIZE - GameCanvas.screenWidth;
        gameBoard.maxScrollY = 20 * Cell.SIZE - (GameCanvas.screenHeight - GameColors.titleHeight * 3);
        final int boardHeight = GameCanvas.screenHeight - GameColors.titleHeight * 3;
        gameBoard.viewWidth = 20 * Cell.SIZE > GameCanvas.screenWidth ? GameCanvas.screenWidth : 20 * Cell.SIZE;
        gameBoard.viewHeight = 20 * Cell.SIZE > boardHeight ? boardHeight : 20 * Cell.SIZE;
        gameBoard.offsetX = GameCanvas.screenWidth - 20 * Cell.SIZE >> 1;
        if (gameBoard.offsetX < 0) {
            gameBoard.offsetX = 0;
        }
        final Cell cell = gameBoard.board.getCurrentCell();
        gameBoard.targetX = cell.col * Cell.SIZE - (gameBoard.viewWidth >> 1);
        gameBoard.targetY = cell.row * Cell.SIZE - (gameBoard.viewHeight >> 1);
        gameBoard.fireRight();
    }
}

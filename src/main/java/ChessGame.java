/*
 * Runs one two-player chess board screen on an 8×8 grid of two-digit codes: the tens digit is 1
 * for the pieces of the player who moves first and 2 for the other side, the units digit is the
 * piece kind, and 0 marks an empty square. Either way, startGame lays the local player's pieces on
 * the bottom two rows. Keys and taps move a cursor; fireRight selects a piece, fills the
 * highlights grid through computeHighlights, and on a second press sends a move packet without
 * touching the board. The board changes when applyMove converts the wire squares into this
 * screen's orientation, lifts the piece and starts a slide; paintContent advances the slide each
 * frame and finishes by writing the piece on its target, and castle and beginPromotion add a rook
 * slide and a replaced landing piece to that path. tick keeps the turn flag, soft keys and turn
 * deadline current, and both startGame and the players vector must be in place before painting,
 * since they supply the grids, sprites and labels.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Row 0 is the top of the screen and row 7 the bottom. Every row and column held here is in this
 * screen's own orientation, which is turned 180 degrees for the second mover, so applyMove and
 * fireRight convert squares to and from the wire form. Sprite frames run 0 to 5 for tens-1 kinds
 * and 6 to 11 for tens-2 kinds, each being the units digit minus one plus 0 or 6.
 */
public final class ChessGame extends BaseScreen implements ResponseHandler, Callback {
    /**
     * Pixel side of one square. It is static and is only computed in startGame while still 0, so
     * every later game reuses the first layout.
     */
    private static int squareSize = 0;
    /**
     * Sprite frame of the piece currently sliding, taken from getPieceType when the move starts;
     * -1 means no sliding sprite is drawn.
     */
    private byte movingPieceCode = -1;
    /**
     * Sprite frame of the sliding castling rook: 3 for code 14 and 9 for code 24, or -1 when none.
     */
    private byte flyPieceCode = -1;
    /**
     * Pixel offset of the board's top-left corner. startGame centres the 8-square board in the
     * space above the title bar.
     */
    private int boardY = 0;
    private int boardX = 0;
    /**
     * Cursor column and row in screen orientation, each kept within 0..7 by wrapping in
     * keyPressed.
     */
    private int cursorX = 0;
    private int cursorY = 0;
    /**
     * Indexed [row][col], holding the two-digit piece codes described above, with 0 for an empty
     * square.
     */
    private byte[][] board;
    /**
     * Holds 1 on each square the selected piece may reach and 0 elsewhere. fireRight treats a 1
     * under the cursor as a legal target and sends the move.
     */
    private byte[][] highlights;
    public ImageStrip pieceSprites;
    private Image boardImage = null;
    /**
     * Kind offset for a promoted piece. sendPromotion stores status + 2 and setPromotionKind
     * stores the value directly; applyMove adds it to 10 or 20 when sendingMove is set. startGame
     * resets it to -1.
     */
    private int moveCode = -1;
    /**
     * The two wire-coded squares, from and to, of the last move sent by fireRight.
     */
    private byte[] moveBuffer = null;
    /**
     * Total game time in seconds. paintContent shows ownTime beside the first mover's name and
     * opponentTime beside the other player's, whichever of them is local.
     */
    private int ownTime = 0;
    private int opponentTime = 0;
    /**
     * True when the local player moves first. It picks the wire encoding in fireRight and which
     * total clock each label shows.
     */
    private boolean youMoveFirst;
    private boolean pieceSelected = false;
    private int selectedX;
    private int selectedY;
    /**
     * Recomputed on every tick from whose turn it is. While true, fireRight does nothing, so no
     * selection or move can be made.
     */
    private boolean waitingForOpponent = false;
    public boolean gameActive;
    /**
     * Player entries at this table. An entry with rank -1 is skipped when drawing labels and hides
     * the invite and profile items in the menu.
     */
    public Vector players;
    private int pauseFrames;
    /**
     * localId and sessionId are written as the first two bytes of every move, promotion and chat
     * packet this screen sends.
     */
    public byte localId;
    public byte sessionId;
    /**
     * Epoch second at which the current turn ends; 0 means no countdown is shown. tick zeroes it
     * once the time has passed.
     */
    private long turnDeadline;
    /**
     * Current epoch second, refreshed by tick only while a deadline is running, and used for the
     * countdown in the labels.
     */
    private long nowSeconds;
    /**
     * Length of a turn in seconds. Every new deadline is set this far ahead, both at game start
     * and on each applied move.
     */
    private int turnSeconds;
    /**
     * Rank of the player whose turn it is, or -1 before startGame and after fireLeft.
     */
    private int currentTurn = -1;
    /**
     * Holds the first mover's rank from startGame, which may or may not be the local player.
     * Pieces with tens digit 1 belong to that rank.
     */
    private int mySide = -1;
    /**
     * Set to the local rank only when the local player moves second. isSquareAttacked uses it to
     * pick tens-1 pieces as attackers.
     */
    private int opponentSide = -1;
    /**
     * Set by beginPromotion and cleared by the next applyMove that is not ignored. While set, the
     * landing piece takes the kind in moveCode.
     */
    private boolean sendingMove = false;
    /**
     * Blinking marks drawn by paintContent. The hint square is placed on the code-26 piece and the
     * target square on the code-16 piece when a pending hint lands.
     */
    private boolean hasHint = false;
    private boolean hasTargetMark = false;
    private byte hintCol = 0;
    private byte hintRow = 0;
    private byte targetCol = 0;
    private byte targetRow = 0;
    /**
     * Castling flags for the local player's own pieces. Right is the rook on the king's short
     * side, which is column 7 for the first mover and column 0 for the second; left is the far
     * rook.
     */
    private boolean rightRookMoved = false;
    private boolean leftRookMoved = false;
    private boolean kingMoved = false;
    /**
     * A mark requested by setPendingHint. It is held until the current slide lands, so the marked
     * square is found on the board after the move.
     */
    private boolean pendingHint = false;
    private byte pendingHintType = -1;
    /**
     * True while a moved piece is sliding. fireRight refuses input until the slide ends.
     */
    private boolean animating = false;
    private boolean rookAnimating = false;
    /**
     * Current and target pixel positions of the sliding piece. The slide ends on the frame both
     * pairs are equal.
     */
    private int animX = -1;
    private int animY = -1;
    private int targetX = -1;
    private int targetY = -1;
    /**
     * Source square of the last applied move, outlined in red; -1 hides the outline.
     */
    private byte lastFromRow = -1;
    private byte lastFromCol = -1;
    /**
     * Source and target squares of the current or most recent move, in screen orientation.
     */
    private byte fromRow = 0;
    private byte fromCol = 0;
    private byte toRow = -1;
    private byte toCol = -1;
    /**
     * Full code written to the target square on landing. It may differ from the lifted piece when
     * a promotion was flagged.
     */
    private byte movingPieceType = 0;
    /**
     * Used only for units-2 slides: chosen once per move, it makes the vertical step the larger
     * one when the move spans more rows than columns.
     */
    private boolean diagonalAnim = false;
    private boolean animStarted = false;
    /**
     * Castling rook slide state. Only the x coordinate moves, since the rook stays on its row, and
     * rookPiece is written to the destination on arrival.
     */
    private int rookAnimX = 0;
    private int rookAnimY = 0;
    private int rookTargetX = 0;
    private byte rookFromRow = 0;
    private byte rookFromCol = 0;
    private byte rookToRow = 0;
    private byte rookToCol = 0;
    private byte rookPiece = 0;
    /**
     * Soft-key items. playCommand is the middle key during play, okCommand replaces it when the
     * game ends, and the other three are opened from the menu.
     */
    private MenuItem playCommand;
    private MenuItem okCommand = new MenuItem(StringResources.get("OK"), this);
    private MenuItem menuCommand;
    private MenuItem viewMessageCommand;
    private MenuItem profileCommand;

    // Game time

    public final void setOwnTime(int time_) {
        ownTime = time_;
    }

    public final void setOpponentTime(int time_) {
        opponentTime = time_;
    }

    /**
     * Reuses the game held in MainMidlet.currentGame when it is a ChessGame. Otherwise it
     * replaces that game with a new one, so only one board screen is held there at a time.
     */
    public static ChessGame getInstance() {
        if (MainMidlet.currentGame instanceof ChessGame) {
            return (ChessGame) MainMidlet.currentGame;
        } else {
            MainMidlet.currentGame = new ChessGame();
            return (ChessGame) MainMidlet.currentGame;
        }
    }

    // Starts the rook animation of a castling move

    public final void castle(byte type) {
        rookAnimating = true;
        switch (type) {
            case 1:
                // When currentTurn is the local player, the rook is on the bottom row 7. Otherwise
                // it is the opponent's rook on top row 0, with columns mirrored by who moved
                // first.
                if (currentTurn == MainController.currentPlayer.rank) {
                    if (MainController.currentPlayer.rank == mySide) {
                        rookPiece = 14;
                        flyPieceCode = 3;
                        rookFromRow = 7;
                        rookFromCol = 7;
                        rookToRow = 7;
                        rookToCol = 5;
                        // The source square is emptied at once so the static board stops drawing
                        // the rook. The destination is written only when paintContent finishes the
                        // slide.
                        board[rookFromRow][rookFromCol] = 0;
                        // Example with squareSize 30 and boardX 0: column 7 starts at x 210 and
                        // column 5 ends at x 150, so the rook moves 8 pixels a frame and then
                        // snaps to 150.
                        rookAnimX = rookFromCol * squareSize + boardX;
                        rookAnimY = rookFromRow * squareSize + boardY;
                        rookTargetX = rookToCol * squareSize + boardX;
                    } else {
                        rookPiece = 24;
                        flyPieceCode = 9;
                        rookFromRow = 7;
                        rookFromCol = 0;
                        rookToRow = 7;
                        rookToCol = 2;
                        board[rookFromRow][rookFromCol] = 0;
                        rookAnimX = rookFromCol * squareSize + boardX;
                        rookAnimY = rookFromRow * squareSize + boardY;
                        rookTargetX = rookToCol * squareSize + boardX;
                    }
                } else if (MainController.currentPlayer.rank == mySide) {
                    rookPiece = 24;
                    flyPieceCode = 9;
                    rookFromRow = 0;
                    rookFromCol = 7;
                    rookToRow = 0;
                    rookToCol = 5;
                    board[rookFromRow][rookFromCol] = 0;
                    rookAnimX = rookFromCol * squareSize + boardX;
                    rookAnimY = rookFromRow * squareSize + boardY;
                    rookTargetX = rookToCol * squareSize + boardX;
                } else {
                    rookPiece = 14;
                    flyPieceCode = 3;
                    rookFromRow = 0;
                    rookFromCol = 0;
                    rookToRow = 0;
                    rookToCol = 2;
                    board[rookFromRow][rookFromCol] = 0;
                    rookAnimX = rookFromCol * squareSize + boardX;
                    rookAnimY = rookFromRow * squareSize + boardY;
                    rookTargetX = rookToCol * squareSize + boardX;
                }
                break;
            // Long side: the same four cases, using the rook farther from the king, which moves
            // three files to columns 3 or 4.
            case 2:
                if (currentTurn == MainController.currentPlayer.rank) {
                    if (MainController.currentPlayer.rank == mySide) {
                        rookPiece = 14;
                        flyPieceCode = 3;
                        rookFromRow = 7;
                        rookFromCol = 0;
                        rookToRow = 7;
                        rookToCol = 3;
                        board[rookFromRow][rookFromCol] = 0;
                        rookAnimX = rookFromCol * squareSize + boardX;
                        rookAnimY = rookFromRow * squareSize + boardY;
                        rookTargetX = rookToCol * squareSize + boardX;
                    } else {
                        rookPiece = 24;
                        flyPieceCode = 9;
                        rookFromRow = 7;
                        rookFromCol = 7;
                        rookToRow = 7;
                        rookToCol = 4;
                        board[rookFromRow][rookFromCol] = 0;
                        rookAnimX = rookFromCol * squareSize + boardX;
                        rookAnimY = rookFromRow * squareSize + boardY;
                        rookTargetX = rookToCol * squareSize + boardX;
                    }
                } else if (MainController.currentPlayer.rank == mySide) {
                    rookPiece = 24;
                    flyPieceCode = 9;
                    rookFromRow = 0;
                    rookFromCol = 0;
                    rookToRow = 0;
                    rookToCol = 3;
                    board[rookFromRow][rookFromCol] = 0;
                    rookAnimX = rookFromCol * squareSize + boardX;
                    rookAnimY = rookFromRow * squareSize + boardY;
                    rookTargetX = rookToCol * squareSize + boardX;
                } else {
                    rookPiece = 14;
                    flyPieceCode = 3;
                    rookFromRow = 0;
                    rookFromCol = 7;
                    rookToRow = 0;
                    rookToCol = 4;
                    board[rookFromRow][rookFromCol] = 0;
                    rookAnimX = rookFromCol * squareSize + boardX;
                    rookAnimY = rookFromRow * squareSize + boardY;
                    rookTargetX = rookToCol * squareSize + boardX;
                }
                break;
            default:
                break;
        }
    }

    public ChessGame() {
        // Soft keys begin with only the menu item on the left. startGame installs playCommand in
        // the middle.
        super(null);
        playCommand = new MenuItem("Đánh", this);
        menuCommand = new MenuItem(StringResources.get("menu"), this);
        viewMessageCommand = new MenuItem(StringResources.get("viewMessage"), this);
        profileCommand = new MenuItem(StringResources.get("opponentProfile"), this);
        leftCommand = menuCommand;
        ownTime = 0;
        opponentTime = 0;
    }

    public final boolean isYouMoveFirst() {
        return youMoveFirst;
    }

    /**
     * Consumed on the next landing in paintContent: type 1 places the hint mark on the code-26
     * piece and type 0 the target mark on the code-16 piece; any other type only clears the
     * request.
     */
    public final void setPendingHint(byte type) {
        pendingHint = true;
        pendingHintType = type;
    }

    /**
     * Only hides the marks. Their squares stay stored until a later landing overwrites them.
     */
    public final void clearHintFlags() {
        hasHint = false;
        hasTargetMark = false;
    }

    /**
     * Sends packet 91 with localId, sessionId, the byte 8 and status + 2, and keeps that value in
     * moveCode for the landing piece. Example: status 1 sends 3, so a later flagged move by the
     * first mover lands as 13.
     */
    public final void sendPromotion(byte status) {
        moveCode = 0;
        moveCode = status + 2;
        PacketSender2 packetSender2 = PacketSender2.getInstance();
        int moveCode = this.moveCode;
        DataPacket packet = new DataPacket(91);
        try {
            // The ids are read through getInstance, which returns this screen while it is the
            // current game.
            packet.getOutput().writeByte(getInstance().localId);
            packet.getOutput().writeByte(getInstance().sessionId);
            packet.getOutput().writeByte(8);
            packet.getOutput().writeByte((byte) moveCode);
            getInstance();
        } catch (Exception exception) {
        }
        packetSender2.connection.handle(packet);
        packet.close();
    }

    /**
     * Sets the kind applyMove gives the landing piece on the next move flagged through beginPromotion.
     */
    public final void setPromotionKind(byte moveCode) {
        this.moveCode = 0;
        this.moveCode = moveCode;
    }

    /**
     * Rank of the first mover, not necessarily the local player.
     */
    public final int getMySide() {
        return mySide;
    }

    /**
     * Asks the server for opponent profiles. For each seated player whose rank is not the local
     * one, it shows a wait message, sends that rank and records the avatar id; with several
     * opponents, the last one's avatar is kept.
     */
    private void fireMiddle() {
        Player player;
        for (int i = 0; i < players.size(); i++) {
            if ((player = (Player) players.elementAt(i)).rank != MainController.currentPlayer.rank && player.rank != -1) {
                MainController.showPleaseWait();
                ServerConnector.getInstance().sendIntValue(player.rank);
                FriendInfoScreen.avatarId = player.avatarId;
            }
        }
    }

    /**
     * Ends play on this screen. The middle key becomes OK, turnSeconds drops to 0, and currentTurn
     * becomes -1, so tick marks the local player as waiting and fireRight stays blocked.
     */
    public final void fireLeft() {
        leftCommand = null;
        middleCommand = okCommand;
        gameActive = false;
        currentTurn = -1;
        turnSeconds = 0;
    }

    public static void showMessage(String message) {
        MainController.showInfo(message);
    }

    /**
     * Starts a new game with firstPlayer moving first and timePerTurn seconds per turn. It
     * allocates fresh grids, computes the layout once, builds the 12-frame sprite strip, sets up
     * the pieces with the local side at the bottom, and resets the animation, castling and mark
     * state from any earlier game.
     */
    public final void startGame(int firstPlayer, int timePerTurn) {
        gameActive = true;
        middleCommand = playCommand;
        leftCommand = menuCommand;
        currentTurn = firstPlayer;
        mySide = firstPlayer;
        turnSeconds = timePerTurn;
        // Both total clocks start from this game's time.
        ownTime = opponentTime = timePerTurn;
        // The first deadline counts from now, in whole epoch seconds.
        turnDeadline = System.currentTimeMillis() / 1000L + (long) timePerTurn;
        ChessGame chessGame = this;
        pendingHint = false;
        chessGame.moveCode = -1;
        chessGame.board = new byte[8][8];
        chessGame.highlights = new byte[8][8];
        // Layout depends only on the screen size, so it is worked out once per run.
        if (squareSize == 0) {
            int screenWidth = GameCanvas.screenWidth;
            int screenHeight = GameCanvas.screenHeight - GameColors.titleHeight;
            int availableHeight = screenHeight;
            // Square side is the smaller of the width and the height left after two chat-font
            // lines, divided by 8. Example: width 240, height 320, title 20, font 16 gives 268
            // available; 240 is not greater, so squareSize is 30.
            squareSize = (screenWidth > availableHeight - (SmileyFont.chatFont.getHeight() << 1) ? availableHeight - (SmileyFont.chatFont.getHeight() << 1) : screenWidth) / 8;
            // The shift binds after the subtraction, so each offset is half the leftover space.
            // Example: (240 - 240) >> 1 = 0 for x and (300 - 240) >> 1 = 30 for y.
            chessGame.boardX = screenWidth - (squareSize << 3) >> 1;
            chessGame.boardY = screenHeight - (squareSize << 3) >> 1;
            chessGame.cursorX = 0;
            chessGame.cursorY = 0;
        }
        // Scales the piece sheet to one column of 12 square frames; frames 0 to 5 draw tens-1
        // kinds and 6 to 11 draw tens-2 kinds.
        chessGame.boardImage = ImageUtil.scaleImage(GameAssets.bgImage, squareSize, squareSize * 12);
        chessGame.pieceSprites = new ImageStrip(chessGame.boardImage, 12);
        ChessGame chessGame2 = chessGame;

        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                chessGame2.board[i][j] = 0;
                chessGame2.highlights[i][j] = 0;
            }
        }

        // Pawn rows: the local player's pawns always go on row 6, coded 11 when the local player
        // moves first and 21 otherwise.
        for (int i = 0; i < 8; ++i) {
            if (chessGame2.mySide == MainController.currentPlayer.rank) {
                chessGame2.board[1][i] = 21;
                chessGame2.board[6][i] = 11;
            } else {
                chessGame2.board[6][i] = 21;
                chessGame2.board[1][i] = 11;
            }
        }

        // Back rows are set in one of two layouts. When the local player moves first, its kind-6
        // piece is at column 4; in the other layout the kind-5 and kind-6 pieces are swapped, so
        // both screens show the same real board turned 180 degrees.
        if (chessGame2.mySide == MainController.currentPlayer.rank) {
            chessGame2.board[7][0] = 14;
            chessGame2.board[7][1] = 12;
            chessGame2.board[7][2] = 13;
            chessGame2.board[7][3] = 15;
            chessGame2.board[7][4] = 16;
            chessGame2.board[7][5] = 13;
            chessGame2.board[7][6] = 12;
            chessGame2.board[7][7] = 14;
            // These starting mark squares stay hidden, since clearHintFlags below clears both
            // flags. A landing with a pending hint replaces them.
            chessGame2.targetCol = 4;
            chessGame2.targetRow = 7;
            chessGame2.hintCol = 0;
            chessGame2.hintRow = 4;
            chessGame2.board[0][0] = 24;
            chessGame2.board[0][1] = 22;
            chessGame2.board[0][2] = 23;
            chessGame2.board[0][3] = 25;
            chessGame2.board[0][4] = 26;
            chessGame2.board[0][5] = 23;
            chessGame2.board[0][6] = 22;
            chessGame2.board[0][7] = 24;
        } else {
            chessGame2.board[0][0] = 14;
            chessGame2.board[0][1] = 12;
            chessGame2.board[0][2] = 13;
            chessGame2.board[0][3] = 16;
            chessGame2.board[0][4] = 15;
            chessGame2.board[0][5] = 13;
            chessGame2.board[0][6] = 12;
            chessGame2.board[0][7] = 14;
            chessGame2.board[7][0] = 24;
            chessGame2.board[7][1] = 22;
            chessGame2.board[7][2] = 23;
            chessGame2.board[7][3] = 26;
            chessGame2.board[7][4] = 25;
            chessGame2.board[7][5] = 23;
            chessGame2.board[7][6] = 22;
            chessGame2.board[7][7] = 24;
            chessGame2.hintCol = 7;
            chessGame2.hintRow = 3;
            chessGame2.targetCol = 0;
            chessGame2.targetRow = 3;
        }

        // The cursor starts on the bottom-left square.
        chessGame2.cursorX = 0;
        chessGame2.cursorY = 7;
        chessGame2.animating = false;
        chessGame2.animX = 0;
        chessGame2.animY = 0;
        chessGame2.targetX = 0;
        chessGame2.targetY = 0;
        // -1 hides the last-move outline until the first move is applied.
        chessGame2.lastFromRow = -1;
        chessGame2.lastFromCol = -1;
        chessGame2.rightRookMoved = false;
        chessGame2.leftRookMoved = false;
        chessGame2.kingMoved = false;
        chessGame2.movingPieceType = 0;
        chessGame2.diagonalAnim = false;
        chessGame2.animStarted = false;
        chessGame2.rookAnimX = 0;
        chessGame2.rookAnimY = 0;
        chessGame2.rookTargetX = 0;
        chessGame2.rookFromRow = 0;
        chessGame2.rookFromCol = 0;
        chessGame2.rookToRow = 0;
        chessGame2.rookToCol = 0;
        chessGame2.rookPiece = 0;
        chessGame2.waitingForOpponent = false;
        chessGame2.clearHintFlags();

        // Announces who moves first with a balloon placed at 80, 4.
        Balloon balloon = new Balloon();
        if (currentTurn == MainController.currentPlayer.rank) {
            youMoveFirst = true;
            balloon.setText("Bạn đi trước");
        } else {
            youMoveFirst = false;
            // opponentSide is only assigned here, for a local player moving second. It lets
            // isSquareAttacked scan the tens-1 pieces at the top of this screen.
            opponentSide = MainController.currentPlayer.rank;
            balloon.setText("Đối thủ đi trước");
            // Blocks local input until the first move arrives; tick keeps recomputing this flag
            // from then on.
            waitingForOpponent = true;
        }

        balloon.setPlacement(80, 4);
    }

    /**
     * Runs every frame after the base tick. It derives the waiting flag from whose turn it is,
     * counts pauseFrames down to 0, swaps the soft keys by whether the game is active, and stops
     * the countdown once its deadline has passed.
     */
    public final void tick() {
        super.tick();
        if (currentTurn == MainController.currentPlayer.rank) {
            waitingForOpponent = false;
        } else {
            waitingForOpponent = true;
        }
        if (pauseFrames > 0) {
            --pauseFrames;
        }
        if (!gameActive) {
            middleCommand = okCommand;
            leftCommand = null;
        } else {
            leftCommand = menuCommand;
        }
        // When the deadline passes, it is set to 0 so the labels drop the countdown. Nothing else
        // is triggered here when time runs out.
        if (turnDeadline != 0L) {
            nowSeconds = System.currentTimeMillis() / 1000L;
            if (nowSeconds > turnDeadline) {
                turnDeadline = 0L;
            }
        }
    }

    /**
     * Sprite frame for the piece on a square: a tens-1 piece maps to units - 1 and any other code
     * to units + 5. Example: 16 gives 5 and 24 gives 9.
     */
    private byte getPieceType(int row, int col) {
        byte type;
        if (board[row][col] / 10 == 1) {
            type = (byte) ((board[row][col] % 10) - 1);
        } else {
            type = (byte) ((board[row][col] % 10) + 5);
        }
        return type;
    }

    /**
     * Flags the next applied move as a promotion. If playerRank is the local player, it also opens
     * the digit picker popup on the current screen.
     */
    public final void beginPromotion(int playerRank) {
        sendingMove = true;
        if (playerRank == MainController.currentPlayer.rank) {
            DigitPicker picker = DigitPicker.getInstance();
            GameCanvas.getScreen().setPopup(picker);
        }
    }

    /**
     * Applies a move by player rank from square fromXY to toXY and passes the turn to nextPlayer.
     * Each of the four branches converts the squares into screen orientation, empties the source
     * square, stores the lifted code, and sets pixel start and end points for the slide. The board
     * target is written only when paintContent lands the piece.
     */
    public final void applyMove(int rank, byte fromXY, byte toXY, int nextPlayer) {
        // A move whose mover equals the next player is dropped without resetting the deadline, so
        // a pending sendingMove flag also stays set.
        if (rank == nextPlayer) {
            return;
        }
        turnDeadline = System.currentTimeMillis() / 1000L + (long) turnSeconds;
        currentTurn = nextPlayer;
        // Each square arrives as a two-digit code: tens and units digit
        int fx = fromXY % 10;
        int fy = (fromXY - fx) / 10;
        int tx = toXY % 10;
        int ty = (toXY - tx) / 10;
        // The branch depends on whether the mover is the local player and whether the mover is the
        // first mover; the two pairs of branches share one transform each. Example: fromXY 41
        // gives fx 1 and fy 4.
        if (rank == MainController.currentPlayer.rank) {
            // Local first mover: the wire tens digit is the column and the units digit is 7 - row.
            // Example: 41 becomes row 6, column 4, and 43 becomes row 4, column 4.
            if (rank == mySide) {
                animating = true;
                fromRow = (byte) (7 - fx);
                fromCol = (byte) fy;
                toRow = (byte) (7 - tx);
                toCol = (byte) ty;
                animX = fy * squareSize + boardX;
                animY = (7 - fx) * squareSize + boardY;
                targetX = ty * squareSize + boardX;
                targetY = (7 - tx) * squareSize + boardY;
                movingPieceCode = getPieceType(7 - fx, fy);
                movingPieceType = board[7 - fx][fy];
                // Emptying the source at the start lets the sliding sprite be drawn over the board
                // without a second copy on the source square.
                board[7 - fx][fy] = 0;
                // With sendingMove set, the landing piece is replaced by the mover's tens digit
                // plus moveCode. Example: sendPromotion(3) stores 5, so a tens-1 piece lands as 15.
                if (sendingMove) {
                    movingPieceType = (byte) (10 + moveCode);
                }
                // The castling flags follow this player's own pieces leaving their home squares on
                // row 7, where the king starts in column 4.
                if (7 - fx == 7 && fy == 4) {
                    kingMoved = true;
                } else if (7 - fx == 7 && fy == 0) {
                    leftRookMoved = true;
                } else if (7 - fx == 7 && fy == 7) {
                    rightRookMoved = true;
                }
            } else {
                // Local second mover: the wire tens digit is 7 - column and the units digit is the
                // row. Example: 36 gives fx 6 and fy 3, which is row 6, column 4.
                animating = true;
                fromRow = (byte) fx;
                fromCol = (byte) (7 - fy);
                toRow = (byte) tx;
                toCol = (byte) (7 - ty);
                animX = (7 - fy) * squareSize + boardX;
                animY = fx * squareSize + boardY;
                targetX = (7 - ty) * squareSize + boardX;
                targetY = tx * squareSize + boardY;
                movingPieceCode = getPieceType(fx, 7 - fy);
                movingPieceType = board[fx][7 - fy];
                board[fx][7 - fy] = 0;
                if (sendingMove) {
                    movingPieceType = (byte) (20 + moveCode);
                }
                // On this screen the king starts in column 3, so the column-0 rook is the
                // short-side one and sets rightRookMoved.
                if (fx == 7 && 7 - fy == 3) {
                    kingMoved = true;
                } else if (fx == 7 && 7 - fy == 0) {
                    rightRookMoved = true;
                } else if (fx == 7 && 7 - fy == 7) {
                    leftRookMoved = true;
                }
            }
        } else if (rank == mySide) {
            animating = true;
            fromRow = (byte) fx;
            fromCol = (byte) (7 - fy);
            toRow = (byte) tx;
            toCol = (byte) (7 - ty);
            animX = (7 - fy) * squareSize + boardX;
            animY = fx * squareSize + boardY;
            targetX = (7 - ty) * squareSize + boardX;
            targetY = tx * squareSize + boardY;
            movingPieceCode = getPieceType(fx, 7 - fy);
            movingPieceType = board[fx][7 - fy];
            board[fx][7 - fy] = 0;
            if (sendingMove) {
                movingPieceType = (byte) (10 + moveCode);
            }
        } else {
            animating = true;
            fromRow = (byte) (7 - fx);
            fromCol = (byte) fy;
            toRow = (byte) (7 - tx);
            toCol = (byte) ty;
            animX = fy * squareSize + boardX;
            animY = (7 - fx) * squareSize + boardY;
            targetX = ty * squareSize + boardX;
            targetY = (7 - tx) * squareSize + boardY;
            movingPieceCode = getPieceType(7 - fx, fy);
            movingPieceType = board[7 - fx][fy];
            board[7 - fx][fy] = 0;
            if (sendingMove) {
                movingPieceType = (byte) (20 + moveCode);
            }
        }
        // One promotion flag covers exactly one applied move.
        if (sendingMove) {
            sendingMove = false;
        }
        // Keeps the source square for the red outline after the slide ends.
        lastFromRow = fromRow;
        lastFromCol = fromCol;
    }

    /**
     * Handles the select key or a tap on the board. With no selection, it selects one of the
     * mover's own pieces and shows its targets. With a selection, a press on another own piece
     * reselects it, a highlighted square sends the move, and any other square cancels; the board
     * is never changed here.
     */
    private void fireRight() {
        if (waitingForOpponent) {
            return;
        }
        if (animating) {
            return;
        }
        if (!pieceSelected) {
            // With input allowed, currentTurn is the local rank, so comparing it with mySide tells
            // whether the selectable pieces carry tens digit 1 or 2.
            if (currentTurn == mySide) {
                if (board[cursorY][cursorX] / 10 != 1) {
                    return;
                } else {
                    selectedX = cursorX;
                    selectedY = cursorY;
                    pieceSelected = true;
                }
            } else if (board[cursorY][cursorX] / 10 != 2) {
                return;
            } else {
                selectedX = cursorX;
                selectedY = cursorY;
                pieceSelected = true;
            }
            computeHighlights(cursorY, cursorX, currentTurn);
        } else {
            if (currentTurn == mySide) {
                if (board[cursorY][cursorX] / 10 != 1) {
                    pieceSelected = false;
                    // Leaving the target unhighlighted cancels the selection. Only a highlighted
                    // square falls through and sends the move.
                    if (highlights[cursorY][cursorX] != 1) {
                        clearHighlights();
                        return;
                    } else {
                        clearHighlights();
                    }
                } else {
                    selectedX = cursorX;
                    selectedY = cursorY;
                    computeHighlights(cursorY, cursorX, currentTurn);
                    return;
                }
            } else if (board[cursorY][cursorX] / 10 != 2) {
                pieceSelected = false;
                if (highlights[cursorY][cursorX] != 1) {
                    clearHighlights();
                    return;
                } else {
                    clearHighlights();
                }
            } else {
                selectedX = cursorX;
                selectedY = cursorY;
                computeHighlights(cursorY, cursorX, currentTurn);
                return;
            }
            // Encodes squares in the first mover's frame, so both screens send the same wire
            // codes. Example for a first mover: row 6, column 4 becomes 41; for a second mover the
            // same screen square becomes 36.
            moveBuffer = new byte[2];
            if (youMoveFirst) {
                moveBuffer[0] = (byte) (selectedX * 10 + (7 - selectedY));
                moveBuffer[1] = (byte) (cursorX * 10 + (7 - cursorY));
            } else {
                moveBuffer[0] = (byte) ((7 - selectedX) * 10 + selectedY);
                moveBuffer[1] = (byte) ((7 - cursorX) * 10 + cursorY);
            }
            PacketSender2 packetSender = PacketSender2.getInstance();
            DataPacket packet = new DataPacket(21);
            try {
                packet.getOutput().writeByte(localId);
                packet.getOutput().writeByte(sessionId);
                packet.getOutput().writeByte(moveBuffer[0]);
                packet.getOutput().writeByte(moveBuffer[1]);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // The packet goes straight to the connection. The piece moves only when a later
            // applyMove call arrives.
            packetSender.connection.handle(packet);
            packet.close();
            // Blocks further presses at once, before the next tick recomputes the flag.
            waitingForOpponent = true;
        }
    }

    /**
     * True only when both indexes lie within 0..7.
     */
    private static boolean inBounds(int row, int col) {
        if (row < 0) {
            return false;
        }
        if (row > 7) {
            return false;
        }
        if (col < 0) {
            return false;
        }
        if (col > 7) {
            return false;
        }
        return true;
    }

    /**
     * Resets every square to 0. computeHighlights calls it first, so only one piece's targets are
     * ever shown.
     */
    private void clearHighlights() {
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                highlights[j][i] = 0;
            }
        }
    }

    /**
     * Tells whether any piece of the side opposing defendingSide reaches the target square, on the
     * board as it is now. For mySide it scans codes of 20 and above; for opponentSide it scans
     * codes below 20; for any other rank it scans nothing and returns false.
     */
    private boolean isSquareAttacked(int targetRow, int targetCol, int defendingSide) {
        for (int c = 0; c < 8; ++c) {
            for (int r = 0; r < 8; ++r) {
                if (defendingSide == mySide && board[r][c] >= 20 || defendingSide == opponentSide && board[r][c] < 20) {
                    // A reached square counts only when it is empty or does not hold one of the
                    // scanning side's own pieces. For tens-2 attackers, the tens digit minus 1
                    // must not be 1, and for tens-1 attackers it must not be 0.
                    boolean isBlack = defendingSide == mySide;
                    switch (board[r][c] % 10) {
                        case 1: {
                            // Scanned pawns are the enemy's, which step toward row 7, so they
                            // attack the two squares diagonally ahead, empty or not.
                            if (r + 1 == targetRow && (c - 1 == targetCol || c + 1 == targetCol)) {
                                return true;
                            }
                            break;
                        }
                        case 2: {
                            int result = 0;
                            // Checks the eight L-shaped jumps, each inside the board. Example: a
                            // scanned piece at row 5, column 5 reaches row 7, column 6 via the r +
                            // 2, c + 1 jump.
                            if (inBounds(r + 1, c + 2) && board[r + 1][c + 2] / 10 - 1 != (isBlack ? 1 : 0) && r + 1 == targetRow && c + 2 == targetCol) {
                                result = 1;
                            } else if (inBounds(r + 2, c + 1) && board[r + 2][c + 1] / 10 - 1 != (isBlack ? 1 : 0) && r + 2 == targetRow && c + 1 == targetCol) {
                                result = 1;
                            } else if (inBounds(r + 1, c - 2) && board[r + 1][c - 2] / 10 - 1 != (isBlack ? 1 : 0) && r + 1 == targetRow && c - 2 == targetCol) {
                                result = 1;
                            } else if (inBounds(r + 2, c - 1) && board[r + 2][c - 1] / 10 - 1 != (isBlack ? 1 : 0) && r + 2 == targetRow && c - 1 == targetCol) {
                                result = 1;
                            } else if (inBounds(r - 1, c + 2) && board[r - 1][c + 2] / 10 - 1 != (isBlack ? 1 : 0) && r - 1 == targetRow && c + 2 == targetCol) {
                                result = 1;
                            } else if (inBounds(r - 2, c + 1) && board[r - 2][c + 1] / 10 - 1 != (isBlack ? 1 : 0) && r - 2 == targetRow && c + 1 == targetCol) {
                                result = 1;
                            } else if (inBounds(r - 1, c - 2) && board[r - 1][c - 2] / 10 - 1 != (isBlack ? 1 : 0) && r - 1 == targetRow && c - 2 == targetCol) {
                                result = 1;
                            } else if (inBounds(r - 2, c - 1) && board[r - 2][c - 1] / 10 - 1 != (isBlack ? 1 : 0) && r - 2 == targetRow && c - 1 == targetCol) {
                                result = 1;
                            }
                            if (result != 0) {
                                return true;
                            }
                            break;
                        }
                        case 3: {
                            // Four diagonal rays. Each ray walks over empty squares, which all
                            // count, and stops at the first occupied square, which counts only if
                            // it is not the attacker's own piece.
                            int rr = r + 1;
                            int cc = c + 1;
                            int result = 0;
                            while (inBounds(rr, cc)) {
                                if (board[rr][cc] == 0) {
                                    if (rr == targetRow && cc == targetCol) {
                                        result = 1;
                                    }
                                    ++rr;
                                    ++cc;
                                    continue;
                                }
                                if (board[rr][cc] / 10 - 1 != (isBlack ? 1 : 0) && rr == targetRow && cc == targetCol) {
                                    result = 1;
                                }
                                break;
                            }
                            rr = r - 1;
                            cc = c + 1;
                            while (inBounds(rr, cc)) {
                                if (board[rr][cc] == 0) {
                                    if (rr == targetRow && cc == targetCol) {
                                        result = 1;
                                    }
                                    --rr;
                                    ++cc;
                                    continue;
                                }
                                if (board[rr][cc] / 10 - 1 != (isBlack ? 1 : 0) && rr == targetRow && cc == targetCol) {
                                    result = 1;
                                }
                                break;
                            }
                            rr = r + 1;
                            cc = c - 1;
                            while (inBounds(rr, cc)) {
                                if (board[rr][cc] == 0) {
                                    if (rr == targetRow && cc == targetCol) {
                                        result = 1;
                                    }
                                    ++rr;
                                    --cc;
                                    continue;
                                }
                                if (board[rr][cc] / 10 - 1 != (isBlack ? 1 : 0) && rr == targetRow && cc == targetCol) {
                                    result = 1;
                                }
                                break;
                            }
                            rr = r - 1;
                            cc = c - 1;
                            while (inBounds(rr, cc)) {
                                if (board[rr][cc] == 0) {
                                    if (rr == targetRow && cc == targetCol) {
                                        result = 1;
                                    }
                                    --rr;
                                    --cc;
                                    continue;
                                }
                                if (board[rr][cc] / 10 - 1 != (isBlack ? 1 : 0) && rr == targetRow && cc == targetCol) {
                                    result = 1;
                                }
                                break;
                            }
                            if (result != 0) {
                                return true;
                            }
                            break;
                        }
                        case 4: {
                            // Four straight rays, using the same rule. Example: with column 4
                            // empty from row 1 to row 6, a scanned piece at row 0 reaches row 7,
                            // column 4.
                            int rr = r + 1;
                            int result = 0;
                            while (rr < 8) {
                                if (board[rr][c] == 0) {
                                    if (rr == targetRow && c == targetCol) {
                                        result = 1;
                                    }
                                    ++rr;
                                    continue;
                                }
                                if (board[rr][c] / 10 - 1 != (isBlack ? 1 : 0) && rr == targetRow && c == targetCol) {
                                    result = 1;
                                }
                                break;
                            }
                            rr = r - 1;
                            while (rr >= 0) {
                                if (board[rr][c] == 0) {
                                    if (rr == targetRow && c == targetCol) {
                                        result = 1;
                                    }
                                    --rr;
                                    continue;
                                }
                                if (board[rr][c] / 10 - 1 != (isBlack ? 1 : 0) && rr == targetRow && c == targetCol) {
                                    result = 1;
                                }
                                break;
                            }
                            // The same counter is reused as a column index for the two sideways
                            // rays.
                            rr = c - 1;
                            while (rr >= 0) {
                                if (board[r][rr] == 0) {
                                    if (r == targetRow && rr == targetCol) {
                                        result = 1;
                                    }
                                    --rr;
                                    continue;
                                }
                                if (board[r][rr] / 10 - 1 != (isBlack ? 1 : 0) && r == targetRow && rr == targetCol) {
                                    result = 1;
                                }
                                break;
                            }
                            rr = c + 1;
                            while (rr < 8) {
                                if (board[r][rr] == 0) {
                                    if (r == targetRow && rr == targetCol) {
                                        result = 1;
                                    }
                                    ++rr;
                                    continue;
                                }
                                if (board[r][rr] / 10 - 1 != (isBlack ? 1 : 0) && r == targetRow && rr == targetCol) {
                                    result = 1;
                                }
                                break;
                            }
                            if (result != 0) {
                                return true;
                            }
                            break;
                        }
                        case 5: {
                            // Combines the four diagonal and four straight rays, with the same
                            // stopping rule.
                            int rr = r + 1;
                            int cc = c + 1;
                            int result = 0;
                            while (inBounds(rr, cc)) {
                                if (board[rr][cc] == 0) {
                                    if (rr == targetRow && cc == targetCol) {
                                        result = 1;
                                    }
                                    ++rr;
                                    ++cc;
                                    continue;
                                }
                                if (board[rr][cc] / 10 - 1 != (isBlack ? 1 : 0) && rr == targetRow && cc == targetCol) {
                                    result = 1;
                                }
                                break;
                            }
                            rr = r - 1;
                            cc = c + 1;
                            while (inBounds(rr, cc)) {
                                if (board[rr][cc] == 0) {
                                    if (rr == targetRow && cc == targetCol) {
                                        result = 1;
                                    }
                                    --rr;
                                    ++cc;
                                    continue;
                                }
                                if (board[rr][cc] / 10 - 1 != (isBlack ? 1 : 0) && rr == targetRow && cc == targetCol) {
                                    result = 1;
                                }
                                break;
                            }
                            rr = r + 1;
                            cc = c - 1;
                            while (inBounds(rr, cc)) {
                                if (board[rr][cc] == 0) {
                                    if (rr == targetRow && cc == targetCol) {
                                        result = 1;
                                    }
                                    ++rr;
                                    --cc;
                                    continue;
                                }
                                if (board[rr][cc] / 10 - 1 != (isBlack ? 1 : 0) && rr == targetRow && cc == targetCol) {
                                    result = 1;
                                }
                                break;
                            }
                            rr = r - 1;
                            cc = c - 1;
                            while (inBounds(rr, cc)) {
                                if (board[rr][cc] == 0) {
                                    if (rr == targetRow && cc == targetCol) {
                                        result = 1;
                                    }
                                    --rr;
                                    --cc;
                                    continue;
                                }
                                if (board[rr][cc] / 10 - 1 != (isBlack ? 1 : 0) && rr == targetRow && cc == targetCol) {
                                    result = 1;
                                }
                                break;
                            }
                            rr = r + 1;
                            while (rr < 8) {
                                if (board[rr][c] == 0) {
                                    if (rr == targetRow && c == targetCol) {
                                        result = 1;
                                    }
                                    ++rr;
                                    continue;
                                }
                                if (board[rr][c] / 10 - 1 != (isBlack ? 1 : 0) && rr == targetRow && c == targetCol) {
                                    result = 1;
                                }
                                break;
                            }
                            rr = r - 1;
                            while (rr >= 0) {
                                if (board[rr][c] == 0) {
                                    if (rr == targetRow && c == targetCol) {
                                        result = 1;
                                    }
                                    --rr;
                                    continue;
                                }
                                if (board[rr][c] / 10 - 1 != (isBlack ? 1 : 0) && rr == targetRow && c == targetCol) {
                                    result = 1;
                                }
                                break;
                            }
                            rr = c - 1;
                            while (rr >= 0) {
                                if (board[r][rr] == 0) {
                                    if (r == targetRow && rr == targetCol) {
                                        result = 1;
                                    }
                                    --rr;
                                    continue;
                                }
                                if (board[r][rr] / 10 - 1 != (isBlack ? 1 : 0) && r == targetRow && rr == targetCol) {
                                    result = 1;
                                }
                                break;
                            }
                            rr = c + 1;
                            while (rr < 8) {
                                if (board[r][rr] == 0) {
                                    if (r == targetRow && rr == targetCol) {
                                        result = 1;
                                    }
                                    ++rr;
                                    continue;
                                }
                                if (board[r][rr] / 10 - 1 != (isBlack ? 1 : 0) && r == targetRow && rr == targetCol) {
                                    result = 1;
                                }
                                break;
                            }
                            if (result != 0) {
                                return true;
                            }
                            break;
                        }
                        // Only units digits 1 to 5 are matched. Any other value, including 0 for
                        // empty squares, contributes nothing.
                        default:
                            break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Marks every square the piece at startRow, startCol may move to, for the player with rank
     * side. Moves go upward, since the selecting player's pieces sit at the bottom. Pieces are not
     * checked for leaving their own king attacked, except the castling squares, which must not be
     * attacked.
     */
    private void computeHighlights(int startRow, int startCol, int side) {
        // enemy is true when the selecting player moved second and owns the tens-2 pieces. It
        // flips which codes count as captures below.
        boolean enemy = side != mySide;
        clearHighlights();
        switch (board[startRow][startCol] % 10) {
            // Pawns move toward row 0. The diagonals are marked only when they hold a piece of the
            // other side: codes 10 to 19 for a second mover, 20 and above for a first mover.
            case 1:
                if (inBounds(startRow - 1, startCol - 1)) {
                    if (enemy) {
                        if (board[startRow - 1][startCol - 1] >= 10 && board[startRow - 1][startCol - 1] < 20) {
                            highlights[startRow - 1][startCol - 1] = 1;
                        }
                    } else if (board[startRow - 1][startCol - 1] >= 20) {
                        highlights[startRow - 1][startCol - 1] = 1;
                    }
                }
                if (inBounds(startRow - 1, startCol + 1)) {
                    if (enemy) {
                        if (board[startRow - 1][startCol + 1] >= 10 && board[startRow - 1][startCol + 1] < 20) {
                            highlights[startRow - 1][startCol + 1] = 1;
                        }
                    } else if (board[startRow - 1][startCol + 1] >= 20) {
                        highlights[startRow - 1][startCol + 1] = 1;
                    }
                }
                // The two-square step is allowed only from row 6, with rows 5 and 4 of that column
                // empty.
                if (startRow == 6 && board[5][startCol] == 0 && board[4][startCol] == 0) {
                    highlights[startRow - 2][startCol] = 1;
                }
                // The single step forward needs an empty square; a pawn on row 0 has none.
                if (inBounds(startRow - 1, startCol) && board[startRow - 1][startCol] == 0) {
                    highlights[startRow - 1][startCol] = 1;
                }
                break;
            case 2:
                // A target qualifies when it is empty or holds the other side's piece. Example for
                // a first mover: 23 gives 1, which is not 0, so it is marked, while 12 gives 0 and
                // is not.
                if (inBounds(startRow + 1, startCol + 2) && board[startRow + 1][startCol + 2] / 10 - 1 != (enemy ? 1 : 0)) {
                    highlights[startRow + 1][startCol + 2] = 1;
                }
                if (inBounds(startRow + 2, startCol + 1) && board[startRow + 2][startCol + 1] / 10 - 1 != (enemy ? 1 : 0)) {
                    highlights[startRow + 2][startCol + 1] = 1;
                }
                if (inBounds(startRow + 1, startCol - 2) && board[startRow + 1][startCol - 2] / 10 - 1 != (enemy ? 1 : 0)) {
                    highlights[startRow + 1][startCol - 2] = 1;
                }
                if (inBounds(startRow + 2, startCol - 1) && board[startRow + 2][startCol - 1] / 10 - 1 != (enemy ? 1 : 0)) {
                    highlights[startRow + 2][startCol - 1] = 1;
                }
                if (inBounds(startRow - 1, startCol + 2) && board[startRow - 1][startCol + 2] / 10 - 1 != (enemy ? 1 : 0)) {
                    highlights[startRow - 1][startCol + 2] = 1;
                }
                if (inBounds(startRow - 2, startCol + 1) && board[startRow - 2][startCol + 1] / 10 - 1 != (enemy ? 1 : 0)) {
                    highlights[startRow - 2][startCol + 1] = 1;
                }
                if (inBounds(startRow - 1, startCol - 2) && board[startRow - 1][startCol - 2] / 10 - 1 != (enemy ? 1 : 0)) {
                    highlights[startRow - 1][startCol - 2] = 1;
                }
                if (inBounds(startRow - 2, startCol - 1) && board[startRow - 2][startCol - 1] / 10 - 1 != (enemy ? 1 : 0)) {
                    highlights[startRow - 2][startCol - 1] = 1;
                }
                break;
            // Diagonal rays mark each empty square and then the first occupied square if it
            // belongs to the other side, then stop.
            case 3: {
                int rr1 = startRow + 1;
                int cc1 = startCol + 1;
                while (inBounds(rr1, cc1)) {
                    if (board[rr1][cc1] == 0) {
                        highlights[rr1][cc1] = 1;
                        ++rr1;
                        ++cc1;
                        continue;
                    }
                    if (board[rr1][cc1] / 10 - 1 != (enemy ? 1 : 0)) {
                        highlights[rr1][cc1] = 1;
                    }
                    break;
                }
                rr1 = startRow - 1;
                cc1 = startCol + 1;
                while (inBounds(rr1, cc1)) {
                    if (board[rr1][cc1] == 0) {
                        highlights[rr1][cc1] = 1;
                        --rr1;
                        ++cc1;
                        continue;
                    }
                    if (board[rr1][cc1] / 10 - 1 != (enemy ? 1 : 0)) {
                        highlights[rr1][cc1] = 1;
                    }
                    break;
                }
                rr1 = startRow + 1;
                cc1 = startCol - 1;
                while (inBounds(rr1, cc1)) {
                    if (board[rr1][cc1] == 0) {
                        highlights[rr1][cc1] = 1;
                        ++rr1;
                        --cc1;
                        continue;
                    }
                    if (board[rr1][cc1] / 10 - 1 != (enemy ? 1 : 0)) {
                        highlights[rr1][cc1] = 1;
                    }
                    break;
                }
                rr1 = startRow - 1;
                cc1 = startCol - 1;
                while (inBounds(rr1, cc1)) {
                    if (board[rr1][cc1] == 0) {
                        highlights[rr1][cc1] = 1;
                        --rr1;
                        --cc1;
                        continue;
                    }
                    if (board[rr1][cc1] / 10 - 1 != (enemy ? 1 : 0)) {
                        highlights[rr1][cc1] = 1;
                    }
                    break;
                }
                break;
            }
            // Straight rays use the same marking and stopping rule.
            case 4: {
                int rr = startRow + 1;
                while (rr < 8) {
                    if (board[rr][startCol] == 0) {
                        highlights[rr][startCol] = 1;
                        ++rr;
                        continue;
                    }
                    if (board[rr][startCol] / 10 - 1 != (enemy ? 1 : 0)) {
                        highlights[rr][startCol] = 1;
                    }
                    break;
                }
                rr = startRow - 1;
                while (rr >= 0) {
                    if (board[rr][startCol] == 0) {
                        highlights[rr][startCol] = 1;
                        --rr;
                        continue;
                    }
                    if (board[rr][startCol] / 10 - 1 != (enemy ? 1 : 0)) {
                        highlights[rr][startCol] = 1;
                    }
                    break;
                }
                int cc = startCol - 1;
                while (cc >= 0) {
                    if (board[startRow][cc] == 0) {
                        highlights[startRow][cc] = 1;
                        --cc;
                        continue;
                    }
                    if (board[startRow][cc] / 10 - 1 != (enemy ? 1 : 0)) {
                        highlights[startRow][cc] = 1;
                    }
                    break;
                }
                cc = startCol + 1;
                while (cc < 8) {
                    if (board[startRow][cc] == 0) {
                        highlights[startRow][cc] = 1;
                        ++cc;
                        continue;
                    }
                    if (board[startRow][cc] / 10 - 1 != (enemy ? 1 : 0)) {
                        highlights[startRow][cc] = 1;
                    }
                    break;
                }
                break;
            }
            // Diagonal and straight rays together, with the same rule.
            case 5: {
                int rr2 = startRow + 1;
                int cc2 = startCol + 1;
                while (inBounds(rr2, cc2)) {
                    if (board[rr2][cc2] == 0) {
                        highlights[rr2][cc2] = 1;
                        ++rr2;
                        ++cc2;
                        continue;
                    }
                    if (board[rr2][cc2] / 10 - 1 != (enemy ? 1 : 0)) {
                        highlights[rr2][cc2] = 1;
                    }
                    break;
                }
                rr2 = startRow - 1;
                cc2 = startCol + 1;
                while (inBounds(rr2, cc2)) {
                    if (board[rr2][cc2] == 0) {
                        highlights[rr2][cc2] = 1;
                        --rr2;
                        ++cc2;
                        continue;
                    }
                    if (board[rr2][cc2] / 10 - 1 != (enemy ? 1 : 0)) {
                        highlights[rr2][cc2] = 1;
                    }
                    break;
                }
                rr2 = startRow + 1;
                cc2 = startCol - 1;
                while (inBounds(rr2, cc2)) {
                    if (board[rr2][cc2] == 0) {
                        highlights[rr2][cc2] = 1;
                        ++rr2;
                        --cc2;
                        continue;
                    }
                    if (board[rr2][cc2] / 10 - 1 != (enemy ? 1 : 0)) {
                        highlights[rr2][cc2] = 1;
                    }
                    break;
                }
                rr2 = startRow - 1;
                cc2 = startCol - 1;
                while (inBounds(rr2, cc2)) {
                    if (board[rr2][cc2] == 0) {
                        highlights[rr2][cc2] = 1;
                        --rr2;
                        --cc2;
                        continue;
                    }
                    if (board[rr2][cc2] / 10 - 1 != (enemy ? 1 : 0)) {
                        highlights[rr2][cc2] = 1;
                    }
                    break;
                }
                rr2 = startRow + 1;
                while (rr2 < 8) {
                    if (board[rr2][startCol] == 0) {
                        highlights[rr2][startCol] = 1;
                        ++rr2;
                        continue;
                    }
                    if (board[rr2][startCol] / 10 - 1 != (enemy ? 1 : 0)) {
                        highlights[rr2][startCol] = 1;
                    }
                    break;
                }
                rr2 = startRow - 1;
                while (rr2 >= 0) {
                    if (board[rr2][startCol] == 0) {
                        highlights[rr2][startCol] = 1;
                        --rr2;
                        continue;
                    }
                    if (board[rr2][startCol] / 10 - 1 != (enemy ? 1 : 0)) {
                        highlights[rr2][startCol] = 1;
                    }
                    break;
                }
                cc2 = startCol - 1;
                while (cc2 >= 0) {
                    if (board[startRow][cc2] == 0) {
                        highlights[startRow][cc2] = 1;
                        --cc2;
                        continue;
                    }
                    if (board[startRow][cc2] / 10 - 1 != (enemy ? 1 : 0)) {
                        highlights[startRow][cc2] = 1;
                    }
                    break;
                }
                cc2 = startCol + 1;
                while (cc2 < 8) {
                    if (board[startRow][cc2] == 0) {
                        highlights[startRow][cc2] = 1;
                        ++cc2;
                        continue;
                    }
                    if (board[startRow][cc2] / 10 - 1 != (enemy ? 1 : 0)) {
                        highlights[startRow][cc2] = 1;
                    }
                    break;
                }
                break;
            }
            // One step in each of the eight directions, to an empty square or one held by the
            // other side.
            case 6:
                if (inBounds((byte) (startRow + 1), (byte) (startCol + 1)) && board[(byte) (startRow + 1)][(byte) (startCol + 1)] / 10 - 1 != (enemy ? 1 : 0)) {
                    highlights[(byte) (startRow + 1)][(byte) (startCol + 1)] = 1;
                }
                if (inBounds((byte) (startRow + 1), (byte) (startCol - 1)) && board[(byte) (startRow + 1)][(byte) (startCol - 1)] / 10 - 1 != (enemy ? 1 : 0)) {
                    highlights[(byte) (startRow + 1)][(byte) (startCol - 1)] = 1;
                }
                if (inBounds((byte) (startRow - 1), (byte) (startCol - 1)) && board[(byte) (startRow - 1)][(byte) (startCol - 1)] / 10 - 1 != (enemy ? 1 : 0)) {
                    highlights[(byte) (startRow - 1)][(byte) (startCol - 1)] = 1;
                }
                if (inBounds((byte) (startRow - 1), (byte) (startCol + 1)) && board[(byte) (startRow - 1)][(byte) (startCol + 1)] / 10 - 1 != (enemy ? 1 : 0)) {
                    highlights[(byte) (startRow - 1)][(byte) (startCol + 1)] = 1;
                }
                if (inBounds((byte) (startRow + 1), startCol) && board[(byte) (startRow + 1)][startCol] / 10 - 1 != (enemy ? 1 : 0)) {
                    highlights[(byte) (startRow + 1)][startCol] = 1;
                }
                if (inBounds((byte) (startRow - 1), startCol) && board[(byte) (startRow - 1)][startCol] / 10 - 1 != (enemy ? 1 : 0)) {
                    highlights[(byte) (startRow - 1)][startCol] = 1;
                }
                if (inBounds(startRow, (byte) (startCol + 1)) && board[startRow][(byte) (startCol + 1)] / 10 - 1 != (enemy ? 1 : 0)) {
                    highlights[startRow][(byte) (startCol + 1)] = 1;
                }
                if (inBounds(startRow, (byte) (startCol - 1)) && board[startRow][(byte) (startCol - 1)] / 10 - 1 != (enemy ? 1 : 0)) {
                    highlights[startRow][(byte) (startCol - 1)] = 1;
                }
                // Castling squares; an attacked square rules out only that side
                if (!kingMoved) {
                    // The short side is checked for both layouts. The first mover's 16 and 14 at
                    // columns 4 and 7 mark column 6, and the second mover's 26 and 24 at columns 3
                    // and 0 mark column 1.
                    if (!rightRookMoved) {
                        if (board[7][4] == 16 && board[7][7] == 14 && board[7][5] == 0 && board[7][6] == 0) {
                            // The first mover's king and the squares it crosses are tested against
                            // tens-2 attackers.
                            if (!(isSquareAttacked(7, 4, mySide) || isSquareAttacked(7, 5, mySide) || isSquareAttacked(7, 6, mySide))) {
                                highlights[7][6] = 1;
                            }
                        }
                        if (board[7][3] == 26 && board[7][0] == 24 && board[7][1] == 0 && board[7][2] == 0) {
                            // The second mover's king and crossing squares are tested against
                            // tens-1 attackers, which needs opponentSide as set for a second
                            // mover.
                            if (!(isSquareAttacked(7, 3, opponentSide) || isSquareAttacked(7, 1, opponentSide) || isSquareAttacked(7, 2, opponentSide))) {
                                highlights[7][1] = 1;
                            }
                        }
                    }
                    // The long side works the same way: three empty squares toward the far rook,
                    // landing on column 2 for the first mover or column 5 for the second. Only the
                    // king's square is highlighted; the rook moves when castle is called.
                    if (!leftRookMoved) {
                        if (board[7][4] == 16 && board[7][0] == 14 && board[7][1] == 0 && board[7][2] == 0 && board[7][3] == 0) {
                            if (!(isSquareAttacked(7, 4, mySide) || isSquareAttacked(7, 2, mySide) || isSquareAttacked(7, 3, mySide))) {
                                highlights[7][2] = 1;
                            }
                        }
                        if (board[7][3] == 26 && board[7][7] == 24 && board[7][4] == 0 && board[7][5] == 0 && board[7][6] == 0 && !isSquareAttacked(7, 3, opponentSide) && !isSquareAttacked(7, 4, opponentSide) && !isSquareAttacked(7, 5, opponentSide)) {
                            highlights[7][5] = 1;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * After the base handling, the arrow commands move the cursor, but only while no popup or list
     * menu is open. Each axis wraps around: up from row 0 goes to row 7, and right from column 7
     * goes to column 0.
     */
    public final void keyPressed(int keyCode, int command) {
        super.keyPressed(keyCode, command);
        if (popup == null && listMenu == null) {
            // -1 up, -2 down, -3 left, -4 right
            if (command == -1) {
                --cursorY;
                if (cursorY < 0) {
                    cursorY = 7;
                }
            } else if (command == -2) {
                ++cursorY;
                if (cursorY > 7) {
                    cursorY = 0;
                }
            } else if (command == -3) {
                --cursorX;
                if (cursorX < 0) {
                    cursorX = 7;
                }
            } else if (command == -4) {
                ++cursorX;
                if (cursorX > 7) {
                    cursorX = 0;
                }
            }
        }
    }

    /**
     * A tap on the board area moves the cursor to that square and acts like the select key.
     * Example: squareSize 30, boardX 0, boardY 30 and a tap at 95, 200 give column 3, row 5.
     */
    public final void pointerPressed(int x, int y) {
        if (!isModalShowing() && listMenu == null && popup == null && y <= GameCanvas.screenHeight - barImage.getHeight()) {
            int ix = (x - boardX) / squareSize;
            int iy = (y - boardY) / squareSize;
            if (ix >= 0 && iy >= 0 && ix < 8 && iy < 8) {
                cursorX = ix;
                cursorY = iy;
                fireRight();
            }
            // Taps above the bottom bar that miss the board are consumed here. Only taps on the
            // bar, or taps made while a modal, menu or popup is open, reach the base class.
            return;
        }
        super.pointerPressed(x, y);
    }

    /**
     * Passes chat text to the game room, allowing the message first, and always reports it as
     * handled.
     */
    public final boolean handleInput(int senderId, String senderName, String body) {
        GameRoom.getInstance().messageAllowed = true;
        GameRoom.getInstance().sendMessage(senderId, body);
        return true;
    }

    /**
     * Blank or whitespace-only text is dropped. Otherwise it is sent first and then shown locally
     * through handleInput.
     */
    public final void sendChat(String body) {
        if (body.trim().equals("")) {
            return;
        }
        ServerConnector.getInstance().sendTextCommand(localId, sessionId, body);
        handleInput(MainController.currentPlayer.rank, MainController.currentPlayer.name, body);
    }

    /**
     * Draws one frame and also moves the game forward: it advances the slides and, on landing,
     * writes pieces and places pending marks. The order is squares, highlights, last-move
     * outlines, blinking marks, static pieces, cursor, sliding sprites, selection outline, player
     * labels, then the base screen on top.
     */
    public final void paintContent(Graphics g) {
        // Vẽ bàn cờ
        for (int r = 0; r < 8; ++r) {
            for (int c = 0; c < 8; ++c) {
                // Squares whose row plus column is even are white, the rest dark grey, so the
                // top-left square is white.
                if ((r + c) % 2 == 0) {
                    g.setColor(255, 255, 255);
                } else {
                    g.setColor(5592405);
                }

                g.fillRect(c * squareSize + boardX, r * squareSize + boardY, squareSize, squareSize);
                // The highlight is inset 2 pixels so the square colour still frames it.
                if (highlights[r][c] == 1) {
                    g.setColor(0xFFFF00);
                    g.fillRect(c * squareSize + boardX + 2, r * squareSize + boardY + 2, squareSize - 4, squareSize - 4);
                }
            }
        }

        // Đánh dấu nước đi trước đó
        if (lastFromRow != -1) {
            // A red double outline marks the last source square, and a green outline marks the
            // current or last target square.
            g.setColor(255, 0, 0);
            g.drawRect(lastFromCol * squareSize + 1 + boardX, lastFromRow * squareSize + 1 + boardY, squareSize - 2, squareSize - 2);
            g.drawRect(lastFromCol * squareSize + boardX, lastFromRow * squareSize + boardY, squareSize, squareSize);
            g.setColor(0xEE00);
            g.drawRect(toCol * squareSize + boardX, toRow * squareSize + boardY, squareSize - 2, squareSize - 2);
        }

        // Nhấp nháy ô được đánh dấu
        if (hasHint && GameCanvas.frameCount % 10 < 8) {
            // Drawn on 8 frames out of every 10, which makes the mark blink.
            g.setColor(0xF0FF00);
            g.fillRect(hintCol * squareSize + 1 + boardX, hintRow * squareSize + 1 + boardY, squareSize - 2, squareSize - 2);
        }

        if (hasTargetMark && GameCanvas.frameCount % 10 < 8) {
            g.setColor(0xF0FF00);
            g.fillRect(targetCol * squareSize + 1 + boardX, targetRow * squareSize + 1 + boardY, squareSize - 2, squareSize - 2);
        }

        int pieceIndex;
        // Vẽ quân cờ
        for (int r = 0; r < 8; ++r) {
            for (int c = 0; c < 8; ++c) {
                // An empty square has tens digit 0, matches neither branch and draws nothing.
                pieceIndex = (board[r][c] % 10) - 1;
                if (board[r][c] / 10 == 1) {
                    pieceSprites.drawFrame(pieceIndex, c * squareSize + boardX, r * squareSize + boardY, 0, g);
                } else if (board[r][c] / 10 == 2) {
                    pieceSprites.drawFrame(pieceIndex + 6, c * squareSize + boardX, r * squareSize + boardY, 0, g);
                }
            }
        }

        // Vẽ trỏ (cursor)
        g.drawImage(GameAssets.headerImage, cursorX * squareSize + boardX + (squareSize >> 2), cursorY * squareSize + boardY + (squareSize >> 2), 20);

        // The sliding sprite is drawn after the static pieces, so it passes over them; its source
        // square was already emptied by applyMove.
        if (animating) {
            Graphics g2 = g;
            switch (movingPieceType % 10) {
                // Units-2 moves step unevenly so both axes arrive together on an L-shaped path: 8
                // pixels on the longer axis and 4 on the shorter per frame.
                case 2:
                    if (!animStarted) {
                        animStarted = true;
                        if (Math.abs(fromRow - toRow) > Math.abs(fromCol - toCol)) {
                            diagonalAnim = true;
                        }
                    }
                    if (diagonalAnim) {
                        if (animX + 4 < targetX) {
                            animX += 4;
                        } else if (animX - 4 > targetX) {
                            animX -= 4;
                        } else {
                            animX = targetX;
                        }
                        if (animY + 8 < targetY) {
                            animY += 8;
                        } else if (animY - 8 > targetY) {
                            animY -= 8;
                        } else {
                            animY = targetY;
                        }
                    } else {
                        if (animX + 8 < targetX) {
                            animX += 8;
                        } else if (animX - 8 > targetX) {
                            animX -= 8;
                        } else {
                            animX = targetX;
                        }
                        if (animY + 4 < targetY) {
                            animY += 4;
                        } else if (animY - 4 > targetY) {
                            animY -= 4;
                        } else {
                            animY = targetY;
                        }
                    }
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                case 6:
                    // Other kinds move 8 pixels per frame on each axis and snap when within a
                    // step. Example: x going from 120 to 60 passes 112 down to 64, then 56 would
                    // overshoot, so x is set to 60.
                    if (animX < targetX) {
                        if (animX + 8 < targetX) {
                            animX += 8;
                        } else {
                            animX = targetX;
                        }
                    } else if (animX > targetX) {
                        if (animX - 8 > targetX) {
                            animX -= 8;
                        } else {
                            animX = targetX;
                        }
                    } else {
                        animX = targetX;
                    }
                    if (animY < targetY) {
                        if (animY + 8 < targetY) {
                            animY += 8;
                        } else {
                            animY = targetY;
                        }
                    } else if (animY > targetY) {
                        if (animY - 8 > targetY) {
                            animY -= 8;
                        } else {
                            animY = targetY;
                        }
                    } else {
                        animY = targetY;
                    }
                    break;
                default:
                    break;
            }
            // On landing, the last move's check marks go, and the piece is written before any
            // pending hint is shown, so the search sees the board after the move. Type 1 marks the
            // square holding 26 and type 0 the square holding 16. The break leaves only the inner
            // loop, so with a single such piece its square is the one kept.
            if (animX == targetX && targetY == animY) {
                clearHintFlags();
                animStarted = false;
                diagonalAnim = false;
                // Writing the target square simply replaces any piece there, and that is how a
                // capture happens.
                board[toRow][toCol] = movingPieceType;
                animating = false;
                movingPieceType = 0;
                // With the code reset, the sprite is not drawn on the landing frame; the board
                // draws the landed piece from the next frame on.
                movingPieceCode = -1;
                if (pendingHint) {
                    byte hintType = pendingHintType;
                    pendingHint = false;
                    pendingHintType = -1;
                    if (hintType == 1) {
                        hasHint = true;
                        for (int c = 0; c < 8; ++c) {
                            for (int r = 0; r < 8; ++r) {
                                if (board[r][c] == 26) {
                                    hintCol = (byte) c;
                                    hintRow = (byte) r;
                                    break;
                                }
                            }
                        }
                    }
                    if (hintType == 0) {
                        hasTargetMark = true;
                        for (int c = 0; c < 8; ++c) {
                            for (int r = 0; r < 8; ++r) {
                                if (board[r][c] == 16) {
                                    targetCol = (byte) c;
                                    targetRow = (byte) r;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (movingPieceCode != -1) {
                pieceSprites.drawFrame(movingPieceCode, animX, animY, 0, g2);
            }
        }
        // The castling rook slides along its row 8 pixels per frame, independent of the king's
        // slide.
        if (rookAnimating) {
            Graphics g3 = g;
            if (rookAnimX + 8 < rookTargetX) {
                rookAnimX += 8;
            } else if (rookAnimX - 8 > rookTargetX) {
                rookAnimX -= 8;
            } else {
                rookAnimX = rookTargetX;
            }
            // On arrival, the rook is written into its destination square and the sliding sprite
            // is switched off.
            if (rookAnimX == rookTargetX) {
                board[rookToRow][rookToCol] = rookPiece;
                rookPiece = 0;
                flyPieceCode = -1;
                rookAnimating = false;
            }
            if (flyPieceCode != -1) {
                pieceSprites.drawFrame(flyPieceCode, rookAnimX, rookAnimY, 0, g3);
            }
        }
        // The selected square gets a dark red double outline over its pieces and highlights.
        if (pieceSelected) {
            g.setColor(200, 0, 0);
            g.drawRect(selectedX * squareSize + boardX, selectedY * squareSize + boardY, squareSize, squareSize);
            g.drawRect(selectedX * squareSize + 1 + boardX, selectedY * squareSize + 1 + boardY, squareSize - 2, squareSize - 2);
        }
        Graphics g4 = g;
        ChessGame game = this;
        // The local player's label is drawn above the title bar and the opponent's at the top.
        // Seats with rank -1 are skipped.
        for (int i = 0; i < game.players.size(); ++i) {
            Player player;
            String display = (player = (Player) game.players.elementAt(i)).name;
            StringBuffer time = new StringBuffer("(");
            if (MainController.currentPlayer.rank == player.rank) {
                if (player.rank != -1) {
                    // Only the player to move shows the countdown, written as minutes and unpadded
                    // seconds. Example: 125 seconds left gives "2:5/".
                    if (player.rank == game.currentTurn && game.turnDeadline != 0L) {
                        long timeLeft = game.turnDeadline - game.nowSeconds;
                        time.append(timeLeft / 60L).append(":").append(timeLeft % 60L).append("/");
                    }
                    // The total clock shown is chosen by who moved first, so the first mover
                    // always shows ownTime. Example: 600 seconds shows "10p)".
                    time.append((game.youMoveFirst ? game.ownTime : game.opponentTime) / 60).append("p)");
                    SmileyFont.chatFont.drawText(g4, display + time, GameCanvas.centerX, GameCanvas.screenHeight - GameColors.titleHeight - SmileyFont.nameFont.getHeight() - 1, 17);
                }
            } else if (player.rank != -1) {
                if (player.rank == game.currentTurn && game.turnDeadline != 0L) {
                    long timeLeft = game.turnDeadline - game.nowSeconds;
                    time.append(timeLeft / 60L).append(":").append(timeLeft % 60L).append("/");
                }
                time.append((game.youMoveFirst ? game.opponentTime : game.ownTime) / 60).append("p)");
                SmileyFont.chatFont.drawText(g4, display + time, GameCanvas.centerX, 1, 17);
            }
        }
        // The base content is painted last, so it appears above the board.
        super.paintContent(g);
    }

    /**
     * Frees the header image that serves as the cursor sprite.
     */
    public final void onLeave() {
        GameAssets.releaseHeader();
    }

    /**
     * Handles the soft-key and menu items. OK slides the room away, play acts as the select key,
     * menu builds the in-game list, and the message and profile items open chat or ask for the
     * opponents' profiles.
     */
    public final void perform(Object eventData) {
        ChessGame game;
        Object[] eventArr = (Object[]) eventData;
        MenuItem command = (MenuItem) eventArr[0];
        boolean showProfileOption = true;
        if (command == okCommand) {
            GameRoom.getInstance().slide(-1);
        } else if (command == playCommand) {
            fireRight();
        } else if (command == menuCommand) {
            game = this;
            MenuItem drawRequest = new MenuItem(StringResources.get("pleaseDraw"), new CoVuaDrawOfferAction(game));
            MenuItem leaveRequest = new MenuItem(StringResources.get("pleaseLose"), new CoVuaResignAction(game));
            MenuItem refresh = new MenuItem(StringResources.get("exitHorizontal"), new RequestBoardListAction(game));
            // Any empty seat (rank -1) hides the invite and profile items, since there is no
            // opponent to show.
            for (int i = 0; i < game.players.size(); i++) {
                Player entry = (Player) game.players.elementAt(i);
                if (entry.rank == -1) {
                    showProfileOption = false;
                    break;
                }
            }
            Vector items = new Vector();
            // The draw offer is listed only during the local player's turn; resign, messages and
            // the exit action are always listed.
            if (game.currentTurn == MainController.currentPlayer.rank) {
                items.addElement(drawRequest);
            }
            items.addElement(leaveRequest);
            if (showProfileOption) {
                items.addElement(MainController.inviteItem);
                items.addElement(game.profileCommand);
            }
            items.addElement(game.viewMessageCommand);
            items.addElement(refresh);

            GameCanvas.getScreen().showList(items, 0);
        } else if (command == viewMessageCommand) {
            MainController.showChat();
        } else if (command == profileCommand) {
            fireMiddle();
        }
    }
}

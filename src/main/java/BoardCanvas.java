/*
 * Draws a Xiangqi board on a MIDP Graphics and moves a cursor over its 9x10 cells from keys or
 * taps. A press becomes either a selection or, when legal, a move that is applied to the position
 * and sent with the table and seat ids. The position lives in an XiangqiPosition over a 256-entry
 * square array. Cells map to squares through squareOf, fileOf and rankOf with an offset of 3,
 * mirrored by flip when flipped is set. After a local move, or a move passed to startMove, paint
 * draws the mover from shownBoard, a pre-move copy, and slides it one step per frame when
 * smoothMove is set. After a local move, the first still paint freezes the display in phase 2,
 * which blocks selection until startMove returns it to phase 1.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardCanvas {
    private Image boardImage;
    /**
     * Live position: squares is indexed by square, and sideToMove is compared with 0 to decide
     * whose turn it is. trySelect and startMove apply moves to it.
     */
    private XiangqiPosition board;
    /**
     * Cursor in screen cells, column 0..8 and row 0..9 as kept by handleKey. It becomes a board
     * square through squareOf(col + 3, row + 3), then flip when flipped is set.
     */
    private int cursorCol;
    private int cursorRow;
    /**
     * Square of the selected own piece, or 0 for none. It is cleared once a move is applied.
     */
    private int selectedPos;
    /**
     * Last applied move in XiangqiPosition encoding, or 0 before any move. Its source and
     * destination drive both the animation and the last-move markers, and a new selection sets it
     * back to 0.
     */
    private int moveTarget;
    /**
     * 0 until the first paint lays out the board, 1 while the live board is drawn and selection is
     * allowed, 2 once snapshotBoard has frozen the display to shownBoard. update also refuses to
     * select in phase 3.
     */
    private volatile int phase;
    private boolean layoutDone;
    /**
     * Side of one cell in pixels, fixed at 26, 18 or 13 by the first paint.
     */
    private int cellSize;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Top-left pixel of cell (0, 0), chosen so the 9x10 grid is centred in the area below the
     * title bar.
     */
    private int originX;
    private int originY;
    /**
     * Strip of 14 equal frames, indexed by the piece-code mapping used in paint and drawPiece.
     */
    private ImageStrip pieceSprites;
    /**
     * Drawn over the sliding piece during the animation.
     */
    private Image cursorImage;
    /**
     * Counter 0..5 advanced by each bobbing-cursor draw. Frames 0..2 put the pointer at the cell
     * centre and 3..5 put it three pixels lower.
     */
    private short animFrame;
    /**
     * Copy of board.squares taken just before a local move or by snapshotBoard. The animation
     * draws every piece except the mover from it, and phase 2 draws the whole board from it.
     */
    private byte[] shownBoard;
    /**
     * Current pixel position of the sliding piece. -1 means the next animated frame starts from
     * the source cell.
     */
    private int animX;
    private int animY;
    /**
     * True from the moment a move is applied until its animation reaches the destination. Keys,
     * taps and selection are ignored meanwhile.
     */
    private boolean moving;
    /**
     * -999 when nothing is pending. 2, 4 or 6 follows a local plain move, capture or checking
     * move, and makes the first still paint after the animation freeze the board.
     */
    private int pendingState;
    /**
     * Mirrors squares through XiangqiPosition.flip between board and screen. It also decides which
     * turn is local: the first paint freezes the board when sideToMove is 0 and flipped is set, or
     * sideToMove is not 0 and flipped is clear.
     */
    public static boolean flipped;
    /**
     * Selects the sliding branch of paint. startMove always sets it.
     */
    public static boolean smoothMove;
    public static boolean paused;
    private Image targetImage;
    /**
     * Integer squares the selected piece can legally move to, refilled on every selection.
     */
    private Vector targets;
    /**
     * Source and destination of the move being tried in trySelect, stored as bytes. It is set back
     * to null once the move is sent or rejected.
     */
    public byte[] lastMove;

    /**
     * The static flags are reset here, so a new instance also clears flipped, smoothMove and
     * paused for every user of the class.
     */
    public BoardCanvas() {
        this.lastMove = null;
        this.pendingState = -999;
        this.moving = false;
        smoothMove = false;
        flipped = false;
        paused = false;
        this.animY = -1;
        this.animX = -1;
        this.cursorCol = 0;
        this.cursorRow = 9;
        this.shownBoard = new byte[256];
        this.animFrame = 0;
        this.board = new XiangqiPosition();
        this.phase = 0;
        this.layoutDone = false;
        // The game starts from the first entry of startPositions.
        this.board.load(XiangqiPosition.startPositions[0]);
        this.targets = new Vector();
    }

    /**
     * Draws one frame. A move in progress is drawn and, in the sliding branch, advanced one step;
     * the frame that finishes the slide falls through to normal drawing. Otherwise the first call
     * lays out the board, and every call draws the board, the pieces, the last-move or selection
     * markers and the cursor.
     */
    public final void paint(final Graphics g) {
        if (this.moving) {
            if (!BoardCanvas.smoothMove) {
                // Unanimated branch: the mover is drawn at its source cell, and paint returns
                // without clearing moving.
                int srcPos = XiangqiPosition.moveSource(this.moveTarget);
                int screenPos = srcPos;
                if (BoardCanvas.flipped) {
                    screenPos = XiangqiPosition.flip(srcPos);
                }
                final int col = XiangqiPosition.fileOf(screenPos) - 3;
                final int row = XiangqiPosition.rankOf(screenPos) - 3;
                final int sx = this.originX + col * this.cellSize;
                final int sy = this.originY + row * this.cellSize;
                // The board image sits a quarter cell inside the grid origin. Anchor 20 is
                // Graphics.TOP | Graphics.LEFT.
                g.drawImage(this.boardImage, this.originX + (this.cellSize >> 2), this.originY + (this.cellSize >> 2), 20);
                for (int p = 0; p < 256; ++p) {
                    if (XiangqiPosition.isInBoard(p)) {
                        // The source square is skipped so the mover is not drawn twice. shownBoard
                        // still holds the board as it was before the move.
                        if (p != srcPos && this.shownBoard[p] > 0) {
                            int code = this.shownBoard[p];
                            // Piece codes 9..15 map to sprites 0..6, codes above 16 to sprites 7 and up
                            if (code > 8 && code < 16) {
                                this.drawPiece(code - 9, p, g);
                            }
                            if (code > 16) {
                                this.drawPiece(code - 10, p, g);
                            }
                        }
                    }
                }
                // The mover's code is read from its source square in the pre-move copy and mapped
                // to a sprite frame in the same way.
                int newCode = this.shownBoard[srcPos];
                if (newCode > 0) {
                    if (newCode > 8 && newCode < 16) {
                        newCode -= 9;
                    }
                    if (newCode > 16) {
                        newCode -= 10;
                    }
                }
                this.pieceSprites.drawFrame(newCode, sx + 1, sy + 1, 0, g);
                return;
            }
            else {
                // Sliding branch: each frame moves animX and animY toward the destination cell.
                int srcPos = XiangqiPosition.moveSource(this.moveTarget);
                final int targetPos = XiangqiPosition.moveDest(this.moveTarget);
                int screenPos2 = srcPos;
                if (BoardCanvas.flipped) {
                    screenPos2 = XiangqiPosition.flip(srcPos);
                }
                final int sx = this.originX + (XiangqiPosition.fileOf(screenPos2) - 3) * this.cellSize;
                final int sy = this.originY + (XiangqiPosition.rankOf(screenPos2) - 3) * this.cellSize;
                int destPos = targetPos;
                if (BoardCanvas.flipped) {
                    destPos = XiangqiPosition.flip(targetPos);
                }
                final int dx = this.originX + (XiangqiPosition.fileOf(destPos) - 3) * this.cellSize;
                final int dy = this.originY + (XiangqiPosition.rankOf(destPos) - 3) * this.cellSize;
                // -1 marks the first frame of this move, so the slide begins exactly at the source
                // cell.
                if (this.animX == -1) {
                    this.animX = sx;
                    this.animY = sy;
                }
                // Piece type 0..6 of the moved piece, regardless of side
                byte t = this.board.squares[targetPos];
                if (t > 8 && t < 16) {
                    t -= 9;
                }
                if (t > 16) {
                    t -= 17;
                }
                // A step is a quarter cell, e.g. 6 pixels for 26-pixel cells. A two-cell
                // horizontal move then goes 6, 12, ... 48 and snaps to 52, finishing in nine
                // frames.
                final int step = this.cellSize / 4;
                // Each axis moves on its own and is clamped at the destination, so a diagonal
                // slide ends when the longer axis arrives.
                switch (t) {
                    case 0:
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 6: {
                        if (sx < dx) {
                            if (this.animX + step < dx) {
                                this.animX += step;
                            }
                            else {
                                this.animX = dx;
                            }
                        }
                        else if (sx > dx) {
                            if (this.animX - step > dx) {
                                this.animX -= step;
                            }
                            else {
                                this.animX = dx;
                            }
                        }
                        if (sy < dy) {
                            if (this.animY + step < dy) {
                                this.animY += step;
                                break;
                            }
                            this.animY = dy;
                            break;
                        }
                        else {
                            if (sy > dy) {
                                if (this.animY - step > dy) {
                                    this.animY -= step;
                                    break;
                                }
                                this.animY = dy;
                                break;
                            }
                            break;
                        }
                    }
                    case 3: {
                        // Moves along the longer axis go at double speed
                        if (Math.abs(dx - sx) < Math.abs(dy - sy)) {
                            if (sx < dx) {
                                if (this.animX + step < dx) {
                                    this.animX += step;
                                }
                                else {
                                    this.animX = dx;
                                }
                            }
                            else if (sx > dx) {
                                if (this.animX - step > dx) {
                                    this.animX -= step;
                                }
                                else {
                                    this.animX = dx;
                                }
                            }
                            if (sy < dy) {
                                if (this.animY + step < dy) {
                                    this.animY += step * 2;
                                    break;
                                }
                                this.animY = dy;
                                break;
                            }
                            else {
                                if (sy > dy) {
                                    if (this.animY - step > dy) {
                                        this.animY -= step * 2;
                                        break;
                                    }
                                    this.animY = dy;
                                    break;
                                }
                                break;
                            }
                        }
                        else {
                            if (sx < dx) {
                                if (this.animX + step < dx) {
                                    this.animX += step * 2;
                                }
                                else {
                                    this.animX = dx;
                                }
                            }
                            else if (sx > dx) {
                                if (this.animX - step > dx) {
                                    this.animX -= step * 2;
                                }
                                else {
                                    this.animX = dx;
                                }
                            }
                            if (sy < dy) {
                                if (this.animY + step < dy) {
                                    this.animY += step;
                                    break;
                                }
                                this.animY = dy;
                                break;
                            }
                            else {
                                if (sy > dy) {
                                    if (this.animY - step > dy) {
                                        this.animY -= step;
                                        break;
                                    }
                                    this.animY = dy;
                                    break;
                                }
                                break;
                            }
                        }
                    }
                }
                // Same redraw as the unanimated branch, except that the mover is drawn at the
                // current slide position with the cursor image on top.
                g.drawImage(this.boardImage, this.originX + (this.cellSize >> 2), this.originY + (this.cellSize >> 2), 20);
                for (int p2 = 0; p2 < 256; ++p2) {
                    if (XiangqiPosition.isInBoard(p2)) {
                        if (p2 != srcPos && this.shownBoard[p2] > 0) {
                            int code2 = this.shownBoard[p2];
                            if (code2 > 8 && code2 < 16) {
                                this.drawPiece(code2 - 9, p2, g);
                            }
                            if (code2 > 16) {
                                this.drawPiece(code2 - 10, p2, g);
                            }
                        }
                    }
                }
                int newCode2 = this.shownBoard[srcPos];
                if (newCode2 > 0) {
                    if (newCode2 > 8 && newCode2 < 16) {
                        newCode2 -= 9;
                    }
                    if (newCode2 > 16) {
                        newCode2 -= 10;
                    }
                }
                this.pieceSprites.drawFrame(newCode2, this.animX + 1, this.animY + 1, 0, g);
                g.drawImage(this.cursorImage, this.animX + 1, this.animY + 1, 0);
                // On arrival, a pending 2, 4 or 6 is kept for the freeze in the next paint and
                // anything else is reset. The frame then falls through so the finished position is
                // drawn with its markers.
                if (this.animX == dx && this.animY == dy) {
                    if (this.pendingState != 2 && this.pendingState != 4 && this.pendingState != 6) {
                        this.pendingState = -999;
                    }
                    this.animX = -1;
                    this.animY = -1;
                    this.moving = false;
                }
                else {
                    return;
                }
            }
        }
        else {
            // First still frame after a local move: the display freezes on the post-move board,
            // and selection stops until startMove runs.
            if (this.pendingState == 2 || this.pendingState == 4 || this.pendingState == 6) {
                this.snapshotBoard();
                this.pendingState = -999;
            }
        }
        // Runs on the first paint only, because phase leaves 0 here and nothing in this class sets
        // it back.
        if (this.phase == 0) {
            this.phase = 1;
            int sx;
            int sy;
            this.canvasWidth = GameCanvas.screenWidth;
            this.canvasHeight = GameCanvas.screenHeight - GameColors.titleHeight;
            if (!this.layoutDone) {
                this.layoutDone = true;
                // The cell size is the largest that fits 9 columns and 10 rows, rounded down to an
                // asset size. A 240x300 area gives min(26, 30) = 26; results from 18 to 25 become
                // 18, and anything below 18 becomes 13.
                this.cellSize = Math.min(this.canvasWidth / 9, this.canvasHeight / 10);
                if (this.cellSize >= 26) {
                    this.cellSize = 26;
                    this.pieceSprites = new ImageStrip(GameAssets.panelImage, 14);
                    this.cursorImage = GameAssets.dotImage;
                    this.boardImage = GameAssets.digitImage;
                }
                else if (this.cellSize >= 18) {
                    this.cellSize = 18;
                    this.pieceSprites = new ImageStrip(GameAssets.panelScaled, 14);
                    this.cursorImage = GameAssets.dotScaled;
                    this.boardImage = GameAssets.plainImage;
                }
                else {
                    this.cellSize = 13;
                    this.pieceSprites = new ImageStrip(GameAssets.panelSmall, 14);
                    this.cursorImage = GameAssets.dotSmall;
                    this.boardImage = GameAssets.tileImage;
                }
                sx = this.cellSize * 9;
                sy = this.cellSize * 10;
                // Shift binds looser than minus, so the leftover space is halved. With 26-pixel
                // cells in 240x300, the grid is 234x260 and the origin lands at (3, 20).
                this.originX = this.canvasWidth - sx >> 1;
                this.originY = this.canvasHeight - sy >> 1;
            }
            // If the side to move is not the local one, the display is frozen at once and this
            // frame draws nothing.
            if ((this.board.sideToMove == 0) ? BoardCanvas.flipped : (!BoardCanvas.flipped)) {
                this.snapshotBoard();
                return;
            }
        }
        g.drawImage(this.boardImage, this.originX + (this.cellSize >> 2), this.originY + (this.cellSize >> 2), 20);
        for (int k = 0; k < 256; ++k) {
            if (XiangqiPosition.isInBoard(k)) {
                byte c;
                // Phase 2 draws the frozen copy; other phases draw the live board.
                if (this.phase != 2) {
                    c = this.board.squares[k];
                }
                else {
                    c = this.shownBoard[k];
                }
                if (c > 0) {
                    if (c > 8 && c < 16) {
                        this.drawPiece(c - 9, k, g);
                    }
                    if (c > 16) {
                        this.drawPiece(c - 10, k, g);
                    }
                }
            }
        }
        int markerSource = 0;
        int markerTarget = 0;
        // A move made since the last selection takes precedence: its source gets a circle and its
        // destination a frame.
        if (this.moveTarget > 0) {
            markerSource = XiangqiPosition.moveSource(this.moveTarget);
            markerTarget = XiangqiPosition.moveDest(this.moveTarget);
            this.drawMarker(g, (short)3, markerSource);
            this.drawMarker(g, (short)2, markerTarget);
        }
        else if (this.selectedPos > 0) {
            this.drawMarker(g, (short)2, this.selectedPos);
            if (this.targets != null) {
                for (int m = 0; m < this.targets.size(); ++m) {
                    this.drawMarker(g, (short)4, ((Integer)this.targets.elementAt(m)).intValue());
                }
            }
        }
        // The pointer is steady on marked squares. Elsewhere, when not flipped, it bobs only over
        // codes with bit 0x8; when flipped, it bobs over every square without that bit, empty ones
        // included.
        final int cursorPos = XiangqiPosition.squareOf(this.cursorCol + 3, this.cursorRow + 3);
        int resolvedPos = cursorPos;
        if (BoardCanvas.flipped) {
            resolvedPos = XiangqiPosition.flip(cursorPos);
        }
        if (resolvedPos == markerSource || resolvedPos == markerTarget || resolvedPos == this.selectedPos) {
            this.drawMarker(g, (short)0, resolvedPos);
        }
        else if (BoardCanvas.flipped) {
            if ((this.board.squares[resolvedPos] & 0x8) != 0x0) {
                this.drawMarker(g, (short)0, resolvedPos);
            }
            else {
                this.drawMarker(g, (short)1, resolvedPos);
            }
        }
        else if ((this.board.squares[resolvedPos] & 0x8) == 0x0) {
            this.drawMarker(g, (short)0, resolvedPos);
        }
        else {
            this.drawMarker(g, (short)1, resolvedPos);
        }
    }

    /**
     * Acts on the square under the cursor. A piece of the side to move becomes the selection; any
     * other square tries a move there from the current selection.
     */
    private void trySelect() {
        final int pos = XiangqiPosition.squareOf(this.cursorCol + 3, this.cursorRow + 3);
        int resolvedPos = pos;
        if (BoardCanvas.flipped) {
            resolvedPos = XiangqiPosition.flip(pos);
        }
        // Own piece under the cursor: select it and collect its legal targets
        if ((this.board.squares[resolvedPos] & XiangqiPosition.sideTag(this.board.sideToMove)) != 0x0) {
            this.moveTarget = 0;
            this.selectedPos = resolvedPos;
            this.targets.removeAllElements();
            // Legal targets are found by testing a move from the selection to each on-board square
            // i and to flip(i).
            for (int i = 0; i < 256; ++i) {
                if (XiangqiPosition.isInBoard(i)) {
                    if (this.board.isLegal(XiangqiPosition.moveOf(this.selectedPos, i))) {
                        this.targets.addElement(new Integer(i));
                    }
                    final int inverted = XiangqiPosition.flip(i);
                    if (this.board.isLegal(XiangqiPosition.moveOf(this.selectedPos, inverted))) {
                        this.targets.addElement(new Integer(inverted));
                    }
                }
            }
        }
        else {
            (this.lastMove = new byte[2])[0] = (byte)this.selectedPos;
            // Squares are stored as signed bytes, so squares above 127 turn negative (200 becomes
            // -56), and startMove adds 256 back.
            this.lastMove[1] = (byte)resolvedPos;
            boolean valid = false;
            if (this.selectedPos > 0) {
                // Without a selection, valid stays false and the press ends in the cannotMove
                // notice.
                final int move = XiangqiPosition.moveOf(this.selectedPos, resolvedPos);
                if (valid = this.board.isLegal(move)) {
                    final int targetIdx = XiangqiPosition.moveDest(move);
                    final byte captured = this.board.squares[targetIdx];
                    // The copy is taken before makeMove so the animation can draw the old board
                    // with the mover still on its source.
                    System.arraycopy(this.board.squares, 0, this.shownBoard, 0, 256);
                    if (valid = this.board.makeMove(move)) {
                        if (captured > 0) {
                            this.board.onCapture();
                        }
                        this.moving = true;
                        // 6 when inCheck holds after the move, else 4 for a capture, else 2.
                        this.pendingState = (this.board.inCheck() ? 6 : ((captured > 0) ? 4 : 2));
                        if (this.pendingState == 6) {
                            CaroTableScreen.getInstance();
                            CaroTableScreen.showNotice(StringResources.get("chieuTuong"));
                        }
                        this.selectedPos = 0;
                        this.moveTarget = move;
                    }
                    else {
                        CaroTableScreen.getInstance();
                        CaroTableScreen.showNotice(StringResources.get("thisWayNoGo"));
                    }
                }
            }
            if (valid) {
                // Only an applied move is sent: table id, seat id, then the source and destination
                // bytes.
                CoTuongSender.getInstance().sendFourBytes(CoTuongGame.getInstance().tableId, CoTuongGame.getInstance().seatId, this.lastMove[0], this.lastMove[1]);
                this.lastMove = null;
            }
            else {
                // A rejected press shows cannotMove. When makeMove itself failed, thisWayNoGo has
                // already been shown.
                CaroTableScreen.getInstance();
                CaroTableScreen.showNotice(StringResources.get("cannotMove"));
                this.lastMove = null;
            }
        }
    }

    /**
     * Marker types are 0 steady pointer, 1 bobbing pointer, 2 square frame, 3 last-move circle and
     * 4 legal-target circle. pos is a board square and is mirrored when flipped is set.
     */
    private void drawMarker(final Graphics g, final short type, int pos) {
        int screenPos = pos;
        if (BoardCanvas.flipped) {
            screenPos = XiangqiPosition.flip(pos);
        }
        final int col = XiangqiPosition.fileOf(screenPos) - 3;
        final int row = XiangqiPosition.rankOf(screenPos) - 3;
        final int sx = this.originX + col * this.cellSize;
        final int sy = this.originY + row * this.cellSize;
        // Frame side for each cell size; the default of 14 covers 13-pixel cells.
        int frameW = 14;
        if (this.cellSize == 36) {
            frameW = 34;
        }
        else if (this.cellSize == 26) {
            frameW = 25;
        }
        else if (this.cellSize == 18) {
            frameW = 20;
        }
        switch (type) {
            case 0: {
                g.drawImage(GameAssets.headerImage, sx + this.cellSize / 2 - 3, sy + this.cellSize / 2, 20);
                break;
            }
            case 1: {
                // Bobbing cursor
                this.animFrame = (short)((this.animFrame + 1) % 6);
                if (this.animFrame < 3) {
                    g.drawImage(GameAssets.headerImage, sx + this.cellSize / 2 - 3, sy + this.cellSize / 2, 20);
                    break;
                }
                g.drawImage(GameAssets.headerImage, sx + this.cellSize / 2 - 3, sy + this.cellSize / 2 + 3, 20);
                break;
            }
            case 2: {
                g.setColor(14811136);
                g.drawRect(sx - 1, sy - 1, frameW, frameW);
                break;
            }
            case 3: {
                // A half-cell circle is built on first use and shared by types 3 and 4. It is
                // never rebuilt, which holds because the cell size is fixed once by the first
                // paint.
                if (this.targetImage == null) {
                    this.targetImage = ImageUtil.createCircle(this.cellSize >> 1, this.cellSize >> 1, 65280, 50);
                }
                g.drawImage(this.targetImage, sx + this.cellSize / 4 - 2, sy + this.cellSize / 4 - 2, 20);
                break;
            }
            case 4: {
                if (this.targetImage == null) {
                    this.targetImage = ImageUtil.createCircle(this.cellSize >> 1, this.cellSize >> 1, 65280, 50);
                }
                // Cells of 18 pixels or less place the circle exactly a quarter cell in; larger
                // cells place it two pixels further up and left.
                if (this.cellSize <= 18) {
                    g.drawImage(this.targetImage, sx + this.cellSize / 4, sy + this.cellSize / 4, 20);
                    break;
                }
                g.drawImage(this.targetImage, sx + this.cellSize / 4 - 2, sy + this.cellSize / 4 - 2, 20);
                break;
            }
        }
    }

    /**
     * ty is a sprite frame already mapped from the piece code, and pos is a board square, mirrored
     * when flipped is set. 18-pixel cells are drawn without the 1-pixel inset.
     */
    private void drawPiece(final int ty, final int pos, final Graphics g) {
        int p = pos;
        if (BoardCanvas.flipped) {
            p = XiangqiPosition.flip(pos);
        }
        final int col = XiangqiPosition.fileOf(p) - 3;
        final int row = XiangqiPosition.rankOf(p) - 3;
        final int sx = this.originX + col * this.cellSize;
        final int sy = this.originY + row * this.cellSize;
        if (this.cellSize == 18) {
            this.pieceSprites.drawFrame(ty, sx, sy, 0, g);
        }
        else {
            this.pieceSprites.drawFrame(ty, sx + 1, sy + 1, 0, g);
        }
    }

    /**
     * Freezes the display: paint then draws shownBoard, and update refuses selection until
     * startMove sets phase 1.
     */
    private void snapshotBoard() {
        this.phase = 2;
        System.arraycopy(this.board.squares, 0, this.shownBoard, 0, 256);
    }

    /**
     * Moves the cursor one cell with wrap-around. Only dir 0 is handled, with actions -1, -2, -3
     * and -4 meaning up, down, left and right; the return value says whether the action was one of
     * these.
     */
    public final boolean handleKey(final int dir, final int action) {
        if (this.moving) {
            return false;
        }
        if (dir != 0) {
            return false;
        }
        boolean used = false;
        int dc = 0;
        int dr = 0;
        if (action == -1) {
            dr = -1;
            used = true;
        }
        if (action == -2) {
            dr = 1;
            used = true;
        }
        if (action == -3) {
            dc = -1;
            used = true;
        }
        if (action == -4) {
            dc = 1;
            used = true;
        }
        // Adding 9 or 10 keeps the sum non-negative before %, so moving left from column 0 gives
        // 8, and moving up from row 0 gives 9.
        this.cursorCol = (this.cursorCol + dc + 9) % 9;
        this.cursorRow = (this.cursorRow + dr + 10) % 10;
        return used;
    }

    /**
     * Pixel to cell by integer division. Java truncates toward zero, so points up to one cell left
     * of or above the origin still yield 0.
     */
    public final void setCursor(final int px, final int py) {
        this.cursorCol = (px - this.originX) / this.cellSize;
        this.cursorRow = (py - this.originY) / this.cellSize;
    }

    /**
     * A tap acts only on the cell already under the cursor, and then as the key does (update).
     */
    public final void handlePointer(final int touchX, final int touchY) {
        if (this.moving) {
            return;
        }
        // Uses the same mapping as setCursor, so a setCursor followed by a tap at the same point
        // reaches update.
        final int tapCol = (touchX - this.originX) / this.cellSize;
        final int tapRow = (touchY - this.originY) / this.cellSize;
        if (tapCol == this.cursorCol && tapRow == this.cursorRow) {
            this.update();
        }
    }

    /**
     * Applies a move given as two square bytes without a legality test, and shows the check notice
     * when inCheck holds afterwards. It then starts the slide, which draws from shownBoard;
     * shownBoard is not refreshed here, so it holds the board last copied by snapshotBoard or
     * trySelect.
     */
    public final void startMove(int from, int to) {
        // Squares arrive as signed bytes
        if (from < 0) {
            from += 256;
        }
        if (to < 0) {
            to += 256;
        }
        final int move = XiangqiPosition.moveOf(from, to);
        final byte captured = this.board.squares[XiangqiPosition.moveDest(move)];
        this.board.makeMove(move);
        if (captured > 0) {
            this.board.onCapture();
        }
        if (this.board.inCheck()) {
            CaroTableScreen.getInstance();
            CaroTableScreen.showNotice(StringResources.get("chieuTuong"));
        }
        this.moveTarget = move;
        // Phase 1 lifts the freeze, so the local player can select again once the animation ends.
        this.phase = 1;
        // A local move still animating is cut short: its pending snapshot would freeze the board
        // on this player's turn, and this animation starts from its own source.
        this.pendingState = -999;
        this.animX = -1;
        if (this.phase == 3) {
            this.animY = 0;
        }
        // Setting smoothMove sends this move and every later one through the sliding branch of
        // paint.
        this.moving = true;
        BoardCanvas.smoothMove = true;
    }

    /**
     * Entry point for a fire key or a tap. Selection is tried only when no animation runs, the
     * board is not frozen, and the game reports itself active.
     */
    public final void update() {
        if (!this.moving && this.phase != 2 && this.phase != 3 && CoTuongGame.getInstance().active) {
            this.trySelect();
        }
    }
}

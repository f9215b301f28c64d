/**
 * A xiangqi position and its rules. Squares are numbered rank * 16 + file on a 16x16 grid; the
 * board is files 3..11 and ranks 3..12, rank 3 at the top (black's back rank) and rank 12 at the
 * bottom (red's), so both clients send the same square numbers. A move is src + dst * 256.
 * A piece code is sideTag(side) + 1 + type, with type 0 general, 1 advisor, 2 elephant, 3 horse,
 * 4 chariot, 5 cannon and 6 soldier: red (side 0) is 9..15 and black (side 1) 17..23.
 */
public final class XiangqiPosition {
    // Ranks from the top, upper case red, digits count empty files.
    public static final String[] startPositions = {"rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR"};
    /**
     * Indexed by square number; 0 is empty, and any other value is a piece code.
     */
    public byte[] squares = new byte[256];
    /**
     * 0 for red and 1 for black; load resets it to red, and only a successful makeMove flips it.
     */
    public int sideToMove;
    /**
     * Changed only by onCapture; neither load nor makeMove touches it.
     */
    public int captureCount;

    /**
     * Each call replaces the board with a new array, and reading stops at the first space.
     * Example: the first rank of the start string puts 'k' at file 7, rank 3, which is square 55
     * with code 17.
     */
    public final void load(String fen) {
        squares = new byte[256];
        sideToMove = 0;
        int file = 3;
        int rank = 3;
        for (int i = 0; i < fen.length() && fen.charAt(i) != ' '; i++) {
            char c = fen.charAt(i);
            if (c == '/') {
                file = 3;
                rank++;
            } else if (c >= '1' && c <= '9') {
                file += c - '0';
            } else {
                int type = "KABNRCP".indexOf(Character.toUpperCase(c));
                // An upper-case letter is red; 'R' has type 4 and gives 8 + 1 + 4 = 13, and file++
                // moves on after each piece.
                squares[squareOf(file++, rank)] = (byte) (sideTag(c < 'a' ? 0 : 1) + 1 + type);
            }
        }
    }

    /**
     * The piece rules for the side to move; a move that leaves its own general in check still
     * passes here and is refused by makeMove.
     */
    public final boolean isLegal(int move) {
        int src = moveSource(move);
        // Only the mover's codes carry the sideTag bit (8 for red 9..15, 16 for black 17..23), so
        // an empty or enemy source fails.
        return (squares[src] & sideTag(sideToMove)) != 0 && canMove(src, moveDest(move));
    }

    /**
     * Plays the move and passes the turn; a move that leaves the mover in check (the generals
     * facing each other included) is taken back and false returned.
     */
    public final boolean makeMove(int move) {
        // No piece rule is checked here; only the check that results from the move is tested.
        int src = moveSource(move);
        int dst = moveDest(move);
        byte captured = squares[dst];
        squares[dst] = squares[src];
        squares[src] = 0;
        // inCheck runs before sideToMove changes, so it tests the mover's own general.
        if (inCheck()) {
            // The captured piece is put back, leaving the board exactly as it was.
            squares[src] = squares[dst];
            squares[dst] = captured;
            return false;
        }
        sideToMove = 1 - sideToMove;
        return true;
    }

    public final void onCapture() {
        captureCount++;
    }

    /**
     * True when an enemy piece attacks the general of the side to move, or when the two generals
     * stand on one file with nothing between them.
     */
    public final boolean inCheck() {
        // The general's code is sideTag + 1, which is 9 for red and 17 for black; with no general
        // on the board, square 0 is used.
        int own = sideTag(sideToMove) + 1;
        int general = 0;
        for (int sq = 0; sq < 256; sq++) {
            if (squares[sq] == own) {
                general = sq;
            }
        }
        for (int sq = 0; sq < 256; sq++) {
            int pc = squares[sq];
            // Enemy pieces are the non-empty ones that lack the mover's side bit.
            if (pc != 0 && (pc & sideTag(sideToMove)) == 0) {
                // Generals stay in their palaces and so are never adjacent, so canMove never
                // reaches one general from the other; the second test covers generals facing each
                // other.
                if (canMove(sq, general)
                        || (pc == sideTag(1 - sideToMove) + 1 && fileOf(sq) == fileOf(general) && countBetween(sq, general) == 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    // The move rule of the piece on src, whichever side owns it.
    private boolean canMove(int src, int dst) {
        int pc = squares[src];
        // Bit 16 marks black; red codes 9..15 lack it.
        int side = (pc & 16) != 0 ? 1 : 0;
        // A piece of the mover's own side on dst shares its side bit, so such a capture is
        // refused.
        if (pc == 0 || !isInBoard(dst) || (squares[dst] & sideTag(side)) != 0) {
            return false;
        }
        int df = fileOf(dst) - fileOf(src);
        int dr = rankOf(dst) - rankOf(src);
        int adf = Math.abs(df);
        int adr = Math.abs(dr);
        // Subtracting sideTag + 1 leaves the piece type 0..6.
        switch (pc - sideTag(side) - 1) {
            case 0:
                return adf + adr == 1 && inPalace(dst);
            case 1:
                return adf == 1 && adr == 1 && inPalace(dst);
            // Example: from 197 (file 5, rank 12) to 167 (file 7, rank 10), the eye is 364 >> 1 =
            // 182, and dst 167 is at least 128, which suits red.
            case 2:
                // The elephant's eye must be empty, and it stays on its own side of the river.
                return adf == 2 && adr == 2 && squares[(src + dst) >> 1] == 0 && (dst >= 128) == (side == 0);
            case 3:
                // The horse's leg is the square one step along the long side.
                if (adf + adr != 3 || adf == 0 || adr == 0) {
                    return false;
                }
                // Example: from 195 (file 3, rank 12) to 164 (file 4, rank 10), df is 1 and dr is
                // -2, so the leg is 195 - 16 = 179.
                return squares[src + (adf == 2 ? df / 2 : dr / 2 * 16)] == 0;
            case 4:
                // Moves along one rank or file with no piece in between, ending on an empty or
                // enemy square.
                return (adf == 0 || adr == 0) && countBetween(src, dst) == 0;
            case 5:
                // The cannon slides to an empty square and captures over exactly one piece.
                return (adf == 0 || adr == 0) && countBetween(src, dst) == (squares[dst] == 0 ? 0 : 1);
            // Red moves toward lower ranks (dr -1) and black toward higher ones; a red soldier
            // below square 128 has crossed, and a black soldier at 128 or above has.
            case 6:
                // A soldier steps forward; past the river it may also step sideways.
                return (df == 0 && dr == (side == 0 ? -1 : 1)) || (adr == 0 && adf == 1 && (src >= 128) != (side == 0));
        }
        return false;
    }

    // Pieces strictly between two squares of one rank or file.
    private int countBetween(int src, int dst) {
        // src and dst must differ and share a rank or file; on one file each step is 16, otherwise
        // it is 1.
        int step = fileOf(src) == fileOf(dst) ? (dst > src ? 16 : -16) : (dst > src ? 1 : -1);
        int n = 0;
        for (int sq = src + step; sq != dst; sq += step) {
            if (squares[sq] != 0) {
                n++;
            }
        }
        return n;
    }

    private static boolean inPalace(int sq) {
        int r = rankOf(sq);
        // Ranks 3..5 hold black's palace and 10..12 red's; canMove checks the board limits
        // separately.
        return fileOf(sq) >= 6 && fileOf(sq) <= 8 && (r <= 5 || r >= 10);
    }

    public static boolean isInBoard(int sq) {
        return fileOf(sq) >= 3 && fileOf(sq) <= 11 && rankOf(sq) >= 3 && rankOf(sq) <= 12;
    }

    public static int squareOf(int file, int rank) {
        return rank * 16 + file;
    }

    public static int fileOf(int sq) {
        return sq & 15;
    }

    public static int rankOf(int sq) {
        return sq >> 4;
    }

    // Turns the board half round: file f goes to 14 - f and rank r to 15 - r.
    public static int flip(int sq) {
        // Example: 55 (file 7, rank 3) maps to 199 (file 7, rank 12).
        return 254 - sq;
    }

    public static int sideTag(int side) {
        // Side 0 gives 8 and side 1 gives 16, one bit per side.
        return 8 + (side << 3);
    }

    public static int moveOf(int src, int dst) {
        // Example: 199 to 183 gives 199 + 183*256 = 47047; moveSource keeps the low 8 bits, and
        // moveDest shifts them away.
        return src + dst * 256;
    }

    public static int moveSource(int move) {
        return move & 255;
    }

    public static int moveDest(int move) {
        return move >> 8;
    }
}

/*
 * Checks XiangqiPosition's move rules on positions loaded from board strings. sq adds 3 to file
 * and rank before squareOf, and pos sets sideToMove after load. legal asks isLegal about a move
 * built with moveOf. The tests set isLegal, which judges how a piece moves, against makeMove.
 * makeMove also refuses a move that leaves the mover's general exposed and then keeps the side to
 * move unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Co Tuong rules in XiangqiPosition. Files 0..8 and ranks 0..9 count from black's side (top), so
 * red (side 0) sits on ranks 5..9 and moves first.
 */
public class XiangqiRulesTest {

    private static int sq(int file, int rank) {
        return XiangqiPosition.squareOf(file + 3, rank + 3);
    }

    private static XiangqiPosition pos(String fen, int side) {
        XiangqiPosition p = new XiangqiPosition();
        p.load(fen);
        // Set after load, so the side always comes from this argument.
        p.sideToMove = side;
        return p;
    }

    private static boolean legal(XiangqiPosition p, int f1, int r1, int f2, int r2) {
        return p.isLegal(XiangqiPosition.moveOf(sq(f1, r1), sq(f2, r2)));
    }

    @Test
    public void eachPieceFromTheStart() {
        XiangqiPosition p = pos(XiangqiPosition.startPositions[0], 0);
        // general and advisor: one step inside the palace
        assertTrue(legal(p, 4, 9, 4, 8));
        assertFalse(legal(p, 4, 9, 3, 9));
        assertTrue(legal(p, 3, 9, 4, 8));
        // elephant: two diagonal steps
        assertTrue(legal(p, 2, 9, 4, 7));
        assertTrue(legal(p, 2, 9, 0, 7));
        // horse: an L, its leg (2, 9) holds the elephant
        assertTrue(legal(p, 1, 9, 2, 7));
        assertFalse(legal(p, 1, 9, 3, 8));
        // chariot: slides up to its own soldier
        assertTrue(legal(p, 0, 9, 0, 7));
        assertFalse(legal(p, 0, 9, 0, 6));
        assertFalse(legal(p, 0, 9, 0, 5));
        // cannon: slides to empty squares, takes only over one screen
        assertTrue(legal(p, 1, 7, 1, 3));
        assertTrue(legal(p, 1, 7, 4, 7));
        assertTrue(legal(p, 1, 7, 1, 0));
        assertFalse(legal(p, 1, 7, 1, 2));
        // soldier: forward only before the river
        assertTrue(legal(p, 4, 6, 4, 5));
        assertFalse(legal(p, 4, 6, 3, 6));
        assertFalse(legal(p, 4, 6, 4, 7));
        // only the side to move
        assertFalse(legal(p, 1, 0, 2, 2));
        assertTrue(p.makeMove(XiangqiPosition.moveOf(sq(4, 6), sq(4, 5))));
        assertEquals(1, p.sideToMove);
        assertTrue(legal(p, 1, 0, 2, 2));
    }

    @Test
    public void palaceAndRiver() {
        // A red soldier stands on (4, 4), already across the river, with the elephant on (2, 5),
        // the advisor on (4, 8), the red general on (3, 9) and the black general on (4, 0).
        XiangqiPosition p = pos("4k4/9/9/9/4P4/2B6/9/9/4A4/3K5", 0);
        // the general stays in files 3..5 and ranks 7..9
        assertFalse(legal(p, 3, 9, 2, 9));
        assertTrue(legal(p, 3, 9, 3, 8));
        // the advisor moves diagonally inside the palace only
        assertTrue(legal(p, 4, 8, 5, 7));
        assertTrue(legal(p, 4, 8, 5, 9));
        assertFalse(legal(p, 4, 8, 4, 7));
        // the elephant does not cross the river
        assertFalse(legal(p, 2, 5, 4, 3));
        assertTrue(legal(p, 2, 5, 4, 7));
        // a soldier across the river also steps sideways, never back
        assertTrue(legal(p, 4, 4, 3, 4));
        assertTrue(legal(p, 4, 4, 4, 3));
        assertFalse(legal(p, 4, 4, 4, 5));
        // black's soldier crosses the other way
        XiangqiPosition b = pos("4k4/9/9/9/9/4p4/9/9/9/3K5", 1);
        assertTrue(legal(b, 4, 5, 4, 6));
        assertTrue(legal(b, 4, 5, 5, 5));
        assertFalse(legal(b, 4, 5, 4, 4));
    }

    @Test
    public void blockedHorseAndElephant() {
        // A black piece stands on (4, 4) and the red horse on (4, 5). The sideways jumps to (2, 4)
        // and (5, 7) pass the empty legs (3, 5) and (4, 6).
        XiangqiPosition p = pos("4k4/9/9/9/4p4/4N4/9/9/9/3K5", 0);
        // the piece on (4, 4) blocks both forward jumps of the horse on (4, 5)
        assertFalse(legal(p, 4, 5, 3, 3));
        assertFalse(legal(p, 4, 5, 5, 3));
        assertTrue(legal(p, 4, 5, 2, 4));
        assertTrue(legal(p, 4, 5, 5, 7));
        // A black piece stands on (3, 6) and the red elephant on (4, 7); the eye toward (6, 5) is
        // the empty (5, 6).
        XiangqiPosition e = pos("4k4/9/9/9/9/9/3p5/4B4/9/3K5", 0);
        // the piece on (3, 6) is the eye toward (2, 5)
        assertFalse(legal(e, 4, 7, 2, 5));
        assertTrue(legal(e, 4, 7, 6, 5));
    }

    @Test
    public void flyingGeneralsAndCheck() {
        // the chariot is the only piece between the generals: it may not leave the file
        XiangqiPosition p = pos("4k4/9/9/9/9/9/9/9/4R4/4K4", 0);
        assertTrue(legal(p, 4, 8, 0, 8));
        // The chariot on (4, 8) is alone between the generals on (4, 0) and (4, 9). isLegal
        // accepts the move, but makeMove refuses it and leaves the side and the square as they
        // were.
        assertFalse(p.makeMove(XiangqiPosition.moveOf(sq(4, 8), sq(0, 8))));
        assertEquals(0, p.sideToMove);
        assertEquals(13, p.squares[sq(4, 8)]);
        assertTrue(p.makeMove(XiangqiPosition.moveOf(sq(4, 8), sq(4, 2))));
        // nor may a general step onto the open file
        XiangqiPosition g = pos("4k4/9/9/9/9/9/9/9/9/3K5", 0);
        assertFalse(g.makeMove(XiangqiPosition.moveOf(sq(3, 9), sq(4, 9))));
        // checks by chariot, horse and cannon (over one screen)
        XiangqiPosition r = pos("4k4/R8/9/9/9/9/9/9/9/3K5", 0);
        // The chariot moves from (0, 1) to (4, 1), next to the black general on (4, 0); inCheck
        // then reports for black, now to move.
        assertTrue(r.makeMove(XiangqiPosition.moveOf(sq(0, 1), sq(4, 1))));
        assertTrue(r.inCheck());
        XiangqiPosition h = pos("4k4/9/3N5/9/9/9/9/9/9/3K5", 1);
        assertTrue(h.inCheck());
        XiangqiPosition c = pos("4k4/4a4/9/9/9/4C4/9/9/9/3K5", 1);
        assertTrue(c.inCheck());
        // a second screen ends the check, and moving it away is refused
        XiangqiPosition s = pos("4k4/4a4/9/4r4/9/4C4/9/9/9/3K5", 1);
        assertFalse(s.inCheck());
        assertFalse(s.makeMove(XiangqiPosition.moveOf(sq(4, 3), sq(0, 3))));
        assertTrue(s.makeMove(XiangqiPosition.moveOf(sq(4, 3), sq(4, 4))));
    }

    @Test
    public void bothClientsNumberSquaresAlike() {
        // turning the board half round maps red's corner to black's and back
        assertEquals(sq(8, 9), XiangqiPosition.flip(sq(0, 0)));
        assertEquals(sq(3, 4), XiangqiPosition.flip(XiangqiPosition.flip(sq(3, 4))));
        int move = XiangqiPosition.moveOf(sq(1, 7), sq(4, 7));
        assertEquals(sq(1, 7), XiangqiPosition.moveSource(move));
        assertEquals(sq(4, 7), XiangqiPosition.moveDest(move));
    }
}

/*
 * Plays chess rules through ChessGame's own input and echo paths. A move goes out only after a tap
 * on the piece's square and a tap on its target, and the board only changes once the server's echo
 * has been painted through its animation. Each accepted move is followed by its own echo and two
 * black echoes, so the next try is again the local player's turn. Black's echoes are not checked,
 * which lets the tests drop pieces on chosen squares.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * Chess move rules in ChessGame, as the local player (rank 1, moving first, white at the bottom)
 * sees them: a tap on a piece and a tap on a square send the move (packet 21) only when the
 * square is one of the piece's moves. Squares are written as the wire code column * 10 + rank - 1
 * (e1 = 40); the opponent's moves arrive as server echoes, which the client plays without checks,
 * so they can place pieces anywhere.
 */
public class ChessRulesTest {
    private ChessGame game;
    private final Vector sent = new Vector();

    @Before
    public void setUp() {
        TestDevice.install();
        GameAssets.loadTabs();
        MainController.currentPlayer = new Player();
        MainController.currentPlayer.rank = 1;
        PacketSender2.getInstance().connection = new OutgoingPacketHandler() {
            public void handle(DataPacket packet) {
                sent.addElement(packet.toBytes());
            }
        };
        game = ChessGame.getInstance();
        game.players = new Vector();
        GameCanvas.setScreen(game);
        game.startGame(1, 30);
    }

    // A move echoed by the server; the board changes when its animation has been painted.
    private void echo(int mover, int from, int to) {
        // The last argument, 3 - mover, gives the turn to the other side: 1 becomes 2 and 2
        // becomes 1.
        game.applyMove(mover, (byte) from, (byte) to, 3 - mover);
        Graphics screen = Image.createImage(240, 320).getGraphics();
        // A hundred paints on an off-screen 240x320 image carry the move animation to its end; the
        // tick after them lets the game act on the landed move.
        for (int i = 0; i < 100; i++) {
            game.paintContent(screen);
        }
        game.tick();
    }

    // Taps the piece on one square, then another square; true when the move went out.
    private boolean tryMove(int from, int to) {
        int before = sent.size();
        tap(from);
        tap(to);
        boolean moved = sent.size() > before;
        if (moved) {
            byte[] b = (byte[]) sent.lastElement();
            assertEquals(from, b[3]);
            assertEquals(to, b[4]);
            // Black moves a piece from square 6 to 5 and straight back, so the turn returns to
            // player 1 with black's setup unchanged.
            echo(1, from, to);
            echo(2, 6, 5);
            echo(2, 5, 6);
        }
        return moved;
    }

    private void tap(int code) {
        // Squares are 30 pixels with the top rank at y = 30: e1 (40) is tapped at x = 4 * 30 + 5 =
        // 125, y = 30 + 7 * 30 + 5 = 245.
        game.pointerPressed(code / 10 * 30 + 5, 30 + (7 - code % 10) * 30 + 5);
    }

    // The rooks' and king's squares stay; b1, c1, d1, f1 and g1 are emptied.
    private void clearBackRank() {
        int[] squares = {10, 20, 30, 50, 60};
        for (int i = 0; i < squares.length; i++) {
            // Each piece is echoed four ranks up, b1 (10) to b5 (14) and so on. Black's two echoes
            // between squares 16 and 15 return the turn to player 1 before the next white echo.
            echo(1, squares[i], squares[i] + 4);
            echo(2, 16, 15);
            echo(2, 15, 16);
        }
    }

    @Test
    public void eachPiece() {
        // pawn: one or two steps from its row, not sideways
        assertEquals(false, tryMove(41, 51));
        assertEquals(true, tryMove(41, 43));
        assertEquals(true, tryMove(43, 44));
        // knight jumps; bishop and queen are held by their own pawns at the start
        assertEquals(true, tryMove(10, 22));
        assertEquals(false, tryMove(20, 42));
        // bishop along the opened diagonal, queen along its file and diagonal
        assertEquals(true, tryMove(50, 14));
        assertEquals(false, tryMove(30, 32));
        assertEquals(true, tryMove(30, 74));
        // rook slides up to its own pieces only
        assertEquals(false, tryMove(0, 2));
        // king: one step
        assertEquals(false, tryMove(40, 42));
        assertEquals(true, tryMove(40, 41));
    }

    @Test
    public void noCastlingThroughAnAttackedSquare() {
        clearBackRank();
        // a black knight on h2 attacks f1: not the short side, but the long side still
        echo(2, 67, 71);
        assertEquals(false, tryMove(40, 60));
        assertEquals(true, tryMove(40, 20));
    }

    @Test
    public void pawnsAttackDiagonallyForward() {
        clearBackRank();
        // a black pawn on h2 attacks g1, the square the king lands on
        echo(2, 76, 71);
        assertEquals(false, tryMove(40, 60));
        // The pawn moves on from h2 to h6 (75), so g1 is no longer attacked.
        echo(2, 71, 75);
        assertEquals(true, tryMove(40, 60));
    }

    @Test
    public void promotion() {
        // the server flags the next move as a promotion; the mover picks a knight (packet 91 with
        // kind 2), and the pawn reaching b8 lands as a knight that then jumps
        game.beginPromotion(1);
        // Choice index 0 goes out as kind 2 in byte 4 of packet 91, as the asserts below check.
        game.sendPromotion((byte) 0);
        game.closePopup();
        byte[] b = (byte[]) sent.lastElement();
        assertEquals(91, b[0]);
        assertEquals(2, b[4]);
        // b2 (11) to b8 (17), then one black echo to give the turn back; the b8-c6 (25) jump is
        // then accepted.
        echo(1, 11, 17);
        echo(2, 6, 5);
        assertEquals(true, tryMove(17, 25));
    }
}

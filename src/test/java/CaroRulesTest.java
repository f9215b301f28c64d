/*
 * Drives GameBoardScreen as the player of rank 1. setUp sends every outgoing packet into the sent
 * list, opens the screen, starts a turn and ticks the view into place. tap turns a cell into a
 * pixel press and reads back what was sent. Taps only reach the board once it is the current
 * screen and has settled.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Caro on the client: a stone goes only on an empty cell, on the local player's turn, where the
 * player taps. The 20x20 board of 14-pixel cells is narrower than this 320-pixel screen, so it
 * is centred 20 pixels in and does not scroll sideways.
 */
public class CaroRulesTest {
    private GameBoardScreen game;
    /**
     * Raw bytes of every packet sent, in order; tap compares the size before and after a tap.
     */
    private final Vector sent = new Vector();

    @Before
    public void setUp() {
        TestDevice.install();
        GameCanvas.screenWidth = 320;
        GameCanvas.centerX = 160;
        MainController.currentPlayer = new Player();
        MainController.currentPlayer.rank = 1;
        SettingsSender.getInstance().connection = new OutgoingPacketHandler() {
            public void handle(DataPacket packet) {
                sent.addElement(packet.toBytes());
            }
        };
        game = GameBoardScreen.getInstance();
        GameCanvas.setScreen(game);
        game.opponents = new Vector();
        game.beginTurn(1, 30000);
        // the view settles on the centre: no sideways scroll, 10 pixels down
        for (int i = 0; i < 30; i++) {
            game.tick();
        }
    }

    // A tap on a cell; true when a stone was sent (packet 21: room, table, column, row).
    private boolean tap(int col, int row) {
        int before = sent.size();
        // Press and release land on the cell's centre: column 3, row 2 gives x = 20 + 42 + 7 = 69
        // and y = 10 + 28 + 7 = 45.
        game.pointerPressed(20 + col * 14 + 7, 10 + row * 14 + 7);
        game.pointerReleased(20 + col * 14 + 7, 10 + row * 14 + 7);
        if (sent.size() == before) {
            return false;
        }
        byte[] b = (byte[]) sent.lastElement();
        assertEquals(21, b[0]);
        assertEquals(col, b[3]);
        assertEquals(row, b[4]);
        return true;
    }

    @Test
    public void stonesGoOnEmptyCellsInTurn() {
        assertEquals(true, tap(3, 2));
        // no second stone before the server hands the turn back
        assertEquals(false, tap(5, 5));
        // The server's echo of the first stone at column 3, row 2, which hands the turn back to
        // player 1.
        game.moveTo(1, (byte) 3, (byte) 2, 1);
        // an occupied cell is refused with a notice
        assertEquals(false, tap(3, 2));
        // The notice is closed so that the next tap reaches the board.
        game.closePopup();
        assertEquals(true, tap(4, 2));
    }
}

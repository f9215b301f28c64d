/*
 * Checks how TetrisGame turns pieces, kicks them off walls, clears rows and adds garbage rows,
 * using only the lock report that each hard drop sends. setUp keeps every outgoing packet's bytes
 * in sent, so drop() can read the newest one. start() loads a fixed piece order and begins play,
 * and keys() steers the falling piece. Each assertion compares the locked piece's rotation, column
 * or row with a value traced on the board.
 */
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Tetris rules in TetrisGame, seen through the lock report (packet 21: room, table, sequence
 * index, type, rotation, column, row) that a dropped piece sends. Types: 0 I, 1 O; the board is
 * 10 columns by 22 rows, row 21 at the bottom, and pieces start at column 3.
 */
public class TetrisRulesTest {
    private TetrisGame game;
    private final Vector sent = new Vector();

    @Before
    public void setUp() {
        TestDevice.install();
        // Every packet the game sends is stored as bytes, newest last, and drop() relies on that
        // order.
        RoomPacketSender.getInstance().handler = new OutgoingPacketHandler() {
            public void handle(DataPacket packet) {
                sent.addElement(packet.toBytes());
            }
        };
        game = TetrisGame.getInstance();
        // The game is a shared singleton that outlives each test, so its player list is reset
        // here.
        game.players = new Vector();
    }

    private void start(byte[] blocks) {
        TetrisGame.setBlockSequence(blocks);
        game.fireMiddle();
        game.tick();
    }

    private void keys(int key, int times) {
        for (int i = 0; i < times; i++) {
            game.keyPressed(0, key);
        }
    }

    // Hard drop, then the locked piece's {type, rotation, column, row} from its report.
    private int[] drop() throws Exception {
        game.tick();
        game.perform(new Object[]{game.middleCommand});
        byte[] b = (byte[]) sent.lastElement();
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(b));
        assertEquals(21, in.readByte());
        // The room, table and sequence index come right after the packet number, so skipping three
        // bytes leaves type, rotation, column and row.
        in.skipBytes(3);
        return new int[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()};
    }

    @Test
    public void turnAndWallKick() throws Exception {
        start(new byte[]{0, 0});
        // turn 1 stands the I upright in its box's third column; the shifts stop at the right
        // wall (column 7, the cells in column 9)
        keys(-1, 1);
        keys(-4, 6);
        // turn 2 turns it back the other way (rotation 0, lying in its box's second row); that
        // would hang past the wall, so the turned piece is pushed one column left
        game.pointerReleased(10, 100);
        int[] locked = drop();
        assertEquals(0, locked[1]);
        assertEquals(6, locked[2]);
        assertEquals(20, locked[3]);
    }

    @Test
    public void fullRowsAreClearedAfterTheAnimation() throws Exception {
        start(new byte[]{0, 1, 1});
        // four garbage rows, each open in column 0
        game.addGarbageRows(4, new byte[]{0, 0, 0, 0});
        // an upright I dropped into column 0 fills all four
        keys(-1, 1);
        // From column 3 the sixth press is refused, because column -3 would put the cells in
        // column -1. The piece stays at -2, and its four cells fill rows 18 to 21 of column 0.
        keys(-3, 6);
        int[] locked = drop();
        assertEquals(1, locked[1]);
        assertEquals(-2, locked[2]);
        assertEquals(18, locked[3]);
        // Waits out the clear animation, so the two ticks that follow can remove the full rows.
        Thread.sleep(600);
        game.tick();
        game.tick();
        // the rows are gone: the O lands on the floor again
        assertEquals(20, drop()[3]);
    }

    @Test
    public void garbageRowsLiftTheStack() throws Exception {
        start(new byte[]{1, 1, 1});
        // The first O falls onto the empty floor.
        assertEquals(20, drop()[3]);
        game.tick();
        game.addGarbageRows(2, new byte[]{3, 5});
        // the first O now stands on two garbage rows; the next lands on top of it
        assertEquals(16, drop()[3]);
        // garbage under a piece falling just above the stack lifts the piece with the stack
        game.tick();
        // Key -2 is pressed 13 times to bring the O down to just above the stack.
        keys(-2, 13);
        game.addGarbageRows(2, new byte[]{3, 5});
        // The stack's top row moves from 16 to 14 after two more rows, so the lifted O locks at
        // row 12 instead of resting where it was.
        assertEquals(12, drop()[3]);
    }
}

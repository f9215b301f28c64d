/*
 * Plays tetris between "an" on this JVM and "binh" on a second phone, with tests run in name
 * order: a_ room actions, b_ a planned match, c_ two ways a match ends. BeforeClass seats "an" at
 * table 0 and brings binh to the table list; state carries between tests, since a_ ends with binh
 * seated again and b_ and c_ rely on him being there. Before each start, StubTable.nextBlocks and
 * nextGap decide what the server deals, and the helpers read TetrisGame's private fields through
 * Phone.field to check where blocks went.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Tetris from the program's start: "an" hosts a table of the stand-in and invites "binh" (a second
 * phone); first the room jobs, then a match.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TetrisJobTest {
    /**
     * One remote phone for the whole class; it is created in BeforeClass and stopped in
     * AfterClass.
     */
    static Phone.Remote binh;

    @BeforeClass
    public static void sit() throws Exception {
        Phone.login("an", "pw");
        Phone.sitAt(StringResources.get("tetris"), 0, GameRoomScreen.class);
        binh = Phone.remote();
        binh.run("TetrisJobTest#binhOpensTables");
    }

    @AfterClass
    public static void stop() {
        binh.stop();
    }

    static String binhOpensTables() throws Exception {
        Phone.login("binh", "pw");
        Phone.pick(StringResources.get("game"));
        Phone.await(GameMenuScreen.class);
        Phone.pick(StringResources.get("tetris"));
        Phone.await(RoomListScreen.class);
        Phone.key(Phone.FIRE);
        Phone.await(BoardListScreen.class);
        return "";
    }

    static GameRoomScreen room() {
        return GameRoomScreen.getInstance();
    }

    static Player seat(int i) {
        return (Player) room().players.elementAt(i);
    }

    static StubTable table() {
        // Looks up the server-side StubTable for this room's zone and room, whose password and
        // drawOffer fields the tests read and set.
        return Phone.server.table(8, room().zone, room().room);
    }

    static String binhAcceptsInvitation() throws Exception {
        Phone.awaitText(" mời bạn vào bàn");
        Phone.key(Phone.LEFT);
        Phone.await(GameRoomScreen.class);
        return "";
    }

    static String binhBet() throws Exception {
        // Polls up to 50 times 100 ms and returns the bet actually seen, so a mismatch shows its
        // value.
        for (int i = 0; i < 50 && room().bet != 200; i++) {
            Thread.sleep(100);
        }
        return "" + room().bet;
    }

    static String binhSitsWithPassword() throws Exception {
        Phone.key(Phone.FIRE);
        Phone.awaitText(StringResources.get("pw"));
        ((MessageDialog) Phone.screen().popup).textArea.setText("123");
        Phone.key(Phone.RIGHT);
        Phone.await(GameRoomScreen.class);
        return "";
    }

    /**
     * Opens an entry of the options menu, fills its dialog and confirms, then after 300 ms presses
     * RIGHT up to five times to close any replies still open.
     */
    static void dialog(String option, String text) throws Exception {
        Phone.menu(StringResources.get("option"));
        Phone.choose(StringResources.get(option));
        ((MessageDialog) Phone.screen().popup).textArea.setText(text);
        Phone.key(Phone.RIGHT);
        Thread.sleep(300);
        for (int i = 0; i < 5 && Phone.screen().popup != null; i++) {
            Phone.key(Phone.RIGHT);
        }
    }

    @Test
    public void a_roomJobs() throws Exception {
        // invite: the host picks binh from the waiting list; binh says yes and sits
        Phone.menu(StringResources.get("invitePlayer"));
        Phone.choose(StringResources.get("waitingList"));
        Phone.awaitText(StringResources.get("invite"));
        // Alternates DOWN and -4, at most 8 presses, until a player's card has the focus.
        for (int i = 0; i < 8 && !(Phone.screen().rootContainer.getFocusedLeaf(true) instanceof CardWidget); i++) {
            Phone.key(i % 2 == 0 ? Phone.DOWN : -4);
        }
        Phone.key(Phone.FIRE);
        Phone.await(GameRoomScreen.class);
        binh.run("TetrisJobTest#binhAcceptsInvitation");
        Thread.sleep(300);
        // Seat 1 is the one binh takes; the host holds seat 0.
        assertEquals("binh", seat(1).name);
        // chat (9)
        Phone.key('2');
        BaseScreen.modalState.setText("xin chao");
        Phone.key(Phone.RIGHT);
        assertTrue(binh.run("Phone#seesChat").indexOf("xin chao") >= 0);
        // the chat box stays open (the waiting list turned auto-hide off): the user closes it
        Phone.menu(StringResources.get("close"));
        // opponent info (34)
        assertEquals("FriendInfoScreen", binh.run("Phone#asksProfile"));
        // ready (16): the host is offered the start
        binh.run("Phone#ready");
        Thread.sleep(500);
        assertTrue(seat(1).isReady);
        assertEquals(StringResources.get("start"), room().middleCommand.label);
        // bet (19) and table password (18), from the host's options
        dialog("setMoney", "200");
        assertEquals("200", binh.run("TetrisJobTest#binhBet"));
        dialog("setPass", "123");
        assertEquals("123", table().password);
        // kick (11); binh comes back with the password, then leaves (10, 7)
        Phone.menu(StringResources.get("kick"));
        binh.run("Phone#kicked");
        // Rank -1 on seat 1 is what the room shows once binh is out.
        assertEquals(-1, seat(1).rank);
        binh.run("TetrisJobTest#binhSitsWithPassword");
        Thread.sleep(500);
        assertEquals("binh", seat(1).name);
        binh.run("Phone#leaves");
        Thread.sleep(500);
        assertEquals(-1, seat(1).rank);
        // binh sits again so that the match tests have an opponent.
        binh.run("TetrisJobTest#binhSitsWithPassword");
    }

    // ---- the match

    static TetrisGame game() {
        return TetrisGame.getInstance();
    }

    static Block piece() throws Exception {
        return (Block) Phone.field(game(), "currentBlock");
    }

    /** Which columns of a row of the well are filled, as 'x' and '.'. */
    static String row(int r) throws Exception {
        // Slots of the private rows array; a null slot is an empty cell.
        Chip[] slots = ((TetrisRow[]) Phone.field(game(), "rows"))[r].slots;
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < slots.length; i++) {
            b.append(slots[i] == null ? '.' : 'x');
        }
        return b.toString();
    }

    /** A sequence of 100 blocks: the given types, then O blocks. */
    static byte[] blocks(int... first) {
        // Filled with type 1, the O block, and the given types overwrite the first entries;
        // blocks() with no arguments gives all O blocks.
        byte[] b = new byte[100];
        java.util.Arrays.fill(b, (byte) 1);
        for (int i = 0; i < first.length; i++) {
            b[i] = (byte) first[i];
        }
        return b;
    }

    static String sequence() throws Exception {
        java.lang.reflect.Field f = TetrisGame.class.getDeclaredField("blockSequence");
        f.setAccessible(true);
        // blockSequence is a private static field, printed in Arrays.toString form so two phones
        // can compare it as a string.
        return java.util.Arrays.toString((byte[]) f.get(null));
    }

    /** Waits for the piece of this sequence index to fall. */
    static void awaitPiece(int index) throws Exception {
        // Polls up to 100 times 50 ms until that sequence index is both the last block id and
        // active, and throws otherwise so a stuck match fails.
        for (int i = 0; i < 100; i++) {
            if (((Short) Phone.field(game(), "lastBlockId")).intValue() == index
                    && ((Boolean) Phone.field(game(), "blockActive")).booleanValue()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("piece " + index + " did not come");
    }

    /** Shifts the falling piece by the arrows (negative: left) and drops it with the fire key. */
    static void drop(int index, int shift) throws Exception {
        awaitPiece(index);
        for (int i = 0; i < Math.abs(shift); i++) {
            Phone.key(shift < 0 ? -3 : -4);
        }
        Phone.key(Phone.FIRE);
    }

    static String binhStarts() throws Exception {
        Phone.await(TetrisGame.class);
        return sequence();
    }

    static String binhSeesGarbage() throws Exception {
        // Polls until row 21 has a filled cell, the sign that garbage has arrived.
        for (int i = 0; i < 100 && row(21).indexOf('x') < 0; i++) {
            Thread.sleep(50);
        }
        // Returns the row pattern and the scoreBoard gauge level, separated by a space.
        return row(21) + " " + ((GaugeBar) Phone.field(game(), "scoreBoard")).getLevel();
    }

    static String binhIsRefused() throws Exception {
        Phone.awaitText(StringResources.get("oppNotAgree"));
        Phone.key(Phone.RIGHT);
        return "";
    }

    /** The end of a match: play stops and the results list opens; OK leads back to the room. */
    static String seesEnd() throws Exception {
        // Waits while the in-game menu shows or until the results panel is the popup, then records
        // its class name, or "none".
        for (int i = 0; i < 100 && (game().showingMenu || !(Phone.screen().popup instanceof GameResultsPanel)); i++) {
            Thread.sleep(50);
        }
        String seen = Phone.screen().popup == null ? "none" : Phone.screen().popup.getClass().getName();
        // FIRE closes up to five popups, and one more FIRE leads back to the room.
        for (int i = 0; i < 5 && Phone.screen().popup != null; i++) {
            Phone.key(Phone.FIRE);
        }
        Phone.key(Phone.FIRE);
        Phone.await(GameRoomScreen.class);
        return seen;
    }

    /** Binh gets ready and the host starts; the stand-in deals these blocks (null: random ones). */
    static void start(byte[] blocks) throws Exception {
        StubTable.nextBlocks = blocks;
        binh.run("Phone#ready");
        Thread.sleep(500);
        Phone.key(Phone.FIRE);
        Phone.await(TetrisGame.class);
        // Both phones must hold the same sequence after the start.
        assertEquals(sequence(), binh.run("TetrisJobTest#binhStarts"));
    }

    @Test
    public void b_matchJobs() throws Exception {
        // start (20): both phones play the block sequence the stand-in sent, here two I blocks then
        // O blocks, so that lines can be planned; garbage rows get their gap in column 1
        StubTable.nextGap = 1;
        start(blocks(0, 0));
        assertTrue(sequence().startsWith("[0, 0, 1, 1,"));
        awaitPiece(0);
        assertEquals(0, piece().getType());
        // turn: the I stands up; shift right and left; a soft drop steps down
        Phone.key(Phone.UP);
        assertEquals(1, piece().getRotation());
        Phone.key(-4);
        Phone.key(-4);
        Phone.key(-4);
        Phone.key(-4);
        Phone.key(-3);
        assertEquals(6, piece().getColumn());
        int before = piece().getRow();
        Phone.key(Phone.DOWN);
        assertTrue(piece().getRow() > before);
        // hard drop: the piece locks at the bottom (reported with 21) and the next one falls
        Phone.key(Phone.FIRE);
        awaitPiece(1);
        assertEquals("........x.", row(21));
        Phone.key(Phone.UP);
        drop(1, 4);
        // four O blocks fill the two bottom rows: two lines are cleared
        drop(2, -3);
        drop(3, -1);
        drop(4, 1);
        drop(5, 3);
        awaitPiece(6);
        assertEquals("........xx", row(21));
        assertEquals(2, ((Integer) Phone.field(game(), "lineCount")).intValue());
        // garbage (80): binh gets one row with its gap, and the score of the two lines
        assertEquals("x.xxxxxxxx 2", binh.run("TetrisJobTest#binhSeesGarbage"));
        // gauge (80 kind 1) from the stand-in: the lines cleared
        Thread.sleep(300);
        // The gauge's private fill field shows the two lines reported by the server.
        assertEquals(2, ((Integer) Phone.field(Phone.field(game(), "scoreBoard"), "fill")).intValue());
        // four more O blocks clear two more lines: the stand-in raises the level (80 kind 2) to 2,
        // and the blocks fall every 400 ms
        drop(6, -3);
        drop(7, -1);
        drop(8, 1);
        drop(9, 3);
        awaitPiece(10);
        assertEquals(4, ((Integer) Phone.field(game(), "lineCount")).intValue());
        assertEquals(400, ((Integer) Phone.field(game(), "dropDelay")).intValue());
        // the control mode toggle: with chat off, the key map steers ('3' turns)
        Phone.menu("Tắt chat");
        int turn = piece().getRotation();
        Phone.key('3');
        // Rotation wraps modulo 4, so a turn from 3 gives 0.
        assertEquals((turn + 1) % 4, piece().getRotation());
        assertTrue(!BaseScreen.isModalShowing());
        // the key settings: "left" becomes '4', saved in the phone's store (trk2)
        Phone.menu("Cài đặt phím");
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.key('4');
        Phone.key(Phone.LEFT);
        assertEquals(null, Phone.screen().popup);
        // 52 is the character code of '4', stored under "trk2".
        assertEquals(52, RecordStoreItem.readInteger("trk2").intValue());
        int column = piece().getColumn();
        Phone.key('4');
        // The remapped '4' now moves the piece one column left.
        assertEquals(column - 1, piece().getColumn());
        // a draw offered by the opponent (24): refused (26), then agreed (25): the match ends
        table().drawOffer = 1;
        table().seats[0].send(24, room().zone, room().room);
        // Only the start of the prompt is awaited, as in the password check where the alert wraps
        // its text.
        Phone.awaitText(StringResources.get("oppWantDraw").substring(0, 10));
        // FIRE refuses the offer, and binh's phone then shows the refusal.
        Phone.key(Phone.FIRE);
        binh.run("TetrisJobTest#binhIsRefused");
        table().drawOffer = 1;
        table().seats[0].send(24, room().zone, room().room);
        Phone.awaitText(StringResources.get("oppWantDraw").substring(0, 10));
        // LEFT agrees this time, which ends the match.
        Phone.key(Phone.LEFT);
        // the end (25): both phones stop and show the results (37)
        assertEquals("GameResultsPanel", seesEnd());
        assertEquals("GameResultsPanel", binh.run("TetrisJobTest#seesEnd"));
    }

    static String binhSeesLeaver() throws Exception {
        for (int i = 0; i < 100 && game().showingMenu; i++) {
            Thread.sleep(50);
        }
        Phone.key(Phone.FIRE);
        Phone.await(GameRoomScreen.class);
        // Returns seat 0's rank, which is -1 once the host has left.
        return "" + ((Player) room().players.elementAt(0)).rank;
    }

    @Test
    public void c_endsOfMatch() throws Exception {
        // top-out: ten O blocks piled in one column reach the top, the next one cannot fall and is
        // reported where it stands; the stand-in ends the match (23) and sends the results (37):
        // the loser pays the bet
        start(blocks());
        // Read after the start and before any drop, so the change below comes only from the end of
        // the match.
        long money = MainController.currentPlayer.getMoney();
        for (int i = 0; i < 10; i++) {
            // No shift: every O block lands in the same column until the pile reaches the top.
            drop(i, 0);
        }
        assertEquals("GameResultsPanel", seesEnd());
        // The host loses and pays 200, the bet set in a_.
        assertEquals(money - 200, MainController.currentPlayer.getMoney());
        assertEquals("GameResultsPanel", binh.run("TetrisJobTest#seesEnd"));
        // leave during a match (ExitCallback: 10, 7): the host goes to the tables, binh's match ends
        start(null);
        Phone.menu(StringResources.get("exitHorizontal"));
        Phone.await(BoardListScreen.class);
        assertEquals("-1", binh.run("TetrisJobTest#binhSeesLeaver"));
    }
}

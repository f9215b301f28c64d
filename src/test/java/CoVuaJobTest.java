/*
 * Plays a whole Co Vua session as "an" against the remote phone binh, each seated at table 0
 * before the tests. binh runs static steps here through binh.run and returns strings to assert on.
 * a_roomJobs ends with binh seated again, and b_gameJobs relies on that and on running second.
 * Moves go through play, which waits for this phone's turn with nothing animating, then steers the
 * cursor with keys to each square and fires. binh's moves come in turn from the BLACK table.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Co Vua from the program's start: "an" (host) and "binh" (a second phone) at one table of the
 * stand-in; first the room jobs, then a whole game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CoVuaJobTest {
    static Phone.Remote binh;

    @BeforeClass
    public static void sit() throws Exception {
        Phone.login("an", "pw");
        Phone.sitAt(StringResources.get("covua"), 0, GameRoom.class);
        binh = Phone.remote();
        binh.run("CoVuaJobTest#binhSits");
    }

    @AfterClass
    public static void stop() {
        binh.stop();
    }

    static String binhSits() throws Exception {
        Phone.login("binh", "pw");
        Phone.sitAt(StringResources.get("covua"), 0, GameRoom.class);
        return "";
    }

    static StubTable table() {
        // The table as the server holds it, looked up by the room and table ids the room screen
        // shows.
        return Phone.server.table(9, room().roomId, room().tableId);
    }

    static GameRoom room() {
        return GameRoom.getInstance();
    }

    static Player seat(int i) {
        return (Player) room().players.elementAt(i);
    }

    static String binhBet() throws Exception {
        // Polls every 100 ms for up to five seconds and returns whatever bet is shown then.
        for (int i = 0; i < 50 && room().bet != 200; i++) {
            Thread.sleep(100);
        }
        return "" + room().bet;
    }

    @Test
    public void a_roomJobs() throws Exception {
        // chat (9): typed into the chat box, shown as a balloon on both phones
        Phone.key('2');
        BaseScreen.modalState.setText("xin chao");
        Phone.key(Phone.RIGHT);
        assertTrue(binh.run("Phone#seesChat").indexOf("xin chao") >= 0);
        // opponent info (34)
        assertEquals("FriendInfoScreen", binh.run("Phone#asksProfile"));
        // ready (16): the host sees the guest ready and is offered the start
        binh.run("Phone#ready");
        Thread.sleep(500);
        assertTrue(seat(1).isReady);
        assertEquals(StringResources.get("start"), room().middleCommand.label);
        // bet (19), from the host's options: both phones show the new bet, and readiness is cleared
        Phone.menu(StringResources.get("option"));
        Phone.choose(StringResources.get("setMoney"));
        ((MessageDialog) Phone.screen().popup).textArea.setText("200");
        Phone.key(Phone.RIGHT);
        assertEquals("200", binh.run("CoVuaJobTest#binhBet"));
        assertEquals(200, room().bet);
        // table password (18)
        Phone.menu(StringResources.get("option"));
        Phone.choose(StringResources.get("setPass"));
        ((MessageDialog) Phone.screen().popup).textArea.setText("123");
        Phone.key(Phone.RIGHT);
        Thread.sleep(300);
        // After the 300 ms pause, the password is read back from the server's table.
        assertEquals("123", table().password);
        // Presses RIGHT at most five times, stopping as soon as no popup is left.
        for (int i = 0; i < 5 && Phone.screen().popup != null; i++) {
            Phone.key(Phone.RIGHT);
        }
        // kick (11): the guest is told and goes back to the tables; the seat is empty
        Phone.menu(StringResources.get("kick"));
        binh.run("Phone#kicked");
        // A kicked guest's seat stays in the list with rank -1.
        assertEquals(-1, seat(1).rank);
        // the guest comes back with the table password, then leaves (10, 7): the seat is empty
        binh.run("CoVuaJobTest#binhSitsWithPassword");
        Thread.sleep(500);
        assertEquals("binh", seat(1).name);
        binh.run("Phone#leaves");
        Thread.sleep(500);
        assertEquals(-1, seat(1).rank);
        // binh sits again so that b_gameJobs finds both players at the table.
        binh.run("CoVuaJobTest#binhSitsWithPassword");
    }

    static String binhSitsWithPassword() throws Exception {
        // FIRE joins the table chosen on the table list, which now asks for the password.
        Phone.key(Phone.FIRE);
        Phone.awaitText(StringResources.get("pw"));
        ((MessageDialog) Phone.screen().popup).textArea.setText("123");
        Phone.key(Phone.RIGHT);
        Phone.await(GameRoom.class);
        return "";
    }

    // ---- the game: an (white, first mover) against binh; squares as (column, row) of each one's view

    static ChessGame game() {
        return ChessGame.getInstance();
    }

    static int piece(int col, int row) throws Exception {
        // The board is stored row first, so column and row are swapped on access.
        return ((byte[][]) Phone.field(game(), "board"))[row][col];
    }

    /** Waits for the own turn with the board at rest. */
    static void awaitTurn() throws Exception {
        // Polls every 50 ms for up to five seconds; a turn taken while the king's or rook's
        // animation still runs is not accepted as ready.
        for (int i = 0; i < 100; i++) {
            if (((Integer) Phone.field(game(), "currentTurn")).intValue() == MainController.currentPlayer.rank
                    && !((Boolean) Phone.field(game(), "animating")).booleanValue()
                    && !((Boolean) Phone.field(game(), "rookAnimating")).booleanValue()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not my turn");
    }

    /** Moves the cursor with the arrow keys to the square and presses fire. */
    static void fireAt(int col, int row) throws Exception {
        // At most eight presses of key code -4 bring cursorX to the column, then at most eight UP
        // presses bring cursorY to the row. FIRE is pressed even if neither loop reached its
        // target.
        for (int i = 0; i < 8 && ((Integer) Phone.field(game(), "cursorX")).intValue() != col; i++) {
            Phone.key(-4);
        }
        for (int i = 0; i < 8 && ((Integer) Phone.field(game(), "cursorY")).intValue() != row; i++) {
            Phone.key(Phone.UP);
        }
        Phone.key(Phone.FIRE);
    }

    static void play(int fromCol, int fromRow, int toCol, int toRow) throws Exception {
        awaitTurn();
        fireAt(fromCol, fromRow);
        fireAt(toCol, toRow);
    }

    // binh's moves: the a, b and c pawns forward (a7 is column 7 in his turned view)
    static final int[][] BLACK = {{7, 6, 7, 5}, {7, 5, 7, 4}, {7, 4, 7, 3}, {7, 3, 7, 2}, {6, 6, 6, 5}, {6, 5, 6, 4},
            {6, 4, 6, 3}, {5, 6, 5, 5}, {5, 5, 5, 4}, {4, 6, 4, 5}};
    static int blackMoves;

    static String binhPlays() throws Exception {
        int[] m = BLACK[blackMoves++];
        play(m[0], m[1], m[2], m[3]);
        return "";
    }

    static void awaitLanding() throws Exception {
        // Waits up to five seconds for both animations to stop, then 100 ms more for the landed
        // move to settle.
        for (int i = 0; i < 100 && (((Boolean) Phone.field(game(), "animating")).booleanValue()
                || ((Boolean) Phone.field(game(), "rookAnimating")).booleanValue()); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
    }

    // e4 in binh's turned view is column 3, row 3
    static String binhSees34() throws Exception {
        awaitLanding();
        return "" + piece(3, 3);
    }

    // h8 is binh's column 0, row 7
    static String binhSeesQueen() throws Exception {
        // Polls until the promoted piece shows up at binh's column 0, row 7, then returns what is
        // there either way.
        for (int i = 0; i < 100 && piece(0, 7) != 15; i++) {
            Thread.sleep(50);
        }
        return "" + piece(0, 7);
    }

    static String binhSeesCheck() throws Exception {
        awaitLanding();
        // Returns hasHint, hintCol and hintRow as one string; binh's king at column 3, row 7 of
        // his view gives "true 3 7".
        return Phone.field(game(), "hasHint") + " " + Phone.field(game(), "hintCol") + " " + Phone.field(game(), "hintRow");
    }

    // f8 is binh's column 2, row 7
    static String binhTakesQueen() throws Exception {
        // The king steps from column 3 to column 2 on row 7, taking the queen on f8.
        play(3, 7, 2, 7);
        // Waits until the king's code shows on f8 before reporting whether the check mark is still
        // on.
        for (int i = 0; i < 100 && piece(2, 7) != 26; i++) {
            Thread.sleep(50);
        }
        return "" + Phone.field(game(), "hasHint");
    }

    static String binhOffersDraw() throws Exception {
        awaitTurn();
        Phone.menu(StringResources.get("pleaseDraw"));
        return "";
    }

    static String binhIsRefused() throws Exception {
        Phone.awaitText(StringResources.get("oppNotAgree"));
        Phone.key(Phone.RIGHT);
        return "";
    }

    /** The end of a game: play stops and the results list (37) opens; OK leads back to the room. */
    static String seesEnd() throws Exception {
        // Polls up to five seconds until play has stopped and the results panel is the popup, then
        // records the popup's class name.
        for (int i = 0; i < 100 && (game().gameActive || !(Phone.screen().popup instanceof GameResultsPanel)); i++) {
            Thread.sleep(50);
        }
        String seen = Phone.screen().popup == null ? "none" : Phone.screen().popup.getClass().getName();
        // Closes popups with FIRE up to five times; the extra FIRE afterwards returns to the room.
        for (int i = 0; i < 5 && Phone.screen().popup != null; i++) {
            Phone.key(Phone.FIRE);
        }
        Phone.key(Phone.FIRE);
        Phone.await(GameRoom.class);
        return seen;
    }

    static String binhStarts() throws Exception {
        Phone.await(ChessGame.class);
        // binh answers with his own first-move flag, which must be the opposite of the host's.
        return "" + game().isYouMoveFirst();
    }

    @Test
    public void b_gameJobs() throws Exception {
        // ready and start (20): both phones show the board, the host moves first
        binh.run("Phone#ready");
        Thread.sleep(500);
        Phone.key(Phone.FIRE);
        ChessGame game = Phone.await(ChessGame.class);
        assertTrue(game.isYouMoveFirst());
        assertEquals("false", binh.run("CoVuaJobTest#binhStarts"));
        // the cursor moves with the arrows; a piece selected shows its moves
        fireAt(4, 6);
        byte[][] marks = (byte[][]) Phone.field(game, "highlights");
        // e3 and e4 are marked for the pawn on e2 and e5 is not; marks are indexed row first.
        assertEquals(1, marks[5][4]);
        assertEquals(1, marks[4][4]);
        assertEquals(0, marks[3][4]);
        // move (21): e2-e4 lands on both boards
        fireAt(4, 4);
        binh.run("CoVuaJobTest#binhPlays");
        assertEquals(11, piece(4, 4));
        // binh reads e4 at his column 3, row 3 and must see the same code as the host.
        assertEquals("11", binh.run("CoVuaJobTest#binhSees34"));
        // the clocks: the mover's time left comes with each move; the turn counts down
        int white = ((Integer) Phone.field(game, "ownTime")).intValue();
        // Times are in seconds: the host's clock is just under 900 after his first move.
        assertTrue(white > 880 && white <= 900);
        assertTrue(((Integer) Phone.field(game, "opponentTime")).intValue() > 880);
        // The deadline is in seconds too, so the clock time is divided by 1000 before comparing.
        assertTrue(((Long) Phone.field(game, "turnDeadline")).longValue() > System.currentTimeMillis() / 1000 + 880);
        // castling: knight and bishop out, then the king two squares right; the rook jumps (92)
        play(6, 7, 5, 5);
        binh.run("CoVuaJobTest#binhPlays");
        play(5, 7, 2, 4);
        binh.run("CoVuaJobTest#binhPlays");
        play(4, 7, 6, 7);
        binh.run("CoVuaJobTest#binhPlays");
        assertEquals(16, piece(6, 7));
        assertEquals(14, piece(5, 7));
        // After castling h1 is empty and g1 and f1 hold the asserted codes, which shows the rook
        // has moved too.
        assertEquals(0, piece(7, 7));
        // promotion: the h pawn takes g7 then the rook on h8 and becomes a queen (90, picker, 91)
        int[][] pawn = {{7, 6, 7, 4}, {7, 4, 7, 3}, {7, 3, 7, 2}, {7, 2, 6, 1}};
        for (int i = 0; i < pawn.length; i++) {
            play(pawn[i][0], pawn[i][1], pawn[i][2], pawn[i][3]);
            binh.run("CoVuaJobTest#binhPlays");
        }
        // Taking h8 opens the piece picker; the loop below waits up to 2.5 seconds for it.
        play(6, 1, 7, 0);
        Phone.await(ChessGame.class);
        for (int i = 0; i < 50 && !(Phone.screen().popup instanceof DigitPicker); i++) {
            Thread.sleep(50);
        }
        // Three presses of key code -4 move through the picker before the margin tap.
        Phone.key(-4);
        Phone.key(-4);
        Phone.key(-4);
        // a tap in the panel's right margin, past the fourth piece, picks that piece too
        DigitPicker picker = (DigitPicker) Phone.screen().popup;
        // The tap falls 2 pixels inside the panel's right edge at its vertical middle, past the
        // last piece; RIGHT then confirms the choice.
        CaroJobTest.canvas().pointerPressed(picker.x + picker.width - 2, picker.targetY + picker.height / 2);
        CaroJobTest.canvas().pointerReleased(picker.x + picker.width - 2, picker.targetY + picker.height / 2);
        Phone.key(Phone.RIGHT);
        awaitLanding();
        assertEquals(15, piece(7, 0));
        assertEquals("15", binh.run("CoVuaJobTest#binhSeesQueen"));
        // check: the queen takes g8 (no check), then f8 with check; the stand-in's 93 marks binh's king
        binh.run("CoVuaJobTest#binhPlays");
        // Taking g8 gives no check; taking f8 next turns the check mark on for both phones.
        play(7, 0, 6, 0);
        binh.run("CoVuaJobTest#binhPlays");
        awaitLanding();
        assertEquals(Boolean.FALSE, Phone.field(game, "hasHint"));
        play(6, 0, 5, 0);
        awaitLanding();
        assertEquals(Boolean.TRUE, Phone.field(game, "hasHint"));
        assertEquals("true 3 7", binh.run("CoVuaJobTest#binhSeesCheck"));
        // the next move takes the marks away: binh's king takes the queen, an plays d3
        assertEquals("false", binh.run("CoVuaJobTest#binhTakesQueen"));
        awaitTurn();
        assertEquals(Boolean.FALSE, Phone.field(game, "hasHint"));
        play(3, 6, 3, 5);
        // draw (24): binh offers, an refuses (26), binh offers again, an agrees (25): the game ends
        binh.run("CoVuaJobTest#binhOffersDraw");
        // Only the first 10 characters of the draw-offer text are matched.
        Phone.awaitText(StringResources.get("oppWantDraw").substring(0, 10));
        // FIRE refuses; after the second offer LEFT agrees and both phones reach the results.
        Phone.key(Phone.FIRE);
        binh.run("CoVuaJobTest#binhIsRefused");
        binh.run("CoVuaJobTest#binhOffersDraw");
        Phone.awaitText(StringResources.get("oppWantDraw").substring(0, 10));
        Phone.key(Phone.LEFT);
        assertEquals("GameResultsPanel", seesEnd());
        assertEquals("GameResultsPanel", binh.run("CoVuaJobTest#seesEnd"));
        // resign (27) in a new game: the resigner pays the bet
        binh.run("Phone#ready");
        Thread.sleep(500);
        Phone.key(Phone.FIRE);
        Phone.await(ChessGame.class);
        Thread.sleep(300);
        // The money before this game is the base for both money checks that follow.
        long money = MainController.currentPlayer.getMoney();
        Phone.menu(StringResources.get("pleaseLose"));
        assertEquals("GameResultsPanel", seesEnd());
        // Resigning costs the bet: 200 less than before.
        assertEquals(money - 200, MainController.currentPlayer.getMoney());
        assertEquals("GameResultsPanel", binh.run("CoVuaJobTest#seesEnd"));
        // time (23): binh's clock (cut to one second at the stand-in) runs out after an's move
        binh.run("Phone#ready");
        Thread.sleep(500);
        Phone.key(Phone.FIRE);
        Phone.await(ChessGame.class);
        java.lang.reflect.Field clock = StubTable.class.getDeclaredField("clock");
        clock.setAccessible(true);
        ((int[]) clock.get(table()))[1] = 1;
        play(4, 6, 4, 4);
        assertEquals("GameResultsPanel", seesEnd());
        // Winning on time brings the 200 back: money - 200 + 200 = money.
        assertEquals(money, MainController.currentPlayer.getMoney());
        assertEquals("GameResultsPanel", binh.run("CoVuaJobTest#seesEnd"));
    }
}

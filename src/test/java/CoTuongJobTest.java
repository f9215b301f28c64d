/*
 * Runs two phones against one server: this JVM plays "an", and binh is a remote phone whose static
 * steps are started with binh.run("Class#method"), each returning a string that this side asserts
 * on. The two tests share the static binh and must run in name order. a_roomJobs seats both
 * players and ends with binh gone from the table, and b_gameJobs sits him again and plays three
 * games. Board state is read through Phone.field from CoTuongGame's boardView. Moves pass through
 * awaitMyTurn, tap and move, each waiting on the board before the next step.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Co Tuong between two phones through the stand-in: "an" (this phone, the host, red, moving first)
 * and "binh" (a second phone, black, its board turned). The room jobs, then whole games. Helpers
 * (chat, dialogs, fields) are CaroJobTest's.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CoTuongJobTest {
    /**
     * Set in a_roomJobs and kept for b_gameJobs; stop checks it for null because a_roomJobs can
     * fail before it is set.
     */
    static Phone.Remote binh;

    @AfterClass
    public static void stop() {
        if (binh != null) {
            binh.stop();
        }
    }

    static String s(String key) {
        return StringResources.get(key);
    }

    static WaitingRoomScreen room() {
        return WaitingRoomScreen.getInstance();
    }

    static CoTuongGame game() {
        return CoTuongGame.getInstance();
    }

    /**
     * Counts seats whose rank is not -1; an empty seat keeps its place in the list with rank -1.
     */
    static int seatsTaken() {
        int n = 0;
        for (int i = 0; i < room().seats.size(); i++) {
            n += ((SeatPlayer) room().seats.elementAt(i)).rank != -1 ? 1 : 0;
        }
        return n;
    }

    static SeatPlayer seatOf(String name) {
        for (int i = 0; i < room().seats.size(); i++) {
            SeatPlayer p = (SeatPlayer) room().seats.elementAt(i);
            // A name on a seat with rank -1 is not counted, so an emptied seat never matches.
            if (name.equals(p.name) && p.rank != -1) {
                return p;
            }
        }
        return null;
    }

    static Object view() throws Exception {
        return Phone.field(CoTuongGame.class, "boardView");
    }

    static XiangqiPosition position() throws Exception {
        return (XiangqiPosition) Phone.field(view(), "board");
    }

    static int sq(int file, int rank) {
        return XiangqiPosition.squareOf(file, rank);
    }

    static void awaitMyTurn() throws Exception {
        // It is this phone's turn only when currentPlayerId equals its own rank, no piece is
        // moving and the view's phase is 1.
        Phone.await(() -> CaroJobTest.field(game(), "currentPlayerId") == MainController.currentPlayer.rank
                && !(Boolean) Phone.field(view(), "moving") && CaroJobTest.field(view(), "phase") == 1, "my turn");
    }

    /** A tap on the square where this phone draws it (turned for black). */
    static void tap(int square) throws Exception {
        Object v = view();
        // On the turned board a square is drawn at its flipped place, so the flip is applied
        // before the position is turned into pixels.
        int shown = BoardCanvas.flipped ? XiangqiPosition.flip(square) : square;
        int cell = CaroJobTest.field(v, "cellSize");
        // Files and ranks are offset by 3 from originX and originY, and half a cell is added to
        // hit the centre: file 5 with cells of 30 lands at originX + 60 + 15.
        int x = CaroJobTest.field(v, "originX") + (XiangqiPosition.fileOf(shown) - 3) * cell + cell / 2;
        int y = CaroJobTest.field(v, "originY") + (XiangqiPosition.rankOf(shown) - 3) * cell + cell / 2;
        CaroJobTest.canvas().pointerPressed(x, y);
        CaroJobTest.canvas().pointerReleased(x, y);
        // The pause lets the press and release be handled before the next tap.
        Thread.sleep(200);
    }

    /** On this phone's turn, taps the piece, then its destination; waits for the move to land. */
    static void move(int from, int to) throws Exception {
        awaitMyTurn();
        tap(from);
        tap(to);
        // The move counts as landed once the origin square is empty on this phone's own position.
        Phone.await(() -> position().squares[from] == 0, "moved");
    }

    /** The host starts after the second player readied; both boards open. */
    static void start() throws Exception {
        Phone.await(WaitingRoomScreen.class);
        binh.run("Phone#ready");
        Phone.await(() -> seatOf("binh").isReady, "binh ready");
        // The start command is offered only after binh is ready; FIRE then presses it as the
        // middle command.
        Phone.await(() -> room().middleCommand != null && s("start").equals(room().middleCommand.label), "start offered");
        Phone.key(Phone.FIRE);
        Phone.await(CoTuongGame.class);
        Phone.await(() -> game().active, "game on");
        // the second player (black) sees the board turned
        assertEquals("true", binh.run("CoTuongJobTest#binhSeesGame"));
    }

    // ---- the second phone's steps ----

    static String binhSits() throws Exception {
        Phone.login("binh", "pw");
        Phone.sitAt(s("coTuong"), 0, WaitingRoomScreen.class);
        // The seat rank handed back lets a_roomJobs check which seat binh took.
        return "" + MainController.currentPlayer.rank;
    }

    static String binhSeesBet() throws Exception {
        Phone.await(() -> CaroJobTest.field(room(), "betAmount") == 700, "bet");
        return "ok";
    }

    static String binhSitsAgain() throws Exception {
        Phone.key(Phone.FIRE);
        Phone.await(WaitingRoomScreen.class);
        return "ok";
    }

    static String binhSeesGame() throws Exception {
        Phone.await(CoTuongGame.class);
        Phone.await(() -> game().active, "game on");
        return "" + BoardCanvas.flipped;
    }

    /** The squares as this phone holds them, once the opponent's move has landed. */
    static String binhBoard() throws Exception {
        awaitMyTurn();
        // Both phones hold the same array, not a turned copy; only the drawing is flipped, so the
        // host can compare the text form directly.
        return Arrays.toString(position().squares);
    }

    static String binhMovesHorse() throws Exception {
        move(sq(4, 3), sq(5, 5));
        return "ok";
    }

    static String binhRefusesDraw() throws Exception {
        // Only the first 12 characters of the draw-offer text are matched.
        Phone.awaitText(s("oppWantDraw").substring(0, 12));
        Phone.key(Phone.FIRE);
        // FIRE refuses the offer; binhAgreesDraw presses LEFT to accept.
        return "ok";
    }

    static String binhAgreesDraw() throws Exception {
        Phone.awaitText(s("oppWantDraw").substring(0, 12));
        Phone.key(Phone.LEFT);
        Phone.awaitBalloon(s("gameDraw"));
        CaroJobTest.closeGame();
        Phone.await(WaitingRoomScreen.class);
        return "ok";
    }

    static String binhRookUp() throws Exception {
        // binh's rook moves from rank 3 to 4 and back in binhRookBack, passing the turn while the
        // host's soldier advances.
        move(sq(3, 3), sq(3, 4));
        return "ok";
    }

    static String binhRookBack() throws Exception {
        move(sq(3, 4), sq(3, 3));
        return "ok";
    }

    static String binhSeesCheckAndResigns() throws Exception {
        Phone.awaitBalloon(s("chieuTuong"));
        Phone.menu(s("pleaseLose"));
        Phone.awaitBalloon(s("youLose"));
        CaroJobTest.closeGame();
        Phone.await(WaitingRoomScreen.class);
        return "ok";
    }

    static String binhSeesHostLeave() throws Exception {
        // binh stays seated, so one seat remains taken and his game is no longer active.
        Phone.await(() -> seatsTaken() == 1 && !game().active, "an gone");
        return "ok";
    }

    @Test
    public void a_roomJobs() throws Exception {
        Phone.login("an", "pw");
        WaitingRoomScreen t = Phone.sitAt(s("coTuong"), 0, WaitingRoomScreen.class);
        binh = Phone.remote();
        // binhSits runs on the other phone and returns the rank it was given there.
        int binhId = Integer.parseInt(binh.run("CoTuongJobTest#binhSits"));
        Phone.await(() -> seatsTaken() == 2, "binh seated");
        assertEquals(binhId, seatOf("binh").rank);

        // chat
        CaroJobTest.chat("xin chao");
        assertTrue(binh.run("Phone#seesChat").indexOf("xin chao") >= 0);

        // opponent info, closed with OK
        Phone.menu(s("opponentProfile"));
        Phone.awaitText(s("addFriend"));
        assertTrue(Phone.seen("binh"));
        Phone.key(Phone.FIRE);
        Phone.await(WaitingRoomScreen.class);

        // bet
        Phone.menu(s("option"));
        Phone.choose(s("setMoney"));
        // The bet of 700 is checked on binh's room screen, and later as the host's gain from the
        // won game.
        CaroJobTest.typeInDialog("700");
        assertEquals("ok", binh.run("CoTuongJobTest#binhSeesBet"));

        // ready
        binh.run("Phone#ready");
        Phone.await(() -> seatOf("binh").isReady, "binh ready");

        // table password, set then cleared
        Phone.menu(s("option"));
        Phone.choose(s("setPass"));
        CaroJobTest.typeInDialog("k2");
        // The password is read from the server's table record rather than from the screen.
        Phone.await(() -> "k2".equals(Phone.server.table(5, t.tableId, t.tableIndex).password), "password");
        // RIGHT closes the dialog left open after the password is set.
        Phone.key(Phone.RIGHT);
        Phone.menu(s("option"));
        Phone.choose(s("setPass"));
        CaroJobTest.typeInDialog("");
        Phone.await(() -> "".equals(Phone.server.table(5, t.tableId, t.tableIndex).password), "no password");
        Phone.key(Phone.RIGHT);

        // kick, then the second player comes back
        Phone.menu(s("kick"));
        // The kicked phone reports the screen it ends on, which must be the table list.
        assertEquals("BoardListScreen", binh.run("Phone#kicked"));
        Phone.await(() -> seatsTaken() == 1, "seat emptied");
        binh.run("CoTuongJobTest#binhSitsAgain");
        Phone.await(() -> seatsTaken() == 2, "binh back");

        // leave the table
        binh.run("Phone#leaves");
        // a_roomJobs leaves binh off the table; b_gameJobs starts by sitting him again.
        Phone.await(() -> seatsTaken() == 1, "binh gone");
    }

    @Test
    public void b_gameJobs() throws Exception {
        binh.run("CoTuongJobTest#binhSitsAgain");
        Phone.await(() -> seatsTaken() == 2, "binh back");
        start();
        assertTrue(!BoardCanvas.flipped);

        // the cursor by keys, a piece selected shows its legal moves
        Phone.key(-4);
        assertEquals(1, CaroJobTest.field(view(), "cursorCol"));
        assertEquals(9, CaroJobTest.field(view(), "cursorRow"));
        Phone.key(Phone.FIRE);
        assertEquals(sq(4, 12), CaroJobTest.field(view(), "selectedPos"));
        // The targets are compared as sets, so their order in the vector does not matter.
        assertEquals(new HashSet<Object>(Arrays.asList(sq(3, 10), sq(5, 10))),
                new HashSet<Object>((Vector<?>) Phone.field(view(), "targets")));
        // the move: the other phone's board (turned) holds the same squares
        Phone.key(Phone.UP);
        Phone.key(Phone.UP);
        Phone.key(-4);
        Phone.key(Phone.FIRE);
        Phone.await(() -> position().squares[sq(5, 10)] == 12, "horse moved");
        // binhBoard waits until the host's move has landed on binh's phone before reading it.
        assertEquals(Arrays.toString(position().squares), binh.run("CoTuongJobTest#binhBoard"));
        binh.run("CoTuongJobTest#binhMovesHorse");
        awaitMyTurn();
        assertEquals(0, position().squares[sq(4, 3)]);
        // a call takes the screen while this phone's cannon is still on its way; the opponent
        // answers meanwhile, and back from the call this phone may move again
        move(sq(4, 10), sq(4, 6));
        javax.microedition.lcdui.Display phone = javax.microedition.lcdui.Display.getDisplay(MainController.midlet);
        GameCanvas canvas = CaroJobTest.canvas();
        phone.setCurrent(new javax.microedition.lcdui.Form("call"));
        binh.run("CoTuongJobTest#binhRookUp");
        // binh's rook move arrives on this phone while the canvas is hidden.
        Phone.await(() -> position().squares[sq(3, 3)] == 0, "rook moved");
        // The same canvas is shown again, and play resumes with the host's turn.
        phone.setCurrent(canvas);
        awaitMyTurn();

        // a draw offer refused, then agreed
        Phone.menu(s("pleaseDraw"));
        assertEquals("ok", binh.run("CoTuongJobTest#binhRefusesDraw"));
        Phone.awaitBalloon(s("oppNotAgree"));
        Phone.menu(s("pleaseDraw"));
        assertEquals("ok", binh.run("CoTuongJobTest#binhAgreesDraw"));
        Phone.awaitBalloon(s("gameDraw"));
        // once the results are closed, taps on the ended game's board move nothing
        Phone.await(() -> Phone.screen().popup instanceof GameResultsPanel, "scores");
        Phone.key(Phone.FIRE);
        // Both taps come after the results are closed; the empty target square proves no move went
        // out.
        tap(sq(7, 9));
        tap(sq(7, 8));
        assertEquals(0, position().squares[sq(7, 8)]);
        Phone.key(Phone.FIRE);

        // a check: the soldier takes the middle soldier, the cannon comes behind it; then resign
        long money = MainController.currentPlayer.getMoney();
        start();
        // The soldier goes from rank 9 to 6 in three moves; binh's rook goes up, back and up to
        // pass each turn.
        move(sq(7, 9), sq(7, 8));
        binh.run("CoTuongJobTest#binhRookUp");
        move(sq(7, 8), sq(7, 7));
        binh.run("CoTuongJobTest#binhRookBack");
        move(sq(7, 7), sq(7, 6));
        binh.run("CoTuongJobTest#binhRookUp");
        // The cannon from sq(10, 10) to sq(7, 10) gives the check the balloon announces.
        move(sq(10, 10), sq(7, 10));
        Phone.awaitBalloon(s("chieuTuong"));
        assertEquals("ok", binh.run("CoTuongJobTest#binhSeesCheckAndResigns"));
        Phone.awaitBalloon(s("youWin"));
        Phone.await(() -> Phone.screen().popup instanceof GameResultsPanel, "scores");
        assertEquals(money + 700, MainController.currentPlayer.getMoney());
        CaroJobTest.closeGame();

        // leave in the middle of a game
        start();
        // The host leaves mid-game and ends on the table list; binh's phone then shows one seat
        // and no game.
        Phone.menu(s("exitHorizontal"));
        Phone.await(BoardListScreen.class);
        assertEquals("ok", binh.run("CoTuongJobTest#binhSeesHostLeave"));
    }
}

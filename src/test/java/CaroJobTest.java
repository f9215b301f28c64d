/*
 * Plays Caro between two emulated phones through the test server. This phone hosts and takes the
 * host's steps, while the second phone runs the static binh methods by name through Phone.Remote
 * and reports "ok" or a value once its own waits pass. The first test covers the table's room jobs
 * and ends with the second player off the table. The second test seats him again and plays whole
 * games, so the tests must run in name order and share the remote handle. Screen state comes from
 * the CaroTableScreen and GameBoardScreen singletons, and board fields are read by name through
 * Phone.field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Caro between two phones through the stand-in: "an" (this phone, the host) and "binh" (a second
 * phone). The room jobs, then whole games, each step as a user does it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CaroJobTest {
    /**
     * Set by the first test and reused by the second; stopped after the class.
     */
    static Phone.Remote binh;

    @AfterClass
    public static void stop() {
        // Null when the first test failed before creating the remote.
        if (binh != null) {
            binh.stop();
        }
    }

    /**
     * Short form for the localized texts that menus, keys and balloons use.
     */
    static String s(String key) {
        return StringResources.get(key);
    }

    static CaroTableScreen table() {
        return CaroTableScreen.getInstance();
    }

    static GameBoardScreen game() {
        return GameBoardScreen.getInstance();
    }

    /** Types a chat line on a table or board screen and sends it with the chat soft key. */
    static void chat(String text) throws Exception {
        Phone.key('1');
        BaseScreen.modalState.setText(text);
        Phone.key(Phone.RIGHT);
    }

    /** Opens the dialog's field, types the value and confirms with OK. */
    static void typeInDialog(String value) throws Exception {
        ((MessageDialog) Phone.screen().popup).textArea.setText(value);
        Phone.key(Phone.RIGHT);
    }

    /**
     * A player entry with rank -1 is an empty seat; every other entry counts as taken.
     */
    static int seatsTaken() {
        int n = 0;
        for (int i = 0; i < table().players.size(); i++) {
            n += ((Player) table().players.elementAt(i)).rank != -1 ? 1 : 0;
        }
        return n;
    }

    /**
     * Only taken seats are matched, so an emptied seat that still carries a name is ignored. The
     * result is null when the player is absent.
     */
    static Player seatOf(String name) {
        for (int i = 0; i < table().players.size(); i++) {
            Player p = (Player) table().players.elementAt(i);
            if (name.equals(p.name) && p.rank != -1) {
                return p;
            }
        }
        return null;
    }


    /**
     * Reads a field by name and widens it to int, whatever numeric type it has.
     */
    static int field(Object o, String name) throws Exception {
        return ((Number) Phone.field(o, name)).intValue();
    }

    static Object board() throws Exception {
        return Phone.field(game(), "board");
    }

    /** Who holds the turn on this phone's board. */
    static int turn() throws Exception {
        return field(game(), "currentPlayerId");
    }

    /**
     * The cell's tag holds the owner's player id, and -1 means an empty cell, as the waits below
     * rely on.
     */
    static int stone(int col, int row) throws Exception {
        return ((GameBoard) board()).getCell(col, row).tag;
    }

    static void awaitMyTurn() throws Exception {
        // The turn holds a player id, compared with the local player's rank, which serves as that
        // id.
        Phone.await(() -> turn() == MainController.currentPlayer.rank, "my turn");
    }

    /** Presses the keys, then places the stone at the cursor with the fire key. */
    static void place(int... keys) throws Exception {
        awaitMyTurn();
        for (int k : keys) {
            Phone.key(k);
        }
        Phone.key(Phone.FIRE);
    }

    static GameCanvas canvas() {
        // The canvas is the current Displayable of this phone's midlet.
        return (GameCanvas) javax.microedition.lcdui.Display.getDisplay(MainController.midlet).getCurrent();
    }

    /** A tap on the cell's centre, where the board is drawn now. */
    static void tap(int col, int row) throws Exception {
        GameBoardScreen g = game();
        // Screen x = board offset + col * cell size - horizontal scroll + half a cell. For
        // example, offset 0, size 20, scroll 0 and col 5 give 110.
        int x = field(g, "offsetX") + col * Cell.SIZE - field(g, "scrollX2") + Cell.SIZE / 2;
        // Rows start below the title bar, so titleHeight stands where x has the board offset.
        int y = GameColors.titleHeight + row * Cell.SIZE - field(g, "scrollY") + Cell.SIZE / 2;
        canvas().pointerPressed(x, y);
        canvas().pointerReleased(x, y);
        Thread.sleep(200);
    }

    /** The scores (op 37) pop up over the stopped board: OK closes them, then OK closes the board. */
    static void closeGame() throws Exception {
        Phone.await(() -> Phone.screen().popup instanceof GameResultsPanel, "scores");
        Phone.key(Phone.FIRE);
        Phone.key(Phone.FIRE);
    }

    /** The host starts after the second player readied; both boards open. */
    static void start(String speed) throws Exception {
        Phone.await(CaroTableScreen.class);
        // The second phone readies before the speed is chosen, and start is offered only once that
        // ready has been seen.
        binh.run("Phone#ready");
        Phone.await(() -> seatOf("binh").isReady, "binh ready");
        Phone.menu(s("option"));
        Phone.choose(s("setInterval"));
        // speed is a text key such as setSlower, setNormal or setFaster, looked up like the menu
        // texts.
        Phone.choose(s(speed));
        Phone.await(() -> table().middleCommand != null && s("start").equals(table().middleCommand.label), "start offered");
        Phone.key(Phone.FIRE);
        Phone.await(GameBoardScreen.class);
        Phone.await(() -> game().active, "game on");
        // Waits for the second phone's board too, so the first move cannot run ahead of that board
        // opening.
        assertEquals("ok", binh.run("CaroJobTest#binhSeesGame"));
    }

    // ---- the second phone's steps ----

    static String binhSits() throws Exception {
        Phone.login("binh", "pw");
        Phone.sitAt(s("caro"), 0, CaroTableScreen.class);
        // Returns the rank as text, and the host parses it as the second player's id.
        return "" + MainController.currentPlayer.rank;
    }

    static String binhSeesBet() throws Exception {
        // Returns only when this phone's table holds the bet of 500 that the host typed.
        Phone.await(() -> table().betAmount == 500, "bet");
        return "ok";
    }

    static String binhSitsAgain() throws Exception {
        // Fire acts on the board list the kick left this phone on, and the wait proves it is back
        // at the table.
        Phone.key(Phone.FIRE);
        Phone.await(CaroTableScreen.class);
        return "ok";
    }

    static String binhSeesGame() throws Exception {
        Phone.await(GameBoardScreen.class);
        Phone.await(() -> game().active, "game on");
        return "ok";
    }

    static String binhSeesStoneAndTaps() throws Exception {
        // Waits for the host's stone at column 12, row 9 before taking its own turn.
        Phone.await(() -> stone(12, 9) != -1, "an's stone");
        awaitMyTurn();
        tap(5, 6);
        // The tapped cell must carry this phone's id, so the tap both moved the cursor and placed
        // the stone.
        Phone.await(() -> stone(5, 6) == MainController.currentPlayer.rank, "my stone");
        return "ok";
    }

    static String binhRefusesDraw() throws Exception {
        // Only the first 12 characters of the offer text are awaited.
        Phone.awaitText(s("oppWantDraw").substring(0, 12));
        // Fire refuses the offer here, while left agrees to it in binhAgreesDraw.
        Phone.key(Phone.FIRE);
        return "ok";
    }

    static String binhAgreesDraw() throws Exception {
        Phone.awaitText(s("oppWantDraw").substring(0, 12));
        Phone.key(Phone.LEFT);
        Phone.await(() -> !game().active, "game over");
        Phone.awaitBalloon(s("gameDraw"));
        closeGame();
        return "ok";
    }

    static String binhPlacesBelow() throws Exception {
        // One step down from this phone's cursor, then fire, once this phone holds the turn.
        place(Phone.DOWN);
        return "ok";
    }

    static String binhLoses() throws Exception {
        Phone.await(() -> !game().active, "game over");
        Phone.awaitBalloon(s("youLose"));
        // Returns the winning line's start column and x direction as "fromX,dirX"; the host
        // expects "10,1".
        return field(game(), "fromX") + "," + field(game(), "dirX");
    }

    static String binhResigns() throws Exception {
        // Resigning from the menu ends the game as a loss on this phone, and the scores are closed
        // before it returns.
        Phone.menu(s("pleaseLose"));
        Phone.await(() -> !game().active, "game over");
        Phone.awaitBalloon(s("youLose"));
        closeGame();
        Phone.await(CaroTableScreen.class);
        return "ok";
    }

    static String binhClosesGame() throws Exception {
        closeGame();
        Phone.await(CaroTableScreen.class);
        return "ok";
    }

    static String binhWinsOnTime() throws Exception {
        Phone.awaitBalloon(s("youWinTimeOut"));
        closeGame();
        return "ok";
    }

    static String binhSeesHostLeave() throws Exception {
        // Done when one seat is left and the board has stopped.
        Phone.await(() -> seatsTaken() == 1 && !game().active, "an gone");
        return "ok";
    }

    @Test
    public void a_roomJobs() throws Exception {
        Phone.login("an", "pw");
        CaroTableScreen t = Phone.sitAt(s("caro"), 0, CaroTableScreen.class);
        binh = Phone.remote();
        int binhId = Integer.parseInt(binh.run("CaroJobTest#binhSits"));
        Phone.await(() -> seatsTaken() == 2, "binh seated");
        // The seat's rank equals the id the second phone reported, so rank serves as the player
        // id.
        assertEquals(binhId, seatOf("binh").rank);

        // chat: typed here, seen as a balloon there
        chat("xin chao");
        assertTrue(binh.run("Phone#seesChat").indexOf("xin chao") >= 0);

        // opponent info
        Phone.menu(s("opponentProfile"));
        Phone.awaitText(s("addFriend"));
        // The profile popup must name the second player before fire closes it.
        assertTrue(Phone.seen("binh"));
        Phone.key(Phone.FIRE);
        Phone.await(CaroTableScreen.class);

        // bet: the host sets it, both tables show it
        Phone.menu(s("option"));
        Phone.choose(s("setMoney"));
        typeInDialog("500");
        assertEquals("ok", binh.run("CaroJobTest#binhSeesBet"));
        // The bet typed here is checked on the other phone first, then on this table.
        Phone.await(() -> t.betAmount == 500, "bet here");

        // ready: the second player readies, the host sees it and may start
        binh.run("Phone#ready");
        Phone.await(() -> seatOf("binh").isReady, "binh ready");
        Phone.await(() -> t.middleCommand != null && s("start").equals(t.middleCommand.label), "start offered");

        // table password
        Phone.menu(s("option"));
        Phone.choose(s("setPass"));
        typeInDialog("k1");
        // The server's table record, looked up by the table's room and seat ids, is polled until
        // the password arrives.
        Phone.await(() -> "k1".equals(Phone.server.table(1, t.roomId, t.seatId).password), "password");
        Phone.key(Phone.RIGHT);
        Phone.menu(s("option"));
        Phone.choose(s("setPass"));
        // An empty password clears the old one, and the server then holds an empty string.
        typeInDialog("");
        Phone.await(() -> "".equals(Phone.server.table(1, t.roomId, t.seatId).password), "no password");
        Phone.key(Phone.RIGHT);

        // kick: the second player is told and goes back to the table list, then comes back
        Phone.menu(s("kick"));
        // The kicked phone reports the board list as its screen, and this table then counts one
        // seat.
        assertEquals("BoardListScreen", binh.run("Phone#kicked"));
        Phone.await(() -> seatsTaken() == 1, "seat emptied");
        binh.run("CaroJobTest#binhSitsAgain");
        Phone.await(() -> seatsTaken() == 2, "binh back");

        // leave: the other seat empties
        binh.run("Phone#leaves");
        Phone.await(() -> seatsTaken() == 1, "binh gone");
    }

    @Test
    public void b_gameJobs() throws Exception {
        binh.run("CaroJobTest#binhSitsAgain");
        Phone.await(() -> seatsTaken() == 2, "binh back");
        // The local player's rank is its id in every turn and stone check below.
        int me = MainController.currentPlayer.rank;

        // start by the host with the time-control choice: the slower mode (60 s a turn)
        start("setSlower");
        // The slower choice shows on the table as startMode 2, and the host holds the first turn.
        assertEquals(2, table().startMode);
        assertEquals(me, turn());

        // cursor by keys, then a stone: the other phone sees it and gets the turn
        Phone.key(-4);
        Phone.key(-4);
        Phone.key(Phone.UP);
        assertEquals(12, ((GameBoard) board()).cursorX);
        assertEquals(9, ((GameBoard) board()).cursorY);
        Phone.key(Phone.FIRE);
        // The turn passes on and the stone carries this player's id.
        Phone.await(() -> turn() != me && stone(12, 9) == me, "stone echoed");
        // a tap there moves its cursor and places its stone
        assertEquals("ok", binh.run("CaroJobTest#binhSeesStoneAndTaps"));
        awaitMyTurn();
        assertTrue(stone(5, 6) != -1);

        // a drag scrolls the board and places nothing
        int scroll = field(game(), "scrollX2");
        // A press at x 120 and drags to 110 and then 100 move scrollX2 by 10, and the turn stays
        // here, so the drag placed no stone.
        canvas().pointerPressed(120, 120);
        canvas().pointerDragged(110, 120);
        canvas().pointerDragged(100, 120);
        canvas().pointerReleased(100, 120);
        Thread.sleep(200);
        assertEquals(scroll + 10, field(game(), "scrollX2"));
        assertEquals(me, turn());

        // zoom: the popup's slider sets the cell size
        int size = Cell.SIZE;
        Phone.key(Phone.RIGHT);
        assertTrue(Phone.screen().popup instanceof QuantityStepper);
        // the first arrow focuses the slider, the second moves it
        Phone.key(-4);
        Phone.key(-4);
        // Two -4 presses are needed because the first only focuses the slider; one step then adds
        // 5 to the cell size.
        assertEquals(size + 5, Cell.SIZE);
        // Left closes the zoom popup.
        Phone.key(Phone.LEFT);

        // draw offer refused, then agreed
        Phone.menu(s("pleaseDraw"));
        assertEquals("ok", binh.run("CaroJobTest#binhRefusesDraw"));
        Phone.awaitText(s("oppNotAgree"));
        // Right dismisses the refusal message before the second offer.
        Phone.key(Phone.RIGHT);
        Phone.menu(s("pleaseDraw"));
        assertEquals("ok", binh.run("CaroJobTest#binhAgreesDraw"));
        Phone.await(() -> !game().active, "game over");
        Phone.awaitBalloon(s("gameDraw"));
        closeGame();

        // a whole game: five in a row wins, both see the winning line
        long money = MainController.currentPlayer.getMoney();
        int score = MainController.currentPlayer.getScore();
        start("setNormal");
        for (int i = 0; i < 5; i++) {
            // The first stone goes at the cursor and each later one one up and one column on, so
            // five make a diagonal. The second phone places after each of the first four, so the
            // host's fifth stone ends the game.
            place(i == 0 ? new int[0] : new int[] {Phone.UP, -4});
            if (i < 4) {
                binh.run("CaroJobTest#binhPlacesBelow");
            }
        }
        Phone.await(() -> !game().active, "game over");
        Phone.awaitBalloon(s("youWin"));
        // Both phones report the same line start, column 10 with x direction 1.
        assertEquals("10,1", binh.run("CaroJobTest#binhLoses"));
        assertEquals(10, field(game(), "fromX"));
        // the winning stone keeps the winner's (first mover's) marker
        assertEquals(0, ((GameBoard) board()).getCurrentCell().flags);
        // the scores: the winner takes the bet and a point
        Phone.await(() -> Phone.screen().popup instanceof GameResultsPanel, "scores");
        // The gain of 500 is the bet set during the room jobs.
        assertEquals(money + 500, MainController.currentPlayer.getMoney());
        assertEquals(score + 1, MainController.currentPlayer.getScore());
        closeGame();
        // The second phone closes its scores too and returns to the table, so both phones can
        // start again.
        binh.run("CaroJobTest#binhClosesGame");

        // resign
        start("setNormal");
        // The resign is made on the other phone, and this one sees the win.
        assertEquals("ok", binh.run("CaroJobTest#binhResigns"));
        Phone.awaitBalloon(s("youWin"));
        closeGame();

        // time-out: in the faster mode the first player lets 10 s pass and loses
        start("setFaster");
        // Sleeps 9 of the 10 seconds a faster turn allows, and the balloon wait covers the rest.
        Thread.sleep(9000);
        Phone.awaitBalloon(s("youLoseTimeOut"));
        assertEquals("ok", binh.run("CaroJobTest#binhWinsOnTime"));
        closeGame();

        // leave in the middle of a game: the other board stops, its table keeps one seat
        start("setNormal");
        // Exit is chosen while the board is still active, so the other phone must see the game
        // stop with one seat left.
        Phone.menu(s("exitHorizontal"));
        Phone.await(BoardListScreen.class);
        assertEquals("ok", binh.run("CaroJobTest#binhSeesHostLeave"));
    }
}

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Tien Len at one table, two phones through the stand-in: this phone hosts, the second one
 * (static methods named guest*) joins. First the table jobs, then a whole game from a known deal
 * (StubTable.nextDeck) and a dealt instant win.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TienLenJobTest {
    static final String CHAT = "xin chao ban";
    static Phone.Remote guest;

    @BeforeClass
    public static void sit() throws Exception {
        Phone.login("tlhost", "pw1234");
        Phone.sitAt(StringResources.get("tienLen"), 0, TableBoard.class);
        guest = Phone.remote();
        guest.run("TienLenJobTest#guestSits");
    }

    @AfterClass
    public static void stop() {
        if (guest != null) {
            guest.stop();
        }
    }

    static TableBoard board() {
        return (TableBoard) MainMidlet.currentGame;
    }

    /** The seat of the player with this name, or null. */
    static PlayerHand seat(String name) {
        for (int i = 0; i < board().players.size(); i++) {
            PlayerHand h = (PlayerHand) board().players.elementAt(i);
            if (name.equals(h.name)) {
                return h;
            }
        }
        return null;
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Waits until a balloon over the table shows the text. */
    static void awaitBalloon(String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (int k = 0; k < GameCanvas.overlays.size(); k++) {
                Object b = GameCanvas.overlays.elementAt(k);
                if (b instanceof Balloon && String.join(" ", (String[]) field(b, "lines")).indexOf(text) >= 0) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no balloon '" + text + "'");
    }

    /** Presses the soft key (of the popup if one is open) that shows this label. */
    static void press(String label) throws Exception {
        for (int i = 0; i < 200; i++) {
            BaseScreen s = Phone.screen();
            Component c = s.popup != null ? s.popup : s.rootContainer.getFocusedLeaf(true);
            MenuItem[] keys = s.popup != null ? new MenuItem[] {c.leftCommand, c.middleCommand, c.rightCommand}
                    : new MenuItem[] {or(c.getLeftCommand(), s.leftCommand), or(c.getMiddleCommand(), s.middleCommand),
                            or(c.getRightCommand(), s.rightCommand)};
            int[] codes = {Phone.LEFT, Phone.FIRE, Phone.RIGHT};
            for (int k = 0; k < 3; k++) {
                if (keys[k] != null && label.equals(keys[k].label)) {
                    Phone.key(codes[k]);
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no key '" + label + "' in " + Phone.texts());
    }

    static MenuItem or(MenuItem a, MenuItem b) {
        return a != null ? a : b;
    }

    /** Waits until the condition the caller polls holds. */
    static void await(java.util.concurrent.Callable<Boolean> ok, String what) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (ok.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(what);
    }

    static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    static int me() {
        return MainController.currentPlayer.rank;
    }

    /** The types of the cards in the local hand, in the order shown. */
    static String hand() {
        java.util.Vector items = ((PlayerHand) board().players.elementAt(board().seatOrder[0])).items;
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            b.append(i == 0 ? "" : ",").append(((Avatar) items.elementAt(i)).type);
        }
        return b.toString();
    }

    /** Raises these cards of the local hand with the arrow keys and the up key. */
    static void select(int... types) throws Exception {
        java.util.Vector items = ((PlayerHand) board().players.elementAt(board().seatOrder[0])).items;
        for (int t : types) {
            int at = 0;
            while (((Avatar) items.elementAt(at)).type != t) {
                at++;
            }
            while (!field(board(), "selectedIndex").equals(at)) {
                Phone.key(-4);
            }
            Phone.key(Phone.UP);
        }
    }

    /** Waits for the turn to be the player's with this id. */
    static void awaitTurn(int id) throws Exception {
        await(() -> board().turnPlayerId == id, "the turn is not " + id + " but " + board().turnPlayerId);
    }

    static int tableCards() throws Exception {
        return ((java.util.Vector) field(board(), "tableCards")).size();
    }

    /** From the table list, the table at this index. */
    static void toTable(int index) throws Exception {
        Phone.await(BoardListScreen.class);
        for (int i = 0; i < index; i++) {
            Phone.key(-4);
        }
        Phone.key(Phone.FIRE);
        Phone.await(TableBoard.class);
    }

    static StubTable serverTable() {
        for (int i = 0; i < Phone.server.clients.size(); i++) {
            StubServer.Client c = Phone.server.clients.elementAt(i);
            if (c.account != null && c.account.nick.equals("tlhost")) {
                return c.table;
            }
        }
        return null;
    }

    // ---- the second phone ----

    static String guestSits() throws Exception {
        Phone.login("tlguest", "pw1234");
        Phone.sitAt(StringResources.get("tienLen"), 0, TableBoard.class);
        return "";
    }

    static String guestSeesChat() throws Exception {
        awaitBalloon(CHAT);
        return "";
    }

    static String guestReady() throws Exception {
        press(StringResources.get("ready"));
        return "";
    }

    static String guestUnready() throws Exception {
        press(StringResources.get("noReady"));
        return "";
    }

    static String guestBet() throws Exception {
        await(() -> field(board(), "bet").equals(500), "bet not 500");
        return "";
    }

    static String guestKicked() throws Exception {
        Phone.awaitText(StringResources.get("youAreKicked"));
        press(StringResources.get("OK"));
        Phone.await(BoardListScreen.class);
        Phone.key(Phone.FIRE);
        Phone.await(TableBoard.class);
        return "";
    }

    static String guestLeaves() throws Exception {
        Phone.menu(StringResources.get("exitBoard"));
        Phone.await(BoardListScreen.class);
        return "";
    }

    static String guestSitsAtTable1() throws Exception {
        toTable(1);
        return "";
    }

    static String guestDealt() throws Exception {
        await(() -> field(board(), "playing").equals(true), "no deal");
        assertEquals("1,2,5,6,9,13,17,21,28,29,30,44,45", hand());
        // the opponent's 13 cards show their backs
        assertEquals(13, ((PlayerHand) board().players.elementAt(board().seatOrder[2])).items.size());
        awaitTurn(((PlayerHand) board().players.elementAt(board().seatOrder[2])).rank);
        awaitBalloon("tlhost" + StringResources.get("firstFire"));
        return "";
    }

    static String guestRefusedThenTimesOut() throws Exception {
        awaitTurn(me());
        assertEquals(7, tableCards());
        // a pair does not beat a straight
        select(44, 45);
        press(StringResources.get("fire"));
        awaitBalloon(StringResources.get("notSameOrSmaller"));
        select(44, 45);
        // the turn time runs out: the phone passes by itself
        set(board(), "deadline", Long.valueOf(1));
        awaitTurn(((PlayerHand) board().players.elementAt(board().seatOrder[2])).rank);
        return "";
    }

    static String guestQuickSelects() throws Exception {
        awaitTurn(me());
        press("Chọn nhanh");
        assertEquals(2, ((PlayerHand) board().players.elementAt(board().seatOrder[0])).getSelectedBytes().length);
        press(StringResources.get("fire"));
        await(() -> hand().equals("1,2,5,6,9,13,17,21,28,29,30"), "the pair of aces is not played");
        return "";
    }

    static String guestLeads() throws Exception {
        awaitTurn(me());
        await(() -> tableCards() == 0, "the table is not cleared after the pass");
        select(1);
        press(StringResources.get("fire"));
        return "";
    }

    static String guestPasses() throws Exception {
        awaitTurn(me());
        press(((MenuItem) field(board(), "skipButton")).label);
        press(StringResources.get("yes"));
        return "";
    }

    static String guestLoses() throws Exception {
        awaitBalloon("Thua");
        await(() -> MainController.currentPlayer.getMoney() == 9900, "money " + MainController.currentPlayer.getMoney());
        press(StringResources.get("continuee"));
        press(StringResources.get("ready"));
        return "";
    }

    static String guestSeesInstantWin() throws Exception {
        awaitBalloon(StringResources.get("forceFinish"));
        await(() -> ((java.util.Vector) field(board(), "bottomCards")).size() == 13, "the winner's hand is not shown");
        return "";
    }

    @Test
    public void test1TableJobs() throws Exception {
        await(() -> seat("tlguest") != null, "the guest is not seated");
        // chat: a balloon over the sender at the other phone
        Phone.key('2');
        BaseScreen.modalState.setText(CHAT);
        press(StringResources.get("chat"));
        guest.run("TienLenJobTest#guestSeesChat");
        // ready
        guest.run("TienLenJobTest#guestReady");
        await(() -> seat("tlguest").isReady, "the guest is not ready");
        // number of players
        Phone.menu(StringResources.get("option"));
        Phone.choose(StringResources.get("setNumPlayers"));
        Phone.choose(StringResources.get("player_3"));
        await(() -> serverTable().capacity == 3, "capacity not 3");
        // opponent info
        Phone.menu("Thông tin");
        Phone.choose("tlguest");
        Phone.awaitText("Kết bạn");
        assertTrue(Phone.seen("tlguest"));
        press(StringResources.get("OK"));
        // unready (the key comes back a while after ready)
        guest.run("TienLenJobTest#guestUnready");
        await(() -> !seat("tlguest").isReady, "the guest is still ready");
        // the board bet, seen at both phones
        Phone.menu(StringResources.get("option"));
        Phone.choose(StringResources.get("setMoney"));
        ((MessageDialog) Phone.screen().popup).textArea.setText("500");
        press(StringResources.get("OK"));
        await(() -> field(board(), "bet").equals(500), "bet not 500");
        guest.run("TienLenJobTest#guestBet");
        // kick: the guest reads why and is back at the table list; it sits again
        Phone.menu(StringResources.get("kick"));
        Phone.choose("tlguest");
        await(() -> seat("tlguest") == null, "the guest is still seated");
        guest.run("TienLenJobTest#guestKicked");
        await(() -> seat("tlguest") != null, "the guest did not sit again");
        // table password
        Phone.menu(StringResources.get("option"));
        Phone.choose(StringResources.get("setPass"));
        ((MessageDialog) Phone.screen().popup).textArea.setText("abc");
        press(StringResources.get("OK"));
        await(() -> serverTable().password.equals("abc"), "no password at the server");
        // leave: the seat is free at the host's phone
        guest.run("TienLenJobTest#guestLeaves");
        await(() -> seat("tlguest") == null, "the guest's seat is not free");
        // the notice that the password is set
        while (Phone.screen().popup != null) {
            press(StringResources.get("OK"));
        }
    }

    @Test
    public void test2Game() throws Exception {
        // both go to table 1 (table 0 has a password now)
        Phone.menu(StringResources.get("exitBoard"));
        toTable(1);
        guest.run("TienLenJobTest#guestSitsAtTable1");
        await(() -> seat("tlguest") != null, "the guest is not seated");
        int host = me(), other = seat("tlguest").rank;
        // a known deal: the host's 13 cards, the guest's 13, then the rest
        byte[] deck = new byte[52];
        int[] dealt = {0, 4, 8, 12, 16, 20, 24, 32, 33, 36, 37, 38, 51, 1, 2, 5, 6, 9, 13, 17, 21, 28, 29, 30, 44, 45};
        boolean[] used = new boolean[52];
        int n = 0;
        for (int t : dealt) {
            used[t] = true;
            deck[n++] = (byte) t;
        }
        for (int t = 0; t < 52; t++) {
            if (!used[t]) {
                deck[n++] = (byte) t;
            }
        }
        StubTable.nextDeck = deck;
        // ready, then the host starts: 13 cards each, the host plays first
        guest.run("TienLenJobTest#guestReady");
        await(() -> seat("tlguest").isReady, "the guest is not ready");
        press(StringResources.get("start"));
        await(() -> field(board(), "playing").equals(true), "no deal");
        assertEquals("0,4,8,12,16,20,24,32,33,36,37,38,51", hand());
        awaitTurn(host);
        guest.run("TienLenJobTest#guestDealt");
        // the first play of the first game must hold the 3 of spades
        select(4);
        press(StringResources.get("fire"));
        awaitBalloon(StringResources.get("youMustFire3Bich"));
        select(4);
        // arrange: lift a card, move it one place right, done
        Phone.key(Phone.DOWN);
        Phone.key(-4);
        press(StringResources.get("sapBaiXong"));
        assertEquals("0,8,4,12,16,20,24,32,33,36,37,38,51", hand());
        // two cards that make no combination give no fire key
        select(0, 8);
        assertSame(field(board(), "skipButton"), Phone.screen().middleCommand);
        select(4, 12, 16, 20, 24);
        press(StringResources.get("fire"));
        await(() -> hand().equals("32,33,36,37,38,51"), "the straight is not played");
        assertEquals(7, tableCards());
        awaitTurn(other);
        // the guest cannot beat it and lets the time run out: the host leads again
        guest.run("TienLenJobTest#guestRefusedThenTimesOut");
        awaitTurn(host);
        await(() -> tableCards() == 0, "the table is not cleared");
        select(32, 33);
        press(StringResources.get("fire"));
        awaitTurn(other);
        guest.run("TienLenJobTest#guestQuickSelects");
        awaitTurn(host);
        await(() -> tableCards() == 2, "no pair on the table");
        // the host passes with the skip key
        press(((MenuItem) field(board(), "skipButton")).label);
        press(StringResources.get("yes"));
        awaitTurn(other);
        guest.run("TienLenJobTest#guestLeads");
        awaitTurn(host);
        select(51);
        press(StringResources.get("fire"));
        awaitTurn(other);
        guest.run("TienLenJobTest#guestPasses");
        awaitTurn(host);
        awaitBalloon(StringResources.get("skip"));
        // mid-round the menu's keys leave the hand alone; leaving asks first (no)
        select(36);
        Phone.menu(StringResources.get("exit"));
        press(StringResources.get("cancel"));
        assertEquals("36", hand().substring(0, 2));
        assertEquals(1, ((PlayerHand) board().players.elementAt(board().seatOrder[0])).getSelectedBytes().length);
        assertEquals(-1, field(board(), "swapIndex"));
        // the last three cards: the hand is empty, the round ends, the guest's cards are shown
        select(37, 38);
        press(StringResources.get("fire"));
        await(() -> StringResources.get("continuee").equals(Phone.screen().middleCommand.label), "no continue key");
        assertEquals(10, ((java.util.Vector) field(board(), "bottomCards")).size());
        awaitBalloon("Thang");
        await(() -> MainController.currentPlayer.getMoney() == 10100, "money " + MainController.currentPlayer.getMoney());
        // continue: back to the waiting table; the guest is ready again
        press(StringResources.get("continuee"));
        assertFalse((Boolean) field(board(), "playing"));
        guest.run("TienLenJobTest#guestLoses");
        // a dealt hand with the four 2s wins at once: the phone claims it (op 53), both see the hand
        deck = deck.clone();
        System.arraycopy(new byte[] {48, 49, 50}, 0, deck, 9, 3);
        System.arraycopy(new byte[] {36, 37, 38}, 0, deck, 49, 3);
        StubTable.nextDeck = deck;
        await(() -> seat("tlguest").isReady, "the guest is not ready");
        press(StringResources.get("start"));
        awaitBalloon(StringResources.get("forceFinish"));
        guest.run("TienLenJobTest#guestSeesInstantWin");
    }
}

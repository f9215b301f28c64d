/*
 * Plays Tien Len end to end between two phones that share one server. This JVM is the host, and
 * guest.run executes the static guest* methods by name on the second phone. Each side's step waits
 * for a state that the other side's step has caused. The tests run in name order because each
 * builds on the last: test1 leaves a password on table 0, so test2 moves both players to table 1,
 * and test2 saves the deck that test3 reuses. StubTable.nextDeck fixes every deal, so hands, turns
 * and money can be asserted exactly.
 */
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
    /**
     * The text the host sends in test1; the guest waits until it appears as a balloon.
     */
    static final String CHAT = "xin chao ban";
    static Phone.Remote guest;
    // The known deal of the first game (no instant win).
    static byte[] firstDeal;

    @BeforeClass
    public static void sit() throws Exception {
        // The host logs in and sits first, and the guest joins the same table 0 afterwards.
        Phone.login("tlhost", "pw1234");
        Phone.sitAt(StringResources.get("tienLen"), 0, TableBoard.class);
        guest = Phone.remote();
        guest.run("TienLenJobTest#guestSits");
    }

    @AfterClass
    public static void stop() {
        // guest stays null if sit() failed before Phone.remote() returned.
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

    static void set(Object o, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on the object's own runtime class.
        // setAccessible lets a private field be written.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    static int me() {
        // The rank doubles as the player id that awaitTurn compares with turnPlayerId.
        return MainController.currentPlayer.rank;
    }

    /** The types of the cards in the local hand, in the order shown. */
    static String hand() {
        // seatOrder[0] is the local player's seat; the guest steps read seatOrder[2] for the
        // opponent.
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
            // A type that is not in the hand runs past the end, and elementAt throws, failing the
            // test.
            while (((Avatar) items.elementAt(at)).type != t) {
                at++;
            }
            // Key -4 is pressed until selectedIndex reaches the card's position, and UP then
            // toggles that card. The tests call select again on refused cards to lower them. In
            // test2, cards 0 and 8, raised earlier, go out with the straight.
            while (!Phone.field(board(), "selectedIndex").equals(at)) {
                Phone.key(-4);
            }
            Phone.key(Phone.UP);
        }
    }

    /** Waits for the turn to be the player's with this id. */
    static void awaitTurn(int id) throws Exception {
        Phone.await(() -> board().turnPlayerId == id, "the turn is not " + id + " but " + board().turnPlayerId);
    }

    static int tableCards() throws Exception {
        // The number of cards on the table; it is 0 once a round has been cleared.
        return ((java.util.Vector) Phone.field(board(), "tableCards")).size();
    }

    /** From the table list, the table at this index. */
    static void toTable(int index) throws Exception {
        Phone.await(BoardListScreen.class);
        // Key -4 is pressed index times from the list cursor's starting place, then FIRE sits at
        // that table.
        for (int i = 0; i < index; i++) {
            Phone.key(-4);
        }
        Phone.key(Phone.FIRE);
        Phone.await(TableBoard.class);
    }

    static StubTable serverTable() {
        for (int i = 0; i < Phone.server.clients.size(); i++) {
            StubServer.Client c = Phone.server.clients.elementAt(i);
            // Matches the host by account nick and skips connections with no account, so capacity
            // and password can be checked on the server side.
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
        Phone.awaitBalloon(CHAT);
        return "";
    }

    static String guestReady() throws Exception {
        Phone.press(StringResources.get("ready"));
        return "";
    }

    static String guestUnready() throws Exception {
        Phone.press(StringResources.get("noReady"));
        return "";
    }

    static String guestBet() throws Exception {
        // Confirms that the bet the host set has reached the guest's board.
        Phone.await(() -> Phone.field(board(), "bet").equals(500), "bet not 500");
        return "";
    }

    static String guestKicked() throws Exception {
        // After OK the table list appears, and FIRE sits the guest at the table under the cursor,
        // so the host sees the seat filled again.
        Phone.awaitText(StringResources.get("youAreKicked"));
        Phone.press(StringResources.get("OK"));
        Phone.await(BoardListScreen.class);
        Phone.key(Phone.FIRE);
        Phone.await(TableBoard.class);
        return "";
    }

    static String guestSitsAtTable1() throws Exception {
        toTable(1);
        return "";
    }

    static String guestDealt() throws Exception {
        Phone.await(() -> Phone.field(board(), "playing").equals(true), "no deal");
        // These are dealt[13] to dealt[25], so this string follows from the deck that test2
        // builds.
        assertEquals("1,2,5,6,9,13,17,21,28,29,30,44,45", hand());
        // the opponent's 13 cards show their backs
        assertEquals(13, ((PlayerHand) board().players.elementAt(board().seatOrder[2])).items.size());
        // Seen from the guest, seatOrder[2] is the host, who holds the first turn.
        awaitTurn(((PlayerHand) board().players.elementAt(board().seatOrder[2])).rank);
        Phone.awaitBalloon("tlhost" + StringResources.get("firstFire"));
        return "";
    }

    static String guestRefusedThenTimesOut() throws Exception {
        awaitTurn(me());
        // Seven cards on the table are the host's opening play.
        assertEquals(7, tableCards());
        // a pair does not beat a straight
        select(44, 45);
        Phone.press(StringResources.get("fire"));
        Phone.awaitBalloon(StringResources.get("notSameOrSmaller"));
        // Selecting the refused pair again lowers both cards before the automatic pass.
        select(44, 45);
        // the turn time runs out: the phone passes by itself
        set(board(), "deadline", Long.valueOf(1));
        awaitTurn(((PlayerHand) board().players.elementAt(board().seatOrder[2])).rank);
        return "";
    }

    static String guestQuickSelects() throws Exception {
        awaitTurn(me());
        Phone.press("Chọn nhanh");
        // Quick select raises two cards, and fire plays them, taking 44 and 45 from the hand.
        assertEquals(2, ((PlayerHand) board().players.elementAt(board().seatOrder[0])).getSelectedBytes().length);
        Phone.press(StringResources.get("fire"));
        Phone.await(() -> hand().equals("1,2,5,6,9,13,17,21,28,29,30"), "the pair of aces is not played");
        return "";
    }

    static String guestLeads() throws Exception {
        awaitTurn(me());
        // The host's pass ends the round, so the guest leads onto an empty table with card 1.
        Phone.await(() -> tableCards() == 0, "the table is not cleared after the pass");
        select(1);
        Phone.press(StringResources.get("fire"));
        return "";
    }

    static String guestPasses() throws Exception {
        awaitTurn(me());
        // The pass goes through the skip key's own label, followed by yes on the confirmation.
        Phone.press(((MenuItem) Phone.field(board(), "skipButton")).label);
        Phone.press(StringResources.get("yes"));
        return "";
    }

    static String guestLoses() throws Exception {
        Phone.awaitBalloon("Thua");
        // 9900 here is the mirror of the host's 10100 at the end of test2.
        Phone.await(() -> MainController.currentPlayer.getMoney() == 9900, "money " + MainController.currentPlayer.getMoney());
        Phone.press(StringResources.get("continuee"));
        Phone.press(StringResources.get("ready"));
        return "";
    }

    static String guestSeesInstantWin() throws Exception {
        Phone.awaitBalloon(StringResources.get("forceFinish"));
        // bottomCards holding 13 cards shows that the winner's whole hand is revealed.
        Phone.await(() -> ((java.util.Vector) Phone.field(board(), "bottomCards")).size() == 13, "the winner's hand is not shown");
        return "";
    }

    static String guestReadyAgain() throws Exception {
        Phone.press(StringResources.get("continuee"));
        Phone.press(StringResources.get("ready"));
        return "";
    }

    static String guestLeavesPlaying() throws Exception {
        Phone.await(() -> Phone.field(board(), "playing").equals(true), "no deal");
        // Leaves while the round is running, so test3 can check the host's side of an abandoned
        // game.
        Phone.menu(StringResources.get("exit"));
        Phone.press(StringResources.get("yes"));
        Phone.await(BoardListScreen.class);
        return "";
    }

    @Test
    public void test1TableJobs() throws Exception {
        // sit() started the guest's seating, so the test waits until the host's board lists it.
        Phone.await(() -> seat("tlguest") != null, "the guest is not seated");
        // chat: a balloon over the sender at the other phone
        Phone.key('2');
        BaseScreen.modalState.setText(CHAT);
        Phone.press(StringResources.get("chat"));
        guest.run("TienLenJobTest#guestSeesChat");
        // ready
        guest.run("TienLenJobTest#guestReady");
        Phone.await(() -> seat("tlguest").isReady, "the guest is not ready");
        // number of players
        Phone.menu(StringResources.get("option"));
        Phone.choose(StringResources.get("setNumPlayers"));
        Phone.choose(StringResources.get("player_3"));
        // The new player count is checked on the server's table, not only on the phone.
        Phone.await(() -> serverTable().capacity == 3, "capacity not 3");
        // opponent info
        Phone.menu("Thông tin");
        Phone.choose("tlguest");
        // The profile screen counts as open once its text appears; seen then checks that the
        // guest's name is on it.
        Phone.awaitText("Kết bạn");
        assertTrue(Phone.seen("tlguest"));
        Phone.press(StringResources.get("OK"));
        // unready (the key comes back a while after ready)
        guest.run("TienLenJobTest#guestUnready");
        Phone.await(() -> !seat("tlguest").isReady, "the guest is still ready");
        // the board bet, seen at both phones
        Phone.menu(StringResources.get("option"));
        Phone.choose(StringResources.get("setMoney"));
        ((MessageDialog) Phone.screen().popup).textArea.setText("500");
        Phone.press(StringResources.get("OK"));
        Phone.await(() -> Phone.field(board(), "bet").equals(500), "bet not 500");
        guest.run("TienLenJobTest#guestBet");
        // kick: the guest reads why and is back at the table list; it sits again
        Phone.menu(StringResources.get("kick"));
        Phone.choose("tlguest");
        // The seat empties at the host before the guest acknowledges the kick notice.
        Phone.await(() -> seat("tlguest") == null, "the guest is still seated");
        guest.run("TienLenJobTest#guestKicked");
        Phone.await(() -> seat("tlguest") != null, "the guest did not sit again");
        // table password
        Phone.menu(StringResources.get("option"));
        Phone.choose(StringResources.get("setPass"));
        ((MessageDialog) Phone.screen().popup).textArea.setText("abc");
        Phone.press(StringResources.get("OK"));
        Phone.await(() -> serverTable().password.equals("abc"), "no password at the server");
        // leave: the seat is free at the host's phone
        guest.run("Phone#leaves");
        Phone.await(() -> seat("tlguest") == null, "the guest's seat is not free");
        // the notice that the password is set
        while (Phone.screen().popup != null) {
            Phone.press(StringResources.get("OK"));
        }
    }

    @Test
    public void test2Game() throws Exception {
        // both go to table 1 (table 0 has a password now)
        Phone.menu(StringResources.get("exitBoard"));
        toTable(1);
        guest.run("TienLenJobTest#guestSitsAtTable1");
        Phone.await(() -> seat("tlguest") != null, "the guest is not seated");
        // Ranks serve as the turn ids. other can only be read once the guest's seat exists.
        int host = me(), other = seat("tlguest").rank;
        // a known deal: the host's 13 cards, the guest's 13, then the rest
        byte[] deck = new byte[52];
        // The first 13 entries are the host's hand and the next 13 the guest's; used marks them so
        // they are not dealt twice.
        int[] dealt = {0, 4, 8, 12, 16, 20, 24, 32, 33, 36, 37, 38, 51, 1, 2, 5, 6, 9, 13, 17, 21, 28, 29, 30, 44, 45};
        boolean[] used = new boolean[52];
        int n = 0;
        for (int t : dealt) {
            used[t] = true;
            deck[n++] = (byte) t;
        }
        // The remaining cards follow in ascending order, so the deck holds each of 0 to 51 once;
        // the rest begins 3, 7, 10.
        for (int t = 0; t < 52; t++) {
            if (!used[t]) {
                deck[n++] = (byte) t;
            }
        }
        StubTable.nextDeck = deck;
        firstDeal = deck;
        // ready, then the host starts: 13 cards each, the host plays first
        guest.run("TienLenJobTest#guestReady");
        Phone.await(() -> seat("tlguest").isReady, "the guest is not ready");
        Phone.press(StringResources.get("start"));
        Phone.await(() -> Phone.field(board(), "playing").equals(true), "no deal");
        assertEquals("0,4,8,12,16,20,24,32,33,36,37,38,51", hand());
        awaitTurn(host);
        guest.run("TienLenJobTest#guestDealt");
        // the first play of the first game must hold the 3 of spades
        select(4);
        Phone.press(StringResources.get("fire"));
        Phone.awaitBalloon(StringResources.get("youMustFire3Bich"));
        select(4);
        // arrange: lift a card, move it one place right, done
        Phone.key(Phone.DOWN);
        Phone.key(-4);
        Phone.press(StringResources.get("sapBaiXong"));
        assertEquals("0,8,4,12,16,20,24,32,33,36,37,38,51", hand());
        // two cards that make no combination give no fire key
        select(0, 8);
        // 0 and 8 make no combination, so the middle key stays the skip key.
        assertSame(Phone.field(board(), "skipButton"), Phone.screen().middleCommand);
        // 0 and 8 are still raised, so seven cards go out (0,8,4,12,16,20,24). That leaves six in
        // hand and 7 on the table.
        select(4, 12, 16, 20, 24);
        Phone.press(StringResources.get("fire"));
        Phone.await(() -> hand().equals("32,33,36,37,38,51"), "the straight is not played");
        assertEquals(7, tableCards());
        awaitTurn(other);
        // the guest cannot beat it and lets the time run out: the host leads again
        guest.run("TienLenJobTest#guestRefusedThenTimesOut");
        awaitTurn(host);
        // The guest's timed-out pass ends the round, and the host leads onto an empty table.
        Phone.await(() -> tableCards() == 0, "the table is not cleared");
        select(32, 33);
        Phone.press(StringResources.get("fire"));
        awaitTurn(other);
        guest.run("TienLenJobTest#guestQuickSelects");
        awaitTurn(host);
        Phone.await(() -> tableCards() == 2, "no pair on the table");
        // the host passes with the skip key
        Phone.press(((MenuItem) Phone.field(board(), "skipButton")).label);
        Phone.press(StringResources.get("yes"));
        awaitTurn(other);
        guest.run("TienLenJobTest#guestLeads");
        awaitTurn(host);
        select(51);
        Phone.press(StringResources.get("fire"));
        awaitTurn(other);
        guest.run("TienLenJobTest#guestPasses");
        awaitTurn(host);
        // The balloon shows the guest's pass before the host plays on.
        Phone.awaitBalloon(StringResources.get("skip"));
        // mid-round the menu's keys leave the hand alone; leaving asks first (no)
        select(36);
        Phone.menu(StringResources.get("exit"));
        Phone.press(StringResources.get("cancel"));
        assertEquals("36", hand().substring(0, 2));
        assertEquals(1, ((PlayerHand) board().players.elementAt(board().seatOrder[0])).getSelectedBytes().length);
        assertEquals(-1, Phone.field(board(), "swapIndex"));
        // the last three cards: the hand is empty, the round ends, the guest's cards are shown
        select(37, 38);
        Phone.press(StringResources.get("fire"));
        Phone.await(() -> StringResources.get("continuee").equals(Phone.screen().middleCommand.label), "no continue key");
        // The guest's 13 cards, less 44, 45 and 1, leave 10 to show.
        assertEquals(10, ((java.util.Vector) Phone.field(board(), "bottomCards")).size());
        Phone.awaitBalloon("Thang");
        Phone.await(() -> MainController.currentPlayer.getMoney() == 10100, "money " + MainController.currentPlayer.getMoney());
        // continue: back to the waiting table; the guest is ready again
        Phone.press(StringResources.get("continuee"));
        assertFalse((Boolean) Phone.field(board(), "playing"));
        guest.run("TienLenJobTest#guestLoses");
        // a dealt hand with the four 2s wins at once: the phone claims it (op 53), both see the hand
        deck = deck.clone();
        System.arraycopy(new byte[] {48, 49, 50}, 0, deck, 9, 3);
        System.arraycopy(new byte[] {36, 37, 38}, 0, deck, 49, 3);
        StubTable.nextDeck = deck;
        // The guest made itself ready again in guestLoses.
        Phone.await(() -> seat("tlguest").isReady, "the guest is not ready");
        Phone.press(StringResources.get("start"));
        // The balloon appears right after the deal, before any card is played.
        Phone.awaitBalloon(StringResources.get("forceFinish"));
        guest.run("TienLenJobTest#guestSeesInstantWin");
    }

    @Test
    public void test3LeftAlone() throws Exception {
        // Loading the first deal again means no instant win, so this round is actually played.
        StubTable.nextDeck = firstDeal;
        // Continue dismisses the instant-win result that test2 left on screen.
        Phone.press(StringResources.get("continuee"));
        guest.run("TienLenJobTest#guestReadyAgain");
        Phone.await(() -> seat("tlguest").isReady, "the guest is not ready");
        Phone.press(StringResources.get("start"));
        Phone.await(() -> Phone.field(board(), "playing").equals(true), "no deal");
        // the guest leaves during the round: it ends for me (50), only continue is left, and I win his bet (52)
        guest.run("TienLenJobTest#guestLeavesPlaying");
        // Only continue may remain: it is the middle key, and there is no right key.
        Phone.await(() -> Phone.screen().middleCommand != null && Phone.screen().rightCommand == null
                && StringResources.get("continuee").equals(Phone.screen().middleCommand.label), "no continue key");
        Phone.await(() -> MainController.currentPlayer.getMoney() == 10200, "money " + MainController.currentPlayer.getMoney());
    }
}

/*
 * Plays Phom end to end across three emulated phones: this JVM hosts, a child JVM from
 * Phone.remote plays as the guest, and a second child later watches and then plays, each running
 * the static guest* or watcher* methods here by name. The tests run in name order because each one
 * starts from the table the previous test left. test1 sets up the table, test2 plays a fixed deal,
 * test3 starts from the continue key test2 ends on, and test4 plays three-handed and then leaves.
 * StubTable.nextDeck fixes each deal before start. The helpers read the table's private hand,
 * cursor and animation fields by reflection and poll until the screen catches up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Phom at one table through the stand-in: this phone hosts, a second one (static methods named
 * guest*) joins, a third (watcher*) watches a round and later plays. The table jobs, a whole round
 * on a known deal, a round won at once, and a round that ends as the others leave.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PhomJobTest {
    /**
     * Set once in sit and shared by every test; it is destroyed only in stop, so all tests talk to
     * the same child JVM and the same guest seat.
     */
    static Phone.Remote guest;

    @BeforeClass
    public static void sit() throws Exception {
        // Logging in boots this phone and its StubServer, and remote() then passes that server's
        // port to the child.
        Phone.login("phan", "pw1234");
        Phone.sitAt(StringResources.get("phom"), 0, PhomTable.class);
        guest = Phone.remote();
        // run blocks until guestSits returns in the child, and guestSits waits for PhomTable, so
        // the guest has sat down by the time sit ends.
        guest.run("PhomJobTest#guestSits");
    }

    @AfterClass
    public static void stop() {
        // Destroys both child processes; each child's own watchdog also ends it if this never
        // runs.
        guest.stop();
        watcher.stop();
    }

    static PhomTable table() {
        // Read on every call instead of cached, so the helpers follow whatever table screen
        // MainMidlet.currentGame holds at that moment.
        return (PhomTable) MainMidlet.currentGame;
    }

    /**
     * Linear search of the host's player list by name; null means nobody of that name is seated,
     * which the tests poll for after a kick or a leave.
     */
    static Player seat(String name) {
        for (int i = 0; i < table().players.size(); i++) {
            Player p = (Player) table().players.elementAt(i);
            if (name.equals(p.name)) {
                return p;
            }
        }
        return null;
    }

    static StubTable serverTable() {
        // The StubServer's record of the table the host account sits at; it becomes null once the
        // host has left, as test4 checks.
        return Phone.server.accounts.get("phan").online.table;
    }

    /** My hand as the table holds it: the card ids, blanks left out. */
    static String hand() throws Exception {
        StringBuffer b = new StringBuffer();
        // handCards is a fixed array whose unused slots have type -1, and those slots are skipped.
        Avatar[] cards = (Avatar[]) Phone.field(table(), "handCards");
        for (int i = 0; i < cards.length; i++) {
            if (cards[i].type != -1) {
                b.append(' ').append(cards[i].type);
            }
        }
        // Every id is framed by spaces, for example " 5 13 32 ", so holds can look for " 3 "
        // without matching 13 or 32, and whole hands compare with equals.
        return b.append(' ').toString();
    }

    static boolean holds(int card) throws Exception {
        return hand().indexOf(" " + card + " ") >= 0;
    }

    /**
     * This is the slot that selectedIndex points at; -1 when the card is not held.
     */
    static int indexOf(int card) throws Exception {
        Avatar[] cards = (Avatar[]) Phone.field(table(), "handCards");
        for (int i = 0; i < cards.length; i++) {
            if (cards[i].type == card) {
                return i;
            }
        }
        return -1;
    }

    /** Moves the cursor with the right arrow onto the card. */
    static void cursorTo(int card) throws Exception {
        // The card must be in the hand. indexOf is read again on every pass because the hand can
        // shift while the keys are pressed.
        while (((Integer) Phone.field(table(), "selectedIndex")).intValue() != indexOf(card)) {
            Phone.key(-4);
        }
    }

    /** Raises the card (up key at the cursor). */
    static void raise(int card) throws Exception {
        cursorTo(card);
        // The raised cards are the ones the next discard or eat command acts on, as discard and
        // the eat in test4 rely on.
        Phone.key(Phone.UP);
    }

    /** Draws (63) and waits until the card has flown into the hand. */
    static void draw(int card) throws Exception {
        Phone.press(StringResources.get("get"));
        // Also waits for dragging3 to clear, so that no key is pressed while the drawn card is
        // still flying into the hand.
        Phone.await(() -> holds(card) && !((Boolean) Phone.field(table(), "dragging3")).booleanValue(), "not drawn " + card);
    }

    /** Raises the card and discards it (21); waits until it lies on my pile. */
    static void discard(int card) throws Exception {
        raise(card);
        Phone.press(StringResources.get("fire"));
        Phone.await(() -> !holds(card), "not discarded " + card);
    }

    /**
     * Builds a full 52-card order: the given ids first, then every unused id in ascending order.
     * For example, first {5, 13} gives 5, 13, 0, 1, 2, 3, 4, 6 and so on. A repeated id fills more
     * than 52 slots and throws an index error.
     */
    static byte[] deck(int[] first) {
        byte[] d = new byte[52];
        boolean[] used = new boolean[52];
        for (int i = 0; i < first.length; i++) {
            d[i] = (byte) first[i];
            used[first[i]] = true;
        }
        // k carries on from the slot after the last given id.
        for (int i = 0, k = first.length; i < 52; i++) {
            if (!used[i]) {
                d[k++] = (byte) i;
            }
        }
        return d;
    }

    // ---- the second phone ----

    static String guestSits() throws Exception {
        Phone.login("phuc", "pw1234");
        Phone.sitAt(StringResources.get("phom"), 0, PhomTable.class);
        // run hands the returned string back after "PHONE OK "; the empty string just means done.
        return "";
    }

    static String guestSeesChat() throws Exception {
        Phone.awaitBalloon("xin chao");
        return "";
    }

    static String guestReady() throws Exception {
        // After a round the middle key reads continue, and it must be pressed before ready is
        // offered; in the first round this step is skipped.
        if (table().middleCommand != null && StringResources.get("continuee").equals(table().middleCommand.label)) {
            Phone.press(StringResources.get("continuee"));
        }
        Phone.press(StringResources.get("ready"));
        // In the child, currentPlayer is the guest's own player, so this waits for the guest's own
        // ready flag.
        Phone.await(() -> MainController.currentPlayer.isReady, "not ready");
        return "";
    }

    static String guestBet() throws Exception {
        // The host's bet has to reach the guest's table as well.
        Phone.await(() -> table().betAmount == 500, "bet not 500");
        return "";
    }

    static String guestKicked() throws Exception {
        Phone.awaitText(StringResources.get("youAreKicked"));
        Phone.press(StringResources.get("OK"));
        Phone.await(BoardListScreen.class);
        // Fire on the board list, with no arrow moves, picks the first table again, the one the
        // guest was kicked from.
        Phone.key(Phone.FIRE);
        Phone.await(PhomTable.class);
        return "";
    }

    static String guestHand() throws Exception {
        return hand();
    }

    /** The guest's turn: draws, then discards the card drawn. */
    static String guestDrawsAndDiscards() throws Exception {
        // Snapshot of the hand before the draw, so the drawn card is the one id that is not in it.
        String before = hand();
        Phone.press(StringResources.get("get"));
        // " 4 6 ".split(" ") gives an empty string followed by one element per id, so comparing
        // lengths compares card counts.
        Phone.await(() -> hand().split(" ").length > before.split(" ").length && !((Boolean) Phone.field(table(), "dragging3")).booleanValue(), "no card drawn");
        String[] now = hand().trim().split(" ");
        for (int i = 0; i < now.length; i++) {
            // The first id missing from the snapshot is the drawn card; it is discarded and
            // returned so that the host can assert which card came off the deck.
            if (before.indexOf(" " + now[i] + " ") < 0) {
                discard(Integer.parseInt(now[i]));
                return now[i];
            }
        }
        return "";
    }

    /** The guest's last turn: eats, regroups by dragging, shows the melds, discards. */
    static String guestEatsRegroupsShows() throws Exception {
        // eat (64): the 2 of spades and of diamonds raised with the 2 of clubs just discarded
        raise(4);
        raise(6);
        Phone.press(StringResources.get("eat"));
        // The eaten 5 must be in the hand and the middle key must read the show-melds label before
        // the regroup starts.
        Phone.await(() -> holds(5) && Phone.screen().middleCommand.label.equals(StringResources.get("haPhom")), "not eaten");
        // regroup (68): the 2 of hearts picked up and dropped before the eaten group
        cursorTo(7);
        // DOWN at the cursor picks the card up, and it is pressed until heldCard holds a card,
        // meaning its type is no longer -1.
        while (((Avatar) Phone.field(table(), "heldCard")).type == -1) {
            Phone.key(Phone.DOWN);
        }
        Avatar[] cards = (Avatar[]) Phone.field(table(), "handCards");
        // A card's state is its group number; the group of the eaten 5 is where the 7 must go.
        byte eaten = cards[indexOf(5)].state;
        // Moves right until the slot after the cursor belongs to that group, so the cursor stands
        // just before it when UP drops the held card.
        while (cards[((Integer) Phone.field(table(), "selectedIndex")).intValue() + 1].state != eaten) {
            Phone.key(-4);
        }
        Phone.key(Phone.UP);
        // Done when the 7 carries the eaten group's number and waitingReply is false again.
        Phone.await(() -> ((Avatar[]) Phone.field(table(), "handCards"))[indexOf(7)].state == eaten
                && !((Boolean) Phone.field(table(), "waitingReply")).booleanValue(), "not regrouped");
        // show melds (65): the shown cards leave the hand
        Phone.press(StringResources.get("haPhom"));
        // Both the moved 7 and the eaten 5 must leave the hand, which shows that the regrouped
        // meld is the one that was shown.
        Phone.await(() -> !holds(7) && !holds(5), "not shown");
        discard(46);
        // The hand left after discarding 46, " 12 21 26 38 43 ", is what test2 compares.
        return hand();
    }

    static String guestMelds() throws Exception {
        // One row per seat with -1 in the empty slots; the host's and the guest's rows go back as
        // text.
        int[][] melds = (int[][]) Phone.field(table(), "meldCards");
        return java.util.Arrays.toString(melds[0]) + java.util.Arrays.toString(melds[1]);
    }

    /**
     * Created in test2 and reused in test4, where its player runs the guest* turn steps.
     */
    static Phone.Remote watcher;

    static String watcherSits() throws Exception {
        Phone.login("phong", "pw1234");
        Phone.sitAt(StringResources.get("phom"), 0, PhomTable.class);
        // Sitting down while a round is running leaves this phone observing instead of playing.
        Phone.await(() -> ((Boolean) Phone.field(table(), "observing")).booleanValue(), "not watching");
        // seatCards holds each seat's discard pile; the first two rows are returned.
        int[][] piles = (int[][]) Phone.field(table(), "seatCards");
        return java.util.Arrays.toString(piles[0]) + java.util.Arrays.toString(piles[1]);
    }

    static String watcherSitsAgain() throws Exception {
        // Back on the board list after watcherLeaves, fire sits down at the first table again.
        Phone.key(Phone.FIRE);
        Phone.await(PhomTable.class);
        // Then gets ready as the guest does, pressing continue first when it is shown.
        return guestReady();
    }

    /** Leaving during a round: "no" keeps the seat, "yes" leaves for the board list. */
    static String guestLeavesPlaying() throws Exception {
        Phone.menu(StringResources.get("exitBoard"));
        Phone.press(StringResources.get("no"));
        // After no, the table must still be showing and the confirm popup must be closed.
        assertTrue(Phone.screen() instanceof PhomTable && Phone.screen().popup == null);
        Phone.menu(StringResources.get("exitBoard"));
        Phone.press(StringResources.get("yes"));
        Phone.await(BoardListScreen.class);
        return "";
    }

    static String watcherLeaves() throws Exception {
        // While only watching, the exit item goes straight to the board list with no yes or no
        // popup, unlike guestLeavesPlaying.
        Phone.menu(StringResources.get("exitBoard"));
        Phone.await(BoardListScreen.class);
        return "";
    }

    @Test
    public void test1TableJobs() throws Exception {
        // The guest sat down in sit, but the host's player list may not show it yet.
        Phone.await(() -> seat("phuc") != null, "the guest is not seated");
        // chat (9): a balloon at the other phone
        Phone.key('2');
        BaseScreen.modalState.setText("xin chao");
        Phone.press(StringResources.get("chat"));
        guest.run("PhomJobTest#guestSeesChat");
        // board bet (19)
        Phone.menu(StringResources.get("option"));
        Phone.choose(StringResources.get("setMoney"));
        ((MessageDialog) Phone.screen().popup).textArea.setText("500");
        Phone.press(StringResources.get("OK"));
        // The bet is checked on both tables: the host's here, the guest's next.
        Phone.await(() -> table().betAmount == 500, "bet not 500");
        guest.run("PhomJobTest#guestBet");
        // ready (16)
        guest.run("PhomJobTest#guestReady");
        Phone.await(() -> seat("phuc").isReady, "the guest is not ready");
        // number of players (56)
        Phone.menu(StringResources.get("option"));
        Phone.choose(StringResources.get("setNumPlayers"));
        Phone.choose(StringResources.get("player_3"));
        // Checked on the server's table, since the host's screen shows no capacity figure.
        Phone.await(() -> serverTable().capacity == 3, "capacity not 3");
        // opponent info (34)
        Phone.menu("Thông tin");
        Phone.choose("phuc");
        // The guest's balance of 10000, which test2 later moves by the 500 bet to 9500.
        Phone.awaitText("10000");
        Phone.press(StringResources.get("OK"));
        // kick (11): the guest is told, goes back to the board list and sits again
        Phone.menu(StringResources.get("kick"));
        Phone.choose("phuc");
        // The guest first disappears from the host's list; then the guest phone confirms the
        // notice and sits down again.
        Phone.await(() -> seat("phuc") == null, "the guest is still seated");
        guest.run("PhomJobTest#guestKicked");
        Phone.await(() -> seat("phuc") != null, "the guest is not back");
    }

    @Test
    public void test2Round() throws Exception {
        // a known deal: nine cards each, seat by seat, then the draws in turn order
        StubTable.nextDeck = deck(new int[] {5, 13, 37, 32, 33, 34, 40, 44, 48, 4, 6, 7, 12, 21, 26, 38, 43, 46,
            50, 16, 51, 29, 49, 39, 1, 35});
        // The guest gets ready after nextDeck is set and before start, so the deal uses that deck.
        // The host gets 5 13 37 32 33 34 40 44 48, the guest the next nine, and the draws then
        // come as 50, 16, 51, 29, 49, 39, 1, 35.
        guest.run("PhomJobTest#guestReady");
        // start (15) by the host; deal (20): nine cards, the host plays first with eat or draw
        Phone.press(StringResources.get("start"));
        // The hand is shown sorted, so the dealt 5 13 37 32 ... comes back as " 5 13 32 33 34 37
        // 40 44 48 ".
        Phone.await(() -> hand().equals(" 5 13 32 33 34 37 40 44 48 "), "no deal");
        // The host plays first, so its right soft key already offers the draw.
        assertEquals(StringResources.get("get"), Phone.screen().rightCommand.label);
        assertEquals(" 4 6 7 12 21 26 38 43 46 ", guest.run("PhomJobTest#guestHand"));
        // draw (63), discard (21)
        draw(50);
        discard(50);
        // The guest draws 16, the next card of the deck, and discards it at once.
        assertEquals("16", guest.run("PhomJobTest#guestDrawsAndDiscards"));
        // the automatic discard when the turn time runs out: the highest loose card, also while I hold
        // it out of the hand, and sent once while the server is slow to answer
        draw(51);
        cursorTo(51);
        // DOWN picks 51 up into heldCard, the case where the automatic discard must take a card
        // that is out of the hand.
        while (((Avatar) Phone.field(table(), "heldCard")).type == -1) {
            Phone.key(Phone.DOWN);
        }
        // turnTimeLimit is private; setting it to 0 ends the turn at once.
        Field limit = PhomTable.class.getDeclaredField("turnTimeLimit");
        limit.setAccessible(true);
        // The turn runs out while this thread holds the server table's monitor for 500 ms; the
        // pile check afterwards shows a single discard.
        synchronized (serverTable()) {
            limit.setInt(table(), 0);
            Thread.sleep(500);
        }
        Phone.await(() -> !holds(51) && ((Avatar) Phone.field(table(), "heldCard")).type == -1, "no automatic discard");
        // Pile 0 is the host's: 50 from the first turn and 51 now, so exactly two cards.
        assertEquals(2, ((byte[][]) Phone.field(serverTable(), "piles"))[0].length);
        // the up key counts back from the pick-up, so that the next press raises a card again
        Phone.key(Phone.UP);
        // Restores a 30 limit so that later turns are not played automatically.
        limit.setInt(table(), 30);
        assertEquals("29", guest.run("PhomJobTest#guestDrawsAndDiscards"));
        // watch a round under way (62): a third player sees the piles
        watcher = Phone.remote();
        // Piles come in rows of four slots: the host's 50 and 51, the guest's 16 and 29, and -1
        // for the empty slots.
        assertEquals("[50, 51, -1, -1][16, 29, -1, -1]", watcher.run("PhomJobTest#watcherSits"));
        // The watcher leaves at once, so this round stays two-handed; test4 seats it again.
        watcher.run("PhomJobTest#watcherLeaves");
        draw(49);
        discard(49);
        // The guest draws 39; the host's next draw is 1.
        assertEquals("39", guest.run("PhomJobTest#guestDrawsAndDiscards"));
        // fourth turn: show melds (65), then discard the 2 of clubs
        draw(1);
        // The set of nines 32 33 34 and the run 40 44 48 of spades (rank * 4 + suit) are shown;
        // the await looks for 32 and 48 leaving the hand.
        Phone.press(StringResources.get("haPhom"));
        Phone.await(() -> !holds(32) && !holds(48), "melds not shown");
        // 5 is the 2 of clubs that the guest eats next.
        discard(5);
        // the guest eats it, regroups, shows and discards
        assertEquals(" 12 21 26 38 43 ", guest.run("PhomJobTest#guestEatsRegroupsShows"));
        // my pile lost a card, so I draw again: the 9 of hearts is attached to my set of nines (67)
        Phone.press(StringResources.get("get"));
        // Row 0 of meldCards now holds 32 33 34 35, and the fourth slot is the attached 9 of
        // hearts.
        Phone.await(() -> ((int[][]) Phone.field(table(), "meldCards"))[0][3] == 35 && !holds(35), "not attached");
        // it leaves no gap in the hand: the cards after it move up
        assertEquals(2, indexOf(37));
        // Rows of twelve slots with -1 between melds: the host's nines plus 35, then the run; the
        // guest's regrouped twos 7 6 4 5.
        assertEquals("[32, 33, 34, 35, -1, 40, 44, 48, -1, -1, -1, -1][7, 6, 4, 5, -1, -1, -1, -1, -1, -1, -1, -1]",
                guest.run("PhomJobTest#guestMelds"));
        Phone.press(StringResources.get("haPhom"));
        // The last discard of the round; the results follow.
        discard(37);
        // final hands (51) and money (52)
        Phone.await(() -> seat("phan").getMoney() == 10500 && seat("phuc").getMoney() == 9500, "no result");
        assertEquals(10500, Phone.server.accounts.get("phan").money);
        assertEquals(10500, MainController.currentPlayer.getMoney());
        // tailCards holds the hands left at the end: the host's 13 and 1 and the guest's five
        // loose cards, padded to eleven slots with -1.
        int[][] left = (int[][]) Phone.field(table(), "tailCards");
        assertEquals("[13, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1]", java.util.Arrays.toString(left[0]));
        // highlightSeat 0 points at the host's seat as the winner.
        assertEquals(0, ((Integer) Phone.field(table(), "highlightSeat")).intValue());
        assertEquals("[12, 21, 26, 38, 43, -1, -1, -1, -1, -1, -1]", java.util.Arrays.toString(left[1]));
        assertEquals(StringResources.get("continuee"), table().middleCommand.label);
    }

    @Test
    public void test3Win() throws Exception {
        // three melds in the hand after the draw: shown at once, the round ends (65, 69, 52)
        StubTable.nextDeck = deck(new int[] {0, 1, 2, 4, 5, 6, 8, 9, 10, 12, 17, 22, 27, 31, 36, 41, 45, 50, 51});
        // Leaves the result screen that test2 ends on.
        Phone.press(StringResources.get("continuee"));
        guest.run("PhomJobTest#guestReady");
        Phone.press(StringResources.get("start"));
        // 51 is the first draw, right after the eighteen dealt cards.
        draw(51);
        Phone.press(StringResources.get("haPhom"));
        // 10500 from test2 plus the 500 won makes 11000.
        Phone.await(() -> seat("phan").getMoney() == 11000, "no win");
        // The nine dealt cards, ids 0 to 10 without 3 and 7, are the aces, twos and threes of
        // suits 0 to 2 and make three melds, so only the drawn 51 stays in the hand.
        assertEquals(" 51 ", hand());
        assertTrue(((Boolean) Phone.field(table(), "showAll")).booleanValue());
        assertEquals(StringResources.get("continuee"), table().middleCommand.label);
    }

    @Test
    public void test4ThreeAndLeave() throws Exception {
        StubTable.nextDeck = deck(new int[] {0, 1, 14, 19, 24, 29, 39, 44, 49, 4, 9, 16, 21, 26, 31, 36, 41, 46,
            5, 10, 17, 22, 27, 32, 37, 42, 47, 50, 51, 2});
        Phone.press(StringResources.get("continuee"));
        guest.run("PhomJobTest#guestReady");
        // The watcher sits down again, this time as a player, in the third seat that capacity 3
        // allows.
        watcher.run("PhomJobTest#watcherSitsAgain");
        Phone.press(StringResources.get("start"));
        draw(50);
        discard(50);
        // The guest draws 51; the watcher then draws 2.
        assertEquals("51", guest.run("PhomJobTest#guestDrawsAndDiscards"));
        // The watcher runs the guest's turn step: it draws 2, the ace of suit 2, and discards it.
        assertEquals("2", watcher.run("PhomJobTest#guestDrawsAndDiscards"));
        // the last discarder leaves; his card can still be eaten
        watcher.run("PhomJobTest#guestLeavesPlaying");
        Phone.await(() -> seat("phong") == null, "still seated");
        // 0 and 1 are aces of suits 0 and 1, so with the discarded 2 they make a set of three
        // aces.
        raise(0);
        raise(1);
        Phone.press(StringResources.get("eat"));
        Phone.await(() -> holds(2), "not eaten");
        discard(14);
        // the other player leaves too: the round ends with me as the winner (70)
        guest.run("PhomJobTest#guestLeavesPlaying");
        // With only the host left the round ends, and the middle key shows continue.
        Phone.await(() -> StringResources.get("continuee").equals(table().middleCommand.label), "round not over");
        assertEquals(0, ((Integer) Phone.field(table(), "highlightSeat")).intValue());
        Phone.press(StringResources.get("continuee"));
        // table password (18)
        Phone.menu(StringResources.get("option"));
        Phone.choose(StringResources.get("setPass"));
        ((MessageDialog) Phone.screen().popup).textArea.setText("abc");
        Phone.press(StringResources.get("OK"));
        // The password is checked on the server's table; the notice follows on screen.
        Phone.await(() -> "abc".equals(serverTable().password), "no password");
        Phone.awaitText(StringResources.get("setPassed"));
        Phone.press(StringResources.get("OK"));
        // leave (10, then the board list 7)
        Phone.menu(StringResources.get("exitBoard"));
        Phone.await(BoardListScreen.class);
        // Reads the account record directly, because serverTable() would fail once the table is
        // null.
        Phone.await(() -> Phone.server.accounts.get("phan").online.table == null, "still at the table");
    }
}

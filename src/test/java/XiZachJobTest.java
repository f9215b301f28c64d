import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Xi Zach from the program's start: "an" hosts (and banks) table 0 of the first room, "binh" sits
 * beside it on a second phone; the table jobs, whole rounds, then kick and leave (packets:
 * /work/coord/card-formats.md).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class XiZachJobTest {
    /**
     * Static so the phones opened in a_tableJobs and b_rounds outlive one test method; stop closes
     * them after the last test.
     */
    static Phone.Remote binh, cuong;

    /**
     * Runs on binh's phone: logs in, sits at table 0 of the Xi Zach game, and returns once both
     * players and the ready caption show.
     */
    static String binhSits() throws Exception {
        Phone.login("binh", "pw2");
        Phone.sitAt(StringResources.get("xizach"), 0, TableScreen.class);
        return CardTables.await("an+ $0", "binh $100", "M=" + StringResources.get("ready"));
    }

    /**
     * The first FIRE goes on past the finished round and brings back the ready caption; the second
     * FIRE makes binh ready.
     */
    static String binhContinuesAndIsReady() throws Exception {
        Phone.key(Phone.FIRE);
        CardTables.await("M=" + StringResources.get("ready"));
        Phone.key(Phone.FIRE);
        return CardTables.await("binh+ $300");
    }

    /**
     * Returns the message panel's title and the class of the screen shown after RIGHT. a_tableJobs
     * expects that screen to be the table again.
     */
    static String binhViewsMessages() throws Exception {
        Phone.menu(StringResources.get("viewMessage"));
        String shown = Phone.await(ChatPanel.class).title;
        Phone.key(Phone.RIGHT);
        return shown + " " + Phone.await(TableScreen.class).getClass().getName();
    }

    // Flips both cards, hits once (one card flies in) and stands: the turn goes back to the banker.
    static String binhPlays() throws Exception {
        CardTables.await("R=L\u1eadt h\u1ebft");
        Phone.key(Phone.RIGHT);
        CardTables.await("R=R\u00fat");
        Phone.key(Phone.RIGHT);
        // The pattern wants three card numbers after binh's label: the two dealt and the one just
        // drawn.
        CardTables.await("~binh [^|]*\\] \\d+,\\d+,\\d+,", "M=Th\u00f4i");
        Phone.key(Phone.FIRE);
        return CardTables.await("M=" + StringResources.get("pleaseWait"));
    }

    // Flips both cards and hits to five; a sixth hit is refused and the turn goes to the banker.
    static String binhHitsToFive() throws Exception {
        CardTables.await("R=L\u1eadt h\u1ebft");
        Phone.key(Phone.RIGHT);
        // Each hit adds the next card of the deck: 5, 8 and 6 follow the dealt 0 and 4.
        for (String hand : new String[] {"0,4,5,", "0,4,5,8,", "0,4,5,8,6,"}) {
            CardTables.await("R=R\u00fat");
            Phone.key(Phone.RIGHT);
            CardTables.await("binh $300 m10300 [] " + hand);
        }
        // The sixth hit leaves the hand at the same five cards while the wait caption comes up.
        CardTables.await("R=R\u00fat");
        Phone.key(Phone.RIGHT);
        return CardTables.await("binh $300 m10300 [] 0,4,5,8,6, |", "M=" + StringResources.get("pleaseWait"));
    }

    // cuong sits down during the round: he sees it under way (62) with binh's stake (80) and waits for its end
    static String cuongWatches() throws Exception {
        Phone.login("cuong", "pw3");
        Phone.sitAt(StringResources.get("xizach"), 0, TableScreen.class);
        return CardTables.await("an+ $0 m9700 [] -1,-1,", "binh $300 m10300 [] -1,-1,", "M=" + StringResources.get("pleaseWait"));
    }

    @AfterClass
    public static void stop() {
        binh.stop();
        cuong.stop();
    }

    @Test
    public void a_tableJobs() throws Exception {
        Phone.login("an", "pw1");
        Phone.sitAt(StringResources.get("xizach"), 0, TableScreen.class);
        binh = Phone.remote();
        binh.run("XiZachJobTest#binhSits");
        CardTables.tableJobs(binh);
        // view messages: the message box opens from the table's menu and closes back to the table
        assertEquals("MESSAGE TableScreen", binh.run("XiZachJobTest#binhViewsMessages"));
    }

    @Test
    public void b_rounds() throws Exception {
        // a known deal: the banker K, Q (20), binh 7, 8 (15); binh draws a 3, the banker a 5 (25, bust)
        StubTable.nextDeck = new byte[] {48, 44, 24, 28, 8, 16};
        // start by the host: 2 face-down cards each and the first player (20), the seat after the banker
        Phone.key(Phone.FIRE);
        // The six-card deck goes out in order: 48 and 44 to the banker, 24 and 28 to binh, then 8
        // to binh's draw and 16 to the banker's draw, as the final hands show.
        CardTables.await("an $100 m10000 [] -1,-1,", "binh $300 m10000 [] -1,-1,", "M=L\u1eadt",
                "L=" + StringResources.get("menu"), "binh \u0111\u00e1nh tr\u01b0\u1edbc");
        binh.run("XiZachJobTest#binhPlays");
        // the banker's turn comes last, with the check key
        CardTables.await("\u0110\u1ebfn l\u01b0\u1ee3t an", "L=X\u00e9t b\u00e0i");
        // flip one, then all: hit and stand keys come once the hand is face up
        Phone.key(Phone.FIRE);
        // After one FIRE only the second card, 44, is face up; -1 is a card still face down.
        CardTables.await("an $100 m10000 [] -1,44,");
        Phone.key(Phone.RIGHT);
        CardTables.await("an $100 m10000 [] 48,44,", "M=Th\u00f4i", "R=R\u00fat");
        // hit (21, action 0): a card flies to the banker's hand; over 21 he is told he is bust (91),
        // which removes the hit key
        Phone.key(Phone.RIGHT);
        CardTables.await("an $100 m10000 [Qu\u1eafc] 48,44,16,", "R=null", "M=Th\u00f4i");
        // (the other phone sees a third card in the banker's hand, face down)
        assertTrue(binh.run("CardTables#binhSees").indexOf("an $0 m10000 [] -1,-1,-1,") >= 0);
        // stand (21, action 1): the banker keeps the turn to check binh's hand (67): labels (91), the
        // stake to the better hand (52), both hands (50) and the stakes (80); the round ends
        Phone.key(Phone.FIRE);
        CardTables.await("M=" + StringResources.get("pleaseWait"), "L=X\u00e9t b\u00e0i");
        Phone.key(Phone.LEFT);
        Phone.choose("binh");
        CardTables.await("an $100 m9700 [Qu\u1eafc] 48,44,16, |", "binh $300 m10300 [18 \u0111i\u1ec3m] 24,28,8, |", "Thua",
                "+300", "M=" + StringResources.get("continuee"));
        // Binh's stake of 300 went from the banker to binh: 10000 - 300 = 9700 here, and 10000 +
        // 300 = 10300 for binh.
        assertEquals(9700, MainController.currentPlayer.getMoney());
        Phone.key(Phone.FIRE);
        // next round: the banker 10, 8 (18), binh A, 2 and draws 2, 3, 2 (20); a third player sits down
        // during it (62)
        StubTable.nextDeck = new byte[] {36, 28, 0, 4, 5, 8, 6};
        binh.run("XiZachJobTest#binhContinuesAndIsReady");
        CardTables.await("binh+ $300");
        Phone.key(Phone.FIRE);
        CardTables.await("binh $300 m10300 [] -1,-1,");
        cuong = Phone.remote();
        cuong.run("XiZachJobTest#cuongWatches");
        binh.run("XiZachJobTest#binhHitsToFive");
        // the banker checks all hands at once (67 with -1)
        CardTables.await("L=X\u00e9t b\u00e0i");
        Phone.key(Phone.LEFT);
        Phone.choose("X\u00e9t h\u1ebft");
        // Binh wins the stake of 300 again: 10300 + 300 = 10600, and the banker falls to 9700 -
        // 300 = 9400.
        CardTables.await("an $100 m9400 [18 \u0111i\u1ec3m] 36,28, |", "binh $300 m10600 [20 \u0111i\u1ec3m] 0,4,5,8,6, |",
                "M=" + StringResources.get("continuee"));
        assertEquals("BoardListScreen", cuong.run("CardTables#cuongSeesTheEndAndLeaves"));
        Phone.key(Phone.FIRE);
    }

    @Test
    public void c_startRefusedPasswordKickAndLeave() throws Exception {
        CardTables.startNeedsTheStakes(binh);
        CardTables.passwordKickAndLeave(binh);
    }
}

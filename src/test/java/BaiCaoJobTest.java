/*
 * Plays Bai Cao across three emulated phones: this one hosts table 0 of the first room, a second
 * phone sits beside it and a third joins during a round. The static helpers are run on the remote
 * phones by name through Phone.Remote. They return the table line built by CardTables.state, so
 * both sides assert on the same format. The tests run in name order and share the two remote
 * handles, which stay open until stop runs after the last test. The round test relies on the seats
 * and stakes that the table-jobs test left behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Bai Cao from the program's start: "an" hosts table 0 of the first room, "binh" sits beside it on a
 * second phone; the table jobs, a whole round, then kick and leave (packets: /work/coord/card-formats.md).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BaiCaoJobTest {
    /**
     * Each handle holds a remote phone for the whole class. The tests assign them and stop closes
     * them.
     */
    static Phone.Remote binh, cuong;

    static String binhSits() throws Exception {
        Phone.login("binh", "pw2");
        Phone.sitAt(StringResources.get("baicao"), 0, GameTable.class);
        // Returns only once the line holds all three parts together, and the matched line goes
        // back to the host as the result of run.
        return CardTables.await("an+ $0", "binh $100", "M=" + StringResources.get("ready"));
    }

    // binh sees the host's whole hand (21), then flips all of his own
    static String binhFlipsAll() throws Exception {
        // The host's cards 4, 8 and 48 must show face up here before the right key flips this
        // player's own cards.
        CardTables.await("R=L\u1eadt h\u1ebft", "an $0 m10000 [] 4,8,48,");
        Phone.key(Phone.RIGHT);
        return CardTables.await("M=" + StringResources.get("continuee"));
    }

    // cuong sits down during the round: he sees it under way (62) with binh's stake (80) and waits for its end
    static String cuongWatches() throws Exception {
        Phone.login("cuong", "pw3");
        Phone.sitAt(StringResources.get("baicao"), 0, GameTable.class);
        // All three parts must be seen in one snapshot: the host's last card up, the second
        // player's three cards down with his stake of 300, and the wait label.
        return CardTables.await("an+ $0 m10000 [] -1,-1,48,", "binh $300 m10000 [] -1,-1,-1,", "M=" + StringResources.get("pleaseWait"));
    }

    @AfterClass
    public static void stop() {
        binh.stop();
        cuong.stop();
    }

    @Test
    public void a_tableJobs() throws Exception {
        Phone.login("an", "pw1");
        Phone.sitAt(StringResources.get("baicao"), 0, GameTable.class);
        binh = Phone.remote();
        binh.run("BaiCaoJobTest#binhSits");
        CardTables.tableJobs(binh);
    }

    @Test
    public void b_round() throws Exception {
        // a known deal: the host 2, 3, K (5 points), binh 4, 5, 10 (9 points)
        StubTable.nextDeck = new byte[] {4, 8, 48, 12, 16, 36};
        // start by the host (15): each phone is dealt 3 face-down cards (20)
        Phone.key(Phone.FIRE);
        CardTables.await("an $100 m10000 [] -1,-1,-1,", "binh $300 m10000 [] -1,-1,-1,", "M=L\u1eadt");
        // flip one (21): the last card turns up, and the other phone sees just that card
        Phone.key(Phone.FIRE);
        CardTables.await("an $100 m10000 [] -1,-1,48,");
        // The check is made on the second phone's own line: only the host's third card may show
        // there.
        assertTrue(binh.run("CardTables#binhSees").indexOf("an $0 m10000 [] -1,-1,48,") >= 0);
        // a third player sits down during the round (62)
        cuong = Phone.remote();
        cuong.run("BaiCaoJobTest#cuongWatches");
        // flip all; when binh has flipped too the round ends: the points (91), the stake to the better
        // hand with its balloons (52), the hands (50) and the stakes (80), on all three phones
        Phone.key(Phone.RIGHT);
        // After the host flips all, the round waits for the other player, so the middle key shows
        // the wait label.
        CardTables.await("M=" + StringResources.get("pleaseWait"));
        binh.run("BaiCaoJobTest#binhFlipsAll");
        // The stake of 300 moves from the host to the second player, so money 10000 becomes 9700
        // and 10300. The host's side also shows the loss text and +300.
        CardTables.await("an $100 m9700 [5 n\u00fat] 4,8,48, |", "binh $300 m10300 [9 n\u00fat] 12,16,36, |", "Thua", "+300",
                "M=" + StringResources.get("continuee"));
        // The client's own player record must hold the same 9700 that the table line shows.
        assertEquals(9700, MainController.currentPlayer.getMoney());
        // The third phone waits for the end, presses continue and leaves, ending on the board
        // list.
        assertEquals("BoardListScreen", cuong.run("CardTables#cuongSeesTheEndAndLeaves"));
        // Fire presses continue here, so the next test starts from a table between rounds.
        Phone.key(Phone.FIRE);
    }

    @Test
    public void c_startRefusedPasswordKickAndLeave() throws Exception {
        CardTables.startNeedsTheStakes(binh);
        CardTables.passwordKickAndLeave(binh);
    }
}

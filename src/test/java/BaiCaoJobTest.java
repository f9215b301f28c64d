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
    static Phone.Remote binh;

    static String binhSits() throws Exception {
        Phone.login("binh", "pw2");
        Phone.sitAt(StringResources.get("baicao"), 0, GameTable.class);
        return CardTables.await("an+ $0", "binh $100", "M=" + StringResources.get("ready"));
    }

    // binh sees the host's whole hand (21), then flips all of his own
    static String binhFlipsAll() throws Exception {
        CardTables.await("R=L\u1eadt h\u1ebft", "~an [^|]*\\] \\d+,\\d+,\\d+,");
        Phone.key(Phone.RIGHT);
        return CardTables.await("M=" + StringResources.get("continuee"));
    }

    @AfterClass
    public static void stop() {
        binh.stop();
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
        // start by the host (15): each phone is dealt 3 face-down cards (20)
        Phone.key(Phone.FIRE);
        CardTables.await("an $100 m10000 [] -1,-1,-1,", "binh $300 m10000 [] -1,-1,-1,", "M=L\u1eadt");
        // flip one (21): the last card turns up, and the other phone sees just that card
        Phone.key(Phone.FIRE);
        String host = CardTables.await("~an \\$100 m10000 \\[\\] -1,-1,\\d+,");
        String card = host.replaceAll(".*an \\$100 m10000 \\[\\] -1,-1,(\\d+),.*", "$1");
        assertTrue(binh.run("CardTables#binhSees").indexOf("an $0 m10000 [] -1,-1," + card + ",") >= 0);
        // flip all (21 once more); when binh has flipped too the round's hands are shown (50)
        Phone.key(Phone.RIGHT);
        CardTables.await("M=" + StringResources.get("pleaseWait"));
        binh.run("BaiCaoJobTest#binhFlipsAll");
        CardTables.await("M=" + StringResources.get("continuee"), "~an [^|]*\\] \\d+,\\d+,\\d+, \\|", "~binh [^|]*\\] \\d+,\\d+,\\d+, \\|");

        // the round's scores and money: labels (91), money with its balloon (52), stakes (80)
        CardTables.serverSends(91, CardTables.id("binh"), "9 n\u00fat");
        CardTables.serverSends(52, "room", "table", CardTables.id("binh"), -300, "Thua");
        CardTables.serverSends(52, "room", "table", CardTables.id("an"), 300, "Th\u1eafng");
        CardTables.serverSends(80, "room", "table", CardTables.id("binh"), 500);
        CardTables.await("an $100 m10300", "binh $500 m9700 [9 n\u00fat]", "Th\u1eafng", "+300");
        assertEquals(10300, MainController.currentPlayer.getMoney());
        // continue clears the hands; a round in progress (62) shows its hands with the wait key
        Phone.key(Phone.FIRE);
        CardTables.await("M=" + StringResources.get("start"));
        CardTables.serverSends(62, "room", "table", (byte) 20, (byte) 1, CardTables.id("binh"), new byte[] {5, -1, 9});
        CardTables.await("binh $500 m9700 [] 5,-1,9,", "M=" + StringResources.get("pleaseWait"));
        CardTables.serverSends(50, "room", "table", (byte) 1, CardTables.id("binh"), new byte[] {5, 7, 9});
        CardTables.await("5,7,9,", "M=" + StringResources.get("continuee"));
        Phone.key(Phone.FIRE);
    }

    @Test
    public void c_startRefusedPasswordKickAndLeave() throws Exception {
        CardTables.startNeedsTheStakes(binh);
        CardTables.passwordKickAndLeave(binh);
    }
}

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
    static Phone.Remote binh;

    static String binhSits() throws Exception {
        Phone.login("binh", "pw2");
        Phone.sitAt(StringResources.get("xizach"), 0, TableScreen.class);
        return CardTables.await("an+ $0", "binh $100", "M=" + StringResources.get("ready"));
    }

    static String binhContinuesAndIsReady() throws Exception {
        Phone.key(Phone.FIRE);
        CardTables.await("M=" + StringResources.get("ready"));
        Phone.key(Phone.FIRE);
        return CardTables.await("binh+ $500");
    }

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
        CardTables.await("~binh [^|]*\\] \\d+,\\d+,\\d+,", "M=Th\u00f4i");
        Phone.key(Phone.FIRE);
        return CardTables.await("M=" + StringResources.get("pleaseWait"));
    }

    @AfterClass
    public static void stop() {
        binh.stop();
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
        // start by the host: 2 face-down cards each and the first player (20), here the banker
        Phone.key(Phone.FIRE);
        CardTables.await("an $100 m10000 [] -1,-1,", "binh $300 m10000 [] -1,-1,", "M=L\u1eadt", "L=X\u00e9t b\u00e0i",
                "an \u0111\u00e1nh tr\u01b0\u1edbc");
        // flip one, then all: hit and stand keys come once the hand is face up
        Phone.key(Phone.FIRE);
        CardTables.await("~an [^|]*\\] -1,\\d+,");
        Phone.key(Phone.RIGHT);
        CardTables.await("~an [^|]*\\] \\d+,\\d+,", "M=Th\u00f4i", "R=R\u00fat");
        // hit (21, action 0): a card flies to the banker's hand, on both phones
        Phone.key(Phone.RIGHT);
        CardTables.await("~an [^|]*\\] \\d+,\\d+,\\d+,");
        // (the other phone sees a third card in the banker's hand; face down once the stand-in hides it)
        assertTrue(binh.run("CardTables#binhSees").matches(".*an [^|]*\\] -1,-1,-?\\d+,.*"));
        // a bust label (91) on the banker removes the hit key
        CardTables.serverSends(91, CardTables.id("an"), "Qu\u1eafc");
        CardTables.await("an $100 m10000 [Qu\u1eafc]", "R=null", "M=Th\u00f4i");
        // stand (21, action 1): the turn passes to binh, who hits and stands in turn
        Phone.key(Phone.FIRE);
        CardTables.await("M=" + StringResources.get("pleaseWait"), "\u0110\u1ebfn l\u01b0\u1ee3t binh");
        binh.run("XiZachJobTest#binhPlays");
        // the banker checks binh's hand (67): both hands are revealed (50) and the round ends
        CardTables.await("L=X\u00e9t b\u00e0i");
        Phone.key(Phone.LEFT);
        Phone.choose("binh");
        CardTables.await("~binh [^|]*\\] \\d+,\\d+,\\d+, \\|", "M=" + StringResources.get("continuee"));
        // scores and money (52) and the stakes (80)
        CardTables.serverSends(52, "room", "table", CardTables.id("binh"), -300, "Thua");
        CardTables.serverSends(52, "room", "table", CardTables.id("an"), 300, "Th\u1eafng");
        CardTables.serverSends(80, "room", "table", CardTables.id("binh"), 500);
        CardTables.await("an $100 m10300", "binh $500 m9700", "Th\u1eafng", "+300");
        assertEquals(10300, MainController.currentPlayer.getMoney());
        // a round in progress (62) shows its hands with the wait key, until its result (50)
        Phone.key(Phone.FIRE);
        CardTables.serverSends(62, "room", "table", (byte) 20, (byte) 1, CardTables.id("binh"), (byte) 3, new byte[] {5, 7, 9});
        CardTables.await("binh $500 m9700 [] 5,7,9,", "M=" + StringResources.get("pleaseWait"));
        CardTables.serverSends(50, "room", "table", (byte) 1, CardTables.id("binh"), (byte) 2, new byte[] {5, 7});
        CardTables.await("binh $500 m9700 [] 5,7, |", "M=" + StringResources.get("continuee"));
        Phone.key(Phone.FIRE);
        // next round: the banker checks all hands at once (67 with -1)
        binh.run("XiZachJobTest#binhContinuesAndIsReady");
        CardTables.await("binh+ $500");
        Phone.key(Phone.FIRE);
        CardTables.await("L=X\u00e9t b\u00e0i");
        Phone.key(Phone.LEFT);
        Phone.choose("X\u00e9t h\u1ebft");
        CardTables.await("~an [^|]*\\] \\d+,\\d+, \\|", "~binh [^|]*\\] \\d+,\\d+, \\|", "M=" + StringResources.get("continuee"));
        Phone.key(Phone.FIRE);
    }

    @Test
    public void c_startRefusedPasswordKickAndLeave() throws Exception {
        CardTables.startNeedsTheStakes(binh);
        CardTables.passwordKickAndLeave(binh);
    }
}

/*
 * Feeds hand-built packets to the Bai Cao and Xi Zach table decoders and reads the resulting
 * seats, with no server involved. Every packet is a type byte followed by a body written with
 * DataOutputStream. The table packet (8) must come first, because it makes the decoder open the
 * table screen that MainMidlet.currentGame then holds and that later packets update. The class
 * setup starts a headless lcdui and fixes the screen size and a local player of rank 1, the id
 * that the table packet places in the first seat.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Bai Cao and Xi Zach read the stake packets 24 and 80 as [room, table, player id, stake] and set
 * that player's seat stake (/work/coord/card-formats.md), through each game's decoder and table;
 * and deal (20) at a table of three seats.
 */
public class CardTableStakeTest {

    @BeforeClass
    public static void device() {
        // lcdui images (the table's bar and card images) need the emulator's default device
        org.microemu.app.Headless.main(new String[0]);
        // A fixed 240 by 320 screen and a 20-pixel title keep layout and image sizes the same on
        // every run.
        GameCanvas.screenWidth = 240;
        GameCanvas.screenHeight = 320;
        GameColors.titleHeight = 20;
        MainController.currentPlayer = new Player();
        MainController.currentPlayer.rank = 1;
        MainController.currentPlayer.setMoney(5000);
    }

    /** Packet 8: the local player 1 hosts with player 7; the other seats (-1) empty. */
    private static DataPacket table(int[] ids) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Body order: type 8, room 2, table 3, the ints 1 and 100 (the 100 shows as the host
        // seat's stake), then one int per seat. A seated id is followed by a name, money 5000, a
        // short, an int and a flag, and an empty seat (-1) by nothing.
        out.writeByte(8);
        out.writeByte(2);
        out.writeByte(3);
        out.writeInt(1);
        out.writeInt(100);
        for (int i = 0; i < ids.length; i++) {
            out.writeInt(ids[i]);
            if (ids[i] != -1) {
                out.writeUTF("p" + ids[i]);
                out.writeLong(5000);
                out.writeShort(0);
                out.writeInt(0);
                out.writeBoolean(false);
            }
        }
        return new DataPacket(bytes.toByteArray());
    }

    private static DataPacket stake(int type, int playerId, int amount) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(type);
        // Room 2 and table 3 are the same as in the table packet, then the player id and the
        // amount as ints.
        out.writeByte(2);
        out.writeByte(3);
        out.writeInt(playerId);
        out.writeInt(amount);
        return new DataPacket(bytes.toByteArray());
    }

    /**
     * Puts the type byte in front of a raw body, for packets whose fields are written here byte by
     * byte.
     */
    private static DataPacket packet(int type, byte[] body) {
        byte[] b = new byte[body.length + 1];
        b[0] = (byte) type;
        System.arraycopy(body, 0, b, 1, body.length);
        return new DataPacket(b);
    }

    /**
     * Seat objects keep the player id in rank. The result is -1 when no seat has that id.
     */
    private static long stakeOf(java.util.Vector seats, int playerId) {
        for (int i = 0; i < seats.size(); i++) {
            LayoutConstants seat = (LayoutConstants) seats.elementAt(i);
            if (seat.rank == playerId) {
                return seat.stake;
            }
        }
        return -1;
    }

    @Test
    public void baiCaoStakePacketsNameThePlayerFirst() throws IOException {
        BaiCaoTableSink.instance.handlePacket(table(new int[] {1, 7, -1, -1}));
        GameTable table = (GameTable) MainMidlet.currentGame;
        BaiCaoTableSink.instance.handlePacket(stake(24, 7, 300));
        assertEquals(300, stakeOf(table.seats, 7));
        BaiCaoTableSink.instance.handlePacket(stake(80, 7, 500));
        assertEquals(500, stakeOf(table.seats, 7));
        // The host's stake stays at the 100 from the table packet, which shows that the stake went
        // to the named player rather than to the first seat.
        assertEquals(100, stakeOf(table.seats, 1));
    }

    @Test
    public void xiZachStakePacketsNameThePlayerFirst() throws IOException {
        XiZachTableSink.instance.handlePacket(table(new int[] {1, 7, -1, -1}));
        TableScreen table = (TableScreen) MainMidlet.currentGame;
        XiZachTableSink.instance.handlePacket(stake(24, 7, 300));
        assertEquals(300, stakeOf(table.seats, 7));
        XiZachTableSink.instance.handlePacket(stake(80, 7, 500));
        assertEquals(500, stakeOf(table.seats, 7));
        assertEquals(100, stakeOf(table.seats, 1));
    }

    /** The table size menu offers three seats: the deal there gives the face-down cards and the flip keys. */
    @Test
    public void dealAtAThreeSeatTable() throws IOException {
        BaiCaoTableSink.instance.handlePacket(table(new int[] {1, 7, -1}));
        GameTable baiCao = (GameTable) MainMidlet.currentGame;
        // room, table, turn seconds, my three cards
        BaiCaoTableSink.instance.handlePacket(packet(20, new byte[] {2, 3, 30, 4, 8, 48}));
        baiCao.tick();
        // The label check tolerates null, so a missing right key fails as an assertion and not
        // with an exception.
        assertEquals("L\u1eadt h\u1ebft", baiCao.rightCommand == null ? null : baiCao.rightCommand.label);
        // A second table packet through the other decoder replaces the current game with a Xi Zach
        // table.
        XiZachTableSink.instance.handlePacket(table(new int[] {1, 7, -1}));
        TableScreen xiZach = (TableScreen) MainMidlet.currentGame;
        // room, table, first player 1, turn seconds, my two cards
        XiZachTableSink.instance.handlePacket(packet(20, new byte[] {2, 3, 0, 0, 0, 1, 30, 4, 8}));
        xiZach.tick();
        assertEquals("L\u1eadt h\u1ebft", xiZach.rightCommand == null ? null : xiZach.rightCommand.label);
    }
}

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Bai Cao and Xi Zach read the stake packets 24 and 80 as [room, table, player id, stake] and set
 * that player's seat stake (/work/coord/card-formats.md), through each game's decoder and table.
 */
public class CardTableStakeTest {

    @BeforeClass
    public static void device() {
        // lcdui images (the table's bar and card images) need the emulator's default device
        org.microemu.app.Headless.main(new String[0]);
        GameCanvas.screenWidth = 240;
        GameCanvas.screenHeight = 320;
        GameColors.titleHeight = 20;
        MainController.currentPlayer = new Player();
        MainController.currentPlayer.rank = 1;
        MainController.currentPlayer.setMoney(5000);
    }

    /** Packet 8: the local player 1 hosts with player 7; two empty seats. */
    private static DataPacket table() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(8);
        out.writeByte(2);
        out.writeByte(3);
        out.writeInt(1);
        out.writeInt(100);
        int[] ids = {1, 7, -1, -1};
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
        out.writeByte(2);
        out.writeByte(3);
        out.writeInt(playerId);
        out.writeInt(amount);
        return new DataPacket(bytes.toByteArray());
    }

    private static long stakeOf(java.util.Vector seats, int playerId) {
        for (int i = 0; i < seats.size(); i++) {
            LayoutConstants seat = (LayoutConstants) seats.elementAt(i);
            if (seat.rank == playerId) {
                return seat.recordTime;
            }
        }
        return -1;
    }

    @Test
    public void baiCaoStakePacketsNameThePlayerFirst() throws IOException {
        GameEventSink.instance.setListener(table());
        GameTable table = (GameTable) MainMidlet.currentGame;
        GameEventSink.instance.setListener(stake(24, 7, 300));
        assertEquals(300, stakeOf(table.seats, 7));
        GameEventSink.instance.setListener(stake(80, 7, 500));
        assertEquals(500, stakeOf(table.seats, 7));
        assertEquals(100, stakeOf(table.seats, 1));
    }

    @Test
    public void xiZachStakePacketsNameThePlayerFirst() throws IOException {
        PacketDispatcher2.instance.setListener(table());
        TableScreen table = (TableScreen) MainMidlet.currentGame;
        PacketDispatcher2.instance.setListener(stake(24, 7, 300));
        assertEquals(300, stakeOf(table.seats, 7));
        PacketDispatcher2.instance.setListener(stake(80, 7, 500));
        assertEquals(500, stakeOf(table.seats, 7));
        assertEquals(100, stakeOf(table.seats, 1));
    }
}

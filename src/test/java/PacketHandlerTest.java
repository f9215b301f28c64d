/*
 * Checks that the game chosen by a server reply routes later table packets to that game's sink
 * only. Two recording sinks are registered by game id. A packet of type 61 naming game 7 selects
 * one of them, and the following type 20 packet must reach that sink as the same object and never
 * reach the other.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;

public class PacketHandlerTest {

    /** Records what reaches one game's sink. */
    static class Sink implements EventSink {
        final byte game;
        Vector got = new Vector();

        Sink(int game) {
            this.game = (byte) game;
        }

        public boolean accepts(byte gameId) {
            return gameId == game;
        }

        public void handlePacket(DataPacket packet) {
            got.addElement(packet);
        }

        public void clear() {
        }
    }

    @Test
    public void tablePacketsGoToTheSinkOfTheChosenGame() {
        Sink tienLen = new Sink(3);
        Sink phom = new Sink(7);
        NetworkActions.addHandler(tienLen);
        NetworkActions.addHandler(phom);
        PacketHandler handler = PacketHandler.getInstance();
        // Reply to op 61: phom was chosen.
        handler.onPacket(new DataPacket(new byte[]{61, 7}));
        DataPacket deal = new DataPacket(new byte[]{20, 1, 2});
        handler.onPacket(deal);
        assertEquals(0, tienLen.got.size());
        assertEquals(1, phom.got.size());
        assertSame(deal, phom.got.elementAt(0));
    }
}

/*
 * Builds lobby screens directly from in-memory replies and checks both the widgets they create and
 * the exact bytes their commands send. boot starts the emulator once and swaps the connector's
 * sender for one that appends each packet's bytes to sent. start gives every test a fresh player
 * with 1000 money and an empty sent list. Expected bytes come from packet(), which encodes values
 * as the connector does, so each assertion compares a whole request.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Lobby screens built from server replies, and the requests their rows send. Runs on a
 * MicroEmulator device without a window; sent packets are caught at ServerConnector.
 */
public class LobbyScreensTest {

    /**
     * Every outgoing packet's bytes, in order; cleared before each test, so lastElement is always
     * that test's latest request.
     */
    private static final Vector sent = new Vector();

    @BeforeClass
    public static void boot() throws Exception {
        // The emulator field is private, so reflection reaches it to set up an in-memory record
        // store and the default device.
        Field emulator = Headless.class.getDeclaredField("emulator");
        emulator.setAccessible(true);
        List args = new ArrayList();
        args.add("--rms");
        args.add("memory");
        ((Common) emulator.get(new Headless())).initParams(args,
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        new GameCanvas();
        // What the splash's DelayedTask does.
        ImageBank.load();
        // Title height is the chat font height plus two border widths; the shift by one doubles
        // the border.
        GameColors.titleHeight = (byte) (SmileyFont.chatFont.getHeight() + (GameColors.borderWidth << 1));
        // Packets are only recorded here, so nothing is written to a connection.
        ServerConnector.getInstance().sender = new OutgoingPacketHandler() {
            public void handle(DataPacket packet) {
                sent.addElement(packet.toBytes());
            }
        };
    }

    @Before
    public void start() {
        MainController.currentPlayer = new Player();
        MainController.currentPlayer.rank = 1;
        MainController.currentPlayer.name = "me";
        // Money 1000 decides the bet check in the join test: a 5000 bet is above it, a 100 bet is
        // not.
        MainController.currentPlayer.setMoney(1000);
        GameCanvas.setScreen(new BaseScreen("start"));
        sent.removeAllElements();
    }

    private static BoardInfo room(int id, String name) {
        BoardInfo room = new BoardInfo();
        room.rank = (byte) id;
        room.name = name;
        return room;
    }

    private static BoardListEntry table(int id, int players, boolean locked, int bet) {
        BoardListEntry slot = new BoardListEntry();
        slot.boardId = (byte) id;
        slot.playerCount = (byte) players;
        slot.locked = locked;
        slot.bet = bet;
        return slot;
    }

    /** A packet as ServerConnector writes it: the type byte, then the values. */
    private static byte[] packet(int type, Object[] values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(type);
        // A Byte takes one byte and an Integer four big-endian bytes; anything else is cast to
        // String and written as a two-byte length followed by modified UTF-8. So packet(8, {5, 3,
        // "pw1"}) gives 8, 5, 3, 0, 3, 'p', 'w', '1'.
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof Byte) {
                out.writeByte(((Byte) values[i]).byteValue());
            } else if (values[i] instanceof Integer) {
                out.writeInt(((Integer) values[i]).intValue());
            } else {
                out.writeUTF((String) values[i]);
            }
        }
        return bytes.toByteArray();
    }

    private static void select(Component row, MenuItem command) {
        // Invokes the command as the UI does, passing the command and the row as its arguments.
        command.invoke(new Object[]{command, row});
    }

    @Test
    public void roomListRowsAskForTheirRoomsBoards() throws IOException {
        Vector rooms = new Vector();
        rooms.addElement(room(3, "Phòng 3"));
        rooms.addElement(room(5, "Phòng 5"));
        MainController.showRoomList(rooms);

        BaseScreen screen = GameCanvas.getScreen();
        assertEquals("ROOMLIST", screen.title);
        CardWidget first = (CardWidget) screen.rootContainer.getFocusedLeaf(true);
        assertSame(rooms.elementAt(0), first.item);
        assertEquals(2, first.parent.getChildCount());

        CardWidget second = (CardWidget) first.parent.getChild(1);
        // Choosing room 5's row selects it and requests its tables with op 7 and the room id.
        select(second, second.middleCommand);
        assertSame(rooms.elementAt(1), BoardListScreen.selectedBoard);
        assertArrayEquals(packet(7, new Object[]{new Byte((byte) 5)}), (byte[]) sent.lastElement());
    }

    @Test
    public void joiningATableFollowsItsSeatsPasswordAndBet() throws IOException {
        BoardListScreen.selectedBoard = room(5, "Phòng 5");
        BoardListScreen.boardType = 0;
        Vector tables = new Vector();
        tables.addElement(table(1, 2, false, 100));
        tables.addElement(table(2, 1, false, 5000));
        tables.addElement(table(3, 1, true, 100));
        tables.addElement(table(4, 0, false, 100));
        new MainController().showBoardList(tables);
        BoardListScreen screen = (BoardListScreen) GameCanvas.getScreen();
        Component grid = screen.rootContainer.getFocusedLeaf(true);

        // Full (two players at a two-seat game) and a bet above my money: nothing is sent.
        screen.selectedIndex = 0;
        // With boardType 0, two players fill table 1, and table 2's 5000 bet is above the 1000
        // from start; neither select may send.
        select(grid, grid.middleCommand);
        screen.selectedIndex = 1;
        select(grid, grid.middleCommand);
        assertEquals(0, sent.size());

        // Locked: the password typed in the prompt goes with the join.
        screen.selectedIndex = 2;
        select(grid, grid.middleCommand);
        MessageDialog prompt = (MessageDialog) screen.popup;
        prompt.textArea.setText("pw1");
        // The right command confirms the prompt; the join then carries room 5, table 3 and the
        // typed text.
        select(prompt, prompt.rightCommand);
        assertArrayEquals(packet(8, new Object[]{new Byte((byte) 5), new Byte((byte) 3), "pw1"}), (byte[]) sent.lastElement());

        screen.selectedIndex = 3;
        select(grid, grid.middleCommand);
        // An unlocked table joins at once, with an empty password string.
        assertArrayEquals(packet(8, new Object[]{new Byte((byte) 5), new Byte((byte) 4), ""}), (byte[]) sent.lastElement());
    }

    @Test
    public void privateMessagesOpenOneChatTabPerSender() throws IOException {
        // Sound is on only for this test and is switched off at its end.
        GameColors.soundEnabled = true;
        Player lan = new Player();
        lan.rank = 7;
        lan.name = "lan";
        // as the server's PLAYER record gives it (the focused card shows its status)
        lan.rankInfo = new TableInfo();
        Vector friends = new Vector();
        friends.addElement(lan);
        MainController.showList(friends, 0, 2);
        Browser browser = (Browser) GameCanvas.getScreen();

        // A message from player 7 opens a chat tab for lan next to the list tab, and focus moves
        // to that tab.
        assertTrue(browser.handleInput(7, "lan", "chào"));
        assertTrue(browser.handleInput(7, "lan", "khỏe không"));
        TabPanel tabs = Browser.getItemList(browser);
        assertEquals(2, tabs.itemContainer.getChildCount());
        assertEquals(1, tabs.findFocusedIndex());
        // Consecutive lines of one sender make one entry of the tab's history.
        Vector history = (Vector) Browser.getHistories(browser).elementAt(0);
        assertEquals(1, history.size());
        // The two lines share one history entry, whose items hold both.
        assertEquals(2, ((OptionGroup) history.elementAt(0)).items.length);

        browser.sendChat("ok");
        assertEquals(2, history.size());
        // Sending adds my line as a second entry and sends op 5 with the int id 7 and the text.
        assertArrayEquals(packet(5, new Object[]{new Integer(7), "ok"}), (byte[]) sent.lastElement());

        // Closing the chat field closes the tab with its history and goes back to the list.
        browser.dismissModal();
        // Only the list tab is left, and focus returns to it.
        assertEquals(1, tabs.itemContainer.getChildCount());
        assertEquals(0, Browser.getHistories(browser).size());
        assertEquals(0, tabs.findFocusedIndex());
        GameColors.soundEnabled = false;
    }
}

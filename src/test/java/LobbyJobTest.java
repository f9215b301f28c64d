/*
 * Drives the client through the lobby on one emulated phone while a second phone, started in
 * test2, runs the static guest methods below by name through Phone.Remote.run and returns their
 * strings for assertions. The tests run in name order, and each one continues from the screens the
 * previous one left: test2 begins on the table list test1 ends on, test3 starts by leaving the
 * table test2 sat at, and test4 dismisses the message test3 ends on. The server's tables, read
 * through table(), are checked after each step to confirm that joins and leaves reached the
 * server.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The lobby from the main menu through the stand-in: a game, its rooms and tables, joining,
 * leaving and inviting. The second phone (static methods named guest*) sits, leaves and is invited.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LobbyJobTest {
    /**
     * Second phone opened in test2 and reused by test3; each run call executes one of the guest
     * methods below on it.
     */
    static Phone.Remote guest;

    @BeforeClass
    public static void login() throws Exception {
        Phone.login("lobbyan", "pw1234");
    }

    @AfterClass
    public static void stop() {
        // Null unless test2 got as far as starting the remote phone.
        if (guest != null) {
            guest.stop();
        }
    }

    static StubTable table(int t) {
        // The server's table t in room 1 of game 3, the Tien Len room the tests open first;
        // count() gives its seated players.
        return Phone.server.table(3, (byte) 1, (byte) t);
    }

    /** The table rows of the board list shown. */
    static Vector slots() throws Exception {
        // Reads the private items vector of the focused grid reflectively, so each call sees the
        // list currently on screen.
        return (Vector) Phone.field(Phone.await(BoardListScreen.class).rootContainer.getFocusedLeaf(true), "items");
    }

    static Object board() throws Exception {
        return Phone.await(BoardListScreen.class).rootContainer.getFocusedLeaf(true);
    }

    static void update() throws Exception {
        // The focused grid is kept by identity: the wait ends only once a rebuilt list has
        // replaced it and no popup is open, so callers never read stale rows.
        Object grid = board();
        Phone.menu(StringResources.get("updateList"));
        Phone.await(() -> board() != grid && Phone.screen().popup == null, "no new table list");
    }

    static boolean seated(String nick) {
        // True while the table screen shows a seat for the nick, as found by TienLenJobTest.seat.
        return TienLenJobTest.seat(nick) != null;
    }

    @Test
    public void test1GameRoomsTables() throws Exception {
        // choose a game: its sink is cleared and the room list shows the stand-in's rooms
        Phone.pick(StringResources.get("game"));
        Phone.await(GameMenuScreen.class);
        Phone.pick(StringResources.get("tienLen"));
        Phone.await(RoomListScreen.class);
        // Choosing Tien Len makes its sink the next handler, so table packets go to
        // TienLenTableSink.
        assertTrue(PacketHandler.getInstance().nextHandler instanceof TienLenTableSink);
        assertEquals(StringResources.get("tienLen"), MainMidlet.roomName);
        assertEquals(1, BoardListScreen.boardType);
        WidgetGroup rooms = Phone.screen().rootContainer.getFocusedLeaf(true).parent;
        assertEquals(3, rooms.getChildCount());
        // Rows keep the server's order, so the third child is Phong 3.
        assertEquals("Phong 3", ((BoardInfo) ((CardWidget) rooms.getChild(2)).item).name);
        // open a room: its ten tables
        Phone.key(Phone.FIRE);
        // FIRE opens the focused first room, which is why selectedBoard is Phong 1.
        assertEquals(10, slots().size());
        assertEquals("Phong 1", BoardListScreen.selectedBoard.name);
        // close: back to the room list (op 6), then the room again
        Phone.key(Phone.RIGHT);
        Phone.await(RoomListScreen.class);
        Phone.key(Phone.FIRE);
        // update the list, then auto-join: the first free table
        update();
        Phone.menu(StringResources.get("autoJoin"));
        Phone.await(TableBoard.class);
        // One seated player at table 1 proves that auto-join took the first free table on the
        // server, not only on screen.
        assertEquals(1, table(1).count());
        // leave (op 10, then op 7): back on the table list, the seat free
        Phone.menu(StringResources.get("exitBoard"));
        Phone.await(BoardListScreen.class);
        assertEquals(0, table(1).count());
        // The list row, reloaded on return, also shows table 1 empty.
        assertEquals(0, ((BoardListEntry) slots().elementAt(0)).playerCount);
        // a bet above my money: the recharge offer, nobody joins
        table(3).bet = 50000;
        update();
        // The table(3) assertion below relies on these presses moving focus to the third row
        // before FIRE.
        Phone.key(-4);
        Phone.key(-4);
        Phone.key(Phone.FIRE);
        Phone.awaitText("muốn nạp tiền");
        Phone.press("");
        // The popup closes and the seat count at table 3 stays zero.
        assertNull(Phone.screen().popup);
        assertEquals(0, table(3).count());
    }

    @Test
    public void test2JoinLeaveInvite() throws Exception {
        guest = Phone.remote();
        guest.run("LobbyJobTest#guestSits");
        // join the guest's table from the list
        update();
        assertEquals(1, ((BoardListEntry) slots().elementAt(0)).playerCount);
        Phone.key(Phone.FIRE);
        Phone.await(TableBoard.class);
        // My table screen can appear before the guest's seat does, hence the separate wait.
        Phone.await(() -> seated("lobbybinh"), "the guest is not at my table");
        // make the guest a friend, from its info
        Phone.menu("Thông tin");
        Phone.choose("lobbybinh");
        Phone.press(StringResources.get("addFriend"));
        Phone.awaitText("Da them ban");
        Phone.press(StringResources.get("OK"));
        // the guest leaves for the Caro lobby: its seat is empty here
        guest.run("LobbyJobTest#guestGoesToCaro");
        // The guest's leaving must reach my table view, not only the server.
        Phone.await(() -> !seated("lobbybinh"), "the guest's seat is not empty");
        // invite from the waiting list: the guest, in another game's lobby (its second room), says
        // yes and sits at my table; its table list is then my room's
        guest.run("LobbyJobTest#guestOpensSecondRoom");
        invite("waitingList");
        // guestAccepts returns the rank of the guest's selected board; 1 rather than the 2 it had
        // opened shows that accepting moved it into my room.
        assertEquals("1", guest.run("LobbyJobTest#guestAccepts"));
        Phone.await(() -> seated("lobbybinh"), "the invited guest did not sit");
        // invite a friend: the guest blocks invitations, a later one from the top list is not shown
        guest.run("Phone#leaves");
        invite("friendlist");
        guest.run("LobbyJobTest#guestBlocks");
        invite("topStrongest");
        // guestSeesNoInvitation returns an empty string only if no invitation text appeared during
        // its wait, showing that the block also covers the top-list invitation.
        assertEquals("", guest.run("LobbyJobTest#guestSeesNoInvitation"));
        // a password at my table: the guest needs it to join
        Phone.menu(StringResources.get("option"));
        Phone.choose(StringResources.get("setPass"));
        ((MessageDialog) Phone.screen().popup).textArea.setText("abc");
        Phone.press(StringResources.get("OK"));
        // The password must reach the server before the guest tries it in guestJoinsWithPassword.
        Phone.await(() -> table(1).password.equals("abc"), "no password at the server");
        Phone.awaitText(StringResources.get("setPassed"));
        Phone.press(StringResources.get("OK"));
        guest.run("LobbyJobTest#guestJoinsWithPassword");
        Phone.await(() -> seated("lobbybinh"), "the guest did not sit with the password");
    }

    @Test
    public void test3FullTable() throws Exception {
        // two others at the first Caro table, a game of two seats: it is full for me
        Phone.menu(StringResources.get("exitBoard"));
        // Leaving my Tien Len table returns to the table list, which is where toCaro starts.
        toCaro();
        guest.run("LobbyJobTest#guestSitsAtCaro");
        // A third phone of its own, stopped in finally; the guest is kept for test4.
        Phone.Remote third = Phone.remote();
        try {
            third.run("LobbyJobTest#thirdSitsAtCaro");
            update();
            assertEquals(2, ((BoardListEntry) slots().elementAt(0)).playerCount);
            Phone.key(Phone.FIRE);
            Phone.awaitText(StringResources.get("cannotJoinBoard"));
            // Read directly because table() is fixed to the Tien Len game; two still seated means
            // the refused join seated nobody.
            assertEquals(2, Phone.server.table(1, (byte) 1, (byte) 1).count());
        } finally {
            third.stop();
        }
    }

    @Test
    public void test4FriendsAfterInvitations() throws Exception {
        // after the invitations from the friends and top lists, the friends list chats again
        Phone.press(StringResources.get("OK"));
        Phone.key(Phone.RIGHT);
        Phone.await(RoomListScreen.class);
        Phone.key(Phone.RIGHT);
        Phone.pick("Chat");
        // The friend list comes from the server, so the test waits for a card; the guest is in it
        // since the friend was added in test2.
        Phone.await(() -> Phone.screen().rootContainer.getFocusedLeaf(true) instanceof CardWidget, "no friend");
        CardWidget card = (CardWidget) Phone.screen().rootContainer.getFocusedLeaf(true);
        assertEquals("lobbybinh", card.item.getTitle());
        assertEquals(StringResources.get("chat"), card.middleCommand.label);
    }

    /** From a table list back through the rooms and the main menu to the first Caro room's tables. */
    static void toCaro() throws Exception {
        // Used by both phones; it only needs a table list on screen to start.
        Phone.await(BoardListScreen.class);
        Phone.key(Phone.RIGHT);
        Phone.await(RoomListScreen.class);
        Phone.key(Phone.RIGHT);
        Phone.await(MainMenuScreen.class);
        Phone.pick(StringResources.get("game"));
        Phone.await(GameMenuScreen.class);
        Phone.pick(StringResources.get("caro"));
        Phone.await(RoomListScreen.class);
        // FIRE opens the first room of the Caro list.
        Phone.key(Phone.FIRE);
        Phone.await(BoardListScreen.class);
    }

    /** From my table's menu: invite, the list of this name, the one player in it. */
    static void invite(String list) throws Exception {
        Phone.menu(StringResources.get("invitePlayer"));
        Phone.choose(StringResources.get(list));
        Phone.await(Browser.class);
        // the top list also names me
        for (int i = 0; i < 3 && !"lobbybinh".equals(((CardWidget) Phone.screen().rootContainer.getFocusedLeaf(true)).item.getTitle()); i++) {
            Phone.key(Phone.DOWN);
        }
        assertEquals("lobbybinh", ((CardWidget) Phone.screen().rootContainer.getFocusedLeaf(true)).item.getTitle());
        // FIRE sends the invitation, and the view goes back to my table.
        Phone.key(Phone.FIRE);
        Phone.await(TableBoard.class);
    }

    // ---- the second phone ----

    static String guestSits() throws Exception {
        Phone.login("lobbybinh", "pw1234");
        // Sits in the first Tien Len table, the one test2 joins from the list's first row.
        Phone.sitAt(StringResources.get("tienLen"), 0, TableBoard.class);
        return "";
    }

    static String guestGoesToCaro() throws Exception {
        // Leaves the table first because toCaro must start from a table list.
        Phone.leaves();
        toCaro();
        return "";
    }

    static String guestSitsAtCaro() throws Exception {
        // Reuses the route to the Caro table list, then FIRE on its first row seats the guest.
        guestGoesToCaro();
        Phone.key(Phone.FIRE);
        Phone.await(CaroTableScreen.class);
        return "";
    }

    static String thirdSitsAtCaro() throws Exception {
        Phone.login("lobbychi", "pw1234");
        Phone.sitAt(StringResources.get("caro"), 0, CaroTableScreen.class);
        return "";
    }

    static String guestOpensSecondRoom() throws Exception {
        Phone.key(Phone.RIGHT);
        Phone.await(RoomListScreen.class);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        // Waits on both the rank and the screen type, because selectedBoard can change before the
        // list is shown.
        Phone.await(() -> BoardListScreen.selectedBoard.rank == 2 && Phone.screen() instanceof BoardListScreen, "room 2");
        return "";
    }

    static String guestAccepts() throws Exception {
        Phone.awaitText("lobbyan mời bạn vào bàn 1");
        Phone.press(StringResources.get("yes"));
        Phone.await(TableBoard.class);
        // test2 compares the rank read here with 1.
        return "" + BoardListScreen.selectedBoard.rank;
    }

    static String guestBlocks() throws Exception {
        Phone.awaitText("lobbyan mời bạn");
        Phone.press("Chặn");
        // Returns the block flag as a string; test2 does not check it.
        return "" + InviteSettings.blocked;
    }

    static String guestSeesNoInvitation() throws Exception {
        // A fixed pause, because the absence of a popup cannot be awaited.
        Thread.sleep(1500);
        return Phone.seen("mời bạn") ? "shown" : "";
    }

    static String guestJoinsWithPassword() throws Exception {
        update();
        Phone.key(Phone.FIRE);
        Phone.awaitText(StringResources.get("pw"));
        ((MessageDialog) Phone.screen().popup).textArea.setText("x");
        Phone.press(StringResources.get("OK"));
        // A wrong password is refused first; the second attempt uses the password set in test2.
        Phone.awaitText("Sai mat khau");
        Phone.press(StringResources.get("OK"));
        Phone.key(Phone.FIRE);
        Phone.awaitText(StringResources.get("pw"));
        ((MessageDialog) Phone.screen().popup).textArea.setText("abc");
        Phone.press(StringResources.get("OK"));
        Phone.await(TableBoard.class);
        return "";
    }
}

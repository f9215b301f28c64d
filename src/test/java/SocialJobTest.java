/*
 * Runs two clients: this JVM logs in as anh1, and a Phone.Remote runs the static binh* methods on
 * a second phone by "Class#method" name, handing back their String result for the local test to
 * assert. The two sides take turns, so each remote step finds the state the previous local step
 * left, and both meet in the accounts of Phone.server, whose friends, money and online fields are
 * checked directly. ChatPanel.messages is the inbox that inbox polls.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Friends, messages and money transfer between two phones, from the main menu. */
public class SocialJobTest {

    static void type(String text) throws InterruptedException {
        ((MessageDialog) Phone.screen().popup).textArea.setText(text);
        Phone.key(Phone.RIGHT);
    }

    /** Waits until the inbox holds n messages, and gives the last one's text. */
    static String inbox(int n) throws InterruptedException {
        // Polls up to 100 times 50 ms; the exact-count assert then fails on too many messages as
        // well as too few.
        for (int i = 0; i < 100 && ChatPanel.messages.size() != n; i++) {
            Thread.sleep(50);
        }
        assertEquals(n, ChatPanel.messages.size());
        return ((ListRow) ChatPanel.messages.lastElement()).tag;
    }

    static String binhLogsIn() throws Exception {
        Phone.login("binh", "pw");
        return "ok";
    }

    /** The second phone reads anh1's message in its inbox and replies. */
    static String binhReadsAndReplies() throws Exception {
        // Returning the text lets the first phone check that what arrived is exactly what it sent.
        String text = inbox(1);
        Phone.pick(StringResources.get("message"));
        Phone.await(ChatPanel.class);
        // "Xem" shows the message, "Trả lời" asks for the answer
        Phone.key(Phone.RIGHT);
        Phone.awaitText(text);
        Phone.key(Phone.RIGHT);
        Phone.awaitText("Gửi đến anh1:");
        type("chao anh");
        Phone.awaitText("Đã gửi tin nhắn");
        Phone.key(Phone.RIGHT);
        return text;
    }

    /** The second phone, back in its inbox, adds the sender as a friend and deletes a message. */
    static String binhAddsAndDeletes() throws Exception {
        // Two messages by now: the first one and the chat line typed afterwards.
        String text = inbox(2);
        Phone.menu("Kết bạn");
        Phone.awaitText("Da them ban anh1.");
        Phone.key(Phone.RIGHT);
        Phone.menu(StringResources.get("delete"));
        assertEquals(1, ChatPanel.messages.size());
        // the inbox was opened with one message, whose row goes with it
        java.lang.reflect.Field rows = ChatPanel.class.getDeclaredField("menu");
        rows.setAccessible(true);
        assertEquals(0, ((WidgetGroup) rows.get(Phone.screen())).getChildCount());
        return text;
    }

    /** The second phone logs in again and gives its unread count once the kept message is in. */
    static String binhComesBack() throws Exception {
        // fillLogin goes through the server region screen, where FIRE picks the focused entry.
        Phone.fillLogin("binh", "pw");
        Phone.await(ServerRegionScreen.class);
        Phone.key(Phone.FIRE);
        Phone.await(MainMenuScreen.class);
        inbox(1);
        Thread.sleep(300);
        return MainController.unreadCountText;
    }

    /** Moves down the list to the card with this name. */
    static void focusCard(String name) throws InterruptedException {
        // At most ten DOWN presses; the comparison starts from name, so a null label is harmless.
        for (int i = 0; i < 10 && !name.equals(label()); i++) {
            Phone.key(Phone.DOWN);
        }
    }

    /** Fills the transfer dialog (to binh) and confirms. */
    static void transfer(String amount) throws InterruptedException {
        Phone.menu(StringResources.get("otherFunction"));
        Phone.choose(StringResources.get("transferMoney"));
        TwoFieldDialog dialog = (TwoFieldDialog) Phone.screen().popup;
        dialog.firstInput.setText("binh");
        dialog.secondInput.setText(amount);
        Phone.key(Phone.RIGHT);
        // the confirmation wraps after "Số"
        Phone.awaitText("tiền " + amount + ".");
        // LEFT confirms the confirmation prompt.
        Phone.key(Phone.LEFT);
    }

    @Test
    public void friendsMessagesAndTransfer() throws Exception {
        Phone.login("anh1", "pw");
        // The second phone is started only after this one is logged in.
        Phone.Remote binh = Phone.remote();
        binh.run("SocialJobTest#binhLogsIn");
        StubServer.Account me = Phone.server.accounts.get("anh1"), other = Phone.server.accounts.get("binh");

        // Find and add a friend (op 36, then 32 from the player's info).
        Phone.pick("Chat");
        Phone.await(Browser.class);
        Phone.menu(StringResources.get("addFriend"));
        type("binh");
        Phone.await(Browser.class);
        Phone.awaitText("binh");
        Phone.key(Phone.LEFT);
        Phone.awaitText("Da them ban binh.");
        // Adding goes through the server: anh1's record now lists binh's id.
        assertTrue(me.friends.contains(other.id));
        Phone.key(Phone.RIGHT);

        // The friend list (op 29) shows him; a private message (op 5) reaches his inbox.
        Phone.key(Phone.RIGHT);
        Phone.pick("Chat");
        Browser list = Phone.await(Browser.class);
        // The friend list loads after the reply; polled up to 2.5 s until binh's card has the
        // focus.
        for (int i = 0; i < 50 && !"binh".equals(label()); i++) {
            Thread.sleep(50);
        }
        Phone.menu(StringResources.get("sendMessage"));
        type("chao binh");
        Phone.awaitText("Đã gửi tin nhắn");
        Phone.key(Phone.RIGHT);
        assertEquals("chao binh", binh.run("SocialJobTest#binhReadsAndReplies"));
        // His answer opens a chat tab; a line typed in its chat field goes to him (op 5).
        Phone.awaitText("binh");
        // The last entry of history 0 is the incoming line, an OptionGroup whose name and first
        // item make up "binh: chao anh".
        OptionGroup line = (OptionGroup) ((java.util.Vector) Browser.getHistories(list).elementAt(0)).lastElement();
        assertEquals("binh: chao anh", line.name + ": " + line.items[0]);
        // Focus index 1 is the chat tab the answer opened.
        assertEquals(1, Browser.getItemList(list).findFocusedIndex());
        // Key '1' opens the chat field held in BaseScreen.modalState, whose text is then set and
        // sent with RIGHT.
        Phone.key('1');
        BaseScreen.modalState.setText("khoe khong");
        Phone.key(Phone.RIGHT);
        assertEquals("khoe khong", binh.run("SocialJobTest#binhAddsAndDeletes"));
        // binh's adding is also kept on the server, so each account now lists the other.
        assertTrue(other.friends.contains(me.id));

        // The smiley menu of the chat field puts the picked smiley in it.
        Phone.menu(StringResources.get("emotion"));
        assertTrue(Phone.screen().popup instanceof ItemMenu);
        Phone.key(Phone.FIRE);
        assertEquals(null, Phone.screen().popup);
        assertTrue(BaseScreen.modalState.getText().length() > 0);

        // Closing the chat field closes the tab; the friend is removed from the list (op 33).
        Phone.menu(StringResources.get("close"));
        // A message kept while he is away (op 5) is counted once when he is back (72 kind 7).
        binh.stop();
        // Waits until the server marks binh offline, so the next message has to be kept for later.
        Phone.await(() -> other.online == null, "binh away");
        // one message per 100 ticks
        Phone.await(() -> ((Integer) Phone.field(list, "cooldown")).intValue() == 0, "cooldown");
        focusCard("binh");
        Phone.menu(StringResources.get("sendMessage"));
        type("hen gap lai");
        Phone.awaitText("Đã gửi tin nhắn");
        Phone.key(Phone.RIGHT);
        binh = Phone.remote();
        // "1" is the unread count binh's client shows for the one kept message.
        assertEquals("1", binh.run("SocialJobTest#binhComesBack"));
        focusCard("binh");
        Phone.menu("Xóa bạn");
        Phone.awaitText("Da xoa ban binh.");
        // Removing binh leaves anh1's server friend list empty.
        assertEquals(0, me.friends.size());
        Phone.key(Phone.RIGHT);
        binh.stop();

        // Transfer money (op 17) from the room list's other functions: refused beyond the sender's
        // money, then moved between the two accounts.
        Phone.key(Phone.RIGHT);
        Phone.pick(StringResources.get("game"));
        Phone.await(GameMenuScreen.class);
        Phone.pick(StringResources.get("tienLen"));
        Phone.await(RoomListScreen.class);
        Phone.key(Phone.FIRE);
        Phone.await(BoardListScreen.class);
        // An empty amount is ignored: the dialog stays and its cancel key still closes it.
        Phone.menu(StringResources.get("otherFunction"));
        Phone.choose(StringResources.get("transferMoney"));
        ((TwoFieldDialog) Phone.screen().popup).firstInput.setText("binh");
        Phone.key(Phone.RIGHT);
        // With no amount, RIGHT leaves the TwoFieldDialog open, and LEFT then closes it.
        assertTrue(Phone.screen().popup instanceof TwoFieldDialog);
        Phone.key(Phone.LEFT);
        assertEquals(null, Phone.screen().popup);
        transfer("20000");
        // 20000 is more than the sender has, so nothing moves.
        Phone.awaitText("Khong du tien.");
        Phone.key(Phone.RIGHT);
        transfer("3000");
        Phone.awaitText("Da chuyen 3000 cho binh.");
        // 7000 plus the 3000 sent gives the 10000 the sender had, and binh's side gains the same
        // 3000.
        assertEquals(7000, MainController.currentPlayer.getMoney());
        assertEquals(13000, other.money);
    }

    /** The name on the focused card of the list. */
    static String label() {
        // Gives null when the focus is not on a CardWidget, which the loops above treat as no
        // match.
        Component c = Phone.screen().rootContainer.getFocusedLeaf(true);
        return c instanceof CardWidget ? ((CardWidget) c).item.getTitle() : null;
    }
}

/*
 * Drives the client through key presses from the main menu and checks both the screens shown and
 * the records on Phone.server, whose Account fields are set before a step and read back after it.
 * The helpers all act on Phone.screen(): type answers a MessageDialog, focus and row walk the
 * focus by label, start logs in only once per JVM, and home backs out to the main menu. Tests run
 * in name order, so the profile test runs before the shop purchase in the other test, and each
 * test leaves the main menu showing for the next.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The own profile from the main menu: view, assets, an achievement, edit and save, change password. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileJobTest {

    /**
     * Precondition: the current screen's popup is a MessageDialog, or the cast throws; the text is
     * set directly on its text area and RIGHT confirms it.
     */
    static void type(String text) throws InterruptedException {
        ((MessageDialog) Phone.screen().popup).textArea.setText(text);
        Phone.key(Phone.RIGHT);
    }

    /** Moves the focus with the key to the widget with this label. */
    static void focus(int key, String label) throws InterruptedException {
        // Capped at 20 presses so a label that never takes the focus ends the loop instead of
        // hanging; label.equals goes first so a null from Phone.label is harmless.
        for (int i = 0; i < 20 && !label.equals(Phone.label(Phone.screen().rootContainer.getFocusedLeaf(true))); i++) {
            Phone.key(key);
        }
    }

    /** Moves down to the row whose text starts so, and presses its edit key. */
    static void row(String start) throws InterruptedException {
        // String.valueOf turns a null label into "null" so startsWith cannot throw; RIGHT is
        // pressed after the loop even if no row matched within 20 steps.
        for (int i = 0; i < 20 && !String.valueOf(Phone.label(Phone.screen().rootContainer.getFocusedLeaf(true))).startsWith(start); i++) {
            Phone.key(Phone.DOWN);
        }
        Phone.key(Phone.RIGHT);
    }

    /** Logs in once for the class's tests. */
    static void start() throws Exception {
        // A null server means no login has run in this JVM yet; later tests reuse that session and
        // only wait for the main menu.
        if (Phone.server == null) {
            Phone.login("hoa", "pw1");
        }
        Phone.await(MainMenuScreen.class);
    }

    /** Closes screens until the main menu shows. */
    static void home() throws InterruptedException {
        // At most five rounds, each pressing one close key picked by the kind of screen, so an
        // unknown screen cannot loop forever.
        for (int i = 0; i < 5 && !(Phone.screen() instanceof MainMenuScreen); i++) {
            if (Phone.screen() instanceof ProfileScreen && Phone.screen().popup == null) {
                // the close key is the screen's on the tabs
                Phone.key(Phone.UP);
                Phone.key(Phone.UP);
            }
            // a server page closes with its middle key, settings with the left one
            Phone.key("INFO".equals(Phone.screen().title) ? Phone.FIRE : Phone.screen() instanceof SettingScreen ? Phone.LEFT : Phone.RIGHT);
        }
        // Fails the caller if five rounds did not reach the main menu.
        Phone.await(MainMenuScreen.class);
    }

    @Test
    public void rankingShopRechargeSettingsAndOtherFunctions() throws Exception {
        start();
        // The server's own record; comparing its money with MainController.currentPlayer checks
        // that the server and client agree.
        StubServer.Account me = Phone.server.accounts.get("hoa");
        long money = me.money;

        // Ranking (op 78/1): a list of the selection gives a top list (op 30/31), a player's info (op 34).
        Phone.pick(StringResources.get("ranking"));
        Phone.await(RankingScreen.class);
        // the rows take the focus at the first key
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.await(Browser.class);
        // FIRE on the first row of the top list opens that player's info as a FriendInfoScreen
        // popup, which names "hoa".
        Phone.key(Phone.FIRE);
        Phone.awaitText("hoa");
        assertTrue(Phone.screen().popup instanceof FriendInfoScreen);
        Phone.key(Phone.FIRE);
        home();

        // Avatar shop (op 39), buying the second avatar (op 38).
        Phone.pick(StringResources.get("shop"));
        Phone.await(ShopScreen.class);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        Phone.awaitText("Avatar 1");
        // LEFT confirms the purchase; the price read off the asserts is 2000, and avatarId 1
        // matches the title "Avatar 1".
        Phone.key(Phone.LEFT);
        Phone.awaitText("Da mua Avatar 1.");
        assertEquals(money - 2000, MainController.currentPlayer.getMoney());
        assertEquals(1, MainController.currentPlayer.avatarId);
        Phone.key(Phone.RIGHT);
        home();

        // Recharge (op 44): a card code (op 71), a scratch card and an SMS all leave billing unpaid.
        Phone.pick(StringResources.get("recharge"));
        Phone.await(RechargeListScreen.class);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        // The card-code entry opens a MessageDialog, so type fills and confirms it.
        type("123456");
        Phone.awaitText("nap tien.");
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        // The scratch card asks two values, set straight on both fields of the TwoFieldDialog
        // before RIGHT confirms.
        TwoFieldDialog card = (TwoFieldDialog) Phone.screen().popup;
        card.firstInput.setText("111");
        card.secondInput.setText("222");
        Phone.key(Phone.RIGHT);
        Phone.awaitText("nap tien.");
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.FIRE);
        // the SMS goes out; the stand-in credits nothing (op 57)
        Phone.awaitText("khong cong tien.");
        Phone.key(Phone.RIGHT);
        // Both sides still show money minus the 2000 avatar price, so none of the three recharge
        // routes added anything.
        assertEquals(money - 2000, me.money);
        assertEquals(money - 2000, MainController.currentPlayer.getMoney());
        home();

        // Settings: the vibration level is kept in RMS "vibrate".
        Phone.pick(StringResources.get("setting"));
        SettingScreen settings = Phone.await(SettingScreen.class);
        // The level is read after the two presses instead of assumed, so the check holds whatever
        // the bar's starting value or maximum.
        Phone.key(-4);
        Phone.key(-4);
        int level = settings.vibrateBar.value;
        // FIRE saves and leaves settings; the stored record is then compared as an Integer.
        Phone.key(Phone.FIRE);
        Phone.await(MainMenuScreen.class);
        assertEquals(Integer.valueOf(level), RecordStoreItem.readInteger("vibrate"));

        // Events (op 72/6) and more games (op 72/3) show the server's page.
        Phone.pick(StringResources.get("event"));
        Phone.awaitText("Trang 6");
        home();
        Phone.pick(StringResources.get("game"));
        Phone.await(GameMenuScreen.class);
        Phone.pick(StringResources.get("moreGames"));
        Phone.awaitText("Trang 3");
        // FIRE closes the page and returns to the game menu, from which the room list is picked.
        Phone.key(Phone.FIRE);

        // Other functions of the room list: feedback (op 5), support (op 72/2), clear data.
        Phone.pick(StringResources.get("tienLen"));
        Phone.await(RoomListScreen.class);
        // FIRE enters the first room, opening its table list, where the other-functions menu
        // lives.
        Phone.key(Phone.FIRE);
        Phone.await(BoardListScreen.class);
        Phone.menu(StringResources.get("otherFunction"));
        Phone.choose("Góp ý");
        type("hay lam");
        Phone.awaitText("Cảm ơn bạn đã góp ý!");
        Phone.key(Phone.RIGHT);
        Phone.menu(StringResources.get("otherFunction"));
        Phone.choose("Gọi trợ giúp");
        Phone.awaitText("Trang 2");
        Phone.key(Phone.FIRE);
        Phone.await(BoardListScreen.class);
        Phone.menu(StringResources.get("otherFunction"));
        Phone.choose("Xóa dữ liệu");
        Phone.awaitText("Xóa bộ nhớ tạm thành công.");
        // Clearing data drops the vibrate record but keeps nick and pass, so the saved login
        // survives.
        assertEquals(null, RecordStoreItem.readInteger("vibrate"));
        assertEquals("hoa", RecordStoreItem.readText("nick"));
        assertEquals("pw1", RecordStoreItem.readText("pass"));
        Phone.key(Phone.RIGHT);
    }

    @Test
    public void profileViewEditSaveAndChangePassword() throws Exception {
        start();
        StubServer.Account me = Phone.server.accounts.get("hoa");
        // Set on the server record before the profile opens, so the view must show them; province
        // -1 is the no-province case used below.
        me.address = "12 Hang Bac";
        me.province = -1;
        // View (op 40/1): the profile shows the server's record.
        Phone.pick(StringResources.get("self"));
        ProfileScreen profile = Phone.await(ProfileScreen.class);
        Phone.awaitText("12 Hang Bac");
        assertTrue(Phone.seen("hoa"));
        // the info rows stand one under another
        WidgetGroup info = (WidgetGroup) ProfileScreen.getTabList(profile).getItemAt(0);
        assertEquals(GameColors.titleHeight, info.getChild(1).y - info.getChild(0).y);
        assertTrue(GameColors.titleHeight > 0);

        // Edit the full name, then close: the record is saved (op 41).
        row(StringResources.get("fullName"));
        type("Nguyen Hoa");
        Phone.awaitText("Nguyen Hoa");
        // With no province set, the province picker (once op 78/3 has filled it) opens with its
        // first entry in focus.
        row("Tỉnh/Tp");
        // Polls until no popup is open and CodeName.registry holds at least 64 entries before
        // opening the picker.
        Phone.await(() -> Phone.screen().popup == null && CodeName.registry.size() >= 64, "provinces");
        Phone.key(Phone.RIGHT);
        Component first = Phone.screen().rootContainer.getFocusedLeaf(true);
        assertEquals("Ha Noi", Phone.label(first));
        assertTrue(first.selected);
        Phone.key(Phone.RIGHT);
        Phone.awaitText("Tỉnh/Tp: Ha Noi");
        // the close key is the screen's once the focus is back on the tabs
        focus(Phone.UP, "Thông tin");
        Phone.key(Phone.RIGHT);
        Phone.await(MainMenuScreen.class);
        Phone.awaitText("Da luu thong tin.");
        // The address set before viewing comes back unchanged, so saving sends the untouched
        // fields too.
        assertEquals("Nguyen Hoa", me.name);
        assertEquals("12 Hang Bac", me.address);
        Phone.key(Phone.RIGHT);

        // Assets tab (op 40/2): the avatar the player owns.
        Phone.pick(StringResources.get("self"));
        profile = Phone.await(ProfileScreen.class);
        // Key -4 moves along the tabs to the assets tab and FIRE opens it.
        focus(-4, "Tài sản");
        Phone.key(Phone.FIRE);
        WidgetGroup assets = (WidgetGroup) ProfileScreen.getTabList(profile).getItemAt(1);
        // The assets group fills after the reply arrives; polled up to 50 times 50 ms, about 2.5
        // s.
        for (int i = 0; i < 50 && assets.getChildCount() == 0; i++) {
            Thread.sleep(50);
        }
        // Name order runs this test before the shop purchase, so the first card is the avatar the
        // account starts with.
        assertEquals("Avatar 0", ((CardWidget) assets.getChild(0)).item.getTitle());
        // An achievement (op 40/3) opens a tab of its lines.
        focus(Phone.UP, "Tài sản");
        focus(-4, "Thành tích");
        Phone.key(Phone.FIRE);
        focus(Phone.DOWN, StringResources.get("phom"));
        Phone.key(Phone.RIGHT);
        Phone.awaitText("Tien: 10000");

        // Change password: a wrong old one, a blank new one, a mistyped retype, then a good one.
        Phone.menu("Đổi mật khẩu");
        // One input ends this attempt: a wrong old password is refused before any new one is
        // asked.
        type("nope");
        Phone.awaitText(StringResources.get("typeWrongPass"));
        Phone.key(Phone.RIGHT);
        Phone.menu("Đổi mật khẩu");
        type("pw1");
        // An empty new password is refused after the right old one.
        type("");
        // the alert wraps its text over two lines
        Phone.awaitText(StringResources.get("passCanNotBlank").substring(0, 12));
        Phone.key(Phone.RIGHT);
        Phone.menu("Đổi mật khẩu");
        type("pw1");
        type("pw2");
        type("pw3");
        Phone.awaitText(StringResources.get("typeWrongPass"));
        Phone.key(Phone.RIGHT);
        // After three refusals the server record keeps the old password.
        assertEquals("pw1", me.pass);
        Phone.menu("Đổi mật khẩu");
        type("pw1");
        type("pw2");
        type("pw2");
        Phone.awaitText("Da luu thong tin.");
        // Only the full good sequence, with matching new and retyped values, reaches the server.
        assertEquals("pw2", me.pass);
        home();
    }
}

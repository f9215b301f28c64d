/*
 * Drives the login screen's account jobs end to end on one emulated phone against the test server,
 * with a second phone for a login at the same time. Each step acts through Phone's key, menu and
 * form helpers and then waits on what the screen shows, so every wait also paces the next key
 * press. The tests run in name order. The first one registers the nick that the second one types
 * into the forgot-password dialog, and both read the server's account table directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The account jobs from the login screen, against the stand-in server, in one phone's run. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AccountJobTest {

    /** Register, a refused nick, a wrong password, log in, refresh the server list, exit, two accounts at once. */
    @Test
    public void a_registerLogInRefreshExitTwoAccounts() throws Exception {
        Phone.boot();
        // register a new account: the server keeps it
        Phone.register("chi", "pw1");
        // The stored password is read straight from the server's account map, so this check does
        // not depend on any screen text.
        assertEquals("pw1", Phone.server.accounts.get("chi").pass);
        // the same nick again comes back refused
        Phone.menu("Đăng ký");
        Phone.fillLogin("chi", "pw2");
        Phone.awaitWrapped("Ten chi da co nguoi dung.");
        // Right dismisses the refusal dialog so that the next menu key reaches the login form
        // underneath it.
        Phone.key(Phone.RIGHT);
        Phone.menu("Đăng nhập");
        // a wrong password: the server's refusal is shown
        Phone.fillLogin("chi", "bad");
        // A wrong password still opens the server list, because the password is only checked when
        // fire logs in from that list; the refusal therefore comes after the key press.
        Phone.await(ServerRegionScreen.class);
        Phone.key(Phone.FIRE);
        Phone.awaitWrapped("Sai mat khau.");
        assertTrue(Phone.screen() instanceof ServerRegionScreen);
        // the list came over HTTP and is kept; a stale record is read the next time...
        assertEquals("Local|127.0.0.1:" + Phone.port + ";", RecordStoreItem.readString("server_list"));
        // Overwriting the kept record with a different name shows that the next opening reads the
        // record and not the network, since the list then shows Old.
        RecordStoreItem.writeString("server_list", "Old|127.0.0.1:" + Phone.port + ";");
        // OK on the refusal, close the server list: the login form again
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.RIGHT);
        Phone.fillLogin("chi", "pw1");
        Phone.await(ServerRegionScreen.class);
        Phone.awaitText("Old");
        // ...until the user refreshes it from the server
        Phone.key(Phone.LEFT);
        Phone.awaitText("Local");
        assertEquals("Local|127.0.0.1:" + Phone.port + ";", RecordStoreItem.readString("server_list"));
        // log in: the main menu with the player
        Phone.key(Phone.FIRE);
        Phone.await(MainMenuScreen.class);
        assertEquals("chi", MainController.currentPlayer.name);
        // a second account logs in at the same time from another phone
        Phone.Remote r = Phone.remote();
        try {
            assertEquals("dung", r.run("AccountJobTest#secondLogsIn"));
            // Both accounts have a non-null online entry at once, so the second login does not end
            // the first.
            assertNotNull(Phone.server.accounts.get("chi").online);
            assertNotNull(Phone.server.accounts.get("dung").online);
        } finally {
            r.stop();
        }
        // exit from the main menu's list: back to the login form, the link closed
        Phone.menu("Thoát");
        Phone.await(LoginScreen.class);
        // Exit also drops the server link and clears the current player, so a later login starts
        // from nothing.
        assertEquals(false, ServerConnector.isConnected());
        assertEquals(null, MainController.currentPlayer);
    }

    /**
     * Runs on the second phone through Phone.Remote: it logs in with its own account and reports
     * the name the client then holds.
     */
    static String secondLogsIn() throws Exception {
        Phone.login("dung", "pw3");
        return MainController.currentPlayer.name;
    }

    /** Forgot password through the SMS the server names, then the help and legal pages. */
    @Test
    public void b_forgotPasswordSmsAndHelpPages() throws Exception {
        Phone.boot();
        // The nick is set on the field directly, so the forgot-password dialog has a nick to
        // carry.
        Phone.await(LoginScreen.class).nickField.setText("chi");
        Phone.menu("Quên mật khẩu");
        // the dialog holds the typed nick; yes, this is the nick's phone
        Phone.key(Phone.RIGHT);
        Phone.awaitText("Số điện thoại này");
        Phone.key(Phone.LEFT);
        // op 73 names the SMS; it is sent, then reported with op 57: the stand-in credits nothing
        Phone.awaitWrapped("Da nhan tin \"MK chi\" gui 8100: khong cong tien.");
        Phone.key(Phone.RIGHT);
        // about: the downloaded help text
        Phone.menu(StringResources.get("Gioithieu"));
        Phone.awaitWrapped("Help (stand-in server at 127.0.0.1:" + Phone.port + ")");
        Phone.key(Phone.FIRE);
        Phone.await(LoginScreen.class);
        // legal, when its download fails: the built-in text
        ServerConnector.legalUrl = "http://gamehost.example/missing.txt";
        Phone.menu(StringResources.get("legal"));
        Phone.awaitWrapped(StringResources.get("legal_text"));
    }
}

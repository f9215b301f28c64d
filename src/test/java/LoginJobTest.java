/*
 * Boots the client, checks that the login screen comes first, then logs in and compares the
 * current player's name and money with the server's account record.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Start and log in, from the program's start, against the stand-in server. */
public class LoginJobTest {

    @Test
    public void startShowsLoginThenLogInReachesTheMainMenu() throws Exception {
        Phone.boot();
        assertTrue(Phone.screen() instanceof LoginScreen);
        Phone.login("an", "secret1");
        // the server's record of the player is the one logged in
        assertEquals("an", MainController.currentPlayer.name);
        assertEquals(Phone.server.accounts.get("an").money, MainController.currentPlayer.getMoney());
    }
}

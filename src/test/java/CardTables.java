/*
 * Test helpers shared by the Bai Cao and Xi Zach job tests. They turn the current table into one
 * line of text and poll that line until the expected pieces appear. Steps for the host phone call
 * the helpers directly. Steps for a second or third phone are static methods run there by name
 * through Phone.Remote, and they return the line as text so the host can assert on it. The host's
 * table on the server is read from the server's account map, so tests can check what was sent, not
 * only what is drawn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

/**
 * Test support for the Bai Cao and Xi Zach tables (GameTable, TableScreen): what a table shows,
 * as one line, and the stand-in's table of the host "an".
 */
final class CardTables {

    /** The seats as "name+ $stake m money [label] cards" (+ = ready, card -1 = face down), then the keys and balloons. */
    static String state() {
        BaseScreen s = Phone.screen();
        StringBuffer b = new StringBuffer(s.getClass().getName());
        // A screen of neither table type gives an empty seat list, so the line then holds only the
        // keys and texts.
        Vector seats = s instanceof GameTable ? ((GameTable) s).seats : s instanceof TableScreen ? ((TableScreen) s).seats : new Vector();
        for (int i = 0; i < seats.size(); i++) {
            LayoutConstants p = (LayoutConstants) seats.elementAt(i);
            // An empty seat shows as " |  $0 m0 [] ", the form the leave step waits for.
            b.append(" | ").append(p.name).append(p.isReady ? "+" : "").append(" $").append(p.stake).append(" m")
                    .append(p.getMoney()).append(" [").append(p.playerName).append("] ");
            // A seat may have no card list; a type of -1 is a face-down card.
            for (int k = 0; p.cards != null && k < p.cards.size(); k++) {
                b.append(((Avatar) p.cards.elementAt(k)).type).append(',');
            }
        }
        b.append(" | L=").append(s.leftCommand == null ? null : s.leftCommand.label);
        b.append(" M=").append(s.middleCommand == null ? null : s.middleCommand.label);
        b.append(" R=").append(s.rightCommand == null ? null : s.rightCommand.label);
        b.append(" shows ").append(Phone.texts()).append(" balloons ");
        // Each balloon's texts end in ';', so separate balloons stay apart on the line.
        for (int i = 0; i < GameCanvas.overlays.size(); i++) {
            b.append(Phone.texts(GameCanvas.overlays.elementAt(i))).append(';');
        }
        // the rising "+n" texts
        try {
            // BaseScreen keeps the rising texts in a static field named overlays, read here by
            // reflection. Any failure becomes an AssertionError, so the caller needs no checked
            // exception.
            java.lang.reflect.Field f = BaseScreen.class.getDeclaredField("overlays");
            f.setAccessible(true);
            Vector rising = (Vector) f.get(null);
            for (int i = 0; i < rising.size(); i++) {
                b.append(Phone.texts(rising.elementAt(i)));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // and the table paints
        s.paint(javax.microedition.lcdui.Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics());
        // Newlines become spaces, so an awaited part can match wrapped text.
        return b.toString().replace('\n', ' ');
    }

    /** Waits until the table's line holds every part (a part starting with "~" is a regular expression). */
    static String await(String... parts) throws InterruptedException {
        // Polls up to 200 times with 50 ms between, about 10 seconds, then fails and shows the
        // last line.
        for (int i = 0; i < 200; i++) {
            String st = state();
            boolean all = true;
            for (String p : parts) {
                // Every part must be found in the same snapshot.
                all &= p.startsWith("~") ? java.util.regex.Pattern.compile(p.substring(1)).matcher(st).find() : st.indexOf(p) >= 0;
            }
            if (all) {
                return st;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(java.util.Arrays.toString(parts) + " not seen: " + state());
    }

    /** Types into the open dialog and confirms it with its OK (right) key. */
    static void type(String text) throws InterruptedException {
        ((MessageDialog) Phone.screen().popup).textArea.setText(text);
        // Right is the dialog's OK key.
        Phone.key(Phone.RIGHT);
    }

    /** Chat as a user does: a key opens the chat line, the right key sends it. */
    static void chat(String text) throws InterruptedException {
        // Key '1' opens the chat line on BaseScreen.modalState, which then takes the text
        // directly.
        Phone.key('1');
        BaseScreen.modalState.setText(text);
        Phone.key(Phone.RIGHT);
    }

    static StubTable table() {
        // Null when the host has no table. It is only read after the host has sat down.
        return Phone.server.accounts.get("an").online.table;
    }

    // ---- steps both games share; the second phone's ones are run there by name ----

    static String binhSees() throws Exception {
        // A fixed 300 ms pause gives the other phone's packets time to arrive before the line is
        // taken.
        Thread.sleep(300);
        return state();
    }

    static String binhStakesAndIsReady() throws Exception {
        return stakeAndReady("300");
    }

    // after a round binh first presses continue
    static String binhStakes10000AndIsReady() throws Exception {
        // Continue is pressed only when the last round's key is still showing, so the step works
        // both between rounds and before any round.
        if (state().indexOf("M=" + StringResources.get("continuee")) >= 0) {
            Phone.key(Phone.FIRE);
        }
        return stakeAndReady("10000");
    }

    /** The round's end reaches the player who sat down during it, with binh's stake (80); he leaves. */
    static String cuongSeesTheEndAndLeaves() throws Exception {
        // Waits for the second player's stake as it comes at the round's end, then presses
        // continue before leaving.
        await("binh $300 ", "M=" + StringResources.get("continuee"));
        Phone.key(Phone.FIRE);
        return Phone.leaves();
    }

    private static String stakeAndReady(String amount) throws Exception {
        // Waits for the stake key before pressing it. The typed amount is seen on the line before
        // fire marks the player ready.
        await("R=\u0110\u1eb7t c\u01b0\u1ee3c");
        Phone.key(Phone.RIGHT);
        type(amount);
        await("binh $" + amount);
        Phone.key(Phone.FIRE);
        return await("binh+ $" + amount);
    }

    /** The table jobs as the host "an" sees them, once binh has sat down. */
    static void tableJobs(Phone.Remote binh) throws Exception {
        // the host sees the second player sit (12) with the stake he sits with (24) and has the start key
        await("an+ $100", "binh $100", "M=" + StringResources.get("start"));

        // chat (9): the line shows in a balloon at the other phone
        chat("xin chao");
        // The leading '[' ties the text to a seat's bracketed label on the line.
        assertTrue(binh.run("CardTables#binhSees").indexOf("[xin chao") >= 0);

        // own stake (24) and ready (16), seen by the host
        binh.run("CardTables#binhStakesAndIsReady");
        await("binh+ $300");

        // number of players (56) and opponent info (34), from the host's menu
        Phone.menu(StringResources.get("option"));
        Phone.choose(StringResources.get("setNumPlayers"));
        Phone.choose(StringResources.get("player_3"));
        Phone.menu("Th\u00f4ng tin");
        Phone.choose("binh");
        Phone.awaitText("binh");
        assertTrue(Phone.screen().popup instanceof FriendInfoScreen);
        // The server table's capacity confirms the three-player setting sent from the menu.
        assertEquals(3, table().capacity);
        // Left closes the info popup.
        Phone.key(Phone.LEFT);
    }

    /** Start is refused, with no start sent, while the host's money (lost to binh) cannot cover the others' stakes. */
    static void startNeedsTheStakes(Phone.Remote binh) throws Exception {
        binh.run("CardTables#binhStakes10000AndIsReady");
        // "$100 m9" matches the host's stake of 100 with money beginning with 9, the 9700 left
        // after the lost round, which cannot cover a stake of 10000.
        await("binh+ $10000", "$100 m9");
        Phone.key(Phone.FIRE);
        Phone.awaitText(StringResources.get("koDuTienCuoc"));
        // The 300 ms pause gives any start packet time to reach the server before playing is read.
        Thread.sleep(300);
        assertFalse(table().playing);
        Phone.key(Phone.RIGHT);
    }

    /** At the board list, table 0 asks for its password; with it binh sits again. */
    static String binhSitsWithPassword() throws Exception {
        Phone.key(Phone.FIRE);
        Phone.awaitText(StringResources.get("pw"));
        type("abc");
        return await("| an", "| binh");
    }

    /** The host sets the table password (18), kicks binh (11), who sits again with it; binh leaves, then the host. */
    static void passwordKickAndLeave(Phone.Remote binh) throws Exception {
        Phone.menu(StringResources.get("option"));
        Phone.choose(StringResources.get("setPass"));
        type("abc");
        // Spins until the server's table holds the new password, so the kick below happens only
        // after it is stored.
        while (!"abc".equals(table().password)) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        Phone.key(Phone.RIGHT);
        // kick: binh is told and goes back to the board list (7); the host sees the seat empty
        Phone.menu(StringResources.get("kick"));
        Phone.choose("binh");
        assertEquals("BoardListScreen", binh.run("Phone#kicked"));
        await("M=" + StringResources.get("start"));
        // No seat named after the second player remains on the line.
        assertTrue(state().indexOf("| binh") < 0);
        // the password asked at the board list lets binh in again
        binh.run("CardTables#binhSitsWithPassword");
        await("| binh $100");
        // leave (10, then the board list 7): the others see the seat empty (14)
        assertEquals("BoardListScreen", binh.run("Phone#leaves"));
        // After the leave, the emptied seat shows as " |  $0 m0 [] ".
        await("| an+ $100 m", " |  $0 m0 [] ");
        assertTrue(state().indexOf("| binh") < 0);
        Phone.menu(StringResources.get("exitBoard"));
        Phone.await(BoardListScreen.class);
        // Leaving the board clears the host's table on the server.
        assertEquals(null, Phone.server.accounts.get("an").online.table);
    }
}

/*
 * Checks how PhomTable groups a freshly dealt hand into melds, with TestDevice instead of a server
 * or a second phone. Each case deals the given ids into a new two-player table and reads back the
 * group number that each card's state holds. A loose card has group 0, and every meld has its own
 * nonzero number. The output comes back in hand order, which is sorted by id, so the expected
 * strings do not follow the order of the input.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

/**
 * Phom's meld rules as the table applies them to a dealt hand: a run is three or more cards of
 * one suit in a row (ace low), a set three or more of one rank; the cards of a meld share a group.
 */
public class PhomRulesTest {

    /** Deals the hand (card ids rank * 4 + suit) to a fresh table and gives each card's group. */
    static String groups(int[] cards) throws Exception {
        TestDevice.install();
        MainController.currentPlayer = new Player();
        // Seats 0 and 1 get ranks 1 and 2 and the others -1; currentPlayer's rank of 1 matches the
        // first seat.
        MainController.currentPlayer.rank = 1;
        PhomTable table = new PhomTable();
        Vector seats = new Vector();
        for (int i = 0; i < 4; i++) {
            Player p = new Player();
            p.rank = i < 2 ? i + 1 : -1;
            seats.addElement(p);
        }
        table.setGameInfo((byte) 0, (byte) 1, 2, 100, seats);
        Vector hand = new Vector();
        for (int i = 0; i < cards.length; i++) {
            hand.addElement(new Avatar((byte) cards[i], true));
        }
        table.startRound((byte) 30, hand, 2, -1);
        Field f = PhomTable.class.getDeclaredField("handCards");
        f.setAccessible(true);
        Avatar[] held = (Avatar[]) f.get(table);
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < cards.length; i++) {
            // Each entry is id:group in slot order, for example 32:5 for a nine in group 5.
            b.append(held[i].type).append(':').append(held[i].state).append(' ');
        }
        return b.toString().trim();
    }

    /**
     * 0 4 8 are ranks 0 to 2 of suit 0, so they form a run (group 4), and 32 33 34 are rank 8 in
     * three suits, so they form a set (group 5). Adding 12 and 35 extends each meld without giving
     * it a new group.
     */
    @Test
    public void runsOfOneSuitAndSetsOfOneRankAreMelds() throws Exception {
        // A-2-3 of spades (ace low) and three nines; 4 of clubs, 7 of diamonds, queen of hearts loose
        assertEquals("0:4 4:4 8:4 13:0 22:0 32:5 33:5 34:5 47:0", groups(new int[] {32, 0, 47, 4, 33, 8, 13, 34, 22}));
        // a fourth card joins its run or set; the king of diamonds stays loose
        assertEquals("0:4 4:4 8:4 12:4 32:5 33:5 34:5 35:5 50:0", groups(new int[] {0, 4, 8, 12, 32, 33, 34, 35, 50}));
    }

    /**
     * 0 5 8 climb in rank but change suit; 17 and 18 are only two of rank 4; 44, 48 and 0 are
     * queen, king and ace of spades, which is no run because the ace only counts low. Every card
     * is group 0.
     */
    @Test
    public void mixedSuitsPairsAndGapsAreNoMelds() throws Exception {
        // A-2-3 in two suits, a pair of fives, queen-king-ace of spades (no wrap round the ace)
        assertEquals("0:0 5:0 8:0 17:0 18:0 26:0 39:0 44:0 48:0", groups(new int[] {0, 5, 8, 17, 18, 26, 39, 44, 48}));
    }
}

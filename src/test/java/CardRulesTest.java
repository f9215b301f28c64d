/*
 * Checks CardRules' Tien Len logic with hand-built cards: how a play is classified, whether one
 * play beats another, instant wins on a 13-card hand, and the quick select that picks cards to
 * answer the table. The helpers turn card type numbers into the two forms the rules take: a byte
 * array for plays, and a PlayerHand of Avatar items for held cards. Each test is independent. Only
 * pickCards keeps state between calls, through the bobbing flags on the hand's Avatars.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * Tien Len rules. A card type is rank * 4 + suit: rank 0 is the 3, rank 11 the ace, rank 12 the 2
 * (types 48 to 51).
 */
public class CardRulesTest {

    /**
     * Builds a PlayerHand holding a fresh Vector of Avatars in the given order, the form that
     * isWinningHand and pickCards read.
     */
    private static PlayerHand hand(int[] types) {
        PlayerHand hand = new PlayerHand();
        hand.items = new Vector();
        for (int i = 0; i < types.length; i++) {
            hand.items.addElement(new Avatar((byte) types[i]));
        }
        return hand;
    }

    /**
     * Narrows each int to a byte; every type used here lies between 0 and 51.
     */
    private static byte[] cards(int[] types) {
        byte[] b = new byte[types.length];
        for (int i = 0; i < types.length; i++) {
            b[i] = (byte) types[i];
        }
        return b;
    }

    /**
     * 0,1 4,5 8,9 are pairs at ranks 0, 1 and 2 under rank * 4 + suit, so they make three
     * consecutive pairs. FOUR_PAIRS adds rank 3, and QUAD is all four suits of rank 5.
     */
    private static final byte[] THREE_PAIRS = cards(new int[]{0, 1, 4, 5, 8, 9});
    private static final byte[] FOUR_PAIRS = cards(new int[]{0, 1, 4, 5, 8, 9, 12, 13});
    private static final byte[] QUAD = cards(new int[]{20, 21, 22, 23});

    @Test
    public void handTypes() {
        // Proven type codes: 0 for a single, 2 for a pair (4 and 7 are both rank 1), 3 for a
        // triple (8, 9 and 11 are rank 2) and 1 for a straight (ranks 0, 1 and 2).
        assertEquals(0, CardRules.getHandType(cards(new int[]{5})));
        assertEquals(2, CardRules.getHandType(cards(new int[]{4, 7})));
        assertEquals(3, CardRules.getHandType(cards(new int[]{8, 9, 11})));
        assertEquals(1, CardRules.getHandType(cards(new int[]{0, 4, 8})));
        // A straight may not end on a 2.
        assertEquals(-1, CardRules.getHandType(cards(new int[]{40, 44, 48})));
        assertEquals(4, CardRules.getHandType(THREE_PAIRS));
        assertEquals(5, CardRules.getHandType(FOUR_PAIRS));
        assertEquals(6, CardRules.getHandType(QUAD));
        // 0 and 8 are ranks 0 and 2, which is neither a pair nor a run, so the result is -1.
        assertEquals(-1, CardRules.getHandType(cards(new int[]{0, 8})));
    }

    @Test
    public void canBeatComparesTopCardsAndLetsBombsCutTheTwos() {
        // Same rank: the higher suit wins.
        assertTrue(CardRules.canBeat(cards(new int[]{9}), (byte) 0, cards(new int[]{8}), (byte) 0));
        assertFalse(CardRules.canBeat(cards(new int[]{8}), (byte) 0, cards(new int[]{9}), (byte) 0));
        // Straights must have the same length.
        assertTrue(CardRules.canBeat(cards(new int[]{4, 8, 13}), (byte) 1, cards(new int[]{0, 4, 9}), (byte) 1));
        // A four-card run cannot answer a three-card run, even with higher cards.
        assertFalse(CardRules.canBeat(cards(new int[]{4, 8, 12, 16}), (byte) 1, cards(new int[]{0, 4, 8}), (byte) 1));
        // A single 2 falls to three pairs and to four of a kind, an ace does not beat it.
        byte[] two = cards(new int[]{48});
        assertTrue(CardRules.canBeat(THREE_PAIRS, (byte) 4, two, (byte) 0));
        assertTrue(CardRules.canBeat(QUAD, (byte) 6, two, (byte) 0));
        // 47 is rank 11, the ace of the highest suit, and is still below 48.
        assertFalse(CardRules.canBeat(cards(new int[]{47}), (byte) 0, two, (byte) 0));
        // A pair of 2s falls to four of a kind and four pairs, not to three pairs.
        byte[] twos = cards(new int[]{48, 49});
        assertFalse(CardRules.canBeat(THREE_PAIRS, (byte) 4, twos, (byte) 2));
        assertTrue(CardRules.canBeat(QUAD, (byte) 6, twos, (byte) 2));
        assertTrue(CardRules.canBeat(FOUR_PAIRS, (byte) 5, twos, (byte) 2));
        // Four pairs beat four of a kind; a lower four of a kind does not.
        assertTrue(CardRules.canBeat(FOUR_PAIRS, (byte) 5, QUAD, (byte) 6));
        // 16 to 19 is rank 4, below QUAD's rank 5.
        assertFalse(CardRules.canBeat(cards(new int[]{16, 17, 18, 19}), (byte) 6, QUAD, (byte) 6));
        // On an empty table a valid combo wins and two cards that make none lose.
        assertTrue(CardRules.canBeat(THREE_PAIRS, (byte) 4, new byte[0], (byte) -1));
        // Type -1 with an empty array stands for an empty table.
        assertFalse(CardRules.canBeat(cards(new int[]{0, 8}), (byte) -1, new byte[0], (byte) -1));
    }

    @Test
    public void instantWins() {
        // Nine low singles plus all four 2s, types 48 to 51.
        Vector fourTwos = hand(new int[]{0, 4, 8, 12, 16, 20, 24, 28, 32, 48, 49, 50, 51}).items;
        assertTrue(CardRules.isWinningHand(fourTwos, false));
        // Four 3s win only in the first game.
        Vector fourThrees = hand(new int[]{0, 1, 2, 3, 8, 12, 17, 21, 26, 30, 35, 40, 45}).items;
        assertTrue(CardRules.isWinningHand(fourThrees, true));
        assertFalse(CardRules.isWinningHand(fourThrees, false));
        // One card of each rank from 0 to 11 plus the 49, a run from the 3 to the ace.
        Vector dragon = hand(new int[]{0, 4, 8, 12, 16, 20, 24, 28, 32, 36, 40, 44, 49}).items;
        assertTrue(CardRules.isWinningHand(dragon, false));
        // Pairs at ranks 0, 2, 4, 6, 8 and 10, plus one 2.
        Vector sixPairs = hand(new int[]{0, 1, 8, 9, 16, 17, 24, 25, 32, 33, 40, 41, 50}).items;
        assertTrue(CardRules.isWinningHand(sixPairs, false));
        // Pairs at ranks 0 to 4 in a row, with three loose cards.
        Vector fivePairRun = hand(new int[]{0, 1, 4, 5, 8, 9, 12, 13, 16, 17, 30, 38, 50}).items;
        assertTrue(CardRules.isWinningHand(fivePairRun, false));
        // The ranks are 0 to 3, 5 to 7 and 9 to 11, so every run breaks at 4 and at 8. The only
        // pairs are ranks 11 and 12, and no rank has four cards.
        Vector plain = hand(new int[]{0, 5, 10, 15, 20, 26, 31, 36, 41, 46, 47, 49, 51}).items;
        assertFalse(CardRules.isWinningHand(plain, false));
    }

    @Test
    public void quickSelectStepsThroughAnswersAndRaisesThem() {
        // Each press suggests the next higher single, then wraps to the lowest one.
        byte[] table = cards(new int[]{20});
        PlayerHand singles = hand(new int[]{4, 10, 22, 30});
        assertArrayEquals(new byte[]{2}, CardRules.pickCards(table, singles));
        // The picked card is raised, and the next pick lowers it while raising the new one.
        assertTrue(((Avatar) singles.items.elementAt(2)).bobbing);
        assertArrayEquals(new byte[]{3}, CardRules.pickCards(table, singles));
        assertFalse(((Avatar) singles.items.elementAt(2)).bobbing);
        assertArrayEquals(new byte[]{2}, CardRules.pickCards(table, singles));
        // A 2 on the table is answered with a three-pair run, highest pair first.
        PlayerHand pairs = hand(new int[]{4, 5, 8, 9, 12, 13, 30});
        // Indices 5 down to 0 are the pairs at ranks 1, 2 and 3. The 30 at index 6 is left out.
        assertArrayEquals(new byte[]{5, 4, 3, 2, 1, 0}, CardRules.pickCards(cards(new int[]{48}), pairs));
        // Four of a kind with no higher one in hand is answered with four pairs, also when a
        // raised card has lifted the bound.
        PlayerHand run = hand(new int[]{12, 13, 16, 17, 20, 21, 24, 25, 44});
        ((Avatar) run.items.elementAt(8)).bob();
        assertArrayEquals(new byte[]{7, 6, 5, 4, 3, 2, 1, 0}, CardRules.pickCards(cards(new int[]{8, 9, 10, 11}), run));
    }
}

/*
 * Rules for a card game whose cards are byte values with rank equal to value divided by 4, from 0
 * to 12, so values 48 to 51 form the top rank. getHandType turns a sorted combination into a code
 * that indexes comboNames, canBeat compares a new combination with the last one played using those
 * codes, and isWinningHand checks a sorted hand of at least 13 cards for instant-win patterns.
 * pickCards proposes indices of hand cards that could beat the cards on the table, using the
 * private find helpers. Most rules assume each combination is sorted ascending, as sortCards
 * leaves it.
 */
import java.util.Vector;

public final class CardRules {

    /**
     * Indexed by the codes 0 to 6 that getHandType returns; the code -1, meaning no valid
     * combination, has no name.
     */
    public static final String[] comboNames = new String[]{"Cóc", "Sảnh", "Đôi", "Ba lá", "Ba đôi thông", "Bốn đôi thông", "Tứ quý"};

    static {
        String[] cardTypeNames = new String[]{"3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A", "Heo"};
    }

    /**
     * Requires at least 13 cards sorted ascending by type, because the checks read indices 0 to 12
     * directly and fewer cards throw ArrayIndexOutOfBoundsException. Returns true at the first
     * pattern that matches, and the low four of a kind only counts when allowLowQuad is set.
     */
    public static boolean isWinningHand( Vector cards, boolean allowLowQuad) {
        int straightLen;
        byte[] cardBytes = new byte[cards.size()];
        for (int i = 0; i < cardBytes.length; i++) {
            // values and runValues below refer to this same array, not to copies.
            cardBytes[i] = ((Avatar) cards.elementAt(i)).type;
        }
        byte[] values = cardBytes;
       
        // the last four cards all of rank 12
        for (straightLen = 9; straightLen < 13 && values[straightLen] / 4 == 12; straightLen++);
        if (straightLen == 13) {
            return true;
        }
       
        // the first four cards all of rank 0
        for (straightLen = 0; straightLen < 4 && values[straightLen] / 4 == 0; straightLen++);
        if (straightLen == 4 && allowLowQuad) {
            return true;
        }
       
        // straight through twelve ranks
        straightLen = 0;
        // Each step up exactly one rank counts, a repeated rank is skipped and any gap stops the
        // scan; a step onto rank 12 is not counted. Example: ranks 0,1,...,10,11,11 give 11 steps
        // and win.
        for (int i = 0; i < 12; i++) {
            if (values[i] / 4 == values[i + 1] / 4 - 1 && values[i + 1] / 4 != 12) {
                straightLen++;
                continue;
            }
            if (values[i] / 4 == values[i + 1] / 4) {
                continue;
            }
            break;
        }
        if (straightLen >= 11) {
            return true;
        }
       
        // six pairs
        straightLen = 0;
        // A matched pair skips its second card, so three of a kind counts as one pair and four of
        // a kind as two.
        for (int i = 0; i < 12; i++) {
            if (values[i] / 4 == values[i + 1] / 4) {
                straightLen++;
                i++;
            }
        }
        if (straightLen >= 6) {
            return true;
        }
       
        // five consecutive pairs
        byte[] runValues = cardBytes;
        straightLen = 0;
        int run = 0;
        // run turns odd when a rank's pair is complete and even after stepping to the next rank; a
        // third card of the same rank is ignored, and any other change records the best run so far
        // and restarts. Example: ranks 0,0,1,1,2,2,3,3,4,4 reach run 9, and (9+1)/2 = 5 pairs win.
        for (int i = 0; i < runValues.length - 1 && runValues.length < 48; i++) {
            if (run == 0 && runValues[i] / 4 == runValues[i + 1] / 4) {
                run = 1;
                continue;
            }
            if (run % 2 == 1) {
                if (runValues[i] / 4 == runValues[i + 1] / 4 - 1) {
                    run++;
                    continue;
                }
                if (runValues[i] / 4 == runValues[i + 1] / 4) {
                    continue;
                }
                if (run > straightLen) {
                    straightLen = run;
                }
                run = 0;
                continue;
            }
            if (runValues[i] / 4 == runValues[i + 1] / 4) {
                run++;
                continue;
            }
            if (run > straightLen) {
                straightLen = run;
            }
            run = 0;
        }
        // Records a run that is still open at the last card.
        if (run > straightLen) {
            straightLen = run;
        }
        if ((straightLen + 1) / 2 >= 5) {
            return true;
        }
       
        return false;
    }

    /**
     * Sorts in place, ascending by value, with a quadratic exchange sort; since rank is value/4,
     * cards end up grouped by rank and ordered by value inside each rank.
     */
    public static void sortCards(byte[] cards) {
        for (int i = 0; i < cards.length - 1; i++) {
            for (int j = i + 1; j < cards.length; j++) {
                if (cards[i] > cards[j]) {
                    byte temp = cards[i];
                    cards[i] = cards[j];
                    cards[j] = temp;
                }
            }
        }
    }

    
    
    /**
     * Expects cards sorted ascending. Tests run from single card to four of a kind and the first
     * match wins; what remains can only be a straight of three or more cards, each exactly one
     * rank above the one before and not ending on rank 12. Example: values 12,17,22 (ranks 3,4,5)
     * give 1, ranks 10,11,12 give -1, and an empty array gives -1.
     */
    public static byte getHandType(byte[] cards) {
        byte[] arr = cards;
        byte t = 1;
        byte result;
        //  0 = Coc
        //  1 = Sanh
        //  2 = Doi
        //  3 = Ba la
        //  4 = Ba doi thong
        //  5 = Bon doi thong
        //  6 = Tu quy
       
        if (cards.length == 1) {
            return 0;
        }
        if (arr.length == 2 && arr[0] / 4 == arr[1] / 4) {
            return 2;
        }
        if (isTriple(cards)) {
            return 3;
        }
        if (isConsecutivePairs(cards)) {
            return 4;
        }
        if (isFourConsecutivePairs(cards)) {
            return 5;
        }
        if (isQuad(cards)) {
            return 6;
        }
        result = arr.length >= 3 ? (byte) 1 : 0;
        for (int i = 1; i < arr.length; i++) {
            // A repeated rank or a gap breaks the straight.
            if (arr[i - 1] / 4 != arr[i] / 4 - 1) {
                result = 0;
                break;
            }
        }
        if (result != 0 && arr[arr.length - 1] / 4 != 12) {
            t = 1;
        } else {
            t = 0;
        }
       
        result = t;
        if (result != 0) {
            return 1;
        }
       
        return -1;
    }

    
    private static boolean isTriple(byte[] cards) {
        if (cards.length != 3) {
            return false;
        }
        return cards[0] / 4 == cards[1] / 4 && cards[1] / 4 == cards[2] / 4;
    }
    
    private static boolean isQuad(byte[] cards) {
        if (cards.length != 4) {
            return false;
        }
        return cards[0] / 4 == cards[1] / 4 && cards[1] / 4 == cards[2] / 4 && cards[2] / 4 == cards[3] / 4;
    }

    

    /**
     * Exactly six cards forming three pairs of rising rank: odd positions must match the previous
     * card's rank and even positions must be one rank above it, so ranks 2,2,3,3,4,4 pass and
     * 2,2,3,3,5,5 fail.
     */
    private static boolean isConsecutivePairs(byte[] cards) {
        if (cards.length != 6) {
            return false;
        }
        boolean result = true;
        int idx = 1;
        while (true) {
            if (idx >= cards.length) {
                return result;
            }
            if (idx % 2 == 1 && cards[idx - 1] / 4 != cards[idx] / 4) {
                result = false;
            } else if (idx % 2 != 0 || cards[idx - 1] / 4 == cards[idx] / 4 - 1) {
                ++idx;
                continue;
            } else {
                result = false;
            }
            return false;
        }
    }

    



    /**
     * Same pattern as isConsecutivePairs, applied to exactly eight cards, that is four pairs of
     * consecutive ranks.
     */
    private static boolean isFourConsecutivePairs(byte[] cards) {
        if (cards.length != 8) {
            return false;
        }

        boolean result = true;
        for (int idx = 1; idx < cards.length; ++idx) {
            if (idx % 2 == 1) {
                if (cards[idx - 1] / 4 != cards[idx] / 4) {
                    result = false;
                    break;
                }
            } else if (cards[idx - 1] / 4 != cards[idx] / 4 - 1) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Both combinations must be sorted ascending, because ties are settled by comparing the
     * highest card's full value, which also orders the cards within one rank. Apart from the
     * listed cross-type cases only a higher combination of the same type wins; a new type of -1 or
     * an unknown last type always gives false.
     */
    public static boolean canBeat( byte[] newCombo, byte newType,  byte[] lastCombo, byte lastType) {
        byte player_turn = newType;
        switch (lastType) {
            case -1:
              
                // With no combo to beat, any valid type wins and an invalid one loses.
                if (player_turn != -1) {
                    return true;
                }
                break;
            case 0:
             
                if (player_turn == 0 && newCombo[0] > lastCombo[0]) {
                    return true;
                }
             
                // A single rank-12 card falls to three consecutive pairs, four consecutive pairs
                // or four of a kind; for example last {49} loses to any type 4, 5 or 6.
                if (lastCombo[0] / 4 == 12 && (player_turn == 4 || player_turn == 5 || player_turn == 6)) {
                    return true;
                }
                break;
            case 1:
                if (player_turn == 1 && newCombo.length == lastCombo.length && newCombo[newCombo.length - 1] > lastCombo[lastCombo.length - 1]) {
                    return true;
                }
                break;
            case 2:
              
                // Index 1 is the higher card of a sorted pair.
                if (player_turn == 2 && newCombo[1] > lastCombo[1]) {
                    return true;
                }
             
                // A rank-12 pair can be beaten by four of a kind or four consecutive pairs, but
                // not by three consecutive pairs.
                if (lastCombo[0] / 4 == 12 && (player_turn == 6 || player_turn == 5)) {
                    return true;
                }
                break;
            case 3:
                if (player_turn == 3 && newCombo[2] > lastCombo[2]) {
                    return true;
                }
                break;
            case 4:
                // && binds tighter than ||, so any type 6 or 5 wins here whatever its cards are.
                if (player_turn == 4 && newCombo[5] > lastCombo[5] || player_turn == 6 || player_turn == 5) {
                    return true;
                }
                break;
            case 5:
                if (player_turn == 5 && newCombo[7] > lastCombo[7]) {
                    return true;
                }
                break;
            case 6:
                // Four of a kind falls to a higher four of a kind or to any four consecutive
                // pairs.
                if (player_turn == 6 && newCombo[3] > lastCombo[3] || player_turn == 5) {
                    return true;
                }
                break;
        }
        return false;
    }

    
    
    
    
    
    
    
    /**
     * Returns indices into hand.items, not card values, or null when nothing fits. The top card on
     * the table sets the bar, which is raised to the last selected value when that is higher, so a
     * repeated call moves to a stronger proposal; several branches retry from the table's own top
     * card when that raised bar leaves nothing, so suggestions wrap around. Combinations of 12 or
     * more cards always give null.
     */
    public static byte[] pickCards( byte[] prevCards,  PlayerHand hand) {
        int selectedIsValid;

        int hand_count = hand.items.size();
        byte prevIndex = -1;
        byte[] handIndices = hand.getSelectedBytes();
        if (prevCards != null && prevCards.length > 0) {
            prevIndex = prevCards[prevCards.length - 1];
        }
        selectedIsValid = handIndices != null ? (byte) 1 : 0;
        selectedIsValid &= handIndices.length > 0 ? (byte) 1 : 0;
        if (selectedIsValid != 0 && handIndices[handIndices.length - 1] > prevIndex) {
            prevIndex = handIndices[handIndices.length - 1];
        }
        hand.useSelected();
        // With nothing on the table a single card is proposed: the first one above the bar, or
        // card 0 when every card is at or below it.
        if (prevCards == null || prevCards.length == 0) {
            if (hand.items.isEmpty()) {
                return null;
            }
            for (int idx = 0; idx < hand_count; ++idx) {
                if (((Avatar) hand.items.elementAt(idx)).type > prevIndex) {
                    ((Avatar) hand.items.elementAt(idx)).bob();
                    return new byte[]{(byte) idx};
                }
            }
            ((Avatar) hand.items.elementAt(0)).bob();
            return new byte[]{0};
        }
        byte[] result = null;
        if (prevCards.length == 1) {
            
            
            // Against a single rank-12 card, three consecutive pairs are tried first, then four of
            // a kind, then four consecutive pairs, each with no rank limit.
            if (prevCards[0] == 48 || prevCards[0] == 49 || prevCards[0] == 50 || prevCards[0] == 51) {
                if ((result = findPairRun(-1, hand.items, 3)) == null && (result = findBomb(-1, hand.items)) == null) {
                    result = findPairRun(-1, hand.items, 4);
                }
            }
            if (result == null) {
                for (int idx = 0; idx < hand_count; ++idx) {
                    if (((Avatar) hand.items.elementAt(idx)).type > prevIndex) {
                        ((Avatar) hand.items.elementAt(idx)).bob();
                        return new byte[]{(byte) idx};
                    }
                }
                // Only when the selection had raised the bar: the search restarts from the table
                // card, so the proposal wraps back to the lowest single that still beats it.
                if (prevIndex > prevCards[prevCards.length - 1]) {
                   
                    
                    prevIndex = prevCards[prevCards.length - 1]; 
                    


                    for (int idx = 0; idx < hand_count; ++idx) {
                        if (((Avatar) hand.items.elementAt(idx)).type > prevIndex) {
                            ((Avatar) hand.items.elementAt(idx)).bob();
                            return new byte[]{(byte) idx};
                        }
                    }
                }
            }
            
        } else if (prevCards.length == 2) {

            byte pairIndex = -1;

            byte pairCount = (byte) hand.items.size();
            // Finds the first card above the bar that shares its group with another card; only
            // that first card is checked against the bar, and pairIndex ends the outer loop once a
            // pair is found.
            for (int row = 0; row < pairCount; ++row) {
                if (((Avatar) hand.items.elementAt(row)).type > prevIndex) {
                    for (int col = 0; col < pairCount; ++col) {
                        
                        if (row == col || ((Avatar) hand.items.elementAt(row)).group != ((Avatar) hand.items.elementAt(col)).group) {
                            continue;
                        }
                        pairIndex = (byte) row;
                        result = new byte[]{pairIndex, (byte) col};
                        break;
                    }
                }
                if (pairIndex >= 0) {
                    break;
                }
            }
            // A pair of rank 12 may also be answered with four of a kind, then with four
            // consecutive pairs.
            if (result == null && prevCards[0] >= 48) {
                if ((result = findBomb(-1, hand.items)) == null) {
                    result = findPairRun(-1, hand.items, 4);
                }
            }
        } else if (prevCards.length == 3) {
            if (isTriple(prevCards)) {
                // Same wrap-around as for singles: with no higher triple, the search restarts from
                // the table's top card.
                if ((result = findTriple(prevIndex, hand.items)) == null && prevIndex > prevCards[prevCards.length - 1]) {
                    prevIndex = prevCards[prevCards.length - 1];
                    result = findTriple(prevIndex, hand.items);
                }
            } else {
                result = findStraight(prevIndex, hand.items, (byte) prevCards.length);
            }
        } else if (prevCards.length == 4) {
            if (isQuad(prevCards)) {
                // Against four of a kind: a higher quad first, then four consecutive pairs of any
                // rank, then a wrap-around quad search from the table's top card.
                if ((result = findBomb(prevIndex, hand.items)) == null) {
                    result = findPairRun(-1, hand.items, 4);
                    if (result == null && prevIndex > prevCards[prevCards.length - 1]) {
                        prevIndex = prevCards[prevCards.length - 1];
                        result = findBomb(prevIndex, hand.items);
                    }
                }
            } else {
                result = findStraight(prevIndex, hand.items, (byte) prevCards.length);
            }
        } else if (prevCards.length == 5 || prevCards.length == 7 || prevCards.length == 9 || prevCards.length == 11) {
            result = findStraight(prevIndex, hand.items, (byte) prevCards.length);
        } else if (prevCards.length == 6) {
            if (isConsecutivePairs(prevCards)) {
                // Against three consecutive pairs: a higher run of three pairs, then four of a
                // kind, then four consecutive pairs.
                if ((result = findPairRun(prevIndex, hand.items, 3)) == null) {
                    result = findBomb(-1, hand.items);
                }
                if (result == null) {
                    result = findPairRun(-1, hand.items, 4);
                }
            } else {
                result = findStraight(prevIndex, hand.items, (byte) prevCards.length);
            }
        } else if (prevCards.length == 8) {
            if (isFourConsecutivePairs(prevCards)) {
                // The bar here is the table's top card alone; the selection is ignored.
                result = findPairRun(prevCards[prevCards.length - 1], hand.items, 4);
            } else {
                result = findStraight(prevIndex, hand.items, (byte) prevCards.length);
            }
        } else if (prevCards.length == 10) {
            result = findStraight(prevIndex, hand.items, (byte) prevCards.length);
        }
        if (result != null) {
            // Each proposed card has bob called on it, as in the single-card paths above.
            for (int i = 0; i < result.length; ++i) {
                ((Avatar) hand.items.elementAt(result[i])).bob();
            }
        }
        
        return result;
    }

    /**
     * Scans starting cards from the last index down; a start must have a type above minType and
     * below 48. For each step k it needs two cards whose group is the start's group minus k,
     * taking the highest-index matches, and pairs (reused across starts, with next reset) is
     * returned only when all 2*length slots are filled. Example: length 3 from group 5 takes two
     * cards of group 5, then of 4, then of 3.
     */
    private static byte[] findPairRun(int minType, Vector items, int length) {
        int next;

        byte[] pairs = new byte[length << 1];
        byte row, col, count;
        int pairLen;

        col = count = (byte) items.size();
        while (--col >= 0) {
            if (((Avatar) items.elementAt(col)).type > minType && ((Avatar) items.elementAt(col)).type < 48) {
                next = 0;
                for (pairLen = 0; pairLen < length; ++pairLen) {
                    byte times = 0;
                    row = count;
                    while (--row >= 0) {
                        if (((Avatar) items.elementAt(row)).group != ((Avatar) items.elementAt(col)).group - pairLen) {
                            continue;
                        }
                        ++times;
                        pairs[next++] = row;
                        if (times == 2) {
                            break;
                        }
                    }
                    if (times != 2) {
                        break;
                    }
                }
                if (next == length << 1) {
                    return pairs;
                }
            }
        }
        return null;
    }

    
    /**
     * Needs at least four cards. From the last index down, takes the first card with type above
     * minType and below 48 that has three other cards in its group, and returns its index followed
     * by theirs.
     */
    private static byte[] findBomb(int minType, Vector items) {
        byte items_count, next, col, row;

        if ((items_count = (byte) items.size()) < 4) {
            return null;
        }
        row = items_count;
        while (--row >= 0) {
            if (((Avatar) items.elementAt(row)).type > minType && ((Avatar) items.elementAt(row)).type < 48) {
                byte[] quad = new byte[4];
                next = 1;
                quad[0] = row;
                col = items_count;
                while (--col >= 0) {
                    if (row == col || ((Avatar) items.elementAt(row)).group != ((Avatar) items.elementAt(col)).group) {
                        continue;
                    }
                    quad[next++] = col;
                    if (next == 4) {
                        return quad;
                    }
                }
            }
        }
        return null;
    }

    
    /**
     * Scans from index 0 up for a card above minType that has two other cards in its group, and
     * returns the two lowest-index partners followed by that card.
     */
    private static byte[] findTriple(byte minType, Vector items) {
        byte items_count, row, col;
        items_count = (byte) items.size();
        row = 0;
        while (row < items_count) {
            if (((Avatar) items.elementAt(row)).type > minType) {
                byte next = 0;
                byte[] result = new byte[2];
                col = 0;
                while (col < items_count) {
                    if (row != col && ((Avatar) items.elementAt(row)).group == ((Avatar) items.elementAt(col)).group) {
                        result[next++] = col;
                        if (next == 2) {
                            return new byte[]{result[0], result[1], row};
                        }
                    }
                    ++col;
                }
            }
            ++row;
        }
        return null;
    }

    
    /**
     * Scans starting cards from index 0 up; a start must be above minType and not in group 12, and
     * each later position col takes the first card whose group is col below the start's group.
     * Example: length 3 from group 7 needs groups 6 and 5. Returns the indices, highest group
     * first, or null.
     */
    private static byte[] findStraight(byte minType, Vector items, byte length) {
        byte row, col, items_count;
        if ((items_count = (byte) items.size()) < length) {
            return null;
        }
        row = 0;
        while (row < items_count) {
            if (((Avatar) items.elementAt(row)).type > minType && ((Avatar) items.elementAt(row)).group != 12) {
                byte[] straight = new byte[length];
                straight[0] = row;
                col = 1;
                // collect cards of descending rank below the starting card
                while (col < length) {
                    boolean success = false;
                    for (int idx = 0; idx < items_count; ++idx) {
                        if (((Avatar) items.elementAt(idx)).group + col != ((Avatar) items.elementAt(row)).group) {
                            continue;
                        }
                        success = true;
                        straight[col] = (byte) idx;
                        if (col == length - 1) {
                            return straight;
                        }
                        break;
                    }
                    if (!success) {
                        break;
                    }
                    ++col;
                }
            }
            ++row;
        }
        return null;
    }
}

// One table of the stand-in game server (StubServer; an outside part, not the app). Few game rules: it
// seats players, relays chat, ready, bet and kick, deals shuffled cards (or starts a board game), gives
// the turn in seat order and relays every move to all at the table, in the layouts the game's sink
// reads (TienLenTableSink, PacketDispatcher, BaiCaoTableSink, XiZachTableSink, CaroTableSink,
// MessageDispatcher). Game ids: Caro 1, Xi Zach 2, Tien Len 3, Co Tuong 5, Phom 7, Tetris 8,
// Co Vua 9, Bai Cao 11.
// Rules it computes, for the results only a server sends: Caro's five in a row; check at Co Vua; the
// card rounds' scores and money; Bai Cao and Xi Zach points, each player's hand against the banker's
// (the host) for his stake; Xi Zach's 5-card limit and bust; a card round's end when one dealt player
// is left.
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

final class StubTable {
    // Seconds a player has for one turn, sent with the deal and the turn; a chess player's clock.
    static final byte TURN_SECONDS = 30;
    static final int TOTAL_SECONDS = 900;
    // Ends Caro and Co Tuong turns whose time has passed.
    static final Timer TIMER = new Timer(true);
    // A test may set the next deal's cards (taken in order, seat by seat), the next Tetris block
    // sequence (each used once) and the column of every Tetris garbage gap.
    static byte[] nextDeck, nextBlocks;
    static int nextGap = -1;

    final int game;
    final byte room, id;
    final StubServer.Client[] seats;
    final boolean[] ready;
    int host = -1, bet = 100, turn = -1, lastMover = -1;
    // Players allowed at the table (op 56), at most the seats.
    int capacity;
    // Bai Cao and Xi Zach: each seat's stake (op 24; the table's bet until set).
    final int[] stakes;
    String password = "";
    boolean playing;
    // The seat that offered a draw, or -1.
    int drawOffer = -1;
    private byte[] deck;
    // The cards each seat was dealt and has not played yet.
    private byte[][] hands;
    private boolean[] flipped, shown;
    // Bai Cao and Xi Zach: each seat's cards as the table sees them (-1 face down).
    private byte[][] faces;
    // Phom: each seat's discard pile and eaten cards; the last discard and its seat (-1: none).
    private byte[][] piles, eaten;
    private byte lastDiscard;
    private int lastDiscarder = -1, lastDiscarderId = -1;
    // Caro and Co Tuong: the turn time in ms, and the number of the turn the clock runs for.
    private int turnMs, moveNo;
    // Board games: Caro stones (col*256+row -> player id); Co Vua pieces, clocks and a held promotion.
    private final java.util.Hashtable<Integer, Integer> stones = new java.util.Hashtable<>();
    private int[] board, clock;
    private boolean[] kingMoved;
    private long turnStart;
    private DataPacket heldMove;
    private int heldTo;
    // Tetris: each seat's well as the lock reports fill it, [row][column], 22 x 10.
    private boolean[][][] wells;
    private int[] lines;
    // Cells of piece types 0..6 (I O T S Z J L) at rotation 0 inside their box, as the client's Block has them.
    private static final int[][] SHAPES = {{0, 1, 1, 1, 2, 1, 3, 1}, {0, 0, 1, 0, 0, 1, 1, 1}, {1, 0, 0, 1, 1, 1, 2, 1},
            {1, 0, 2, 0, 0, 1, 1, 1}, {0, 0, 1, 0, 1, 1, 2, 1}, {0, 0, 0, 1, 1, 1, 2, 1}, {2, 0, 0, 1, 1, 1, 2, 1}};
    private int dealt;
    private final Random random = new Random();

    StubTable(int game, byte room, byte id) {
        this.game = game;
        this.room = room;
        this.id = id;
        int n = isCards() ? 4 : 2;
        seats = new StubServer.Client[capacity = n];
        ready = new boolean[n];
        stakes = new int[n];
    }

    boolean isCards() {
        return game == 2 || game == 3 || game == 7 || game == 11;
    }

    int count() {
        int n = 0;
        for (StubServer.Client c : seats) {
            if (c != null) {
                n++;
            }
        }
        return n;
    }

    int seatOf(StubServer.Client c) {
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] == c) {
                return i;
            }
        }
        return -1;
    }

    static int pid(StubServer.Client c) {
        return c == null ? -1 : c.account.id;
    }

    // The next occupied seat after seat s; during a card round only seats dealt in, and in Phom
    // only those with fewer than 4 discards.
    int next(int s) {
        for (int i = 1; i <= seats.length; i++) {
            int k = (s + i) % seats.length;
            if (seats[k] != null && (!playing || hands == null || hands[k] != null
                    && (game != 7 || piles[k].length < 4))) {
                return k;
            }
        }
        return s;
    }

    void all(DataPacket p) {
        others(null, p);
    }

    void all(int op, Object... values) {
        all(StubServer.packet(op, values));
    }

    void others(StubServer.Client from, int op, Object... values) {
        others(from, StubServer.packet(op, values));
    }

    void others(StubServer.Client from, DataPacket p) {
        for (StubServer.Client c : seats) {
            if (c != null && c != from) {
                c.send(p);
            }
        }
    }

    /** Op 8: seats the client in the first free seat and sends it the table; the others get op 12. */
    synchronized void join(StubServer.Client c, String pass) {
        int s = seatOf(null);
        if (password.length() > 0 && !password.equals(pass)) {
            c.refuse("Sai mat khau ban.");
            return;
        }
        if (seatOf(c) >= 0) {
            s = seatOf(c);
        } else if (s < 0 || count() >= capacity || playing && (game == 3 || !isCards())) {
            c.refuse(playing ? "Ban dang choi." : "Ban da du nguoi.");
            return;
        }
        seats[s] = c;
        ready[s] = false;
        stakes[s] = bet;
        c.table = this;
        if (host < 0 || seats[host] == null) {
            host = s;
        }
        Vector<Object> v = new Vector<>();
        add(v, room, id, pid(seats[host]), bet);
        for (int i = 0; i < seats.length; i++) {
            StubServer.Account a = seats[i] == null ? null : seats[i].account;
            v.add(pid(seats[i]));
            if (a != null) {
                add(v, a.nick, a.money, a.avatar, a.score, ready[i]);
            }
        }
        c.send(8, v.toArray());
        StubServer.Account a = c.account;
        others(c, 12, (byte) s, a.id, a.nick, a.money, a.avatar, a.score);
        if (game == 2 || game == 11) {
            // Bai Cao and Xi Zach: every phone shows the stake he sits with, as when he sets one.
            all(24, room, id, a.id, stakes[s]);
            // and he is told the stake of each player already there, as a round's end tells it (op 80)
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] != null && i != s && i != host) {
                    c.send(80, room, id, pid(seats[i]), stakes[i]);
                }
            }
        }
        if (playing && game == 7) {
            // Watching a Phom round: turn, last discarder (twice), the eaten cards, then the piles.
            v.clear();
            add(v, room, id, TURN_SECONDS, pid(seats[turn]), lastDiscarderId, lastDiscarderId);
            for (int i = 0; i < 4; i++) {
                add(v, eaten[i], eaten[i].length < 3 ? new byte[] {-1} : new byte[0]);
            }
            for (int i = 0; i < 4; i++) {
                add(v, piles[i], i < 3 ? new byte[] {-1} : new byte[0]);
            }
            c.send(62, v.toArray());
        } else if (playing) {
            // Watching a Bai Cao or Xi Zach round (op 62): the turn time, then each dealt hand as the table
            // sees it (at Xi Zach with its card count); he plays from the next deal.
            v.clear();
            add(v, room, id, TURN_SECONDS, (byte) 0);
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] != null && hands[i] != null) {
                    add(v, pid(seats[i]), game == 2 ? new byte[] {(byte) faces[i].length} : new byte[0], faces[i]);
                }
            }
            v.set(3, (byte) ((v.size() - 4) / 3));
            c.send(62, v.toArray());
        }
    }

    static void add(Vector<Object> v, Object... values) {
        for (Object o : values) {
            v.add(o);
        }
    }

    /** Leaving (op 10, a kick or a lost link): the others see the seat empty (op 14: leaver, new host). */
    synchronized void leave(StubServer.Client c) {
        int s = seatOf(c);
        if (s < 0) {
            return;
        }
        int dealt = 0, last = -1;
        for (int i = 0; i < seats.length; i++) {
            if (i != s && seats[i] != null && (hands == null || hands[i] != null)) {
                dealt++;
                last = i;
            }
        }
        if (playing && game == 7 && dealt == 1) {
            // The round cannot go on: the one dealt player left is told (op 70).
            seats[last].send(70, room, id, pid(seats[last]));
        } else if (playing && isCards() && dealt == 1 && hands[s] != null) {
            // The round ends for the one dealt player left, who wins it from the leaver: Tien Len's end
            // (op 50 with no hand) and the bet; Bai Cao and Xi Zach show the hands (op 50), the stake
            // moves between the banker and the player (unless already settled at a Xi Zach check).
            if (game == 3) {
                others(c, 50, room, id);
                pay(last);
            } else {
                int player = s == host ? last : s;
                if (!shown[player]) {
                    settle(player, s == host ? 1 : -1);
                }
                cardsEnd();
            }
        }
        seats[s] = null;
        c.table = null;
        if (hands != null) {
            hands[s] = null;
        }
        if (host == s) {
            host = count() > 0 ? next(s) : -1;
        }
        if (dealt < 2) {
            playing = false;
        }
        for (int i = 0; i < ready.length; i++) {
            ready[i] = false;
        }
        all(14, c.account.id, pid(host < 0 ? null : seats[host]));
        if (turn == s && playing) {
            turn = next(s);
        }
    }

    synchronized void handle(StubServer.Client c, int op, DataInputStream d) throws IOException {
        // The room and table bytes (op 53 sends them swapped): the client's own table answers.
        d.readByte();
        d.readByte();
        byte r = room, t = id;
        int s = seatOf(c);
        int me = c.account.id;
        switch (op) {
            case 10:
                leave(c);
                break;
            case 9:
                // Chat: the card tables, Caro, Co Tuong and Co Vua show the sender's own line themselves.
                others(game == 8 ? null : c, 9, r, t, me, d.readUTF());
                break;
            case 11: {
                int victim = d.readInt();
                all(11, r, t, victim);
                for (StubServer.Client o : seats) {
                    if (o != null && o.account.id == victim) {
                        int k = seatOf(o);
                        seats[k] = null;
                        ready[k] = false;
                        o.table = null;
                    }
                }
                break;
            }
            case 16:
                ready[s] = d.readBoolean();
                all(16, me, ready[s]);
                break;
            case 91:
                // Co Vua promotion choice: relayed to the others; the pawn becomes that kind, then
                // the check and the held move go out.
                d.readByte();
                byte kind = d.readByte();
                others(c, 91, r, t, (byte) 8, kind);
                if (heldMove != null) {
                    board[heldTo] = Integer.signum(board[heldTo]) * kind;
                    check(board[heldTo]);
                    all(heldMove);
                    heldMove = null;
                }
                break;
            case 56:
                capacity = Math.min(d.readByte(), seats.length);
                break;
            case 18:
                password = d.readUTF();
                // Caro's client waits for the answer; the others tell the player themselves.
                if (game == 1) {
                    c.send(3, "Da dat mat khau.");
                }
                break;
            case 19:
                bet = d.readInt();
                all(19, r, t, bet);
                break;
            case 15:
            case 20:
                // Caro's mode byte: 0 faster, 1 normal, 2 slower turns.
                start(d.available() > 0 ? d.readByte() : 1);
                break;
            case 21:
                // A move while no game is on at the table is dropped.
                if (playing) {
                    move(c, s, d);
                }
                break;
            case 49: {
                // Tien Len pass: the turn goes on; back at the last player who laid cards, the round is new.
                // A pass after the round's end (a phone's clock still running) is dropped.
                if (!playing) {
                    break;
                }
                turn = next(s);
                all(49, r, t, me, pid(seats[turn]), turn == lastMover);
                break;
            }
            case 24:
                if (d.available() >= 4) {
                    // A stake (Bai Cao, Xi Zach).
                    all(24, r, t, me, stakes[s] = d.readInt());
                } else if (d.readBoolean() && drawOffer >= 0 && drawOffer != s) {
                    drawOffer = -1;
                    all(25, r, t);
                    ended(-1);
                } else if (drawOffer >= 0 && drawOffer != s) {
                    drawOffer = -1;
                    others(c, 26, r, t);
                } else {
                    drawOffer = s;
                    others(c, 24, r, t);
                }
                break;
            case 27:
                // Resigning ends the game.
                all(27, r, t, me);
                ended(s);
                break;
            case 53:
                // Tien Len instant win claimed: everyone sees the claimer's hand.
                all(53, r, t, me, hands[s]);
                playing = false;
                break;
            case 64: {
                // Phom eat: the last discard leaves its pile for the eater's hand; the turn stays.
                int n = 0;
                for (byte b : cards(d, 5)) {
                    n += b != -1 ? 1 : 0;
                }
                int from = lastDiscarder;
                piles[from] = remove(piles[from], new byte[] {lastDiscard});
                hands[s] = concat(hands[s], lastDiscard);
                eaten[s] = concat(eaten[s], lastDiscard);
                turn = s;
                // The discarder may have left the table since.
                all(64, r, t, lastDiscarderId, true, (byte) n, (byte) piles[from].length);
                break;
            }
            case 65: {
                // Phom melds shown: they leave the hand; keeping at most one card ends the round.
                byte[] shownCards = cards(d, d.available());
                hands[s] = remove(hands[s], shownCards);
                boolean ends = hands[s].length <= 1;
                all(65, r, t, me, true, ends, 0, 0, 0, 0, java.util.Arrays.copyOf(shownCards, Math.min(12, shownCards.length)));
                if (ends) {
                    all(69, r, t, s, 0, 0, 0, 0);
                    pay(lowest());
                }
                break;
            }
            case 68:
                c.send(68, r, t, (byte) 0);
                break;
            case 67:
                if (game == 7) {
                    // Phom attach: the sent card still in the hand leaves it.
                    byte[] sent = cards(d, d.available());
                    for (byte b : sent) {
                        if (remove(hands[s], new byte[] {b}).length < hands[s].length) {
                            hands[s] = remove(hands[s], new byte[] {b});
                            all(67, r, t, true, b);
                            return;
                        }
                    }
                    all(67, r, t, false);
                } else if (game == 2) {
                    // Xi Zach check by the banker: the checked hand (-1: every one not yet checked) is shown
                    // (op 21 kind 2) and set against his (compare); once every dealt hand is checked the round
                    // is over (cardsEnd).
                    int who = d.readInt();
                    boolean done = true;
                    for (int i = 0; i < seats.length; i++) {
                        if (i != host && seats[i] != null && hands[i] != null && !shown[i] && (who == -1 || pid(seats[i]) == who)) {
                            shown[i] = true;
                            faces[i] = hands[i];
                            all(21, r, t, (byte) 2, pid(seats[i]), (byte) hands[i].length, hands[i]);
                            compare(i);
                        }
                        done &= i == host || seats[i] == null || hands[i] == null || shown[i];
                    }
                    if (done) {
                        cardsEnd();
                    }
                }
                break;
            case 63:
                // Phom draw: the next card of the deck goes to the drawer.
                byte drawn = card();
                hands[s] = concat(hands[s], drawn);
                c.send(63, r, t, drawn);
                break;
            default:
                System.out.println("StubServer: op " + op + " at table ignored");
        }
    }

    // Op 50: the hands of the seats marked in shown, each as player id, [card count for Xi Zach], cards.
    private void reveal() {
        java.util.Vector<Object> v = new java.util.Vector<>();
        v.add(room);
        v.add(id);
        v.add((byte) 0);
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null && hands[i] != null && shown[i]) {
                v.add(pid(seats[i]));
                if (game == 2) {
                    v.add((byte) hands[i].length);
                }
                v.add(hands[i]);
            }
        }
        v.set(2, (byte) ((v.size() - 3) / (game == 2 ? 3 : 2)));
        all(50, v.toArray());
    }

    private byte card() {
        return dealt < deck.length ? deck[dealt++] : -1;
    }

    private byte[] cards(int n) {
        byte[] h = new byte[n];
        for (int i = 0; i < n; i++) {
            h[i] = card();
        }
        return h;
    }

    /** Start (op 15 or 20): deals shuffled cards, or starts the board; the host has the first turn (at Xi Zach the last). */
    void start(int mode) {
        if (host < 0) {
            return;
        }
        // Xi Zach: the seat after the banker (the host) plays first, the banker last.
        turn = game == 2 ? next(host) : host;
        playing = true;
        lastMover = -1;
        drawOffer = -1;
        deck = new byte[52];
        for (int i = 0; i < 52; i++) {
            deck[i] = (byte) i;
        }
        for (int i = 51; i > 0; i--) {
            int k = random.nextInt(i + 1);
            byte x = deck[i];
            deck[i] = deck[k];
            deck[k] = x;
        }
        if (nextDeck != null) {
            deck = nextDeck;
            nextDeck = null;
        }
        dealt = 0;
        for (int i = 0; i < ready.length; i++) {
            ready[i] = false;
        }
        int first = pid(seats[turn]);
        if (game == 8) {
            // Tetris: the same block sequence for everyone, and an empty well per seat.
            wells = new boolean[seats.length][22][10];
            lines = new int[seats.length];
            byte[] blocks = new byte[100];
            for (int i = 0; i < blocks.length; i++) {
                blocks[i] = (byte) random.nextInt(7);
            }
            if (nextBlocks != null) {
                blocks = nextBlocks;
                nextBlocks = null;
            }
            all(20, room, id, (byte) blocks.length, blocks);
            return;
        }
        if (!isCards()) {
            // Caro and Co Tuong count the turn time in ms, Co Vua in seconds; Co Tuong adds both
            // players' total ms, Co Vua sends each mover's remaining seconds with the moves.
            stones.clear();
            clock = new int[] {TOTAL_SECONDS, TOTAL_SECONDS};
            turnStart = System.currentTimeMillis();
            turnMs = game == 1 && mode >= 0 && mode <= 2 ? new int[] {10, 30, 60}[mode] * 1000 : TURN_SECONDS * 1000;
            all(game == 1 ? StubServer.packet(20, room, id, first, turnMs, false)
                    : game == 5 ? StubServer.packet(20, room, id, first, turnMs, TOTAL_SECONDS * 1000,
                            TOTAL_SECONDS * 1000)
                    : StubServer.packet(20, room, id, first, TOTAL_SECONDS));
            if (game == 9) {
                setUpChess();
            }
            armClock();
            return;
        }
        hands = new byte[seats.length][];
        piles = new byte[seats.length][0];
        eaten = new byte[seats.length][0];
        lastDiscarder = lastDiscarderId = -1;
        flipped = new boolean[seats.length];
        shown = new boolean[seats.length];
        faces = new byte[seats.length][];
        for (int i = 0; i < seats.length; i++) {
            StubServer.Client c = seats[i];
            if (c == null) {
                continue;
            }
            // Deal sizes: Tien Len 13, Phom 9, Bai Cao 3, Xi Zach 2.
            hands[i] = cards(game == 3 ? 13 : game == 7 ? 9 : game == 11 ? 3 : 2);
            java.util.Arrays.fill(faces[i] = new byte[hands[i].length], (byte) -1);
            if (game == 3) {
                c.send(20, room, id, TURN_SECONDS, hands[i], first);
            } else if (game == 7) {
                c.send(20, room, id, TURN_SECONDS, hands[i], first, -1);
            } else if (game == 11) {
                c.send(20, room, id, TURN_SECONDS, hands[i]);
            } else {
                c.send(20, room, id, first, TURN_SECONDS, hands[i]);
            }
        }
    }

    /** Op 21: relays the move to everyone at the table with the player whose turn comes next. */
    void move(StubServer.Client c, int s, DataInputStream d) throws IOException {
        int me = c.account.id;
        // Xi Zach action 0 draws a card and keeps the turn; a hand holds at most 5 cards, so a sixth is
        // refused and taken as a stand; the banker, last, keeps the turn to check the hands. In Bai Cao all
        // flip at once.
        byte action = game == 2 ? d.readByte() : 1;
        if (game == 2 && hands[s].length >= 5) {
            action = 1;
        }
        if (game != 11 && action != 0 && !(game == 2 && s == host)) {
            turn = next(s);
        }
        int nextId = pid(seats[turn < 0 ? s : turn]);
        lastMover = s;
        if (game == 3) {
            byte[] played = cards(d, d.readByte());
            all(21, room, id, me, (byte) played.length, played, nextId);
            hands[s] = remove(hands[s], played);
            if (hands[s].length == 0) {
                // The hand is out: the round ends and each other player's cards are shown (op 50).
                playing = false;
                for (int i = 0; i < seats.length; i++) {
                    if (seats[i] != null && i != s && hands[i] != null) {
                        all(50, room, id, pid(seats[i]), (byte) hands[i].length, hands[i]);
                    }
                }
                pay(s);
            }
        } else if (game == 7) {
            // Phom discard onto the pile (slot = its place there), then the turn (op 49: next player, the
            // one whose discard may be eaten); when every pile holds 4 the round ends.
            byte card = d.readByte();
            int slot = piles[s].length;
            hands[s] = remove(hands[s], new byte[] {card});
            piles[s] = concat(piles[s], card);
            lastDiscard = card;
            lastDiscarder = s;
            lastDiscarderId = me;
            turn = next(s);
            nextId = pid(seats[turn]);
            all(21, room, id, nextId, me, card, (byte) slot);
            all(49, room, id, nextId, me);
            boolean done = true;
            for (int i = 0; i < seats.length; i++) {
                done &= seats[i] == null || hands[i] == null || piles[i].length == 4;
            }
            if (done) {
                phomEnd();
            }
        } else if (game == 11) {
            // Bai Cao flip: the hand with -1 for cards still face down.
            byte[] shownCards = cards(d, 3);
            all(21, room, id, me, shownCards);
            faces[s] = shownCards;
            flipped[s] = remove(shownCards, new byte[] {-1}).length == 3;
            boolean done = true;
            for (int i = 0; i < seats.length; i++) {
                done &= seats[i] == null || hands[i] == null || flipped[i];
            }
            if (done) {
                // Everyone has flipped: each player's hand against the banker's (compare), then all hands are
                // shown and the round is over (cardsEnd).
                for (int i = 0; i < seats.length; i++) {
                    if (i != host && seats[i] != null && hands[i] != null) {
                        compare(i);
                    }
                }
                cardsEnd();
            }
        } else if (game == 2) {
            byte drawn = action == 0 ? card() : 0;
            if (action == 0) {
                hands[s] = concat(hands[s], drawn);
            }
            if (action == 0) {
                // The drawn card is face up for the drawer only; over 21 he is told he is bust (op 91).
                c.send(21, room, id, (byte) 0, me, drawn);
                others(c, 21, room, id, (byte) 0, me, (byte) -1);
                faces[s] = concat(faces[s], (byte) -1);
                if (points(hands[s]) < 0) {
                    c.send(91, me, label(hands[s]));
                }
            } else {
                all(21, room, id, (byte) 1, nextId, TURN_SECONDS);
            }
        } else if (game == 1) {
            // Caro: mover, column, row, next mover; five stones of the mover in a line win (op 22, which
            // alone carries the winning stone).
            byte col = d.readByte(), row = d.readByte();
            stones.put(col * 256 + row, me);
            int[][] dirs = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
            for (int[] dir : dirs) {
                int back = 0, ahead = 0;
                while (me == stone(col - (back + 1) * dir[0], row - (back + 1) * dir[1])) {
                    back++;
                }
                while (me == stone(col + (ahead + 1) * dir[0], row + (ahead + 1) * dir[1])) {
                    ahead++;
                }
                if (back + ahead + 1 >= 5) {
                    all(22, room, id, me, col, row, (byte) (col - back * dir[0]),
                            (byte) (row - back * dir[1]), (byte) dir[0], (byte) dir[1]);
                    ended(1 - s);
                    return;
                }
            }
            all(21, room, id, me, col, row, nextId);
            armClock();
        } else if (game == 8) {
            tetrisLock(c, s, d);
        } else if (game == 5) {
            all(21, room, id, me, d.readByte(), d.readByte(), nextId);
            armClock();
        } else if (game == 9) {
            chessMove(s, me, d.readByte(), d.readByte(), nextId);
        }
    }

    // Tetris lock report (sequence index, type, rotation, column, row): the piece fills the seat's well;
    // clearing n >= 2 rows sends n - 1 garbage rows, each with a random gap, to every other seat (op 80).
    // A cell on a filled cell or on the hidden row 0 tops the player out (op 23, then the results).
    // The locking player gets his cleared lines (op 80 kind 1, at most 21) and his level (kind 2).
    private void tetrisLock(StubServer.Client c, int s, DataInputStream d) throws IOException {
        d.readByte();
        int type = d.readByte(), rot = d.readByte(), col = d.readByte(), row = d.readByte();
        boolean[][] w = wells[s];
        int box = type == 0 ? 4 : type == 1 ? 2 : 3;
        for (int i = 0; i < 4; i++) {
            int x = SHAPES[type][i * 2], y = SHAPES[type][i * 2 + 1];
            for (int k = 0; k < rot; k++) {
                int t = x;
                x = box - 1 - y;
                y = t;
            }
            if (row + y == 0 || w[row + y][col + x]) {
                all(23, room, id, pid(c));
                ended(s);
                return;
            }
            w[row + y][col + x] = true;
        }
        int cleared = 0;
        for (int j = 0; j < 22; j++) {
            boolean full = true;
            for (boolean cell : w[j]) {
                full &= cell;
            }
            if (full) {
                System.arraycopy(w, 0, w, 1, j);
                w[0] = new boolean[10];
                cleared++;
            }
        }
        int level = Math.min(5, 1 + lines[s] / 4);
        lines[s] += cleared;
        c.send(80, (byte) 1, (byte) Math.min(21, lines[s]));
        if (Math.min(5, 1 + lines[s] / 4) != level) {
            c.send(80, (byte) 2, (byte) Math.min(5, 1 + lines[s] / 4));
        }
        for (int o = 0; o < seats.length && cleared > 1; o++) {
            if (o == s || seats[o] == null) {
                continue;
            }
            byte[] gaps = new byte[cleared - 1];
            boolean[][] ow = wells[o];
            System.arraycopy(ow, gaps.length, ow, 0, 22 - gaps.length);
            for (int g = 0; g < gaps.length; g++) {
                gaps[g] = (byte) (nextGap >= 0 ? nextGap : random.nextInt(10));
                ow[22 - gaps.length + g] = new boolean[10];
                java.util.Arrays.fill(ow[22 - gaps.length + g], true);
                ow[22 - gaps.length + g][gaps[g]] = false;
            }
            all(80, (byte) 0, (byte) cleared, pid(seats[o]), (byte) gaps.length, gaps);
        }
    }

    // Phom round end: op 51 with each seat's score (the card values still in hand, -1 without a hand)
    // and the hands, then the money (op 52).
    private void phomEnd() {
        Vector<Object> v = new Vector<>();
        add(v, room, id, 0, 0, 0, 0);
        for (int i = 0; i < 4; i++) {
            v.add(score(i));
        }
        for (int i = 0; i < 4; i++) {
            if (hands[i] != null && seats[i] != null) {
                v.add(hands[i]);
            }
            if (i < 3) {
                v.add((byte) -1);
            }
        }
        all(51, v.toArray());
        pay(lowest());
    }

    private int score(int i) {
        if (seats[i] == null || hands[i] == null) {
            return -1;
        }
        int sum = 0;
        for (byte b : hands[i]) {
            sum += b / 4 + 1;
        }
        return sum;
    }

    // The seat dealt in with the lowest score.
    private int lowest() {
        int best = -1;
        for (int i = 0; i < seats.length; i++) {
            if (score(i) >= 0 && (best < 0 || score(i) < score(best))) {
                best = i;
            }
        }
        return best;
    }

    // Round money (op 52): the winner gets the bet from each other player dealt in; the round ends.
    private void pay(int winner) {
        int others = -1;
        for (int i = 0; i < seats.length; i++) {
            others += seats[i] != null && hands[i] != null ? 1 : 0;
        }
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null && hands[i] != null) {
                int delta = i == winner ? bet * others : -bet;
                seats[i].account.money += delta;
                all(52, room, id, pid(seats[i]), delta, i == winner ? "Thang" : "Thua");
            }
        }
        playing = false;
    }

    // Bai Cao points: the card values (ace 1, 2-9 their own, 10 and the faces 0) summed modulo 10; three
    // faces are 10, above any points. Xi Zach: the faces 10, an ace 1, 10 or 11 as fits in 21; over 21 is
    // bust, -1. A card's rank is card / 4: ace 0, 2-10 1-9, J Q K 10-12.
    private int points(byte[] hand) {
        int sum = 0, aces = 0, court = 0;
        for (byte b : hand) {
            int v = b / 4 + 1;
            aces += v == 1 ? 1 : 0;
            court += v > 10 ? 1 : 0;
            sum += game == 11 ? (v < 10 ? v : 0) : Math.min(v, 10);
        }
        if (game == 11) {
            return court == 3 ? 10 : sum % 10;
        }
        for (int k = 0; k < aces; k++) {
            sum += sum + 10 <= 21 ? 10 : sum + 9 <= 21 ? 9 : 0;
        }
        return sum > 21 ? -1 : sum;
    }

    // A hand's label (op 91): at Bai Cao its points ("n nut") or three faces ("Ba tay"); at Xi Zach its
    // points ("n diem") or bust ("Quac"), which the client reads by its first letter.
    private String label(byte[] hand) {
        int p = points(hand);
        return game == 11 ? (p == 10 ? "Ba t\u00e2y" : p + " n\u00fat") : p < 0 ? "Qu\u1eafc" : p + " \u0111i\u1ec3m";
    }

    // Seat i's hand against the banker's (the host's): both labels (op 91), then the player's stake goes to
    // the better hand (at Xi Zach a bust is the worst; two busts, like equal points, are a draw).
    private void compare(int i) {
        all(91, pid(seats[i]), label(hands[i]));
        all(91, pid(seats[host]), label(hands[host]));
        settle(i, Integer.signum(points(hands[i]) - points(hands[host])));
    }

    // Money (op 52) between seat i and the banker by seat i's stake: sign 1 the player wins, -1 the banker,
    // 0 neither.
    private void settle(int i, int sign) {
        for (int k : new int[] {i, host}) {
            int delta = (k == i ? sign : -sign) * stakes[i];
            seats[k].account.money += delta;
            if (delta != 0) {
                all(52, room, id, pid(seats[k]), delta, delta > 0 ? "Thang" : "Thua");
            }
        }
    }

    // A Bai Cao or Xi Zach round's end: every hand shown (op 50), then each player's stake for the next
    // round, at most the money he has left (op 80).
    private void cardsEnd() {
        playing = false;
        java.util.Arrays.fill(shown, true);
        reveal();
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null && i != host) {
                stakes[i] = (int) Math.min(stakes[i], seats[i].account.money);
                all(80, room, id, pid(seats[i]), stakes[i]);
            }
        }
    }

    // A game over (loser seat, -1 a draw); the board games and Tetris also send the results (op 37): the
    // winner +1 score and +bet money, the loser the opposite, applied to the accounts.
    private void ended(int loser) {
        playing = false;
        if (isCards()) {
            return;
        }
        Vector<Object> v = new Vector<>();
        for (int i = 0; i < seats.length; i++) {
            if (seats[i] != null) {
                int sign = loser < 0 ? 0 : i == loser ? -1 : 1;
                // a score never goes below 0, as the phones show it
                seats[i].account.score = Math.max(0, seats[i].account.score + sign);
                seats[i].account.money += sign * bet;
                add(v, (byte) 0, pid(seats[i]), sign, sign * bet);
            }
        }
        all(37, v.toArray());
    }

    // Starts the clock of the player to move: past turnMs (at Co Vua his remaining seconds) it is a
    // time-out (op 23) and a lost game.
    private void armClock() {
        final int no = ++moveNo;
        if (game != 1 && game != 5 && game != 9) {
            return;
        }
        TIMER.schedule(new TimerTask() {
            public void run() {
                synchronized (StubTable.this) {
                    if (playing && no == moveNo && seats[turn] != null) {
                        all(23, room, id, pid(seats[turn]));
                        ended(turn);
                    }
                }
            }
        }, game == 9 ? Math.max(0, clock[turn]) * 1000L : turnMs);
    }

    private int stone(int col, int row) {
        Integer who = stones.get(col * 256 + row);
        return who == null ? -1 : who;
    }

    // Co Vua: where the pieces stand, by square code file*10 + rank, rank 0 the first mover's back
    // rank: + first mover, - the other; the client's kinds 1 pawn, 2 knight, 3 bishop, 4 rook,
    // 5 queen, 6 king, 0 empty.
    private void setUpChess() {
        board = new int[80];
        for (int f = 0; f < 8; f++) {
            int kind = new int[] {4, 2, 3, 5, 6, 3, 2, 4}[f];
            board[f * 10] = kind;
            board[f * 10 + 1] = 1;
            board[f * 10 + 6] = -1;
            board[f * 10 + 7] = -kind;
        }
        kingMoved = new boolean[2];
    }

    // A king's two-file step from its first square is castling (op 92 before the move, the rook moves
    // too); a pawn on the far rank is held for the mover's choice (op 90, answered by op 91). Check
    // (op 93) goes before the move.
    private void chessMove(int s, int me, byte from, byte to, int nextId) {
        int piece = board[from], side = piece > 0 ? 0 : 1;
        long now = System.currentTimeMillis();
        clock[s] -= (int) ((now - turnStart) / 1000);
        turnStart = now;
        DataPacket move = StubServer.packet(21, room, id, me, from, to, nextId, clock[s]);
        board[to] = piece;
        board[from] = 0;
        if (Math.abs(piece) == 6 && !kingMoved[side] && Math.abs(to - from) == 20) {
            int rookFrom = to > from ? from + 30 : from - 40, rookTo = (from + to) / 2;
            board[rookTo] = board[rookFrom];
            board[rookFrom] = 0;
            all(92, room, id, (byte) (to > from ? 1 : 2));
        }
        if (Math.abs(piece) == 6) {
            kingMoved[side] = true;
        }
        if (Math.abs(piece) == 1 && to % 10 == (piece > 0 ? 7 : 0)) {
            heldTo = to;
            heldMove = move;
            all(90, room, id, me);
        } else {
            check(piece);
            all(move);
        }
        armClock();
    }

    // Op 93 when the side of this piece's sign now attacks the other king: 1 marks the second
    // mover's king, 0 the first mover's, once the client's next move lands.
    private void check(int piece) {
        int sign = Integer.signum(piece);
        for (int sq = 0; sq < board.length; sq++) {
            if (board[sq] == -6 * sign && attacks(sign, sq)) {
                all(93, room, id, (byte) (sign > 0 ? 1 : 0));
            }
        }
    }

    // Whether a piece of the side with this sign attacks the square: a pawn forward diagonally, a
    // knight's jump, a king's step, a bishop, rook or queen along its lines with nothing between.
    private boolean attacks(int sign, int target) {
        for (int sq = 0; sq < board.length; sq++) {
            int kind = board[sq] * sign, df = target / 10 - sq / 10, dr = target % 10 - sq % 10;
            int f = Math.abs(df), r = Math.abs(dr);
            if (kind == 1 && f == 1 && dr == sign || kind == 2 && f * r == 2 || kind == 6 && Math.max(f, r) == 1) {
                return true;
            }
            if ((kind == 3 || kind == 5) && f == r && f > 0 || (kind == 4 || kind == 5) && f * r == 0 && f + r > 0) {
                int step = Integer.signum(df) * 10 + Integer.signum(dr), at = sq + step;
                while (at != target && board[at] == 0) {
                    at += step;
                }
                if (at == target) {
                    return true;
                }
            }
        }
        return false;
    }

    private static byte[] concat(byte[] hand, byte b) {
        byte[] r = java.util.Arrays.copyOf(hand, hand.length + 1);
        r[hand.length] = b;
        return r;
    }

    // The hand without the given cards.
    private static byte[] remove(byte[] hand, byte[] gone) {
        byte[] left = new byte[hand.length];
        int n = 0;
        outer:
        for (byte h : hand) {
            for (byte g : gone) {
                if (g == h) {
                    continue outer;
                }
            }
            left[n++] = h;
        }
        return java.util.Arrays.copyOf(left, n);
    }

    private static byte[] cards(DataInputStream d, int n) throws IOException {
        byte[] b = new byte[n];
        d.readFully(b);
        return b;
    }
}

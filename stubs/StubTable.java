// One table of the stand-in game server (StubServer; an outside part, not the app). No game rules: it
// seats players, relays chat, ready, bet and kick, deals shuffled cards (or starts a board game), gives
// the turn in seat order and relays every move to all at the table, in the layouts the game's sink
// reads (GamePacketHandler, PacketDispatcher, GameEventSink, PacketDispatcher2, PacketDispatcher3,
// MessageDispatcher). Game ids: Caro 1, Xi Zach 2, Tien Len 3, Co Tuong 5, Phom 7, Tetris 8,
// Co Vua 9, Bai Cao 11.
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

final class StubTable {
    // Seconds a player has for one turn, sent with the deal and the turn.
    static final byte TURN_SECONDS = 30;

    final int game;
    final byte room, id;
    final StubServer.Client[] seats;
    final boolean[] ready;
    int host = -1, bet = 100, turn = -1, lastMover = -1;
    // Players allowed at the table (op 56), at most the seats.
    int capacity;
    String password = "";
    boolean playing;
    // The seat that offered a draw, or -1.
    int drawOffer = -1;
    private byte[] deck;
    // The cards each seat was dealt and has not played yet.
    private byte[][] hands;
    private boolean[] flipped, shown;
    private int dealt;
    private final Random random = new Random();

    StubTable(int game, byte room, byte id) {
        this.game = game;
        this.room = room;
        this.id = id;
        int n = isCards() ? 4 : 2;
        seats = new StubServer.Client[capacity = n];
        ready = new boolean[n];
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

    // The next occupied seat after seat s.
    int next(int s) {
        for (int i = 1; i <= seats.length; i++) {
            int k = (s + i) % seats.length;
            if (seats[k] != null) {
                return k;
            }
        }
        return s;
    }

    void all(DataPacket p) {
        for (StubServer.Client c : seats) {
            if (c != null) {
                c.send(p);
            }
        }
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
        } else if (s < 0 || count() >= capacity || playing) {
            c.refuse(playing ? "Ban dang choi." : "Ban da du nguoi.");
            return;
        }
        seats[s] = c;
        ready[s] = false;
        c.table = this;
        if (host < 0 || seats[host] == null) {
            host = s;
        }
        Object[] v = new Object[4 + seats.length * 6];
        v[0] = room;
        v[1] = id;
        v[2] = pid(seats[host]);
        v[3] = bet;
        int k = 4;
        for (int i = 0; i < seats.length; i++) {
            StubServer.Account a = seats[i] == null ? null : seats[i].account;
            v[k++] = a == null ? -1 : a.id;
            if (a != null) {
                v[k++] = a.nick;
                v[k++] = a.money;
                v[k++] = a.avatar;
                v[k++] = a.score;
                v[k++] = ready[i];
            }
        }
        Object[] w = new Object[k];
        System.arraycopy(v, 0, w, 0, k);
        c.send(8, w);
        StubServer.Account a = c.account;
        others(c, StubServer.packet(12, (byte) s, a.id, a.nick, a.money, a.avatar, a.score));
    }

    /** Leaving (op 10, a kick or a lost link): the others see the seat empty (op 14: leaver, new host). */
    synchronized void leave(StubServer.Client c) {
        int s = seatOf(c);
        if (s < 0) {
            return;
        }
        seats[s] = null;
        c.table = null;
        if (host == s) {
            host = count() > 0 ? next(s) : -1;
        }
        if (count() < 2) {
            playing = false;
        }
        for (int i = 0; i < ready.length; i++) {
            ready[i] = false;
        }
        all(StubServer.packet(14, c.account.id, pid(host < 0 ? null : seats[host])));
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
                all(StubServer.packet(9, r, t, me, d.readUTF()));
                break;
            case 11: {
                int victim = d.readInt();
                all(StubServer.packet(11, r, t, victim));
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
                all(StubServer.packet(16, me, ready[s]));
                break;
            case 56:
                capacity = Math.min(d.readByte(), seats.length);
                break;
            case 18:
                password = d.readUTF();
                break;
            case 19:
                bet = d.readInt();
                all(StubServer.packet(19, r, t, bet));
                break;
            case 15:
            case 20:
                start(s);
                break;
            case 21:
                move(c, s, d);
                break;
            case 49: {
                // Tien Len pass: the turn goes on; back at the last player who laid cards, the round is new.
                turn = next(s);
                all(StubServer.packet(49, r, t, me, pid(seats[turn]), turn == lastMover));
                break;
            }
            case 24:
                if (d.available() >= 4) {
                    // A stake (Bai Cao, Xi Zach).
                    all(StubServer.packet(24, r, t, me, d.readInt()));
                } else if (d.readBoolean() && drawOffer >= 0 && drawOffer != s) {
                    drawOffer = -1;
                    playing = false;
                    all(StubServer.packet(25, r, t));
                } else if (drawOffer >= 0 && drawOffer != s) {
                    drawOffer = -1;
                    others(c, StubServer.packet(26, r, t));
                } else {
                    drawOffer = s;
                    others(c, StubServer.packet(24, r, t));
                }
                break;
            case 27:
                // Resigning ends the game.
                playing = false;
                all(StubServer.packet(27, r, t, me));
                break;
            case 53:
                // Tien Len instant win claimed: everyone sees the claimer's hand.
                all(StubServer.packet(53, r, t, me, hands[s]));
                playing = false;
                break;
            case 67:
                if (game == 2) {
                    // Xi Zach check: the checker's and the checked player's hands (-1: all, and the round
                    // ends) are shown to all (op 50).
                    int who = d.readInt();
                    for (int i = 0; i < seats.length; i++) {
                        shown[i] = who == -1 || i == s || pid(seats[i]) == who;
                    }
                    playing &= who != -1;
                    reveal();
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
        all(StubServer.packet(50, v.toArray()));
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

    /** Start (op 15 or 20): deals shuffled cards, or starts the board; the host has the first turn. */
    void start(int s) {
        if (host < 0) {
            return;
        }
        playing = true;
        turn = host;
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
        dealt = 0;
        for (int i = 0; i < ready.length; i++) {
            ready[i] = false;
        }
        int first = pid(seats[host]);
        if (game == 8) {
            // Tetris: the same block sequence for everyone.
            byte[] blocks = new byte[100];
            for (int i = 0; i < blocks.length; i++) {
                blocks[i] = (byte) random.nextInt(7);
            }
            all(StubServer.packet(20, room, id, (byte) blocks.length, blocks));
            return;
        }
        if (!isCards()) {
            all(StubServer.packet(20, room, id, first, (int) TURN_SECONDS, false));
            return;
        }
        hands = new byte[seats.length][];
        flipped = new boolean[seats.length];
        shown = new boolean[seats.length];
        for (int i = 0; i < seats.length; i++) {
            StubServer.Client c = seats[i];
            if (c == null) {
                continue;
            }
            // Deal sizes: Tien Len 13, Phom 9, Bai Cao 3, Xi Zach 2.
            hands[i] = cards(game == 3 ? 13 : game == 7 ? 9 : game == 11 ? 3 : 2);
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
        // Xi Zach action 0 draws a card and keeps the turn; in Bai Cao all flip at once.
        byte action = game == 2 ? d.readByte() : 1;
        if (game != 11 && action != 0) {
            turn = next(s);
        }
        int nextId = pid(seats[turn < 0 ? s : turn]);
        lastMover = s;
        if (game == 3) {
            byte[] played = cards(d, d.readByte());
            all(StubServer.packet(21, room, id, me, (byte) played.length, played, nextId));
            hands[s] = remove(hands[s], played);
            if (hands[s].length == 0) {
                // The hand is out: the round ends and each other player's cards are shown (op 50).
                playing = false;
                for (int i = 0; i < seats.length; i++) {
                    if (seats[i] != null && i != s && hands[i] != null) {
                        all(StubServer.packet(50, room, id, pid(seats[i]), (byte) hands[i].length, hands[i]));
                    }
                }
            }
        } else if (game == 7) {
            // Phom discard, then the turn (op 49: next player, the one whose discard may be eaten).
            byte card = d.readByte();
            hands[s] = remove(hands[s], new byte[] {card});
            all(StubServer.packet(21, room, id, me, nextId, card, (byte) 0));
            all(StubServer.packet(49, room, id, nextId, me));
        } else if (game == 11) {
            // Bai Cao flip: the hand with -1 for cards still face down.
            byte[] shownCards = cards(d, 3);
            all(StubServer.packet(21, room, id, me, shownCards));
            flipped[s] = remove(shownCards, new byte[] {-1}).length == 3;
            boolean done = true;
            for (int i = 0; i < seats.length; i++) {
                done &= seats[i] == null || hands[i] == null || flipped[i];
            }
            if (done) {
                // Everyone has flipped: all hands are shown (op 50) and the round is over.
                playing = false;
                java.util.Arrays.fill(shown, true);
                reveal();
            }
        } else if (game == 2) {
            byte drawn = action == 0 ? card() : 0;
            if (action == 0) {
                hands[s] = concat(hands[s], drawn);
            }
            all(action == 0 ? StubServer.packet(21, room, id, (byte) 0, me, drawn)
                    : StubServer.packet(21, room, id, (byte) 1, nextId, TURN_SECONDS));
        } else if (game != 8) {
            // Board games: mover, the two position bytes, the player to move next.
            all(StubServer.packet(21, room, id, me, d.readByte(), d.readByte(), nextId));
        }
    }

    private static byte[] concat(byte[] hand, byte b) {
        byte[] r = new byte[hand.length + 1];
        System.arraycopy(hand, 0, r, 0, hand.length);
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
        byte[] r = new byte[n];
        System.arraycopy(left, 0, r, 0, n);
        return r;
    }

    private static byte[] cards(DataInputStream d, int n) throws IOException {
        byte[] b = new byte[n];
        d.readFully(b);
        return b;
    }
}

// Stand-in game server for runs and tests (an outside part, not the app). Rules: see StubTable. It speaks the
// client's handshake, framing and cipher (ServerConnection, XteaCipher, DataPacket), keeps accounts in
// memory, answers lobby requests (formats in PacketHandler's header comment) and seats players at
// StubTable tables. On the same port it answers HTTP proxy requests (svr.txt, help.txt, legal.txt, the
// charge POST). Every reply is computed from what clients sent.
// Start: java -cp target/classes:target/test-classes StubServer [port]   (0 or none = a free port;
// it prints "StubServer port N"). Clients then use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N.
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

public class StubServer implements Runnable {
    // Money a new account starts with; SMS and card recharge credit nothing.
    static final long START_MONEY = 10000;

    private final ServerSocket listen;
    final Hashtable<String, Account> accounts = new Hashtable<>();
    final Vector<Client> clients = new Vector<>();
    // Tables by "game/room/table".
    private final Hashtable<String, StubTable> tables = new Hashtable<>();
    private int nextId = 1001;

    StubServer(int port) throws IOException {
        listen = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts a server on the port (0 = a free one) in a daemon thread. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        Thread t = new Thread(s, "StubServer");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public int port() {
        return listen.getLocalPort();
    }

    public void stop() {
        try {
            listen.close();
        } catch (IOException e) {
        }
        for (Client c : new Vector<>(clients)) {
            c.close();
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StubServer port " + s.port());
        s.run();
    }

    public void run() {
        while (!listen.isClosed()) {
            try {
                final Socket sock = listen.accept();
                Thread t = new Thread(() -> serve(sock));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // The first byte tells a game client (handshake marker 6) from an HTTP request.
    private void serve(Socket sock) {
        try {
            InputStream in = sock.getInputStream();
            int first = in.read();
            if (first == 6) {
                byte[] ts = new byte[8];
                new DataInputStream(in).readFully(ts);
                long key = 0;
                for (int i = 0; i < 8; i++) {
                    key = key << 8 | (ts[i] & 255);
                }
                new Client(sock, key).run();
            } else if (first != -1) {
                http(sock, (char) first + line(in), in);
            }
        } catch (IOException e) {
        } finally {
            try {
                sock.close();
            } catch (IOException e) {
            }
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                b.append((char) c);
            }
        }
        return b.toString();
    }

    // A proxy request names an absolute URL; only the file name counts.
    private void http(Socket sock, String request, InputStream in) throws IOException {
        int length = 0;
        // Only a Content-Length header sizes the request body here. A body sent with chunked
        // transfer coding is not read, and its bytes stay on the stream, whereas an HTTP/1.1
        // server has to accept chunked bodies.
        for (String h = line(in); h.length() > 0; h = line(in)) {
            if (h.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(h.substring(15).trim());
            }
        }
        byte[] body = new byte[length];
        new DataInputStream(in).readFully(body);
        String[] parts = request.split(" ");
        String url = parts.length > 1 ? parts[1] : "";
        String file = url.substring(url.lastIndexOf('/') + 1);
        int status = 200;
        String text;
        if (parts[0].equals("POST")) {
            // Charging: billing answers unpaid.
            status = 401;
            text = "unpaid";
        } else if (file.equals("svr.txt")) {
            text = "Local|127.0.0.1:" + port() + ";";
        } else if (file.equals("help.txt")) {
            text = "Help (stand-in server at 127.0.0.1:" + port() + "): log in, choose a game, a room and a table.";
        } else if (file.equals("legal.txt")) {
            text = "Legal terms of the stand-in server at 127.0.0.1:" + port() + ".";
        } else {
            status = 404;
            text = "not found: " + url;
        }
        System.out.println("StubServer HTTP " + request + " -> " + status);
        byte[] out = text.getBytes("UTF-8");
        OutputStream o = sock.getOutputStream();
        o.write(("HTTP/1.0 " + status + (status == 200 ? " OK" : status == 401 ? " Unauthorized" : " Not Found")
                + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + out.length
                + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        o.write(out);
        o.flush();
    }

    synchronized StubTable table(int game, byte room, byte id) {
        String k = game + "/" + room + "/" + id;
        StubTable t = tables.get(k);
        if (t == null) {
            tables.put(k, t = new StubTable(game, room, id));
        }
        return t;
    }

    /** An account, kept in memory. */
    static final class Account {
        int id;
        String nick, pass;
        long money = START_MONEY;
        int score;
        short avatar;
        Client online;
        // Profile (op 41 / op 40 kind 1), friends' ids and messages kept while away.
        String name, address = "", idCard = "", status = "", phone = "";
        byte gender, province;
        short birthYear = 1990;
        final Vector<Integer> friends = new Vector<>();
        final Vector<DataPacket> inbox = new Vector<>();
    }

    /** Builds a packet: op, then the values in order (Byte, Boolean, Short, Integer, Long, String, byte[]). */
    static DataPacket packet(int op, Object... values) {
        DataPacket p = new DataPacket(op);
        DataOutputStream d = p.getOutput();
        try {
            for (Object v : values) {
                if (v instanceof Byte) {
                    d.writeByte((Byte) v);
                } else if (v instanceof Boolean) {
                    d.writeBoolean((Boolean) v);
                } else if (v instanceof Short) {
                    d.writeShort((Short) v);
                } else if (v instanceof Integer) {
                    d.writeInt((Integer) v);
                } else if (v instanceof Long) {
                    d.writeLong((Long) v);
                } else if (v instanceof String) {
                    d.writeUTF((String) v);
                } else {
                    d.write((byte[]) v);
                }
            }
        } catch (IOException e) {
        }
        return p;
    }

    /** One connected game client. */
    final class Client implements Runnable {
        final Socket sock;
        final XteaCipher cipher;
        final DataInputStream in;
        final DataOutputStream out;
        Account account;
        // The game chosen with op 61, and the table the client sits at.
        int game;
        byte room;
        StubTable table;

        Client(Socket sock, long key) throws IOException {
            this.sock = sock;
            cipher = new XteaCipher(key);
            in = new DataInputStream(sock.getInputStream());
            out = new DataOutputStream(sock.getOutputStream());
        }

        public void run() {
            clients.addElement(this);
            try {
                while (true) {
                    int n = in.readUnsignedShort();
                    if (n == 0) {
                        break;
                    }
                    byte[] data = new byte[n];
                    in.readFully(data);
                    byte[] plain = cipher.decrypt(data);
                    if (plain == null || plain.length == 0) {
                        break;
                    }
                    DataPacket p = new DataPacket(plain);
                    try {
                        handle(p.type, p.getInput());
                    } catch (IOException | RuntimeException e) {
                        // A short packet, or a move at a table where no game was started.
                        System.out.println("StubServer: packet " + p.type + " dropped: " + e);
                    }
                }
            } catch (IOException e) {
            }
            close();
        }

        void close() {
            clients.removeElement(this);
            if (table != null) {
                table.leave(this);
            }
            if (account != null && account.online == this) {
                account.online = null;
            }
            try {
                sock.close();
            } catch (IOException e) {
            }
        }

        synchronized void send(DataPacket p) {
            try {
                byte[] enc = cipher.encrypt(p.toBytes());
                out.writeShort(enc.length);
                out.write(enc);
                out.flush();
            } catch (IOException e) {
            }
        }

        void send(int op, Object... values) {
            send(packet(op, values));
        }

        // Table ops (after the room and table bytes) go to the client's table.
        private boolean tableOp(int op) {
            return op == 9 || op == 10 || op == 11 || op == 15 || op == 16 || op == 18 || op == 19 || op == 20
                    || op == 21 || op == 24 || op == 27 || op == 49 || op == 53 || op == 56 || op >= 63 && op <= 68 || op == 91;
        }

        private void handle(int op, DataInputStream d) throws IOException {
            System.out.println("StubServer <- " + op + (account != null ? " from " + account.nick : ""));
            switch (op) {
                case 1:
                    login(d.readUTF(), d.readUTF(), d.readUTF());
                    return;
                case 35:
                    register(d.readUTF(), d.readUTF());
                    return;
                case 73:
                    // Forgot password: the SMS to send (body + nick, to the number); the stand-in sends no password.
                    send(73, (byte) 1, "MK ", "8100");
                    return;
                case 57:
                    // An SMS was sent: the stand-in credits nothing.
                    send(57, "Da nhan tin \"" + d.readUTF() + "\" gui " + d.readUTF() + ": khong cong tien.");
                    return;
                case 99:
                case -36:
                    // Error report and client info: no reply.
                    return;
                default:
            }
            if (account == null) {
                send(2, "Chua dang nhap.");
            } else if (op == 8) {
                byte r = d.readByte(), t = d.readByte();
                join(table(game, r, t), d.readUTF());
            } else if (op == 28) {
                autoJoin();
            } else if (table != null && tableOp(op)) {
                table.handle(this, op, d);
            } else if (tableOp(op)) {
                System.out.println("StubServer: op " + op + " while at no table");
            } else {
                lobby(op, d);
            }
        }

        void refuse(String text) {
            send(2, text);
        }

        private void login(String nick, String pass, String version) {
            Account a = accounts.get(nick.toLowerCase());
            if (a == null || !a.pass.equals(pass)) {
                send(1, (byte) 0, a == null ? "Tai khoan " + nick + " khong ton tai." : "Sai mat khau.");
                return;
            }
            if (a.online != null && a.online != this) {
                a.online.close();
            }
            a.online = this;
            account = a;
            send(1, (byte) 1, a.id, a.nick, a.money, a.score, a.avatar);
        }

        private void register(String nick, String pass) {
            String k = nick.toLowerCase();
            synchronized (accounts) {
                if (k.length() == 0 || accounts.containsKey(k)) {
                    send(35, (byte) 0, "Ten " + nick + " da co nguoi dung.");
                    return;
                }
                Account a = new Account();
                a.id = nextId++;
                a.nick = a.name = k;
                a.pass = pass;
                accounts.put(k, a);
            }
            send(35, (byte) 1, "Dang ky thanh cong: " + k);
        }

        private void join(StubTable t, String pass) {
            if (table != null && table != t) {
                table.leave(this);
            }
            t.join(this, pass);
        }

        // Op 28: the first table of the last room asked for with a free seat, no password and no game on.
        private void autoJoin() {
            for (byte t = 1; t <= TABLES; t++) {
                StubTable tb = table(game, room, t);
                if (tb.count() < tb.capacity && !tb.playing && tb.password.length() == 0) {
                    join(tb, "");
                    return;
                }
            }
            refuse("Khong con ban trong.");
        }

        private void lobby(int op, DataInputStream d) throws IOException {
            Account a = account;
            switch (op) {
                case 61:
                    game = d.readByte();
                    send(61, (byte) game);
                    send(6, rooms(game));
                    break;
                case 38: {
                    // Buying an avatar at its shop price (op 39).
                    short avatar = d.readShort();
                    int price = 1000 * (avatar + 1);
                    if (avatar < 0 || avatar >= 5 || price > a.money) {
                        refuse("Khong du tien.");
                    } else {
                        a.money -= price;
                        a.avatar = avatar;
                        send(38, a.money, avatar, "Da mua Avatar " + avatar + ".");
                    }
                    break;
                }
                case 6:
                    send(6, rooms(game));
                    break;
                case 7: {
                    room = d.readByte();
                    Vector<Object> v = new Vector<>();
                    v.add(TABLES);
                    for (byte t = 1; t <= TABLES; t++) {
                        StubTable tb = table(game, room, t);
                        StubTable.add(v, t, (byte) tb.count(), tb.password.length() > 0, tb.bet);
                    }
                    send(7, v.toArray());
                    break;
                }
                case 72: {
                    byte kind = d.readByte();
                    if (kind == 7) {
                        // Messages kept while the player was away are delivered now, then their count:
                        // the client counts each pushed message, and the count sets its badge.
                        int kept = a.inbox.size();
                        while (!a.inbox.isEmpty()) {
                            send(a.inbox.remove(0));
                        }
                        send(72, kind, (byte) kept, false);
                    } else {
                        send(72, kind, "Trang " + kind, "Trang " + kind + " cua may chu thu 127.0.0.1:" + port()
                                + ". Dang co " + clients.size() + " nguoi ket noi.");
                    }
                    break;
                }
                case 29: {
                    Vector<Account> v = new Vector<>();
                    for (Account f : new Vector<>(accounts.values())) {
                        if (a.friends.contains(f.id)) {
                            v.add(f);
                        }
                    }
                    send(29, players(v));
                    break;
                }
                case 32:
                case 33: {
                    Account f = byId(d.readInt());
                    if (f == null) {
                        refuse("Khong tim thay nguoi choi.");
                    } else if (op == 32) {
                        a.friends.add(f.id);
                        send(3, "Da them ban " + f.nick + ".");
                    } else {
                        a.friends.remove((Integer) f.id);
                        send(3, "Da xoa ban " + f.nick + ".");
                    }
                    break;
                }
                case 34:
                case 36: {
                    Account f = op == 34 ? byId(d.readInt()) : accounts.get(d.readUTF().toLowerCase());
                    if (f == null) {
                        refuse("Khong tim thay nguoi choi.");
                    } else {
                        send(op, f.id, f.nick, "" + f.money, "" + f.score / 100, "0%", "0", "0", f.status, "0");
                    }
                    break;
                }
                case 31:
                    d.readByte();
                    send(31, players(ranked(false)));
                    break;
                case 30: {
                    byte order = d.readByte();
                    d.readByte();
                    send(30, players(ranked(order == 1), order));
                    break;
                }
                case 78: {
                    byte kind = d.readByte();
                    Vector<Object> v = new Vector<>();
                    if (kind == 1) {
                        // The rankings on offer: 0 by money (op 31), 1 by score (op 30 sort order 1).
                        StubTable.add(v, kind, (byte) 2, (byte) 0, "Top dai gia", (byte) 1, "Top cao thu");
                    } else if (kind == 2) {
                        // Waiting list: players online and at no table.
                        Vector<Account> w = new Vector<>();
                        for (Client c : new Vector<>(clients)) {
                            if (c.account != null && c.table == null && c != this) {
                                w.add(c.account);
                            }
                        }
                        StubTable.add(v, players(w, kind));
                    } else {
                        StubTable.add(v, kind, (byte) PROVINCES.length);
                        for (int i = 0; i < PROVINCES.length; i++) {
                            StubTable.add(v, (byte) i, PROVINCES[i]);
                        }
                    }
                    send(78, v.toArray());
                    break;
                }
                case 5: {
                    Account to = byId(d.readInt());
                    DataPacket m = packet(5, a.id, a.nick, d.readUTF());
                    if (to == null) {
                        System.out.println("StubServer: message to nobody (feedback)");
                    } else if (to.online != null) {
                        to.online.send(m);
                    } else {
                        to.inbox.add(m);
                    }
                    break;
                }
                case 74: {
                    Account to = byId(d.readInt());
                    if (table == null || to == null || to.online == null) {
                        refuse("Khong moi duoc.");
                    } else {
                        to.online.send(74, a.nick, (byte) table.game, table.room, table.id);
                    }
                    break;
                }
                case 40: {
                    byte kind = d.readByte();
                    if (kind == 1) {
                        send(40, kind, a.name, a.gender, a.birthYear, a.address, a.idCard, a.status, a.phone, a.province);
                    } else if (kind == 2) {
                        send(40, kind, (byte) 1, (int) a.avatar, "Avatar " + a.avatar, "Dang dung", 0);
                    } else {
                        byte x = d.readByte();
                        send(40, kind, x, (byte) 2, "Diem: " + a.score, "Tien: " + a.money);
                    }
                    break;
                }
                case 41: {
                    a.name = d.readUTF();
                    a.gender = d.readByte();
                    a.birthYear = (short) d.readInt();
                    a.address = d.readUTF();
                    a.idCard = d.readUTF();
                    a.status = d.readUTF();
                    a.phone = d.readUTF();
                    a.province = d.readByte();
                    if (d.available() > 0) {
                        String old = d.readUTF(), now = d.readUTF();
                        if (!old.equals(a.pass)) {
                            refuse("Mat khau cu khong dung.");
                            break;
                        }
                        a.pass = now;
                    }
                    send(3, "Da luu thong tin.");
                    break;
                }
                case 39: {
                    Vector<Object> v = new Vector<>();
                    v.add((byte) 5);
                    for (short i = 0; i < 5; i++) {
                        StubTable.add(v, i, "Avatar " + i, 1000 * (i + 1));
                    }
                    send(39, v.toArray());
                    break;
                }
                case 44:
                    send(44, (byte) 3, (byte) 0, (byte) 0, "Nap qua SMS", "NAP ", "8100", (byte) 1, (byte) 1,
                            "Nap bang ma so", "", "", (byte) 2, (byte) 2, "Nap bang the cao", "", "");
                    break;
                case 71:
                    // Card recharge: billing answers unpaid, no money is credited.
                    refuse("Ma the khong hop le: chua nap tien.");
                    break;
                case 17: {
                    Account to = accounts.get(d.readUTF().toLowerCase());
                    int amount = d.readInt();
                    if (to == null || amount <= 0 || amount > a.money || to == a) {
                        refuse(to == null ? "Khong tim thay nguoi nhan." : "Khong du tien.");
                    } else {
                        a.money -= amount;
                        to.money += amount;
                        send(17, a.money, "Da chuyen " + amount + " cho " + to.nick + ".");
                    }
                    break;
                }
                default:
                    System.out.println("StubServer: op " + op + " not served");
            }
        }
    }

    // Rooms per game and tables per room.
    static final byte ROOMS = 3, TABLES = 10;
    // The 64 provinces (op 78 kind 3): the profile's picker opens once it holds them all.
    static final String[] PROVINCES = {
            "Ha Noi", "Hai Phong", "Da Nang", "TP HCM", "Can Tho", "An Giang", "Ba Ria - Vung Tau",
            "Bac Giang", "Bac Kan", "Bac Lieu", "Bac Ninh", "Ben Tre", "Binh Dinh", "Binh Duong",
            "Binh Phuoc", "Binh Thuan", "Ca Mau", "Cao Bang", "Dak Lak", "Dak Nong", "Dien Bien", "Dong Nai",
            "Dong Thap", "Gia Lai", "Ha Giang", "Ha Nam", "Ha Tay", "Ha Tinh", "Hai Duong", "Hau Giang",
            "Hoa Binh", "Hung Yen", "Khanh Hoa", "Kien Giang", "Kon Tum", "Lai Chau", "Lam Dong", "Lang Son",
            "Lao Cai", "Long An", "Nam Dinh", "Nghe An", "Ninh Binh", "Ninh Thuan", "Phu Tho", "Phu Yen",
            "Quang Binh", "Quang Nam", "Quang Ngai", "Quang Ninh", "Quang Tri", "Soc Trang", "Son La",
            "Tay Ninh", "Thai Binh", "Thai Nguyen", "Thanh Hoa", "Thua Thien Hue", "Tien Giang", "Tra Vinh",
            "Tuyen Quang", "Vinh Long", "Vinh Phuc", "Yen Bai"};

    // ROOM records of the client's game: id, players seated, seats in all, image, name.
    private Object[] rooms(int game) {
        Vector<Object> v = new Vector<>();
        v.add(ROOMS);
        for (byte r = 1; r <= ROOMS; r++) {
            int n = 0, all = 0;
            for (byte t = 1; t <= TABLES; t++) {
                StubTable tb = table(game, r, t);
                n += tb.count();
                all += tb.seats.length;
            }
            StubTable.add(v, r, (byte) n, (byte) all, (byte) (r - 1), "Phong " + r);
        }
        return v.toArray();
    }

    // The given values, then PLAYER records after a count byte.
    static Object[] players(Vector<Account> list, Object... head) {
        Vector<Object> v = new Vector<>();
        StubTable.add(v, head);
        v.add((byte) list.size());
        for (Account a : list) {
            StubTable.add(v, a.id, a.nick, a.money, a.avatar, a.online != null, a.status);
        }
        return v.toArray();
    }

    // Accounts by money (or by score), richest first, at most 20.
    Vector<Account> ranked(final boolean byScore) {
        Vector<Account> v = new Vector<>(accounts.values());
        v.sort((x, y) -> byScore ? y.score - x.score : Long.compare(y.money, x.money));
        v.setSize(Math.min(v.size(), 20));
        return v;
    }

    Account byId(int id) {
        for (Account a : new Vector<>(accounts.values())) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }
}

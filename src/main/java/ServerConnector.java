/*
 * Gathers the client's outbound traffic in one place: a lazily created shared instance turns each
 * game request into a DataPacket with a fixed opcode and ordered fields, and hands it to the
 * OutgoingPacketHandler taken from ServerConnection. Static helpers do HTTP work outside the game
 * socket. The server list comes from the record store under "server_list" or, when that is absent,
 * is downloaded. It is parsed from semicolon-separated "Title|host:port" entries, stored back and
 * published in serverList before the caller's callback runs. Text downloads and the charging POST
 * follow the same pattern: open, check the status, read, and always close. A failed list download
 * is reported over the game connection; with no connection open, the report waits in
 * pendingCallback while the default server is contacted.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ServerConnector {
    // -------------------------------------------------------------------------
    // Static fields
    // -------------------------------------------------------------------------

    // Built-in default server.
    public static ItemEntry defaultServer = new ItemEntry("203.0.113.10", 19124, "Mặc định");

    private static byte startupMode = 0;

    // URL used to download the server list from the web.
    private static String serverListUrl = "http://gamehost.example/svr.txt";

    // URL of the help text.
    public static String helpUrl = "http://gamehost.example/help.txt";

    // URL of the legal document.
    public static String legalUrl = "http://gamehost.example/legal.txt";

    public static byte connectState = 0;

    // Sender used to dispatch outgoing packets.
    OutgoingPacketHandler sender = ServerConnection.getInstance();

    // Singleton instance.
    private static ServerConnector instance;

    // Callback stored while connecting to the default server.
    public static Callback pendingCallback;

    public static Callback idleCallback;

    // The in-memory server list (parsed from RMS or downloaded from the web).
    public static Vector serverList = new Vector();

    // -------------------------------------------------------------------------
    // getInstance
    // -------------------------------------------------------------------------

    /**
     * Returns the single shared ServerConnector, creating it on first call.
     */
    public static ServerConnector getInstance() {
        // The first caller builds the instance, which also fixes its sender field to the
        // ServerConnection instance of that moment; later calls return the same object.
        ServerConnector t;
        if ((t = instance) == null) {
            instance = t = new ServerConnector();
        }
        return t;
    }

    // -------------------------------------------------------------------------
    // isConnected
    // -------------------------------------------------------------------------

    /**
     * Returns true if the server connection is currently open.
     */
    public static boolean isConnected() {
        return ServerConnection.getInstance().isConnected();
    }

    // -------------------------------------------------------------------------
    // connectToDefaultServer
    // -------------------------------------------------------------------------

    /**
     * Opens a connection to the hard-coded default server.
     */
    public static void connectToDefaultServer() {
        // The listener is attached before connect is called, so PacketHandler is in place from the
        // moment the shared connection can deliver data.
        ServerConnection.getInstance().setListener(PacketHandler.getInstance());
        ServerConnection.getInstance().connect(defaultServer.title, defaultServer.level);
    }

    // -------------------------------------------------------------------------
    // sendCommand  (internal — opcode-only command packet)
    // -------------------------------------------------------------------------

    /**
     * Sends a packet with the given opcode and no payload.
     */
    private void sendCommand(int opcode) {
        // Every packet method here has this shape: build a DataPacket for the opcode, hand it to
        // sender, and close it only after handle returns. Methods with a payload put their writes
        // between construction and handle.
        DataPacket dp = new DataPacket(opcode);
        sender.handle(dp);
        dp.close();
    }

    // -------------------------------------------------------------------------
    // fetchInBackground  (static)
    // -------------------------------------------------------------------------

    /**
     * Runs an SmsSender on a new thread with the given callbacks.
     */
    public static void fetchInBackground(String message, String phone, Callback callback1, Callback callback2) {
        // The SmsSender constructor receives phone before message, the reverse of this method's
        // parameter order. start returns at once, so whatever SmsSender does happens on the new
        // thread, not on the caller's.
        new Thread(new SmsSender(phone, message, callback1, callback2)).start();
    }

    // -------------------------------------------------------------------------
    // sendPostRequest  (static)
    // -------------------------------------------------------------------------

    /**
     * Posts label (UTF) and amount (int) to url via HTTP POST and shows a
     * message based on the response code. Returns false on an I/O error.
     */
    public static boolean sendPostRequest(String url, String label, int amount, String errorMsg) {
        HttpConnection hc = null;
        try {
            // Shown before any network call, because getResponseCode below blocks until the server
            // answers or the connection fails.
            MainController.showPleaseWait();

            // The third argument asks the connection to raise timeout exceptions; a timeout
            // arrives as an IOException and ends in the catch below.
            hc = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
            hc.setRequestMethod("POST");

            DataOutputStream dos = hc.openDataOutputStream();
            // Body layout: writeUTF emits a two-byte length followed by the modified UTF-8 bytes,
            // and writeInt adds four big-endian bytes. For label "ab" and amount 5 the body is 00
            // 02 61 62 00 00 00 05.
            dos.writeUTF(label);
            dos.writeInt(amount);
            dos.flush();
            // The output stream is closed before getResponseCode, which sends the request if
            // needed and waits for the status line.
            dos.close();

            int responseCode = hc.getResponseCode();
            switch (responseCode) {
                case 200: {
                    String msg = hc.getResponseMessage();
                    // Shows the success text, a newline, then the reason phrase the server put on
                    // its status line.
                    MainController.showInfo(new StringBuffer()
                            .append(StringResources.get("chargeMoneySuccess"))
                            .append('\n')
                            .append(msg)
                            .toString());
                    break;
                }
                case 401:
                    MainController.showAlert(StringResources.get("notEnoughMoney"));
                    break;
                default:
                    // Any other status, e.g. 500, shows "Lỗi 500: " followed by errorMsg.
                    MainController.showInfo(new StringBuffer()
                            .append("Lỗi ")
                            .append(responseCode)
                            .append(": ")
                            .append(errorMsg)
                            .toString());
                    break;
            }
            // Returns true for every HTTP status, including the failures shown above; only an
            // IOException yields false.
            return true;
        } catch (IOException e) {
            // Failures while connecting, writing or reading all land here with one fixed alert;
            // the false result lets the caller tell this case apart.
            MainController.showAlert("Lỗi! Chú ý : Phiên bản này chỉ dành riêng cho mạng Viettel.");
            return false;
        } finally {
            // Runs on both returns; a failure while closing is ignored because the result is
            // already decided.
            if (hc != null) {
                try {
                    hc.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Packet senders
    // -------------------------------------------------------------------------

    /**
     * Sends opcode 6 with no payload.
     */
    public final void sendSyncRequest() {
        sendCommand(6);
    }

    /**
     * Sends opcode 28 with no payload.
     */
    public final void sendRefreshRequest() {
        sendCommand(28);
    }

    /**
     * Sends opcode 9 with two bytes + a UTF string.
     */
    public final void sendTextCommand(byte b1, byte b2, String text) {
        // The write order is the wire format. If writeUTF hits text that encodes to more than
        // 65535 bytes, it throws UTFDataFormatException, an IOException; the remaining writes are
        // skipped, but the partial packet is still handed to sender.
        DataPacket dp = new DataPacket(9);
        try {
            dp.getOutput().writeByte(b1);
            dp.getOutput().writeByte(b2);
            dp.getOutput().writeUTF(text);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 8 with two bytes + a UTF string.
     */
    public final void sendNamedText(byte b1, byte b2, String name) {
        // Same byte-byte-string layout as sendTextCommand, told apart only by opcode 8 versus 9.
        DataPacket dp = new DataPacket(8);
        try {
            dp.getOutput().writeByte(b1);
            dp.getOutput().writeByte(b2);
            dp.getOutput().writeUTF(name);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 15 with two bytes.
     */
    public final void sendByteCommand(byte b1, byte b2) {
        DataPacket dp = new DataPacket(15);
        try {
            dp.getOutput().writeByte(b1);
            dp.getOutput().writeByte(b2);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 16 with two bytes + a boolean.
     */
    public final void sendByteFlag(byte b1, byte b2, boolean flag) {
        // writeBoolean adds one byte, 1 for true and 0 for false, so the payload is always three
        // bytes.
        DataPacket dp = new DataPacket(16);
        try {
            dp.getOutput().writeByte(b1);
            dp.getOutput().writeByte(b2);
            dp.getOutput().writeBoolean(flag);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 19 with two bytes + an int.
     */
    public final void sendByteInt(byte b1, byte b2, int val) {
        // The payload is six bytes: two single bytes, then a big-endian int, so val 258 goes out
        // as 00 00 01 02.
        DataPacket dp = new DataPacket(19);
        try {
            dp.getOutput().writeByte(b1);
            dp.getOutput().writeByte(b2);
            dp.getOutput().writeInt(val);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 18 with two bytes + a UTF string.
     */
    public final void sendByteText(byte b1, byte b2, String text) {
        DataPacket dp = new DataPacket(18);
        try {
            dp.getOutput().writeByte(b1);
            dp.getOutput().writeByte(b2);
            dp.getOutput().writeUTF(text);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 10 with two bytes: leave the table (room, table).
     */
    public final void sendBytePair(byte room, byte table) {
        DataPacket dp = new DataPacket(10);
        try {
            dp.getOutput().writeByte(room);
            dp.getOutput().writeByte(table);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 11 with two bytes + an int.
     */
    public final void sendByteIntCommand(byte b1, byte b2, int val) {
        // Same six-byte layout as sendByteInt, told apart only by opcode 11 versus 19.
        DataPacket dp = new DataPacket(11);
        try {
            dp.getOutput().writeByte(b1);
            dp.getOutput().writeByte(b2);
            dp.getOutput().writeInt(val);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 20 with two bytes.
     */
    public final void sendByteCommand20(byte b1, byte b2) {
        // Shares opcode 20 with sendByteTriple; the two differ only in carrying two bytes or
        // three.
        DataPacket dp = new DataPacket(20);
        try {
            dp.getOutput().writeByte(b1);
            dp.getOutput().writeByte(b2);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 20 with three bytes.
     */
    public final void sendByteTriple(byte b1, byte b2, byte b3) {
        DataPacket dp = new DataPacket(20);
        try {
            dp.getOutput().writeByte(b1);
            dp.getOutput().writeByte(b2);
            dp.getOutput().writeByte(b3);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends client identification info as opcode -36.
     * Payload: byte(0), byte(0), UTF(client id), UTF(platform string), int(screenWidth), int(screenHeight).
     * The packet is not closed afterwards.
     */
    public final void sendClientInfo() {
        // Both leading bytes are the constant 0, ahead of the id string.
        DataPacket dp = new DataPacket(-36);
        try {
            dp.getOutput().writeByte(0);
            dp.getOutput().writeByte(0);
            dp.getOutput().writeUTF(MainController.getClientId());
            // Platform descriptor: "<platform>;<configuration>;<profiles>;<hostname>;<encoding>"
            String platform = new StringBuffer()
                    .append(System.getProperty("microedition.platform")).append(";")
                    .append(System.getProperty("microedition.configuration")).append(";")
                    .append(System.getProperty("microedition.profiles")).append(";")
                    .append(System.getProperty("microedition.hostname")).append(";")
                    .append(System.getProperty("microedition.encoding"))
                    .toString();
            // A property the device does not define comes back null, and StringBuffer.append
            // writes it as the text "null", so the descriptor always has five semicolon-separated
            // fields.
            dp.getOutput().writeUTF(platform);
            // Screen dimensions
            dp.getOutput().writeInt(GameCanvas.screenWidth);
            dp.getOutput().writeInt(GameCanvas.screenHeight);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
    }

    /**
     * Sends opcode 34 with a single int. The packet is not closed afterwards.
     */
    public final void sendIntValue(int val) {
        DataPacket dp = new DataPacket(34);
        try {
            dp.getOutput().writeInt(val);
        } catch (Exception ignored) {
        }
        sender.handle(dp);
    }

    /**
     * Sends opcode 1 with three UTF strings; nothing is sent if writing fails.
     */
    public final void sendStringTriple(String s1, String s2, String s3) {
        // handle and close sit inside the try, so a write failure returns before anything is sent.
        // A null string makes writeUTF throw NullPointerException; this catch does not cover it,
        // so it reaches the caller.
        DataPacket dp = new DataPacket(1);
        try {
            dp.getOutput().writeUTF(s1);
            dp.getOutput().writeUTF(s2);
            dp.getOutput().writeUTF(s3);
            sender.handle(dp);
            dp.close();
        } catch (IOException ignored) {
            return;
        }
    }

    /**
     * Sends opcode 61 with a single byte.
     */
    public final void sendByteValue61(int val) {
        DataPacket dp = new DataPacket(61);
        try {
            // writeByte keeps only the low 8 bits of the int, so val 300 goes out as 44 and -1 as
            // 255.
            dp.getOutput().writeByte(val);
        } catch (Exception ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 7 with a single byte.
     */
    public final void sendByteValue(byte b) {
        DataPacket dp = new DataPacket(7);
        try {
            dp.getOutput().writeByte(b);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 31 with a single byte.
     */
    public final void sendByteValue31(int val) {
        DataPacket dp = new DataPacket(31);
        try {
            dp.getOutput().writeByte(val);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 30 with two bytes (param2 first, then param1).
     */
    public final void sendIntByte(int param1, byte param2) {
        DataPacket dp = new DataPacket(30);
        try {
            // param2 is written first, then the low 8 bits of param1: param1 260 with param2 3
            // gives the bytes 03 04.
            dp.getOutput().writeByte(param2);
            dp.getOutput().writeByte(param1);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 35 with two UTF strings.
     */
    public final void sendStringPair(String s1, String s2) {
        DataPacket dp = new DataPacket(35);
        try {
            dp.getOutput().writeUTF(s1);
            dp.getOutput().writeUTF(s2);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 29 with no payload.
     */
    public final void sendRequest29() {
        sendCommand(29);
    }

    /**
     * Sends opcode 36 with a single UTF string.
     */
    public final void sendString(String s) {
        DataPacket dp = new DataPacket(36);
        try {
            dp.getOutput().writeUTF(s);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 32 with a single int.
     */
    public final void sendIntValue32(int val) {
        DataPacket dp = new DataPacket(32);
        try {
            dp.getOutput().writeInt(val);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 33 with a single int.
     */
    public final void sendIntValue33(int val) {
        DataPacket dp = new DataPacket(33);
        try {
            dp.getOutput().writeInt(val);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 38 with a single short.
     */
    public final void sendShort(short s) {
        DataPacket dp = new DataPacket(38);
        try {
            // writeShort writes two big-endian bytes, e.g. 513 as 02 01.
            dp.getOutput().writeShort(s);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 5 with an int + a UTF string.
     */
    public final void sendIntString(int val, String text) {
        DataPacket dp = new DataPacket(5);
        try {
            // The int comes before the string here, the reverse of the string-then-int order
            // sendStringInt uses under opcode 17.
            dp.getOutput().writeInt(val);
            dp.getOutput().writeUTF(text);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 40 with byte(1).
     */
    public final void sendSetMode1() {
        DataPacket dp = new DataPacket(40);
        try {
            // Opcode 40 starts with a sub-command byte: 1 and 2 stand alone, while 3 in
            // sendSetMode3 is followed by param.
            dp.getOutput().writeByte(1);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 40 with byte(2).
     */
    public final void sendSetMode2() {
        DataPacket dp = new DataPacket(40);
        try {
            dp.getOutput().writeByte(2);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 40 with byte(3) and a sub-byte parameter.
     */
    public final void sendSetMode3(byte param) {
        DataPacket dp = new DataPacket(40);
        try {
            dp.getOutput().writeByte(3);
            dp.getOutput().writeByte(param);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 39 with no payload.
     */
    public final void sendRequest39() {
        sendCommand(39);
    }

    /**
     * Sends opcode 41 with the record's fields:
     * name(UTF), type(byte), level(int), hint(UTF), label(UTF), token(UTF),
     * description(UTF), position(byte), then if ready: password(UTF), newPassword(UTF).
     */
    public final void sendPlayerRecord(TableInfo info) {
        DataPacket dp = new DataPacket(41);
        try {
            dp.getOutput().writeUTF(info.name);
            // type and position are single bytes and level is a four-byte int. The strings are
            // length-prefixed by writeUTF, so each field's size depends on its text.
            dp.getOutput().writeByte(info.type);
            dp.getOutput().writeInt(info.level);
            dp.getOutput().writeUTF(info.hint);
            dp.getOutput().writeUTF(info.label);
            dp.getOutput().writeUTF(info.token);
            dp.getOutput().writeUTF(info.description);
            dp.getOutput().writeByte(info.position);
            // The two password strings are present only when ready is true, so the packet's length
            // and final fields depend on that flag. All earlier fields are always written, in this
            // order.
            if (info.ready) {
                dp.getOutput().writeUTF(info.password);
                dp.getOutput().writeUTF(info.newPassword);
            }
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 43 with a single short. The packet is not closed afterwards.
     */
    public final void sendShort43(short s) {
        DataPacket dp = new DataPacket(43);
        try {
            dp.getOutput().writeShort(s);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
    }

    /**
     * Sends opcode 44 with no payload.
     */
    public final void sendRequest44() {
        sendCommand(44);
    }

    /**
     * Sends opcode 57 with two UTF strings. The packet is not closed afterwards.
     */
    public final void sendStringPairQuiet(String s1, String s2) {
        DataPacket dp = new DataPacket(57);
        try {
            // catch Exception also absorbs a NullPointerException from a null string, so the
            // packet is still handed to sender with whatever was written before it.
            dp.getOutput().writeUTF(s1);
            dp.getOutput().writeUTF(s2);
        } catch (Exception ignored) {
        }
        sender.handle(dp);
    }

    /**
     * Sends opcode 17 with a UTF string + an int. The packet is not closed afterwards.
     */
    public final void sendStringInt(String s, int val) {
        DataPacket dp = new DataPacket(17);
        try {
            dp.getOutput().writeUTF(s);
            dp.getOutput().writeInt(val);
        } catch (Exception ignored) {
        }
        sender.handle(dp);
    }

    /**
     * Sends opcode 72 with a single byte. The packet is not closed afterwards.
     */
    public final void sendByteValue72(int val) {
        DataPacket dp = new DataPacket(72);
        try {
            dp.getOutput().writeByte(val);
        } catch (Exception ignored) {
        }
        sender.handle(dp);
    }

    /**
     * Sends opcode 71: byte(hint.mode), byte(hint.index), UTF(s1), then UTF(s2) if s2 is not null.
     * The packet is not closed afterwards.
     */
    public final void sendOrder(PaymentHint hint, String s1, String s2) {
        DataPacket dp = new DataPacket(71);
        try {
            // hint supplies the two leading bytes. A null hint ends the writes at once, and catch
            // Exception lets an empty payload still go to sender.
            dp.getOutput().writeByte(hint.mode);
            dp.getOutput().writeByte(hint.index);
            dp.getOutput().writeUTF(s1);
            // s2 carries no marker, so when it is null the packet simply ends after s1.
            if (s2 != null) {
                dp.getOutput().writeUTF(s2);
            }
        } catch (Exception ignored) {
        }
        sender.handle(dp);
    }

    /**
     * Sends opcode 73 with byte(1); the argument is not used.
     * The packet is not closed afterwards.
     */
    public final void sendSetting73(int val) {
        DataPacket dp = new DataPacket(73);
        try {
            dp.getOutput().writeByte(1);
        } catch (Exception ignored) {
        }
        sender.handle(dp);
    }

    /**
     * Sends opcode 78 with byte(2).
     */
    public final void sendRequest78() {
        DataPacket dp = new DataPacket(78);
        try {
            // Produces the same bytes as sendByteValue78(2).
            dp.getOutput().writeByte(2);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 74 with a single int.
     * The int is the id of the player invited to the current table.
     */
    public final void sendInvitation(int val) {
        DataPacket dp = new DataPacket(74);
        try {
            dp.getOutput().writeInt(val);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 78 with a single byte.
     */
    public final void sendByteValue78(int val) {
        DataPacket dp = new DataPacket(78);
        try {
            dp.getOutput().writeByte(val);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 79 with byte(1) and an int.
     */
    public final void sendSetting79(int val) {
        DataPacket dp = new DataPacket(79);
        try {
            // Sub-command 1 carries an int, while sendRequest79 sends sub-command 3 alone under
            // the same opcode.
            dp.getOutput().writeByte(1);
            dp.getOutput().writeInt(val);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    /**
     * Sends opcode 79 with byte(3).
     */
    public final void sendRequest79() {
        DataPacket dp = new DataPacket(79);
        try {
            dp.getOutput().writeByte(3);
        } catch (IOException ignored) {
        }
        sender.handle(dp);
        dp.close();
    }

    // -------------------------------------------------------------------------
    // parseServer  (static private)
    // -------------------------------------------------------------------------

    /**
     * Parses "Title|host:port" into an ItemEntry, or returns null if the entry
     * is malformed.
     */
    private static ItemEntry parseServer(String entry) {
        // Example: "Main|host1:5000" splits at the first '|' into title "Main" and rest
        // "host1:5000". The rest then splits at its first ':' into host "host1" and port text
        // "5000".
        int pipeIdx = entry.indexOf("|");
        if (pipeIdx < 0) {
            return null;
        }
        // The title may contain ':' because the colon is searched only after the pipe, but it
        // cannot contain '|'.
        String title = entry.substring(0, pipeIdx);

        String remaining = entry.substring(pipeIdx + 1);
        int colonIdx = remaining.indexOf(":");
        if (colonIdx < 0) {
            return null;
        }
        String host = remaining.substring(0, colonIdx);

        // Only the port text is trimmed, so a trailing space or carriage return after the number
        // is tolerated, while spaces around the title and host are kept.
        String portStr = remaining.substring(colonIdx + 1).trim();
        int port;
        try {
            port = Integer.parseInt(portStr);
        } catch (NumberFormatException e) {
            return null;
        }
        // Numbers outside 0..65535, such as 70000, drop the entry just like a missing separator or
        // non-numeric port.
        if (port < 0 || port > 65535) {
            return null;
        }

        // The constructor takes host, port and title in that order, not the order they appear in
        // the text.
        return new ItemEntry(host, port, title);
    }

    /**
     * Reads up to length bytes from the stream, growing the buffer only as
     * data actually arrives. A length of -1 (none given) reads to the end.
     */
    private static byte[] readBody(InputStream is, long length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[512];
        // A negative length becomes Long.MAX_VALUE, so the loop then stops only at end of stream;
        // a length of 0 skips the loop and yields an empty array.
        long remaining = length < 0 ? Long.MAX_VALUE : length;
        while (remaining > 0) {
            // Never asks for more than is still expected: with length 1200 the requests are 512,
            // 512, then 176, provided each read fills its request.
            int want = remaining < chunk.length ? (int) remaining : chunk.length;
            int n = is.read(chunk, 0, want);
            // End of stream before length bytes arrive ends the loop early, so the result can be
            // shorter than length.
            if (n == -1) {
                break;
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    // -------------------------------------------------------------------------
    // loadServerList  (static)
    // -------------------------------------------------------------------------

    /**
     * Loads the server list from RMS; if absent, downloads it from the web.
     */
    public static void loadServerList(Callback callback, Callback onFailure) {
        // The stored copy wins: once any string is saved under this key, this method no longer
        // fetches the list from the web.
        String stored = RecordStoreItem.readString("server_list");
        if (stored == null) {
            MainController.showInfo("Cập nhật máy chủ cho lần đầu tiên sử dụng.");
            // onFailure is used only on this download path, and the download runs on the caller's
            // thread.
            downloadServerList(callback, onFailure);
            return;
        }
        serverList = parseServerList(stored);
        // callback is called here without a null check, unlike on the download path.
        callback.perform(serverList);
    }

    // -------------------------------------------------------------------------
    // downloadServerList  (static)
    // -------------------------------------------------------------------------

    /**
     * Downloads the server list from serverListUrl via HTTP, stores it in RMS and
     * passes it to callback. On an I/O error the error is reported through a
     * LoginInfoSender, connecting to the default server first if needed.
     * If the list was not handed to callback, callback2 receives null.
     */
    public static void downloadServerList(Callback callback, Callback callback2) {
        HttpConnection hc = null;
        try {
            hc = (HttpConnection) Connector.open(serverListUrl);
            hc.setRequestMethod("GET");
            hc.setRequestProperty("Content-Type", "//text plain");
            hc.setRequestProperty("Connection", "close");

            // Any other status skips parsing and storing, leaves serverList and the stored copy
            // unchanged, and ends at callback2 below.
            if (hc.getResponseCode() == 200) {
                InputStream is = hc.openInputStream();
                // -1 when the response gives no length, as with chunked transfer
                long responseLength = hc.getLength();
                byte[] bytes = readBody(is, responseLength);
                is.close();
                // A decoding failure raises UnsupportedEncodingException, which is an IOException,
                // so it takes the error path below.
                String listStr = new String(bytes, "UTF-8");

                // The list is parsed before storing, and the raw text rather than the parsed list
                // is stored, so loadServerList later reparses the same text.
                serverList = parseServerList(listStr);
                RecordStoreItem.writeString("server_list", listStr);

                if (callback != null) {
                    callback.perform(serverList);
                    // This return skips callback2; the finally block still closes the connection
                    // first.
                    return;
                }
            }
        } catch (IOException e) {
            ServerConnector sc = ServerConnector.getInstance();
            String errMsg = e.getMessage();
            // The report carries the exception message, which may be null.
            LoginInfoSender lis = new LoginInfoSender(sc, "getServerList", errMsg);

            if (ServerConnection.getInstance().isConnected()) {
                // Already connected — run it right away
                lis.perform(null);
            } else {
                // Not connected — keep it pending and connect to the default server
                pendingCallback = lis;
                // The result is discarded; the call only makes sure the shared instance exists
                // before the connection is opened.
                ServerConnector.getInstance();
                connectToDefaultServer();
            }
        } finally {
            if (hc != null) {
                try {
                    hc.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached after a non-200 status, after an IOException, or after a successful download
        // with a null callback.
        if (callback2 != null) {
            callback2.perform(null);
        }
    }

    // -------------------------------------------------------------------------
    // parseServerList  (static private)
    // -------------------------------------------------------------------------

    /**
     * Splits a semicolon-delimited server-list string into a Vector
     * of ItemEntry objects, consuming entries from the front.
     * Malformed entries are skipped.
     */
    private static Vector parseServerList(String raw) {
        Vector result = new Vector();
        // A leading separator brings a list of one entry, which has no semicolon, into the loop.
        raw = ";" + raw;
        while (raw.indexOf(";") != -1) {
            // Extract the entry up to the next semicolon
            int semiIdx = raw.indexOf(";");
            // Trace for "A|h:1;B|h:2": the prefixed text first yields an empty entry that
            // parseServer rejects. "A|h:1" is added next, leaving "B|h:2" with no semicolon, so
            // the tail check adds B and the loop ends with [A, B].
            ItemEntry item = parseServer(raw.substring(0, semiIdx));
            if (item != null) {
                result.addElement(item);
            }
            // A trailing semicolon, as in "A|h:1;", leaves an empty rest that neither the tail
            // check nor the loop condition processes.
            raw = raw.substring(semiIdx + 1);
            // If no further semicolons but there is leftover content, process it too
            if (raw.indexOf(";") == -1 && raw.length() > 0) {
                ItemEntry last = parseServer(raw);
                if (last != null) {
                    result.addElement(last);
                }
            }
        }
        return result;
    }

    // -------------------------------------------------------------------------
    // downloadText  (static)
    // -------------------------------------------------------------------------

    /**
     * Downloads plain text from a URL and passes it to callback. If the text could
     * not be read or callback is null, callback2 is called with null instead.
     * The connection is always closed.
     */
    public static void downloadText(String url, Callback callback, Callback callback2) {
        HttpConnection hc = null;
        try {
            hc = (HttpConnection) Connector.open(url);
            hc.setRequestMethod("GET");
            hc.setRequestProperty("Content-Type", "//text plain");
            hc.setRequestProperty("Connection", "close");

            // Same open, status check, read and UTF-8 decode as downloadServerList, but nothing is
            // parsed or stored.
            if (hc.getResponseCode() == 200) {
                InputStream is = hc.openInputStream();
                // -1 when the response gives no length, as with chunked transfer
                long len = hc.getLength();
                byte[] bytes = readBody(is, len);
                is.close();
                String text = new String(bytes, "UTF-8");
                if (callback != null) {
                    callback.perform(text);
                    // The return skips callback2 only when text was actually handed to callback.
                    return;
                }
            }
        } catch (IOException e) {
            // Reported through callback2 below
        } finally {
            if (hc != null) {
                try {
                    hc.close();
                } catch (IOException ignored) {
                }
            }
        }
        // An IOException, a non-200 status or a null callback all end here. Unlike
        // downloadServerList, callback2 is called without a null check.
        callback2.perform(null);
    }
}

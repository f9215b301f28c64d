/*
 * A single instance, made lazily by getInstance, decodes every incoming packet from the connection
 * callbacks. onPacket passes the packet to a switch on its type: lobby opcodes are decoded in
 * place and their results go to MainController, while any other type goes to nextHandler, the sink
 * chosen by the last op 61 reply through NetworkActions.find. Three pieces of state persist
 * between packets: that sink, one profile record that op 40 kinds 1 and 2 fill in turn, and the
 * last invitation's three bytes, which perform later turns into a join. The connection callbacks
 * run ServerConnector.pendingCallback at most once.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The connection's GameListener. It decodes the lobby replies and feeds the MainController show*
 * methods, runs ServerConnector.pendingCallback once connected, and hands every other packet (the
 * table traffic) to the sink of the chosen game.
 *
 * Lobby reply formats. A reply uses the opcode of its
 * request. b byte, z boolean, s short, i int, l long, U UTF; n x = repeated n times.
 *   PLAYER = i id, U name, l money, s avatarId, z online, U status
 *   ROOM   = b roomId, b players, b wins, b imageIndex, U name       (BoardInfo)
 *   TABLE  = b tableId, b playerCount, z locked, i bet               (BoardListEntry)
 *   1  login:    b ok; ok: i id, U name, l money, i score, s avatarId; else U reason
 *   2  refusal:  U text (alert)            3  notice: U text (info)
 *   5  message:  i fromId, U fromName, U text (pushed)
 *   6  rooms:    b n, n x ROOM             61 game chosen: b gameId (op 6 follows)
 *   7  tables:   b n, n x TABLE
 *   17 transfer: l newMoney, U text
 *   29 friends:  b n, n x PLAYER           31 top list: b n, n x PLAYER
 *   30 top list: b sortOrder, b n, n x PLAYER
 *   34, 36 player info: i id, U nick, U money, U level, U winPercent, U wins, U losses, U extra,
 *            U giveUps
 *   35 register: b ok, U text
 *   38 avatar bought: l newMoney, s avatarId, U text
 *   39 shop:     b n, n x {s avatarIndex, U name, i price}
 *   40 profile:  b kind; 1: U name, b gender, s birthYear, U address, U idCard, U status,
 *            U phone, b province; 2: b n, n x {i image, U label, U text, i amount};
 *            3: b achievementId, b n, n x U
 *   44 recharge: b n, n x {b mode, b index, U title, U sender, U target}
 *   57 sms sent: U text
 *   72 info:     b kind; 7: b unreadMessages, z newEvent; else U title, U text
 *   73 password: b ok; ok: U smsBody, U phone
 *   74 invitation: U fromName, b gameId, b room, b table (pushed; yes joins that table)
 *   78 lists:    b kind; 1: b n, n x {b id, U label}; 2: b n, n x PLAYER; 3: b n, n x {b code, U name}
 */
public final class PacketHandler implements GameListener, Callback {
    /**
     * Created by the first getInstance call and kept for the rest of the program's life.
     */
    private static PacketHandler instance;

    // Sink of the chosen game; set by the op 61 reply (and by some sinks' clear()).
    public EventSink nextHandler;

    // The last profile record, completed by the assets reply (op 40 kind 2).
    private TableInfo profile = new TableInfo();

    // The last invitation: game id, room, table.
    private byte[] invitation = new byte[3];

    public static PacketHandler getInstance() {
        if (instance == null) {
            instance = new PacketHandler();
        }
        return instance;
    }

    /**
     * ConnectTask reports a successful open here: the waiting callback runs once.
     */
    public final void onOpen() {
        // The field is cleared before the callback runs, so a callback that stores a new
        // pendingCallback keeps it, and a second open report runs nothing.
        Callback callback = ServerConnector.pendingCallback;
        ServerConnector.pendingCallback = null;
        if (callback != null) {
            callback.perform(null);
        }
    }

    /**
     * ConnectTask reports a failed open here.
     */
    public final void onError() {
        // The pending action is dropped here, so a later successful connect does not replay it.
        ServerConnector.pendingCallback = null;
        MainController.showAlert("Không kết nối được máy chủ.");
    }

    /**
     * The server closed the link: back to the login screen.
     */
    public final void onClose() {
        MainController.logout();
        MainController.showAlert("Mất kết nối với máy chủ.");
    }

    public final void onPacket(DataPacket packet) {
        try {
            // Reading past the end of the body throws an IOException, which ends decoding
            // silently; anything already handed to MainController stays as it is.
            handle(packet, packet.getInput());
        } catch (IOException e) {
        }
    }

    private void handle(DataPacket packet, DataInputStream in) throws IOException {
        // One vector serves whichever list case runs, and each packet gets a fresh one.
        Vector v = new Vector();
        int n;
        // Each case must read its fields in exactly the order of the reply formats above; a
        // skipped or extra read shifts every later field.
        switch (packet.type) {
            case 1:
                // Only a first byte of 1 counts as success; any other value leads to reading the
                // reason text.
                if (in.readByte() == 1) {
                    Player me = new Player();
                    me.rank = in.readInt();
                    me.setName(in.readUTF());
                    me.setMoney(in.readLong());
                    me.setScore(in.readInt());
                    me.avatarId = in.readShort();
                    // The new Player replaces currentPlayer outright, so nothing from an earlier
                    // session is carried over.
                    MainController.currentPlayer = me;
                    // The credentials are saved only after the server accepts them, and they come
                    // from ServerRegionScreen rather than from the reply.
                    RecordStoreItem.writeString("nick", ServerRegionScreen.loginNick);
                    RecordStoreItem.writeString("pass", ServerRegionScreen.loginPassword);
                    MainController.showMainMenu(1);
                } else {
                    MainController.showAlert(in.readUTF());
                }
                break;
            case 2:
                MainController.showAlert(in.readUTF());
                break;
            // Ops 3 and 57 share one body, a single UTF string shown as info.
            case 3:
            case 57:
                MainController.showInfo(in.readUTF());
                break;
            case 5:
                int from = in.readInt();
                String name = in.readUTF();
                String text = in.readUTF();
                BaseScreen screen = GameCanvas.getScreen();
                // The current screen gets the first chance: a Browser whose handleInput returns
                // true consumes the message. Otherwise the message is queued in ChatPanel.messages
                // and the unread count goes up. For example, an unread count of 4 on a non-Browser
                // screen becomes 5, with the text "5".
                if (!(screen instanceof Browser) || !((Browser) screen).handleInput(from, name, text)) {
                    ListRow row = new ListRow();
                    // The row reuses index for the sender id, label for the name and tag for the
                    // text.
                    row.index = from;
                    row.label = name;
                    row.tag = text;
                    ChatPanel.messages.addElement(row);
                    MainController.unreadCount++;
                    // The text copy is kept in step here because MainMenuInboxIcon draws
                    // unreadCountText rather than the number.
                    MainController.unreadCountText = String.valueOf(MainController.unreadCount);
                }
                break;
            case 61:
                // The chosen sink replaces nextHandler before its clear() runs, so the default
                // case forwards packets to it from the next packet on.
                nextHandler = NetworkActions.find(in.readByte());
                nextHandler.clear();
                break;
            case 6:
                // n is a signed byte: a count above 127 reads as negative, and the loop then
                // yields an empty list.
                n = in.readByte();
                for (int i = 0; i < n; i++) {
                    BoardInfo room = new BoardInfo();
                    // The room id goes into rank and the player count into points, following the
                    // ROOM field order.
                    room.rank = in.readByte();
                    room.points = in.readByte();
                    room.wins = in.readByte();
                    room.imageIndex = in.readByte();
                    room.name = in.readUTF();
                    v.addElement(room);
                }
                MainController.showRoomList(v);
                break;
            case 7:
                n = in.readByte();
                for (int i = 0; i < n; i++) {
                    BoardListEntry slot = new BoardListEntry();
                    slot.boardId = in.readByte();
                    slot.playerCount = in.readByte();
                    slot.locked = in.readBoolean();
                    slot.bet = in.readInt();
                    v.addElement(slot);
                }
                MainController.showBoardList(v);
                break;
            case 17:
                // The money is set to the server's new value, not added to the old one.
                MainController.currentPlayer.setMoney(in.readLong());
                MainController.showInfo(in.readUTF());
                break;
            case 29:
                // The third argument tells showList which list this is: 2 for friends here, 0 for
                // the op 31 top list and 3 for op 78 kind 2.
                MainController.showList(readPlayers(in), 0, 2);
                break;
            case 30:
                byte order = in.readByte();
                // The sort order is read before the player records and passed through unchanged.
                MainController.showSortedList(readPlayers(in), 0, order);
                break;
            case 31:
                MainController.showList(readPlayers(in), 0, 0);
                break;
            case 34:
            case 36:
                // Java evaluates arguments left to right, so the nine reads follow the wire order:
                // id, nick, money, level, winPercent, wins, losses, extra, giveUps.
                MainController.showFriendInfo(in.readInt(), in.readUTF(), in.readUTF(), in.readUTF(),
                        in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF(), in.readUTF());
                break;
            case 35:
                // Success and failure both carry text; only the kind of popup differs.
                if (in.readByte() == 1) {
                    MainController.showInfo(in.readUTF());
                } else {
                    MainController.showAlert(in.readUTF());
                }
                break;
            case 38:
                MainController.currentPlayer.setMoney(in.readLong());
                // The bought avatar becomes the player's own at once, with the money set from the
                // same reply.
                MainController.currentPlayer.avatarId = in.readShort();
                MainController.showInfo(in.readUTF());
                break;
            case 74:
                String inviter = in.readUTF();
                // readFully needs exactly three bytes; with fewer, an exception ends decoding
                // before any prompt is shown.
                in.readFully(invitation);
                if (!InviteSettings.blocked) {
                    // The yes item calls back into perform with the stored bytes, and the third
                    // item stops further prompts through BlockInvitesAction.
                    MainController.showMessage(inviter + " mời bạn vào bàn " + invitation[2] + ".",
                            new MenuItem(StringResources.get("yes"), this), MainController.cancelItem,
                            new MenuItem("Chặn", new BlockInvitesAction()));
                }
                break;
            case 39:
                n = in.readByte();
                for (int i = 0; i < n; i++) {
                    ShopAvatarItem item = new ShopAvatarItem();
                    item.avatarIndex = in.readShort();
                    item.name = in.readUTF();
                    item.money = in.readInt();
                    v.addElement(item);
                }
                MainController.showShop(v);
                break;
            case 40:
                // The kind byte is read here and passed in, so handleProfile starts reading at the
                // kind's own fields.
                handleProfile(in, in.readByte());
                break;
            case 44:
                n = in.readByte();
                for (int i = 0; i < n; i++) {
                    // The mode byte goes to the PaymentHint constructor, and the other four fields
                    // are set afterwards.
                    PaymentHint hint = new PaymentHint(in.readByte());
                    hint.index = in.readByte();
                    hint.title = in.readUTF();
                    hint.sender = in.readUTF();
                    hint.target = in.readUTF();
                    v.addElement(hint);
                }
                MainController.showRecharge(v);
                break;
            case 72:
                // Kind 7 only updates the counters without opening a screen; the main-menu icons
                // read them when they next paint.
                if (in.readByte() == 7) {
                    MainController.unreadCount = in.readByte();
                    MainController.unreadCountText = String.valueOf(MainController.unreadCount);
                    MainController.eventWaiting = in.readBoolean();
                } else {
                    String title = in.readUTF();
                    // The title is read into a local first so that the two strings are taken in
                    // the order title, then text.
                    MainController.showChatScreen("INFO", title, in.readUTF());
                }
                break;
            case 73:
                if (in.readByte() == 1) {
                    // The SMS carries the nick typed in the forgot-password dialog.
                    String body = in.readUTF() + LoginScreen.footerText;
                    // The second string, read as the constructor argument after the body, is the
                    // phone number.
                    new SmsSendAction(body, in.readUTF()).perform(null);
                } else {
                    new PasswordRequirementAction().perform(null);
                }
                break;
            case 78:
                handleList(in, in.readByte());
                break;
            default:
                // Until an op 61 reply has set a sink, these packets are dropped without being
                // read.
                if (nextHandler != null) {
                    nextHandler.handlePacket(packet);
                }
        }
    }

    /**
     * Yes to the last invitation: the inviter's game is chosen as the game menu chooses it (op 61,
     * whose reply makes its sink current), then its table is joined. A room chosen before becomes
     * the invited room, so the table list shown after leaving joins there.
     */
    public final void perform(Object source) {
        // No reply is awaited between the op 61 send and the join send.
        MainController.showPleaseWait();
        if (BoardListScreen.selectedBoard != null) {
            BoardListScreen.selectedBoard.rank = invitation[1];
        }
        ServerConnector.getInstance().sendByteValue61(invitation[0]);
        // The join carries an empty password.
        ServerConnector.getInstance().sendNamedText(invitation[1], invitation[2], "");
    }

    /**
     * Kind 1 replaces the personal fields of the shared profile and kind 2 replaces its item list,
     * and each then shows the profile. Any other kind, not only 3, is read as an achievement block
     * and leaves the profile untouched.
     */
    private void handleProfile(DataInputStream in, byte kind) throws IOException {
        if (kind == 1) {
            profile.name = in.readUTF();
            // In wire order, type holds the gender, level the birth year, hint the address, label
            // the id card, token the status, description the phone and position the province.
            profile.type = in.readByte();
            profile.level = in.readShort();
            profile.hint = in.readUTF();
            profile.label = in.readUTF();
            profile.token = in.readUTF();
            profile.description = in.readUTF();
            profile.position = in.readByte();
            MainController.showProfile(profile);
        } else if (kind == 2) {
            Vector items = new Vector();
            int n = in.readByte();
            for (int i = 0; i < n; i++) {
                // The int image and the UTF label go to the constructor, and text and amount are
                // set afterwards.
                RecordStoreItem item = new RecordStoreItem(in.readInt(), in.readUTF());
                item.text = in.readUTF();
                item.amount = in.readInt();
                items.addElement(item);
            }
            // The list replaces the old one whole, while the personal fields from an earlier kind
            // 1 reply stay.
            profile.items = items;
            MainController.showProfile(profile);
        } else {
            byte id = in.readByte();
            // The line count comes from a single byte read before the lines themselves.
            String[] lines = new String[in.readByte()];
            for (int i = 0; i < lines.length; i++) {
                lines[i] = in.readUTF();
            }
            MainController.showProfileOption(id, lines);
        }
    }

    /**
     * Kind 2 reads player records for showList with type 3. Kind 1 collects pairs of a Byte id and
     * a String label for showRanking. Every other kind appends CodeName entries to the shared
     * CodeName.registry without clearing it first, and then only closes the popup.
     */
    private void handleList(DataInputStream in, byte kind) throws IOException {
        if (kind == 2) {
            MainController.showList(readPlayers(in), 0, 3);
            return;
        }
        Vector v = new Vector();
        int n = in.readByte();
        for (int i = 0; i < n; i++) {
            if (kind == 1) {
                // The id is wrapped in a Byte because a Vector holds only objects.
                v.addElement(new Object[]{new Byte(in.readByte()), in.readUTF()});
            } else {
                CodeName code = new CodeName();
                code.code = in.readByte();
                code.name = in.readUTF();
                CodeName.registry.addElement(code);
            }
        }
        if (kind == 1) {
            MainController.showRanking(v);
        } else {
            GameCanvas.getScreen().closePopup();
        }
    }

    /**
     * Reads b n, then n PLAYER records.
     */
    private static Vector readPlayers(DataInputStream in) throws IOException {
        Vector v = new Vector();
        // A count of 0 returns an empty vector, which is still passed on to the caller's screen.
        int n = in.readByte();
        for (int i = 0; i < n; i++) {
            Player p = new Player();
            p.rank = in.readInt();
            p.setName(in.readUTF());
            p.setMoney(in.readLong());
            p.avatarId = in.readShort();
            // The PLAYER record's online flag goes into isReady and its status text into the token
            // of a fresh TableInfo.
            p.isReady = in.readBoolean();
            p.rankInfo = new TableInfo();
            p.rankInfo.token = in.readUTF();
            v.addElement(p);
        }
        return v;
    }
}

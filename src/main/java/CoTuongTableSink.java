/*
 * Decodes the table packets for game 5 and applies them to the WaitingRoomScreen and CoTuongGame
 * singletons and to one shared BoardSync. handlePacket reads each body in wire order. Most packets
 * are then checked: isTable compares their room and table bytes with the table on screen, and
 * isGame compares them with the game being played. Every field is read whether or not the ids
 * match. clear makes this sink PacketHandler's nextHandler and resets the board list type and room
 * title. Any exception is caught and printed, so a bad packet loses only the effects it had not
 * yet applied.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Co Tuong's sink: decodes the table packets into WaitingRoomScreen, BoardSync and CoTuongGame.
 * The waiting room keeps the room in tableId and the table in tableIndex; every packet starts
 * with room then table. Layouts (b byte, z boolean, i int, l long, s short, U UTF):
 *   8  b room, b table, i host, i bet, then per seat i rank (-1 empty) [U name, l money, s avatar,
 *      i score, z ready]
 *   9  b room, b table, i rank, U text          11 b room, b table, i rank (kicked)
 *   12 b seat, i rank, U name, l money, s avatar, i score
 *   14 i leaver, i new host                     16 i rank, z ready
 *   19 b room, b table, i bet
 *   20 b room, b table, i first mover, i turn ms, i host's total ms, i other's total ms
 *   21 b room, b table, i mover, b from square, b to square, i next mover
 *   22, 23, 27 b room, b table, i loser (won, time out, resigned)
 *   24 draw offered, 25 draw agreed, 26 draw refused: b room, b table
 *   37 per result b kind, i player, i score change, i money change
 */
public final class CoTuongTableSink implements EventSink {
    /**
     * Shared instance; it is public, static and not final, so any code can reassign it.
     */
    public static CoTuongTableSink INSTANCE = new CoTuongTableSink();
    /**
     * One BoardSync, passed to the kick dialog's BoardListAction and to both draw-answer actions
     * this sink builds.
     */
    private BoardSync sync = new BoardSync();

    public final void handlePacket(DataPacket packet) {
        try {
            DataInputStream in = packet.getInput();
            WaitingRoomScreen room = WaitingRoomScreen.getInstance();
            switch (packet.type) {
                case 8: {
                    byte roomId = in.readByte();
                    byte tableId = in.readByte();
                    int host = in.readInt();
                    int bet = in.readInt();
                    Vector seats = new Vector();
                    // Seats are read until available() reaches zero, so the seat count is whatever
                    // the packet holds; a truncated seat record throws, and setupTable is then
                    // never called.
                    while (in.available() > 0) {
                        SeatPlayer player = new SeatPlayer();
                        player.rank = in.readInt();
                        // An empty seat is a lone rank of -1 with no fields after it, so the next
                        // int read is the following seat's rank.
                        if (player.rank == -1) {
                            player.name = "";
                        } else {
                            readPlayer(player, in);
                            player.isReady = in.readBoolean();
                        }
                        seats.addElement(player);
                    }
                    room.setupTable(roomId, tableId, host, bet, seats);
                    // Set only after setupTable has the new seats, so the waiting room slides in
                    // with them already in place.
                    ChatInputField.autoHide = true;
                    room.slide(1);
                    break;
                }
                case 9: {
                    // Java evaluates arguments left to right, so the room byte and then the table
                    // byte are read before the rank and text; the match only decides whether the
                    // message is shown.
                    boolean here = isTable(in.readByte(), in.readByte());
                    int rank = in.readInt();
                    String text = in.readUTF();
                    if (here) {
                        WaitingRoomScreen.showMessage(rank, text);
                    }
                    break;
                }
                case 11: {
                    boolean here = isTable(in.readByte(), in.readByte());
                    int rank = in.readInt();
                    if (here) {
                        // The kicked seat is always cleared; only when the rank is the local
                        // player's is a message shown, with a single OK item bound to
                        // BoardListAction over the shared sync.
                        room.clearSeat(rank);
                        if (rank == MainController.currentPlayer.rank) {
                            MainController.showMessage(StringResources.get("youAreKicked"), null, new MenuItem(StringResources.get("OK"), new BoardListAction(sync)), null);
                        }
                    }
                    break;
                }
                case 12: {
                    // Packet 12 has no room or table bytes, so the seat is set on the current
                    // waiting room without a check.
                    byte seat = in.readByte();
                    SeatPlayer player = new SeatPlayer();
                    player.rank = in.readInt();
                    readPlayer(player, in);
                    room.setSeat(seat, player);
                    // No vibration when the seat taken is the local player's own.
                    if (player.rank != MainController.currentPlayer.rank) {
                        MainController.vibrate2();
                    }
                    break;
                }
                case 14: {
                    int leaver = in.readInt();
                    int host = in.readInt();
                    // A running game is reset before the leaver's seat is freed; every ready flag
                    // is then cleared and the new host's rank goes to setTurn.
                    if (CoTuongGame.getInstance().active) {
                        CoTuongGame.getInstance().reset();
                    }
                    room.clearSeat(leaver);
                    room.clearAllReady();
                    room.setTurn(host);
                    MainController.vibrate2();
                    break;
                }
                case 16: {
                    int rank = in.readInt();
                    boolean ready = in.readBoolean();
                    // Vibrates only for another player's ready change; the flag is set and the
                    // screen repainted either way.
                    if (rank != MainController.currentPlayer.rank) {
                        MainController.vibrate2();
                    }
                    room.setSeatReady(rank, ready);
                    GameCanvas.refreshScreen();
                    break;
                }
                case 19: {
                    boolean here = isTable(in.readByte(), in.readByte());
                    int bet = in.readInt();
                    // Vibrates even for a bet change at another table; only setBet depends on the
                    // match.
                    MainController.vibrate2();
                    if (here) {
                        room.setBet(bet);
                    }
                    break;
                }
                case 20: {
                    byte roomId = in.readByte();
                    byte tableId = in.readByte();
                    // Packet 20 is not checked here. The two ids and the four ints are passed in
                    // the order they are read: first mover, turn time, the host's total time, the
                    // other player's total time.
                    MainController.vibrate2();
                    // applyBoardState takes the table first, then the room.
                    BoardSync.applyBoardState(tableId, roomId, in.readInt(), in.readInt(), in.readInt(), in.readInt());
                    break;
                }
                case 21: {
                    // Checked against CoTuongGame rather than the waiting room, so a move for a
                    // game this client is not playing is read and dropped.
                    boolean here = isGame(in.readByte(), in.readByte());
                    int mover = in.readInt();
                    byte from = in.readByte();
                    byte to = in.readByte();
                    int next = in.readInt();
                    if (here) {
                        CoTuongGame.getInstance().onRemoteMove(mover, from, to, next);
                    }
                    break;
                }
                case 22:
                case 23:
                case 27: {
                    boolean here = isGame(in.readByte(), in.readByte());
                    int loser = in.readInt();
                    if (here) {
                        // For all three end reasons the loser's rank picks the notice: with loser
                        // 7 and local rank 7 the key is youLose, with any other loser it is
                        // youWin.
                        endGame(loser == MainController.currentPlayer.rank ? "youLose" : "youWin");
                    }
                    break;
                }
                case 24:
                    // The vibration comes before the ids are checked, so an offer for another game
                    // still vibrates; OK answers through CoTuongAcceptDrawAction and no through
                    // CoTuongRefuseDrawAction.
                    MainController.vibrate2();
                    if (isGame(in.readByte(), in.readByte())) {
                        MainController.showMessage(StringResources.get("oppWantDraw"), new MenuItem(StringResources.get("OK"), new CoTuongAcceptDrawAction(sync)), null, new MenuItem(StringResources.get("no"), new CoTuongRefuseDrawAction(sync)));
                    }
                    break;
                case 25:
                    if (isGame(in.readByte(), in.readByte())) {
                        endGame("gameDraw");
                    }
                    break;
                case 26:
                    if (isGame(in.readByte(), in.readByte())) {
                        WaitingRoomScreen.showNotice(StringResources.get("oppNotAgree"));
                    }
                    break;
                case 37: {
                    Vector results = new Vector();
                    // Each result takes 13 bytes (1 + 4 + 4 + 4) and the loop runs to the end of
                    // the packet; packet 37 has no ids and goes to BoardSync without a check.
                    while (in.available() > 0) {
                        PlayerResult result = new PlayerResult();
                        result.kind = in.readByte();
                        result.playerId = in.readInt();
                        result.scoreDelta = in.readInt();
                        result.moneyDelta = in.readInt();
                        results.addElement(result);
                    }
                    BoardSync.applyScores(results);
                    break;
                }
                default:
                    // Unknown types are ignored and their bodies are not read.
                    break;
            }
        } catch (Exception e) {
            // Effects already applied earlier in the same case stay applied.
            e.printStackTrace();
        }
    }

    // Name, money, avatar and score of a seat record; the local player's own record refreshes the
    // local score and money.
    private static void readPlayer(SeatPlayer player, DataInputStream in) throws IOException {
        player.name = in.readUTF();
        player.setMoney(in.readLong());
        player.avatarId = in.readShort();
        player.setScore(in.readInt());
        // The local values are copied back through getMoney and getScore, so the local player gets
        // whatever setMoney and setScore stored.
        if (player.rank == MainController.currentPlayer.rank) {
            MainController.currentPlayer.setScore(player.getScore());
            MainController.currentPlayer.setMoney(player.getMoney());
        }
    }

    private static boolean isTable(byte roomId, byte tableId) {
        // Both bytes must match, so a packet for the same table number in another room is ignored.
        return WaitingRoomScreen.getInstance().tableId == roomId && WaitingRoomScreen.getInstance().tableIndex == tableId;
    }

    private static boolean isGame(byte roomId, byte tableId) {
        // CoTuongGame keeps the room in tableId and the table in seatId; both must match.
        return CoTuongGame.getInstance().tableId == roomId && CoTuongGame.getInstance().seatId == tableId;
    }

    // The game stops with only its close command; every seat must ready again.
    private static void endGame(String key) {
        // Used with the keys youLose, youWin and gameDraw; the game is reset before the ready
        // flags are cleared and the notice is shown.
        CoTuongGame.getInstance().reset();
        WaitingRoomScreen.getInstance().clearAllReady();
        WaitingRoomScreen.showNotice(StringResources.get(key));
    }

    /**
     * Co Tuong is game 5.
     */
    public final boolean accepts(byte gameId) {
        return 5 == gameId;
    }

    public final void clear() {
        BoardListScreen.boardType = 0;
        MainMidlet.roomName = StringResources.get("coTuong");
        // Makes this sink PacketHandler's nextHandler, together with resetting the board list type
        // to 0 and setting the coTuong room title.
        PacketHandler.getInstance().nextHandler = this;
    }
}

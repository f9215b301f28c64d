/*
 * Decodes the table packets for game 9 and applies them to the GameRoom and ChessGame singletons,
 * mostly through static RoomCommands methods. isTable compares a packet's ids with GameRoom while
 * a table is being set up, and isGame compares them with ChessGame once a game runs. Packet 20
 * copies GameRoom's ids into ChessGame, which is what lets later isGame checks match. Several
 * packets go to RoomCommands without a local check. Exceptions are caught and printed per packet.
 */
import java.io.DataInputStream;
import java.util.Vector;

/**
 * Co Vua's sink: decodes the table packets into RoomCommands, GameRoom and ChessGame. ChessGame
 * keeps the room in localId and the table in sessionId; RoomCommands.onDraw, onGameResult and
 * onGameEnd take the table first. Every packet starts with room then table, except 12, 14 and
 * 16. Layouts (b byte, z boolean, i int, l long, s short, U UTF):
 *   8  b room, b table, i host, i bet, then per seat i rank (-1 empty) [U name, l money, s avatar,
 *      i score, z ready]
 *   9  b room, b table, i rank, U text          11 b room, b table, i rank (kicked)
 *   12 b seat, i rank, U name, l money, s avatar, i score
 *   14 i leaver, i new host                     16 i rank, z ready
 *   19 b room, b table, i bet
 *   20 b room, b table, i first mover, i seconds per turn
 *   21 b room, b table, i mover, b from, b to, i next mover, i mover's seconds left
 *      (a square is column * 10 + 7 - row in the first mover's view)
 *   22, 23, 27 b room, b table, i loser (lost, time out, resigned)
 *   24 draw offered, 25 draw agreed, 26 draw refused: b room, b table
 *   37 per result b kind, i player, i score change, i money change
 *   90 b room, b table, i rank: that player's next move promotes (the mover picks the piece)
 *   91 b room, b table, b 8, b kind: the kind the promoted piece becomes (2 knight .. 5 queen)
 *   92 b room, b table, b 1 short or 2 long: the castling rook moves; sent before the king's 21
 *   93 b room, b table, b 1 or 0: once the next move lands, mark the second (1) or the first (0)
 *      mover's king in check
 */
public final class CoVuaTableSink implements EventSink {
    public static CoVuaTableSink instance = new CoVuaTableSink();
    /**
     * Handles kicks through onKicked and is passed to both draw-answer actions, which do not keep
     * it.
     */
    private RoomCommands commands = new RoomCommands();

    public final void handlePacket(DataPacket packet) {
        try {
            DataInputStream in = packet.getInput();
            GameRoom room = GameRoom.getInstance();
            switch (packet.type) {
                case 8: {
                    byte roomId = in.readByte();
                    byte tableId = in.readByte();
                    int host = in.readInt();
                    int bet = in.readInt();
                    Vector players = new Vector();
                    // Seats are read to the end of the packet; a rank of -1 has nothing after it,
                    // so the next int is the following seat's rank.
                    while (in.available() > 0) {
                        Player player = new Player();
                        player.rank = in.readInt();
                        if (player.rank == -1) {
                            player.name = "";
                        } else {
                            readPlayer(player, in);
                            player.isReady = in.readBoolean();
                        }
                        players.addElement(player);
                    }
                    RoomCommands.startRoom(roomId, tableId, host, bet, players);
                    break;
                }
                case 9: {
                    boolean here = isTable(in.readByte(), in.readByte());
                    int rank = in.readInt();
                    String text = in.readUTF();
                    if (here) {
                        room.handleInput(rank, null, text);
                    }
                    break;
                }
                case 11:
                    // Room, table and rank are passed unchecked in wire order, since Java reads
                    // the arguments left to right.
                    commands.onKicked(in.readByte(), in.readByte(), in.readInt());
                    break;
                case 12: {
                    byte seat = in.readByte();
                    Player player = new Player();
                    player.rank = in.readInt();
                    readPlayer(player, in);
                    // Packet 12 carries no ids; the seat byte indexes the players Vector directly,
                    // and an index outside it throws and is caught below.
                    room.players.setElementAt(player, seat);
                    if (player.rank != MainController.currentPlayer.rank) {
                        MainController.vibrate2();
                    }
                    break;
                }
                case 14:
                    RoomCommands.joinRoom(in.readInt(), in.readInt());
                    break;
                case 16:
                    RoomCommands.setReady(in.readInt(), in.readBoolean());
                    break;
                case 19:
                    // Room, table and bet are passed in wire order, with no local match here.
                    RoomCommands.startRound(in.readByte(), in.readByte(), in.readInt());
                    break;
                case 20: {
                    // Checked against GameRoom, because ChessGame only gets this table's ids
                    // further down; the two ints are read even when the ids do not match.
                    boolean here = isTable(in.readByte(), in.readByte());
                    int first = in.readInt();
                    int seconds = in.readInt();
                    MainController.vibrate2();
                    if (here) {
                        GameCanvas.overlays.removeAllElements();
                        ChessGame game = ChessGame.getInstance();
                        // ChessGame now shares GameRoom's players Vector itself, so later seat
                        // updates through packet 12 are seen by both.
                        game.players = room.players;
                        game.localId = room.roomId;
                        // Copied before startGame, so isGame matches every packet after this one.
                        game.sessionId = room.tableId;
                        game.startGame(first, seconds);
                        game.slide(1);
                    }
                    break;
                }
                case 21: {
                    boolean here = isGame(in.readByte(), in.readByte());
                    int mover = in.readInt();
                    byte from = in.readByte();
                    byte to = in.readByte();
                    int next = in.readInt();
                    int seconds = in.readInt();
                    if (here) {
                        // Squares are column * 10 + 7 - row: column 4, row 0 arrives as 47.
                        RoomCommands.applyMove(mover, from, to, next, seconds);
                    }
                    break;
                }
                case 22: {
                    byte roomId = in.readByte();
                    // The room byte is read into a local first because onGameResult takes the
                    // table first; reading both inline would swap them.
                    RoomCommands.onGameResult(in.readByte(), roomId, in.readInt());
                    break;
                }
                case 23:
                case 27: {
                    byte roomId = in.readByte();
                    // Same swap as in packet 22, for time-outs and resignations.
                    RoomCommands.onGameEnd(in.readByte(), roomId, in.readInt());
                    break;
                }
                case 24:
                    // Vibrates before the ids are checked, so an offer for another game still
                    // vibrates.
                    MainController.vibrate2();
                    if (isGame(in.readByte(), in.readByte())) {
                        MainController.showMessage(StringResources.get("oppWantDraw"), new MenuItem(StringResources.get("OK"), new CoVuaAcceptDrawAction(commands)), null, new MenuItem(StringResources.get("no"), new CoVuaRefuseDrawAction(commands)));
                    }
                    break;
                case 25: {
                    byte roomId = in.readByte();
                    // Table first, then room, as in packet 22.
                    RoomCommands.onDraw(in.readByte(), roomId);
                    break;
                }
                case 26:
                    if (isGame(in.readByte(), in.readByte())) {
                        ChessGame.showMessage(StringResources.get("oppNotAgree"));
                    }
                    break;
                case 37: {
                    Vector results = new Vector();
                    // 13 bytes per result, read until the packet is empty; packet 37 has no ids.
                    while (in.available() > 0) {
                        PlayerResult result = new PlayerResult();
                        result.kind = in.readByte();
                        result.playerId = in.readInt();
                        result.scoreDelta = in.readInt();
                        result.moneyDelta = in.readInt();
                        results.addElement(result);
                    }
                    RoomCommands.applyScores(results);
                    break;
                }
                case 90:
                    if (isGame(in.readByte(), in.readByte())) {
                        // The rank is read only when the ids match.
                        ChessGame.getInstance().beginPromotion(in.readInt());
                    }
                    break;
                case 91:
                    if (isGame(in.readByte(), in.readByte())) {
                        // Discards the leading byte, then passes the kind: a body of 8, 5 makes
                        // the piece kind 5.
                        in.readByte();
                        ChessGame.getInstance().setPromotionKind(in.readByte());
                    }
                    break;
                case 92:
                    if (isGame(in.readByte(), in.readByte())) {
                        // Arrives before the king's packet 21, so the rook has already moved when
                        // the king's move is applied.
                        ChessGame.getInstance().castle(in.readByte());
                    }
                    break;
                case 93:
                    if (isGame(in.readByte(), in.readByte())) {
                        // Stored and used only once the next move lands.
                        ChessGame.getInstance().setPendingHint(in.readByte());
                    }
                    break;
                default:
                    // Unknown types are ignored and their bodies are not read.
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Name, money, avatar and score of a seat record; the local player's own record refreshes the
    // local score and money.
    private static void readPlayer(Player player, DataInputStream in) throws java.io.IOException {
        player.name = in.readUTF();
        player.setMoney(in.readLong());
        player.avatarId = in.readShort();
        player.setScore(in.readInt());
        // The local values are copied back through the getters, so they hold whatever setMoney and
        // setScore stored.
        if (player.rank == MainController.currentPlayer.rank) {
            MainController.currentPlayer.setScore(player.getScore());
            MainController.currentPlayer.setMoney(player.getMoney());
        }
    }

    private static boolean isTable(byte roomId, byte tableId) {
        return GameRoom.getInstance().roomId == roomId && GameRoom.getInstance().tableId == tableId;
    }

    private static boolean isGame(byte roomId, byte tableId) {
        // Both ids are written by packet 20 from GameRoom, so they stay stale until the first game
        // on a new table starts.
        return ChessGame.getInstance().localId == roomId && ChessGame.getInstance().sessionId == tableId;
    }

    /**
     * Co Vua is game 9.
     */
    public final boolean accepts(byte gameId) {
        return 9 == gameId;
    }

    public final void clear() {
        BoardListScreen.boardType = 0;
        MainMidlet.roomName = StringResources.get("covua");
        // Makes this sink PacketHandler's nextHandler, resets the board list type to 0 and sets
        // the covua room title.
        PacketHandler.getInstance().nextHandler = this;
    }
}

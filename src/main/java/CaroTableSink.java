/*
 * Receives server packets for the two-player board and turns each packet type into calls on
 * CaroTableScreen, GameBoardScreen, GameActions and MainController. Each case reads its fields
 * straight from the packet input. It then either forwards them to a static GameActions method or
 * acts on the screens itself, usually only when the packet's room and seat match a screen's own. A
 * single GameActions instance serves the leave case and the draw answers. clear installs this sink
 * as the packet handler's next handler.
 */
import java.util.Vector;

/**
 * Dispatches server packets by type. Each case reads fields in a fixed wire order, so reordering
 * any read shifts every later field.
 */
public final class CaroTableSink implements EventSink {
    /**
     * The one instance used for kickPlayer and handed to both draw-answer actions, so they all
     * share its state.
     */
    private GameActions roomState = new GameActions();
    /**
     * Created when the class loads, unlike the screens, which are created on first use.
     */
    public static CaroTableSink instance = new CaroTableSink();

    public final void handlePacket(DataPacket packet) {
        // Any exception from a read or a handler lands in the empty catch. A short or malformed
        // packet therefore ends silently, and whatever already ran before the failure stays done.
        try {
            switch (packet.type) {
                case 37:
                    Vector results = new Vector();
                    // Reads records until the stream is exhausted. Each record is one byte plus
                    // three ints, which is 13 bytes.
                    while (packet.getInput().available() > 0) {
                        PlayerResult result = new PlayerResult();
                        result.kind = packet.getInput().readByte();
                        result.playerId = packet.getInput().readInt();
                        result.scoreDelta = packet.getInput().readInt();
                        result.moneyDelta = packet.getInput().readInt();
                        results.addElement(result);
                    }
                    // applyScores is called once, after every record has been read.
                    GameActions.applyScores(results);
                    return;
                case 9:
                    // Case 9 is a chat line: room, seat, sender rank, then the text.
                    byte roomId = packet.getInput().readByte();
                    byte seatId = packet.getInput().readByte();
                    int rank = packet.getInput().readInt();
                    String text = packet.getInput().readUTF();
                    // Only shown when the message is for the current table
                    { int r = rank; String t = text; if (CaroTableScreen.getInstance().roomId == roomId && CaroTableScreen.getInstance().seatId == seatId) CaroTableScreen.getInstance().showMessage(r, t); }
                    break;
                case 8:
                    // Case 8 is the table state: room, seat, host, bet, then seat records until
                    // the packet ends.
                    byte roomId1 = packet.getInput().readByte();
                    byte seatId1 = packet.getInput().readByte();
                    int hostId = packet.getInput().readInt();
                    int betAmount = packet.getInput().readInt();
                    Vector players = new Vector();

                    // Seat records vary in length. Rank -1 ends the record; any other rank is
                    // followed by name, money, avatar, score and ready.
                    while (packet.getInput().available() > 0) {
                        Player player = new Player();
                        player.rank = packet.getInput().readInt();
                        if (player.rank == -1) {
                            player.name = "";
                        } else {
                            player.name = packet.getInput().readUTF();
                            player.setMoney(packet.getInput().readLong());
                            player.avatarId = packet.getInput().readShort();
                            player.setScore(packet.getInput().readInt());
                            player.isReady = packet.getInput().readBoolean();
                            // Your own record refreshes the local player's score and money.
                            if (player.rank == MainMidlet.currentPlayer.rank) {
                                MainMidlet.currentPlayer.setScore(player.getScore());
                                MainMidlet.currentPlayer.setMoney(player.getMoney());
                            }
                        }
                        players.addElement(player);
                    }

                    // The table reaches startGame only after every record is read, so a failed
                    // read leaves the current table untouched.
                    GameActions.startGame(roomId1, seatId1, hostId, betAmount, players);
                    break;
                case 12:
                    // Case 12 is a player joining: the seat index, then rank, name, money, avatar
                    // and score, with no ready flag. The seat byte becomes the index into the
                    // table screen's players, so an index past the Vector's end throws and the
                    // catch drops the packet.
                    byte seatId3 = packet.getInput().readByte();
                    Player newPlayer = new Player();
                    newPlayer.rank = packet.getInput().readInt();
                    newPlayer.name = packet.getInput().readUTF();
                    newPlayer.setMoney(packet.getInput().readLong());
                    newPlayer.avatarId = packet.getInput().readShort();
                    newPlayer.setScore(packet.getInput().readInt());
                    // A new arrival always starts unready.
                    newPlayer.isReady = false;
                    { Player p = newPlayer; byte s = seatId3; CaroTableScreen ts = CaroTableScreen.getInstance(); ts.players.setElementAt(p, s); }
                    // Vibrates only when someone other than you joins.
                    if (newPlayer.rank != MainMidlet.currentPlayer.rank) MainController.vibrate2();
                    break;
                case 11:
                    // Case 11 is a player leaving: room, seat and the leaving rank go to the
                    // shared roomState.
                    byte roomId4 = packet.getInput().readByte();
                    byte seatId4 = packet.getInput().readByte();
                    int leaveRank = packet.getInput().readInt();
                    this.roomState.kickPlayer(roomId4, seatId4, leaveRank);
                    break;
                case 14:
                    // Java evaluates arguments left to right, so the reads follow the parameter
                    // order.
                    GameActions.finishTurn(packet.getInput().readInt(), packet.getInput().readInt());
                    return;
                case 16:
                    // Case 16 carries an int and then a boolean.
                    GameActions.setReady(packet.getInput().readInt(), packet.getInput().readBoolean());
                    return;
                case 19:
                    GameActions.resetTable(packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readInt());
                    return;
                case 20:
                    // Case 20 is the game start: room, seat, nextPlayer, timeLimit and the
                    // pending-turn flag.
                    byte roomId6 = packet.getInput().readByte();
                    byte seatId6 = packet.getInput().readByte();
                    // Vibration and a screen refresh happen for every such packet. Only when the
                    // table screen's room and seat match does the block clear the overlays and
                    // give the board the same players Vector plus the room and seat. It then
                    // begins the turn with nextPlayer and timeLimit and calls slide(1).
                    int nextPlayer = packet.getInput().readInt();
                    int timeLimit = packet.getInput().readInt();
                    // Read before the table check, so this flag is set even for another table.
                    GameBoardScreen.getInstance().hasPendingTurn = packet.getInput().readBoolean();
                    { int np = nextPlayer; int tl = timeLimit; byte ri = roomId6; byte si = seatId6; MainController.vibrate2(); GameCanvas.refreshScreen(); if (CaroTableScreen.getInstance().seatId == si && CaroTableScreen.getInstance().roomId == ri) { GameCanvas.overlays.removeAllElements(); GameBoardScreen.getInstance().opponents = CaroTableScreen.getInstance().players; GameBoardScreen.getInstance().roomId = CaroTableScreen.getInstance().roomId; GameBoardScreen.getInstance().seatId = CaroTableScreen.getInstance().seatId; GameBoardScreen.getInstance().beginTurn(np, tl); GameBoardScreen.getInstance().slide(1); } }
                    break;
                case 21:
                    // Case 21 is a move: room, seat, an int, two bytes, then the id of the player
                    // who moved. The phone vibrates when that id is the local player. moveTo runs
                    // only if the board screen's own room and seat match.
                    byte roomId7 = packet.getInput().readByte();
                    byte seatId7 = packet.getInput().readByte();
                    int ch1 = packet.getInput().readInt();
                    byte ch2 = packet.getInput().readByte();
                    byte ch3 = packet.getInput().readByte();
                    int n1 = packet.getInput().readInt();
                    { byte c3 = ch3; int n = ch1; byte c2 = ch2; byte si = seatId7; byte ri = roomId7; int pid = n1; if (pid == MainMidlet.currentPlayer.rank) MainController.vibrate2(); if (GameBoardScreen.getInstance().seatId == si && GameBoardScreen.getInstance().roomId == ri) GameBoardScreen.getInstance().moveTo(n, c2, c3, pid); }
                    break;
                case 22:
                    // Nine reads run left to right in parameter order.
                    GameActions.applyResult(packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readInt(), packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readByte());
                    return;
                case 23:
                    GameActions.timeOutLose(packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readInt());
                    return;
                case 24:
                    byte roomId9 = packet.getInput().readByte();
                    byte seatId9 = packet.getInput().readByte();
                    GameActions room = this.roomState;
                    // Opponent offers a draw
                    MainController.vibrate2();
                    // The vibration above happens for any table. The dialog appears only for the
                    // board's own table, and its OK and no entries run accept and refuse actions
                    // built on roomState.
                    if (GameBoardScreen.getInstance().seatId == seatId9 && GameBoardScreen.getInstance().roomId == roomId9) {
                        MainController.showMessage(StringResources.get("oppWantDraw"), new MenuItem(StringResources.get("OK"), new CaroAcceptDrawAction(room)), null, new MenuItem(StringResources.get("no"), new CaroRefuseDrawAction(room)));
                    }
                    break;
                case 25:
                    GameActions.declareDraw(packet.getInput().readByte(), packet.getInput().readByte());
                    return;
                case 26:
                    // Case 26 is a refusal. It is shown on both the board and the table screen,
                    // but only for the board's own table.
                    byte roomId10 = packet.getInput().readByte();
                    byte seatId10 = packet.getInput().readByte();
                    if (GameBoardScreen.getInstance().seatId == seatId10 && GameBoardScreen.getInstance().roomId == roomId10) {
                        GameBoardScreen.getInstance().showMessage(StringResources.get("oppNotAgree"));
                        CaroTableScreen.getInstance().showNotice(StringResources.get("oppNotAgree"));
                    }
                    return;
                case 27:
                    GameActions.loseByRule(packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readInt());
                    return;
                // Unknown packet types are ignored.
                default:
                    return;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Only type 1 is accepted.
     */
    public final boolean accepts(byte type) {
        return 1 == type;
    }

    /**
     * Resets board type and game name, then makes this the packet handler's next handler.
     */
    public final void clear() {
        BoardListScreen.boardType = 0;
        MainMidlet.roomName = StringResources.get("caro");
        PacketHandler.getInstance().nextHandler = this;
    }
}

/*
 * Decodes incoming game packets into room, game and player-state updates. handlePacket switches on
 * the packet type and reads that type's fields in fixed order from the packet input; most room
 * events apply only when zone and room match the open GameRoomScreen or TetrisGame. Round start,
 * round end and score packets go to GameRoundHelper, while kick and draw dialogs get actions that
 * hold the lobby helper. clear() makes this instance PacketHandler's next handler. A decoding
 * exception is caught and printed, and the rest of that packet is dropped.
 */
import java.util.Vector;

public final class MessageDispatcher implements EventSink {
    /**
     * Passed into the kick and draw dialog actions; the round methods used below are static.
     */
    private GameRoundHelper lobby;
    public static MessageDispatcher instance;

    public MessageDispatcher() {
        this.lobby = new GameRoundHelper();
    }

    /**
     * Handles one incoming packet; unknown types and unknown case 80 actions are
     * ignored.
     */
    public final void handlePacket(DataPacket packet) {
        try {
            // Each case must read fields in the exact order and widths the server writes them; one
            // wrong read shifts every later field.
            switch (packet.type) {
                case 8: {
                    // Type 8, round start: zone, room, two ints, then player records until the
                    // input runs out.
                    byte zone = packet.getInput().readByte();
                    byte room = packet.getInput().readByte();
                    int first = packet.getInput().readInt();
                    int second = packet.getInput().readInt();
                    Vector players = new Vector();

                    while (packet.getInput().available() > 0) {
                        Player player;
                        (player = new Player()).rank = packet.getInput().readInt();
                        // Rank -1 marks an empty seat: only the int is read and the name set
                        // empty, so the next record starts right after it.
                        if (player.rank == -1) {
                            player.name = "";
                        } else {
                            player.name = packet.getInput().readUTF();
                            player.setMoney(packet.getInput().readLong());
                            player.avatarId = packet.getInput().readShort();
                            player.setScore(packet.getInput().readInt());
                            player.isReady = packet.getInput().readBoolean();
                            // The local player's score and money are synced from their own record.
                            if (player.rank == MainMidlet.currentPlayer.rank) {
                                MainMidlet.currentPlayer.setScore(player.getScore());
                                MainMidlet.currentPlayer.setMoney(player.getMoney());
                            }
                        }

                        players.addElement(player);
                    }

                    // The list keeps empty seats, so positions stay aligned with seats.
                    GameRoundHelper.startRound(zone, room, first, second, players);
                    break;
                }
                // Type 9: a player's text. Once TetrisGame has started it goes to showOwnBubble,
                // before that to showOtherBubble; return and break end the same way here.
                case 9: {
                    byte zone = packet.getInput().readByte();
                    byte room = packet.getInput().readByte();
                    int playerId = packet.getInput().readInt();
                    String message = packet.getInput().readUTF();
                    if (GameRoomScreen.getInstance().zone == zone && GameRoomScreen.getInstance().room == room) {
                        if (TetrisGame.getInstance().started) {
                            GameRoomScreen.getInstance().showOwnBubble(playerId, message);
                            return;
                        }
                        GameRoomScreen.getInstance().showOtherBubble(playerId, message);
                    }
                    break;
                }
                // Type 11: a player is removed from the matching room.
                case 11: {
                    byte zone = packet.getInput().readByte();
                    byte room = packet.getInput().readByte();
                    int playerId = packet.getInput().readInt();
                    // Captured for LoadBoardListAction in the kick dialog.
                    GameRoundHelper helper = this.lobby;
                    if (GameRoomScreen.getInstance().zone == zone && GameRoomScreen.getInstance().room == room) {
                        GameRoomScreen.getInstance().removePlayer(playerId);
                        // When the kicked player is the local one, a dialog appears whose OK runs
                        // LoadBoardListAction.
                        if (playerId == MainMidlet.currentPlayer.rank) {
                            MainController.showMessage(StringResources.get("youAreKicked"), null, new MenuItem(StringResources.get("OK"), new LoadBoardListAction(helper)), null);
                        }
                    }
                    break;
                }
                // Type 12: a player takes a slot, with no zone or room check; a slot outside the
                // players Vector makes setElementAt throw, which the outer catch prints.
                case 12: {
                    Player player = new Player();
                    byte slot = packet.getInput().readByte();
                    player.rank = packet.getInput().readInt();
                    player.name = packet.getInput().readUTF();
                    player.setMoney(packet.getInput().readLong());
                    player.avatarId = packet.getInput().readShort();
                    player.setScore(packet.getInput().readInt());
                    // A joining player always starts not ready.
                    player.isReady = false;
                    GameRoomScreen screen = GameRoomScreen.getInstance();
                    screen.players.setElementAt(player, slot);
                    // Vibrates only when someone other than the local player joins.
                    if (player.rank != MainMidlet.currentPlayer.rank) {
                        MainController.vibrate2();
                    }
                    break;
                }
                // Type 14: a player leaves, the host id is reassigned and all ready flags are
                // cleared, for whatever room is open.
                case 14: {
                    int leavingId = packet.getInput().readInt();
                    int hostId = packet.getInput().readInt();
                    // fireLeft runs first only while TetrisGame is showing its menu.
                    if (TetrisGame.getInstance().showingMenu) {
                        TetrisGame.getInstance().fireLeft();
                    }

                    GameRoomScreen.getInstance().removePlayer(leavingId);
                    GameRoomScreen.getInstance().setHost(hostId);
                    GameRoomScreen.getInstance().clearReady();
                    MainController.vibrate2();
                    break;
                }
                // Type 16: a ready flag changes; the local player's own change only repaints,
                // anyone else's vibrates.
                case 16: {
                    int playerId = packet.getInput().readInt();
                    boolean ready = packet.getInput().readBoolean();
                    if (playerId == MainMidlet.currentPlayer.rank) {
                        GameCanvas.refreshScreen();
                    } else {
                        MainController.vibrate2();
                    }

                    GameRoomScreen.getInstance().setPlayerReady(playerId, ready);
                    break;
                }
                // Type 19: a new bet; the vibration happens even when zone or room does not match.
                case 19: {
                    byte zone = packet.getInput().readByte();
                    byte room = packet.getInput().readByte();
                    int bet = packet.getInput().readInt();
                    MainController.vibrate2();
                    if (GameRoomScreen.getInstance().zone == zone && GameRoomScreen.getInstance().room == room) {
                        GameRoomScreen.getInstance().setBet(bet);
                    }
                    break;
                }
                // Type 20, game start: zone, room, a count byte, then that many block bytes.
                case 20: {
                    byte zone = packet.getInput().readByte();
                    byte room = packet.getInput().readByte();
                    // The count is a signed byte, so it covers 0 to 127; a negative count makes
                    // the allocation throw into the outer catch.
                    byte[] blocks = new byte[packet.getInput().readByte()];
                    packet.getInput().read(blocks);
                    TetrisGame.getInstance();
                    // The block sequence is set for any zone and room; only the switch into the
                    // game below needs a match.
                    TetrisGame.setBlockSequence(blocks);
                    MainController.vibrate2();
                    GameCanvas.refreshScreen();
                    if (GameRoomScreen.getInstance().room == room && GameRoomScreen.getInstance().zone == zone) {
                        GameCanvas.overlays.removeAllElements();
                        // The game shares the room's players Vector; roomId takes the zone and
                        // sessionId the room, which is the pairing the type 24 to 26 checks
                        // compare against.
                        TetrisGame.getInstance().players = GameRoomScreen.getInstance().players;
                        TetrisGame.getInstance().roomId = GameRoomScreen.getInstance().zone;
                        TetrisGame.getInstance().sessionId = GameRoomScreen.getInstance().room;
                        TetrisGame.getInstance().fireMiddle();
                        TetrisGame.getInstance().slide(1);
                    }
                    break;
                }
                // Types 23 and 27 both end the round; Java evaluates arguments left to right, so
                // zone, room and the int are read in that order.
                case 23:
                    GameRoundHelper.endRound(packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readInt());
                    break;
                // Type 24: the opponent offers a draw; the dialog appears only for the game's own
                // zone and room.
                case 24: {
                    byte zone = packet.getInput().readByte();
                    byte room = packet.getInput().readByte();
                    GameRoundHelper helper = this.lobby;
                    MainController.vibrate2();
                    if (TetrisGame.getInstance().sessionId == room && TetrisGame.getInstance().roomId == zone) {
                        // Draw offer: OK runs TetrisAcceptDrawAction and no runs
                        // TetrisRefuseDrawAction.
                        MainController.showMessage(StringResources.get("oppWantDraw"), new MenuItem(StringResources.get("OK"), new TetrisAcceptDrawAction(helper)), null, new MenuItem(StringResources.get("no"), new TetrisRefuseDrawAction(helper)));
                    }
                    break;
                }
                // Type 25: the draw is agreed, so an info message is shown, the game's left action
                // fires and ready flags are cleared.
                case 25: {
                    byte zone = packet.getInput().readByte();
                    byte room = packet.getInput().readByte();
                    if (TetrisGame.getInstance().sessionId == room && TetrisGame.getInstance().roomId == zone) {
                        TetrisGame game = TetrisGame.getInstance();
                        MainController.showInfo(StringResources.get("gameDraw"));
                        game.fireLeft();
                        GameRoomScreen.getInstance().clearReady();
                    }
                    break;
                }
                // Type 26: the opponent refused the draw.
                case 26: {
                    byte zone = packet.getInput().readByte();
                    byte room = packet.getInput().readByte();
                    if (TetrisGame.getInstance().sessionId == room && TetrisGame.getInstance().roomId == zone) {
                        TetrisGame.getInstance();
                        // A refused draw is shown both as an info popup and as a balloon.
                        MainController.showInfo(StringResources.get("oppNotAgree"));
                        GameRoomScreen.getInstance();
                        String text = StringResources.get("oppNotAgree");
                        Balloon.showMessage(text);
                    }
                    break;
                }
                case 27:
                    GameRoundHelper.endRound(packet.getInput().readByte(), packet.getInput().readByte(), packet.getInput().readInt());
                    break;
                // Type 37: results, each a kind byte and three ints, 13 bytes per record, read
                // until the input is exhausted.
                case 37: {
                    Vector results = new Vector();

                    while (packet.getInput().available() > 0) {
                        PlayerResult result;
                        (result = new PlayerResult()).kind = packet.getInput().readByte();
                        result.playerId = packet.getInput().readInt();
                        result.scoreDelta = packet.getInput().readInt();
                        result.moneyDelta = packet.getInput().readInt();
                        results.addElement(result);
                    }

                    GameRoundHelper.updateScores(results);
                    return;
                }
                // Type 80: in-game actions chosen by the first byte: 0 adds score and garbage
                // rows, 1 sets score, 2 sets level; any other value is ignored.
                case 80: {
                    byte action = packet.getInput().readByte();
                    if (action == 0) {
                        byte score = packet.getInput().readByte();
                        int playerId = packet.getInput().readInt();
                        // Signed like the type 20 count.
                        byte rowCount = packet.getInput().readByte();
                        byte[] rows = new byte[rowCount];
                        packet.getInput().read(rows);
                        // Only the local player's score and rows are applied; for others the bytes
                        // are still consumed so the packet stays aligned.
                        if (playerId == MainMidlet.currentPlayer.rank) {
                            TetrisGame.getInstance().addScore(score);
                            TetrisGame.getInstance().addGarbageRows(rowCount, rows);
                        }
                        break;
                    }

                    if (action == 1) {
                        byte value = packet.getInput().readByte();
                        TetrisGame.getInstance().setScore(value);
                        break;
                    }

                    if (action == 2) {
                        byte value = packet.getInput().readByte();
                        TetrisGame.getInstance().setLevel(value);
                        break;
                    }
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            // Updates applied before the failure stay in place.
            e.printStackTrace();
        }

    }

    /**
     * Only type 8 is claimed, although handlePacket decodes more types.
     */
    public final boolean accepts(byte type) {
        if (8 == type) {
            return true;
        } else {
            return false;
        }
    }

    public final void clear() {
        // Resets the board type to 0 and the room name to the tetris string, then routes the next
        // packets here.
        BoardListScreen.boardType = 0;
        MainMidlet.roomName = StringResources.get("tetris");
        PacketHandler.getInstance().nextHandler = this;
    }

    static {
        // The shared instance is built once when the class loads.
        instance = new MessageDispatcher();
    }
}

/*
 * Applies table events from the server to the game held in MainMidlet.currentGame and recasts it
 * to TableBoard on every access. startRound installs a fresh TableBoard, so it must run before the
 * other handlers. Most handlers first compare the message's room and board ids with the table's
 * and ignore a mismatch. The forceMoveRule and boardLocked flags follow the round: startRound,
 * setHand and handlePlayerLeft set forceMoveRule, handleTurnUpdate locks the board, and
 * handleBottomCards clears both and ends the round. Players are matched by comparing their rank
 * with the id in the message.
 */
import java.util.Vector;

public final class RoomMessageHandler {

    public final void startRound(byte roomId, byte boardId, int maxPlayers, int seatOrder, Vector playerList) {
        // Discards any previous table; every handler below reads this new instance.
        MainMidlet.currentGame = new TableBoard();

        TableBoard game = (TableBoard) MainMidlet.currentGame;
        game.setup(roomId, boardId, maxPlayers, seatOrder, playerList);

        MainMidlet.currentGame.slide(1);
        ChatInputField.autoHide = true;
        TableBoard table = (TableBoard) MainMidlet.currentGame;
        table.forceMoveRule = true;
        table.boardLocked = false;

        // The player whose rank equals maxPlayers starts ready, and the local balance is copied
        // from the list entry that shares the current player's rank.
        for (int i = 0; i < playerList.size(); i++) {
            Player player = (Player) playerList.elementAt(i);
            if (player.rank == maxPlayers) {
                player.isReady = true;
            }
            if (player.rank == MainController.currentPlayer.rank) {
                MainController.currentPlayer.setMoney(player.getMoney());
            }
        }

        TableBoard game2 = (TableBoard) MainMidlet.currentGame;
        game2.stopPlaying(false);
    }

    public final void setHand(int maxPlayers, PlayerHand hand) {
        TableBoard table = (TableBoard) MainMidlet.currentGame;
        table.forceMoveRule = true;
        // A newly placed hand always starts not ready.
        hand.isReady = false;
        table.setPlayerAt(maxPlayers, hand);
    }

    public final void handlePlayerLeft(int maxPlayers, int seatOrder) {
        TableBoard table = (TableBoard) MainMidlet.currentGame;
        table.forceMoveRule = true;
        // Once the seat is cleared, each remaining hand loses its ready flag and the host moves to
        // seatOrder.
        table.clearSeat(maxPlayers);

        table = (TableBoard) MainMidlet.currentGame;
        for (int i = 0; i < table.players.size(); i++) {
            PlayerHand hand;
            hand = (PlayerHand) table.players.elementAt(i);
            hand.isReady = false;
        }
        ((TableBoard) MainMidlet.currentGame).setHost(seatOrder);

        TableBoard game = (TableBoard) MainMidlet.currentGame;
        for (int i = 0; i < game.players.size(); i++) {
            Player player = (Player) game.players.elementAt(i);
            if (player.rank == maxPlayers) {
                player.status = 3;
            }
        }
    }

    public final void setReady(int seatId, boolean ready) {
        // Only a change to the local player's own seat forces a screen refresh.
        if (seatId == MainController.currentPlayer.rank) {
            GameCanvas.refreshScreen();
        }
        TableBoard table = (TableBoard) MainMidlet.currentGame;
        for (int i = 0; i < table.players.size(); i++) {
            PlayerHand hand = (PlayerHand) table.players.elementAt(i);
            // Stops at the first hand with that rank; an unknown seat id changes nothing.
            if (hand.rank == seatId) {
                hand.isReady = ready;
                return;
            }
        }

    }

    public final void updateBet(byte roomId, byte boardId, int betAmount) {
        if (((TableBoard) MainMidlet.currentGame).roomId == roomId && ((TableBoard) MainMidlet.currentGame).boardId == boardId) {
            ((TableBoard) MainMidlet.currentGame).setBet(betAmount);
        }
    }

    public final void showPlayerMessage(byte roomId, byte boardId, String message, int maxPlayers) {
        if (((TableBoard) MainMidlet.currentGame).roomId == roomId && ((TableBoard) MainMidlet.currentGame).boardId == boardId) {
            ((TableBoard) MainMidlet.currentGame).handleInput(maxPlayers, null, message);
        }
    }

    public final void handleKick(byte roomId, byte boardId, int maxPlayers) {
        if (((TableBoard) MainMidlet.currentGame).roomId == roomId && ((TableBoard) MainMidlet.currentGame).boardId == boardId) {
            ((TableBoard) MainMidlet.currentGame).clearSeat(maxPlayers);
            // Only a kicked local player gets a message, whose OK item runs BoardListCallback.
            if (maxPlayers == MainController.currentPlayer.rank) {
                MainMidlet.showMessage(StringResources.get("youAreKicked"), null, new MenuItem(StringResources.get("OK"),
                        new BoardListCallback(this)), null);
            }
        }
    }

    public final void handleTurn(byte roomId, byte boardId, Vector players, int playerId, byte cardCount) {
        GameCanvas.refreshScreen();
        if (((TableBoard) MainMidlet.currentGame).boardId == roomId && ((TableBoard) MainMidlet.currentGame).roomId == boardId) {
            for (int i = 0; i < ((TableBoard) MainMidlet.currentGame).players.size(); i++) {
                Player player = (Player) ((TableBoard) MainMidlet.currentGame).players.elementAt(i);
                player.isReady = false;
            }
            ((TableBoard) MainMidlet.currentGame).startTurn(playerId, cardCount, players);

            // If the dealt hand qualifies under the table's forceMoveRule, a packet of type 53
            // carrying the two ids is sent; a failed write is ignored and the packet is still
            // passed to the connection.
            if (CardRules.isWinningHand(players, ((TableBoard) MainMidlet.currentGame).forceMoveRule)) {
                PacketSender sender = PacketSender.getInstance();
                byte roomId2 = roomId;
                byte boardId2 = boardId;
                PacketSender sender2 = sender;
                DataPacket packet = new DataPacket(53);

                try {
                    packet.getOutput().writeByte(boardId2);
                    packet.getOutput().writeByte(roomId2);
                } catch (Exception ex) {
                }

                sender2.connection.handle(packet);
            }
        }
    }

    public final void handleGoad(byte roomId, byte boardId, int playerId, byte bidLevel, int remaining, int bidCount) {
        if (GameCanvas.isCurrentScreen((TableBoard) MainMidlet.currentGame) && ((TableBoard) MainMidlet.currentGame).roomId == roomId && ((TableBoard) MainMidlet.currentGame).boardId == boardId) {
            TableBoard table = (TableBoard) MainMidlet.currentGame;
            int i = 0;
            // Searches the first four seat slots for the hand with that rank, so seatOrder must
            // hold at least four entries.
            while (i < 4) {
                PlayerHand hand;
                if ((hand = (PlayerHand) table.players.elementAt(table.seatOrder[i])).rank == playerId) {
                    hand.status = bidLevel;
                    hand.isReady = false;
                    int newRemaining;
                    // Adds bidCount to the goad count and clamps it at zero: a count of 1 with
                    // bidCount -3 gives -2, which is stored as 0.
                    if ((newRemaining = hand.getGoadCount() + bidCount) < 0) {
                        newRemaining = 0;
                    }
                    hand.setGoadCount(newRemaining);
                    hand.setGoadRemain(remaining);
                    if (hand.rank == MainController.currentPlayer.rank) {
                    }
                    break;
                }

                ++i;
            }

            // The notice is posted even when no seat matched; bidLevel 0 is shown as level 1.
            table.handleInput(playerId, null, StringResources.get("goad") + (bidLevel + 1));
        }
    }

    /**
     * Locks the board before checking the ids, so the lock applies even to a message for another
     * table.
     */
    public final void handleTurnUpdate(byte roomId, byte boardId, int playerId, byte[] cards, int unused) {
        ((TableBoard) MainMidlet.currentGame).boardLocked = true;
        if (((TableBoard) MainMidlet.currentGame).boardId == boardId && ((TableBoard) MainMidlet.currentGame).roomId == roomId) {
            ((TableBoard) MainMidlet.currentGame).updateTurn(playerId, cards, unused);
        }
    }

    /**
     * No id check: the round ends for the current table, and playerId -1 means there are no bottom
     * cards to show.
     */
    public final void handleBottomCards(int playerId, byte[] cards) {
        ((TableBoard) MainMidlet.currentGame).boardLocked = false;
        ((TableBoard) MainMidlet.currentGame).forceMoveRule = false;
        ((TableBoard) MainMidlet.currentGame).markRoundOver();

        if (playerId != -1) {
            ((TableBoard) MainMidlet.currentGame).setBottomCards(playerId, cards);
        }
    }

    public final void handleMoneyChange(byte roomId, byte boardId, int playerId, int moneyChange, String message) {
        // A zero change is ignored outright.
        if (moneyChange == 0) {
            return;
        }

        if (((TableBoard) MainMidlet.currentGame).roomId == boardId && ((TableBoard) MainMidlet.currentGame).boardId == roomId) {
            // Applies while the table is on screen, and always for the local player's own change,
            // so the balance stays current elsewhere too.
            if (GameCanvas.isCurrentScreen((TableBoard) MainMidlet.currentGame) || playerId == MainController.currentPlayer.rank) {
                String name = "";
                if (MainController.currentPlayer.rank == playerId) {
                    MainController.currentPlayer.addMoney(moneyChange);
                }

                for (int i = 0; i < ((TableBoard) MainMidlet.currentGame).players.size(); i++) {
                    Player player = (Player) ((TableBoard) MainMidlet.currentGame).players.elementAt(i);
                    if (player.rank == playerId) {
                        player.addMoney(moneyChange);
                        name = player.name;
                        break;
                    }
                }

                // Posts only when a table entry with that rank has a non-empty name: the chat line
                // plus a signed speech bubble such as +50 or -50.
                if (!name.equals("")) {
                    TableBoard table = (TableBoard) MainMidlet.currentGame;
                    table.handleInput(playerId, null, message);
                    ((TableBoard) MainMidlet.currentGame).showSpeech(playerId,
                            moneyChange > 0 ? "+" + moneyChange : "" + moneyChange);
                }
            }
        }
    }

    public final void handleForceFinish(byte roomId, byte boardId, FinishResult result) {
        GameCanvas.refreshScreen();
        if (((TableBoard) MainMidlet.currentGame).roomId == roomId && ((TableBoard) MainMidlet.currentGame).boardId == boardId) {
            ((TableBoard) MainMidlet.currentGame).markRoundOver();
            if (result.cards != null) {
                ((TableBoard) MainMidlet.currentGame).setBottomCards(result.playerId, result.cards);
            }

            ((TableBoard) MainMidlet.currentGame).handleInput(result.playerId, null,
                    StringResources.get("forceFinish"));
        }

        // Runs whether or not the ids match: the finishing player gets status 4 and everyone else
        // status 3.
        for (int i = 0; i < ((TableBoard) MainMidlet.currentGame).players.size(); i++) {
            Player player = (Player) ((TableBoard) MainMidlet.currentGame).players.elementAt(i);
            if (player.rank == result.playerId) {
                player.status = 4;
            } else {
                player.status = 3;
            }
        }

    }

    public final void handleNotice(byte roomId, byte boardId, String message) {
        if (((TableBoard) MainMidlet.currentGame).boardId == boardId && ((TableBoard) MainMidlet.currentGame).roomId == roomId) {
            ((TableBoard) MainMidlet.currentGame).showMyTurn(message);
        }
    }

    public final void handleTurnMessage(byte roomId, byte boardId, int playerId, int turn, boolean isGameOver) {
        if (((TableBoard) MainMidlet.currentGame).boardId == boardId && ((TableBoard) MainMidlet.currentGame).roomId == roomId) {
            ((TableBoard) MainMidlet.currentGame).setTurnWithMessage(playerId, turn, isGameOver);
        }
    }

    /**
     * Ignores its argument and returns the current table.
     */
    static TableBoard getTable(RoomMessageHandler handler) {
        return (TableBoard) MainMidlet.currentGame;
    }
}

/*
 * Applies server game events to the table held in MainMidlet.currentGame, which is always cast to
 * GameTable. beginRound builds and installs a fresh GameTable, so every other method acts on
 * whichever table the last round set up. Most handlers first compare the event's room and table
 * bytes with the table's tableId and tableIndex and silently drop events meant for another table.
 * setPlayerState, setPlayerReady, updatePlayer and showChat apply without that check. Money is
 * kept twice, in the local player object and in its seat, and the handlers that change money
 * update both.
 */
import java.util.Vector;

public final class GameEventHandler {

    public final void beginRound(byte room, byte table, int hostId, int bet, Vector players) {
        // The new table is published to currentGame before it is configured and shown, and every
        // cast to GameTable below relies on that.
        GameTable session = new GameTable();
        MainMidlet.currentGame = session;
        session.setTable(room, table, hostId, bet, players);
        MainMidlet.currentGame.slide(1);
        ChatInputField.autoHide = true;
        ((GameTable) MainMidlet.currentGame).dirty = false;
        for (int seatIdx = 0; seatIdx < players.size(); seatIdx++) {
            LayoutConstants seat = (LayoutConstants) players.elementAt(seatIdx);
            // The host's seat starts ready; every other seat keeps the ready flag that came with
            // the server data.
            if (seat.rank == hostId) {
                seat.isReady = true;
            }
            // Copies the seat balance into the local player so both money copies agree when the
            // round begins.
            if (seat.rank == MainController.currentPlayer.rank) {
                MainController.currentPlayer.setMoney(seat.getMoney());
            }
        }
        ((GameTable) MainMidlet.currentGame).clearDealing(false);
    }

    public final void updatePlayer(int seatId, LayoutConstants data) {
        // A replaced seat always goes in not ready, whatever flag the incoming data carried.
        data.isReady = false;
        ((GameTable) MainMidlet.currentGame).replaceSeat(seatId, data);
    }

    public final void setPlayerState(int rank, int status) {
        ((GameTable) MainMidlet.currentGame).resetSeat(rank);
        ((GameTable) MainMidlet.currentGame).clearSeatFlags();
        GameTable session = (GameTable) MainMidlet.currentGame;
        // The second argument goes to setTurnPlayer. The seat matched by rank gets status 3 after
        // its seat and flags have been reset.
        session.setTurnPlayer(status);
        for (int i = 0; i < ((GameTable) MainMidlet.currentGame).seats.size(); i++) {
            LayoutConstants seat = (LayoutConstants) ((GameTable) MainMidlet.currentGame).seats.elementAt(i);
            if (seat.rank == rank) {
                seat.status = 3;
            }
        }
    }

    public final void setPlayerReady(int rank, boolean ready) {
        // Only the local player's own ready change forces a full screen refresh.
        if (rank == MainController.currentPlayer.rank) {
            GameCanvas.refreshScreen();
        }
        ((GameTable) MainMidlet.currentGame).setSeatFlag(rank, ready);
    }

    public final void applyStatus(byte room, byte table, int seatId, int amount) {
        // Applies only when room matches tableId and table matches tableIndex. For example, an
        // event for room 2 is ignored while tableId is 3. This handler sets the stake by id;
        // applyScore uses setSeatStake.
        if (((GameTable) MainMidlet.currentGame).tableId == room
                && ((GameTable) MainMidlet.currentGame).tableIndex == table) {
            ((GameTable) MainMidlet.currentGame).setSeatStakeById(seatId, amount);
        }
    }

    public final void applyScore(byte room, byte table, int seatId, int score) {
        if (((GameTable) MainMidlet.currentGame).tableId == room
                && ((GameTable) MainMidlet.currentGame).tableIndex == table) {
            ((GameTable) MainMidlet.currentGame).setSeatStake(seatId, score);
        }
    }

    public final void showMessage(byte room, byte table, String text, int seatId) {
        if (((GameTable) MainMidlet.currentGame).tableId == room
                && ((GameTable) MainMidlet.currentGame).tableIndex == table) {
            ((GameTable) MainMidlet.currentGame).handleInput(seatId, null, text);
        }
    }

    public final void onPlayerKicked(byte room, byte table, int rank) {
        if (((GameTable) MainMidlet.currentGame).tableId == room
                && ((GameTable) MainMidlet.currentGame).tableIndex == table) {
            ((GameTable) MainMidlet.currentGame).resetSeat(rank);
            // Only the kicked local player sees the notice, and its OK item runs
            // RefreshBoardAction.
            if (rank == MainController.currentPlayer.rank) {
                MainMidlet.showMessage(StringResources.get("youAreKicked"), null,
                        new MenuItem(StringResources.get("OK"), new RefreshBoardAction(this)), null);
            }
        }
    }

    public final void startGame(byte room, byte table, byte turn, Vector seats) {
        // The refresh happens even when the event is for another table.
        GameCanvas.refreshScreen();
        if (((GameTable) MainMidlet.currentGame).tableIndex == table
                && ((GameTable) MainMidlet.currentGame).tableId == room) {
            // Every seat's ready flag is cleared before dealing, so no seat stays marked ready
            // once play starts.
            for (int i = 0; i < ((GameTable) MainMidlet.currentGame).seats.size(); i++) {
                ((LayoutConstants) ((GameTable) MainMidlet.currentGame).seats.elementAt(i)).isReady = false;
            }
            ((GameTable) MainMidlet.currentGame).startDeal(seats, turn);
        }
    }

    public final void updatePlayers(byte room, byte table, int seatId, Vector cards) {
        if (((GameTable) MainMidlet.currentGame).tableIndex == table
                && ((GameTable) MainMidlet.currentGame).tableId == room) {
            ((GameTable) MainMidlet.currentGame).setSeatCardsById(seatId, cards);
        }
    }

    public final void updateBoard(byte room, byte table, int seat, int[][] origin) {
        GameCanvas.refreshScreen();
        if (((GameTable) MainMidlet.currentGame).tableIndex == table
                && ((GameTable) MainMidlet.currentGame).tableId == room) {
            ((GameTable) MainMidlet.currentGame).loadCards(seat, origin);
        }
    }

    public final void applyBetChange(byte room, byte table, int seatId, int delta, String banner) {
        if (((GameTable) MainMidlet.currentGame).tableId == room
                && ((GameTable) MainMidlet.currentGame).tableIndex == table) {
            String nameMatch = "";
            // The local balance changes whether or not a matching seat is found below.
            if (MainController.currentPlayer.rank == seatId) {
                MainController.currentPlayer.addMoney(delta);
            }
            // Stops at the first seat with this rank. nameMatch stays empty when no seat matches
            // or when that seat's name is empty, and then no banner or bubble is shown.
            for (int i = 0; i < ((GameTable) MainMidlet.currentGame).seats.size(); i++) {
                LayoutConstants seat = (LayoutConstants) ((GameTable) MainMidlet.currentGame).seats.elementAt(i);
                if (seat.rank == seatId) {
                    seat.addMoney(delta);
                    nameMatch = seat.name;
                    break;
                }
            }
            if (!nameMatch.equals("")) {
                ((GameTable) MainMidlet.currentGame).handleInput(seatId, null, banner);
                ((GameTable) MainMidlet.currentGame).showBubble(seatId, delta > 0 ? ("+" + delta) : ("" + delta));
            }
        }
    }

    public final void updateGrid(byte room, byte table, int seatId, int value, int[][] extras) {
        if (((GameTable) MainMidlet.currentGame).tableIndex == table
                && ((GameTable) MainMidlet.currentGame).tableId == room) {
            ((GameTable) MainMidlet.currentGame).loadDeal(seatId, value, extras);
        }
    }

    public final void showChat(int stage, String line) {
        ((GameTable) MainMidlet.currentGame).setSeatStatus(stage, line);
    }

    /**
     * The handler argument is ignored; the method always returns the current game.
     */
    static GameTable getSession(GameEventHandler handler) {
        return (GameTable) MainMidlet.currentGame;
    }
}

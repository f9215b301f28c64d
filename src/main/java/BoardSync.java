/*
 * Applies server results to the client in two ways. applyBoardState starts CoTuongGame only when
 * the message names the waiting room's current table, copying that room's seats and ids into the
 * game and giving the turn seat one status and every other seat another; otherwise it only
 * repaints. applyScores adds each result's deltas to the local player and to the matching seated
 * players, fills in display fields, and shows the results list when it is not empty.
 */
import java.util.Vector;

public final class BoardSync {
    public static void applyBoardState(byte tableIndex, byte tableId, int first, int second, int turnStatus, int otherStatus) {
        if (WaitingRoomScreen.getInstance().tableIndex == tableIndex && WaitingRoomScreen.getInstance().tableId == tableId) {
            GameCanvas.overlays.removeAllElements();
            CoTuongGame.getInstance().players = WaitingRoomScreen.getInstance().seats;
            CoTuongGame.getInstance().tableId = WaitingRoomScreen.getInstance().tableId;
            CoTuongGame.getInstance().seatId = WaitingRoomScreen.getInstance().tableIndex;

            // players was just set to the room's seats Vector itself, so the statuses written here
            // also show through WaitingRoomScreen.
            for (int index = 0; index < CoTuongGame.getInstance().players.size(); ++index) {
                SeatPlayer player;
                // The seat whose rank equals getTurnSeat() takes turnStatus; every other seat,
                // empty ones included, takes otherStatus.
                if ((player = (SeatPlayer) CoTuongGame.getInstance().players.elementAt(index)).rank == WaitingRoomScreen.getInstance().getTurnSeat()) {
                    player.seatStatus = turnStatus;
                } else {
                    player.seatStatus = otherStatus;
                }
            }

            // first and second pass through unchanged; the game starts only after ids and seat
            // statuses are in place.
            CoTuongGame.getInstance().startGame(first, second);
            CoTuongGame.getInstance().slide(0);
        } else {
            GameCanvas.refreshScreen();
        }
    }

    public static void applyScores(Vector results) {
        for (int index = 0; index < results.size(); ++index) {
            PlayerResult result;
            int score;
            if ((result = (PlayerResult) results.elementAt(index)).playerId == MainMidlet.currentPlayer.rank) {
                // The local player's money takes moneyDelta and the score takes scoreDelta, clamped
                // at 0: a score of 50 with delta -80 becomes 0.
                MainMidlet.currentPlayer.addMoney(result.moneyDelta);
                if ((score = MainMidlet.currentPlayer.getScore() + result.scoreDelta) < 0) {
                    score = 0;
                }

                MainMidlet.currentPlayer.setScore(score);
            }

            // A result can match the local player and also a seat, so both copies of that player
            // are updated.
            for (int seat = 0; seat < WaitingRoomScreen.getInstance().seats.size(); ++seat) {
                Player player = (Player) WaitingRoomScreen.getInstance().seats.elementAt(seat);
                if (result.playerId == player.rank) {
                    result.playerName = player.name;
                    result.level = (short) player.levelInfo.x;
                    // percent is the score delta over levelInfo.y with integer division, which
                    // truncates: delta 30 with y 200 gives 15, and delta -30 gives 0.
                    result.percent = result.scoreDelta * 100 / player.levelInfo.y;
                    // Clamped at 0 as for the local player; money is added without a clamp.
                    if ((score = player.getScore() + result.scoreDelta) < 0) {
                        score = 0;
                    }

                    player.setScore(score);
                    player.addMoney(result.moneyDelta);
                }
            }
        }

        if (results.size() > 0) {
            MainMidlet.showMenuList(results);
        }

    }
}

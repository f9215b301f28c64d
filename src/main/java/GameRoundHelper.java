/*
 * Connects round events to the shared GameRoomScreen. startRound fills the screen's round data,
 * marks the host ready and slides the screen in. endRound announces win or loss for the active
 * match, calls fireLeft on the Tetris game and clears ready flags. updateScores adds each player's
 * money and score delta to the local player and to their seat, then shows the deltas as a result
 * list.
 */
import java.util.Vector;

public final class GameRoundHelper {

    public static void startRound(byte zone, byte room, int hostId, int bet, Vector players) {
        GameCanvas.refreshScreen();
        GameRoomScreen roomScreen = GameRoomScreen.getInstance();
        roomScreen.zone = zone;
        roomScreen.room = room;
        roomScreen.bet = bet;
        roomScreen.players = players;
        // setHost records the host and marks the host's seat ready.
        roomScreen.setHost(hostId);

        // myIndex changes only on a match; otherwise it keeps the previous round's value, because
        // the screen is shared.
        for (int i = 0; i < players.size(); i++) {
            if (((Player) players.elementAt(i)).rank == MainMidlet.currentPlayer.rank) {
                roomScreen.myIndex = i;
                break;
            }
        }

        roomScreen.leftCommand = new MenuItem(StringResources.get("menu"), new ResetAction(roomScreen));
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (p.rank == hostId) {
                p.isReady = true;
            }
        }
        ChatInputField.autoHide = true;
        // Slides in last, after all data is set; slide also stops a running Tetris game.
        GameRoomScreen.getInstance().slide(1);
    }

    // The server names the player who lost the match (ops 23 and 27).
    public static void endRound(byte zone, byte room, int loserRank) {
        // Note the crossed names: sessionId is compared with room, and roomId with zone.
        if (TetrisGame.getInstance().sessionId == room &&
                TetrisGame.getInstance().roomId == zone) {
            String message;
            if (loserRank == MainMidlet.currentPlayer.rank) {
                message = StringResources.get("youLose");
            } else {
                message = StringResources.get("youWin");
            }
            MainController.showInfo(message);
            TetrisGame.getInstance().fireLeft();
            // Clears ready flags after the result, so the next match needs fresh ready commands.
            GameRoomScreen.getInstance().clearReady();
        }
    }

    public static void updateScores(Vector deltas) {
        for (int i = 0; i < deltas.size(); i++) {
            PlayerResult delta = (PlayerResult) deltas.elementAt(i);
            if (delta.playerId == MainMidlet.currentPlayer.rank) {
                MainMidlet.currentPlayer.setMoney(MainMidlet.currentPlayer.getMoney() + delta.moneyDelta);
                // Score is floored at zero but money is not; a score of 30 with a delta of -50
                // becomes 0.
                int newScore = MainMidlet.currentPlayer.getScore() + delta.scoreDelta;
                if (newScore < 0) newScore = 0;
                MainMidlet.currentPlayer.setScore(newScore);
            }
            for (int j = 0; j < GameRoomScreen.getInstance().players.size(); j++) {
                Player player = (Player) GameRoomScreen.getInstance().players.elementAt(j);
                if (delta.playerId == player.rank) {
                    delta.playerName = player.name;
                    delta.level = (short) player.levelInfo.x;
                    // Integer division: a scoreDelta of 25 with y 200 gives 12. A y of zero throws
                    // ArithmeticException.
                    delta.percent = (delta.scoreDelta * 100) / player.levelInfo.y;
                    int newScore = player.getScore() + delta.scoreDelta;
                    if (newScore < 0) newScore = 0;
                    player.setScore(newScore);
                    player.setMoney(player.getMoney() + delta.moneyDelta);
                }
            }
        }
        // An empty delta list shows no result list.
        if (deltas.size() > 0) {
            MainMidlet.showMenuList(deltas);
        }
    }
}

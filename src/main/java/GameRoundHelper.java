import java.util.Vector;

public final class GameRoundHelper {

    public static void startRound(byte zone, byte room, int hostId, int bet, Vector players) {
        GameCanvas.refreshScreen();
        GameRoomScreen roomScreen = GameRoomScreen.getInstance();
        roomScreen.zone = zone;
        roomScreen.room = room;
        roomScreen.bet = bet;
        roomScreen.players = players;
        roomScreen.setHost(hostId);

        for (int i = 0; i < players.size(); i++) {
            if (((Player) players.elementAt(i)).rank == MainMidlet.localPlayer.rank) {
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
        MenuPanel.autoHide = true;
        GameRoomScreen.getInstance().slide(1);
    }

    public static void endRound(byte zone, byte room, int winnerRank) {
        if (TetrisGame.getInstance().sessionId == room &&
                TetrisGame.getInstance().roomId == zone) {
            String message;
            if (winnerRank == MainMidlet.localPlayer.rank) {
                message = StringResources.get("youLose");
            } else {
                message = StringResources.get("youWin");
            }
            TetrisGame.getInstance().fireLeft();
            GameRoomScreen.getInstance().clearReady();
        }
    }

    public static void updateScores(Vector deltas) {
        for (int i = 0; i < deltas.size(); i++) {
            PlayerResult delta = (PlayerResult) deltas.elementAt(i);
            if (delta.playerId == MainMidlet.localPlayer.rank) {
                MainMidlet.localPlayer.setMoney(MainMidlet.localPlayer.getMoney() + delta.expDelta);
                int newScore = MainMidlet.localPlayer.getScore() + delta.coinDelta;
                if (newScore < 0) newScore = 0;
                MainMidlet.localPlayer.setScore(newScore);
            }
            for (int j = 0; j < GameRoomScreen.getInstance().players.size(); j++) {
                Player player = (Player) GameRoomScreen.getInstance().players.elementAt(j);
                if (delta.playerId == player.rank) {
                    delta.playerName = player.name;
                    delta.level = player.avatarId;
                    delta.percent = (delta.coinDelta * 100) / player.levelInfo.need;
                    int newScore = player.getScore() + delta.coinDelta;
                    if (newScore < 0) newScore = 0;
                    player.setScore(newScore);
                    player.setMoney(player.getMoney() + delta.expDelta);
                }
            }
        }
        if (deltas.size() > 0) {
            MainMidlet.showMenuList(deltas);
        }
    }
}

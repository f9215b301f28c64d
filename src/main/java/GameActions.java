/*
 * Static handlers each apply one server game event to the shared CaroTableScreen and
 * GameBoardScreen singletons: game start, turn end, ready flags, bet reset, kick, the four ways a
 * game ends (timeout, result, draw, rule) and score updates. Several handlers first compare the
 * event's room and seat ids with a screen's and drop events for another table. Players are matched
 * by rank against MainMidlet.currentPlayer.rank, the local player. The four game-ending handlers
 * call onShow on the board screen, post a notice and then clear every ready flag on the table.
 */
import java.util.Vector;

/**
 * Game message dispatcher for table and board state updates.
 */
public final class GameActions {

    /**
     * Game started.
     */
    public static void startGame(byte cardNo, byte position, int value,
                                  int mult, Vector players) {
        GameCanvas.refreshScreen();

        // The roomId and seatId stored here are what resetTable and kickPlayer later compare
        // incoming events against.
        CaroTableScreen screen = CaroTableScreen.getInstance();
        screen.roomId = cardNo;
        screen.seatId = position;
        screen.betAmount = mult;
        screen.players = players;

        screen.setOwner(value);

        // Finds the local player's index by rank and stops at the first match; if none matches,
        // selectedSlot keeps its old value.
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (p.rank == MainMidlet.currentPlayer.rank) {
                screen.selectedSlot = i;
                break;
            }
        }

        screen.leftCommand = new MenuItem(StringResources.get("menu"), screen);

        // Players whose rank equals value, the same value given to setOwner, start out ready;
        // others keep their previous flag.
        for (int i = 0; i < players.size(); i++) {
            Player p = (Player) players.elementAt(i);
            if (p.rank == value) {
                p.isReady = true;
            }
        }

        ChatInputField.autoHide = true;
        CaroTableScreen.getInstance().slide(1);
    }

    /**
     * Turn finished.
     */
    public static void finishTurn(int winner, int loser) {
        GameBoardScreen ui = GameBoardScreen.getInstance();
        // onShow runs only while the board screen is active, unlike the game-ending handlers,
        // which call it unconditionally.
        if (ui.active) {
            ui.onShow();
        }

        CaroTableScreen screen = CaroTableScreen.getInstance();
        screen.removePlayer(winner);
        screen.setOwner(loser);
        screen.clearReady();
        MainController.vibrate2();
    }

    /**
     * Ready state.
     */
    public static void setReady(int from, boolean ready) {
        // The local player's own change only refreshes the screen; another player's change
        // vibrates instead.
        if (from == MainMidlet.currentPlayer.rank) {
            GameCanvas.refreshScreen();
        } else {
            MainController.vibrate2();
        }

        CaroTableScreen screen = CaroTableScreen.getInstance();
        // Every player with a matching rank is updated, not just the first; the named notice
        // appears only when the flag turns on.
        for (int i = 0; i < screen.players.size(); i++) {
            Player p = (Player) screen.players.elementAt(i);
            if (p.rank == from) {
                p.isReady = ready;
                if (p.isReady) {
                    CaroTableScreen.showMessage(from, p.name + StringResources.get("readyed"));
                }
            }
        }
    }

    /**
     * Reset hand.
     */
    public static void resetTable(byte cardNo, byte position, int value) {
        MainController.vibrate2();

        CaroTableScreen screen = CaroTableScreen.getInstance();
        // Ignored unless room and seat match the table set in startGame; then the bet is replaced
        // and every ready flag cleared.
        if (screen.roomId == cardNo && screen.seatId == position) {
            screen.betAmount = value;
            for (int i = 0; i < screen.players.size(); i++) {
                Player p = (Player) screen.players.elementAt(i);
                p.isReady = false;
            }
        }
    }

    /**
     * Player kicked.
     */
    public final void kickPlayer(byte cardNo, byte position, int rank) {
        CaroTableScreen screen = CaroTableScreen.getInstance();
        if (screen.roomId != cardNo || screen.seatId != position) return;

        // The player leaves the list before the check, so a kicked local player is already gone
        // when the notice shows; its OK item hands this handler to BoardListRequestListener.
        CaroTableScreen.getInstance().removePlayer(rank);

        if (rank == MainMidlet.currentPlayer.rank) {
            MainController.showMessage(StringResources.get("youAreKicked"), null,
                    new MenuItem(StringResources.get("OK"), new BoardListRequestListener(this)),
                    null);
        }
    }

    /**
     * Timeout loss.
     */
    public static void timeOutLose(byte cardNo, byte position, int rank) {
        GameBoardScreen ui = GameBoardScreen.getInstance();
        // The ids checked here are the board screen's, not the table's.
        if (ui.seatId != position || ui.roomId != cardNo) return;

        // The rank names the player who timed out: the local player gets the loss text, anyone
        // else the win text.
        String status = (rank == MainMidlet.currentPlayer.rank)
                ? StringResources.get("youLoseTimeOut")
                : StringResources.get("youWinTimeOut");
        ui.onShow();
        CaroTableScreen.showNotice(status);

        CaroTableScreen.getInstance().clearReady();
    }

    /**
     * Apply result.
     */
    public static void applyResult(byte cardNo, byte position, int rank,
                                    byte resultA, byte resultB, byte resultC,
                                    byte running, byte fans, byte multStatus) {
        // Vibrates before the room/seat check, so an event for another table still vibrates.
        MainController.vibrate2();

        GameBoardScreen ui = GameBoardScreen.getInstance();
        if (ui.seatId != position || ui.roomId != cardNo) return;

        ui.setPreview(rank, resultA, resultB, resultC, running, fans, multStatus);

        String status;
        // Both branches call onShow; only the status text differs.
        if (rank == MainMidlet.currentPlayer.rank) {
            status = StringResources.get("youWin");
            ui.onShow();
        } else {
            status = StringResources.get("youLose");
            ui.onShow();
        }
        CaroTableScreen.showNotice(status);

        CaroTableScreen.getInstance().clearReady();
    }

    /**
     * Draw declared.
     */
    public static void declareDraw(byte cardNo, byte position) {
        GameBoardScreen ui = GameBoardScreen.getInstance();
        if (ui.seatId != position || ui.roomId != cardNo) return;

        String status = StringResources.get("gameDraw");
        ui.onShow();
        CaroTableScreen.showNotice(status);

        CaroTableScreen.getInstance().clearReady();
    }

    /**
     * Loss by rule.
     */
    public static void loseByRule(byte cardNo, byte position, int rank) {
        GameBoardScreen ui = GameBoardScreen.getInstance();
        if (ui.seatId != position || ui.roomId != cardNo) return;

        // Here rank names the loser, the reverse of applyResult, where a matching rank means a
        // win.
        String status = (rank == MainMidlet.currentPlayer.rank)
                ? StringResources.get("youLose")
                : StringResources.get("youWin");
        ui.onShow();
        CaroTableScreen.showNotice(status);

        CaroTableScreen.getInstance().clearReady();
    }

    /**
     * Apply score deltas from game results. 
     */
    public static void applyScores(Vector results) {
        for (int i = 0; i < results.size(); i++) {
            PlayerResult result = (PlayerResult) results.elementAt(i);

            // The local player's own totals are updated directly here, apart from the seated
            // player list below.
            if (result.playerId == MainMidlet.currentPlayer.rank) {
                MainMidlet.currentPlayer.addMoney(result.moneyDelta);
                int score = MainMidlet.currentPlayer.getScore() + result.scoreDelta;
                // Scores never go below zero: a score of 30 with scoreDelta -50 becomes 0, not -20.
                if (score < 0) score = 0;
                MainMidlet.currentPlayer.setScore(score);
            }

            // Each result is matched by rank against every seated player; the name, level and
            // percent written into it fill the entries later passed to showMenuList.
            for (int j = 0; j < CaroTableScreen.getInstance().players.size(); j++) {
                Player p = (Player) CaroTableScreen.getInstance().players.elementAt(j);
                if (result.playerId == p.rank) {
                    result.playerName = p.name;
                    // Level comes from levelInfo.x cut to a short; percent divides by levelInfo.y.
                    result.level = (short) p.levelInfo.x;
                    // Integer division: scoreDelta 45 with expNeeded 200 gives 22. An expNeeded of
                    // 0 throws ArithmeticException.
                    result.percent = result.scoreDelta * 100 / p.levelInfo.y;

                    int score = p.getScore() + result.scoreDelta;
                    // Seated players' scores are clamped at zero the same way as the local
                    // player's.
                    if (score < 0) score = 0;
                    p.setScore(score);
                    p.addMoney(result.moneyDelta);
                }
            }
        }

        // The result list is shown only when it has entries.
        if (results.size() > 0) {
            MainMidlet.showMenuList(results);
        }
    }
}

/*
 * Static handlers apply room and game events to the GameRoom and ChessGame singletons. Incoming
 * ids are matched against each Player's rank, and the local player is MainMidlet.currentPlayer.
 * The game-end handlers act only when the session and local ids match the running ChessGame, then
 * fire the left command of both the game and the room. startRoom stores the players Vector that
 * the other handlers read.
 */
import java.util.Vector;

public final class RoomCommands {
   /**
    * Fills the shared room, marks the host as ready and then calls slide(1) on it.
    */
   public static void startRoom(byte roomId, byte tableId, int hostId, int bet, Vector players) {
      GameCanvas.refreshScreen();
      GameRoom room = GameRoom.getInstance();
      room.roomId = roomId;
      room.tableId = tableId;
      room.bet = bet;
      room.players = players;
      room.setHost(hostId);

      // selfIndex is the first player whose rank equals the local player's; with no match it keeps
      // its previous value.
      for(int index = 0; index < players.size(); ++index) {
         if(((Player)players.elementAt(index)).rank == MainMidlet.currentPlayer.rank) {
            room.selfIndex = index;
            break;
         }
      }

      room.leftCommand = new MenuItem(StringResources.get("menu"), room);

      for(int index = 0; index < players.size(); ++index) {
         Player player;
         if((player = (Player)players.elementAt(index)).rank == hostId) {
            player.isReady = true;
         }
      }

      ChatInputField.autoHide = true;
      GameRoom.getInstance().slide(1);
   }

   /**
    * Ends a running game first, then removes playerId from the room, hands host to hostId and
    * fires the room's left command.
    */
   public static void joinRoom(int playerId, int hostId) {
      if(ChessGame.getInstance().gameActive) {
         ChessGame.getInstance().fireLeft();
      }

      GameRoom.getInstance().clearPlayer(playerId);
      GameRoom.getInstance().setHost(hostId);
      GameRoom.getInstance().fireLeft();
      MainController.vibrate2();
   }

   public static void setReady(int playerId, boolean ready) {
      // A change to the local player only repaints; a change to another player vibrates.
      if(playerId == MainMidlet.currentPlayer.rank) {
         GameCanvas.refreshScreen();
      } else {
         MainController.vibrate2();
      }

      GameRoom room = GameRoom.getInstance();

      for(int index = 0; index < room.players.size(); ++index) {
         Player player;
         if((player = (Player)room.players.elementAt(index)).rank == playerId) {
            player.isReady = ready;
            if(player.isReady) {
               // A message is posted only when a player becomes ready, not when a player becomes
               // unready.
               room.sendMessage(playerId, new StringBuffer().append(player.name).append(StringResources.get("readyed")).toString());
            }
         }
      }

   }

   public static void startRound(byte roomId, byte tableId, int bet) {
      MainController.vibrate2();
      // Events for another room or table only vibrate; otherwise the new bet is stored and every
      // ready flag is cleared.
      if(GameRoom.getInstance().roomId == roomId && GameRoom.getInstance().tableId == tableId) {
         GameRoom room = GameRoom.getInstance();
         room.bet = bet;

         for(int index = 0; index < room.players.size(); ++index) {
            ((Player)room.players.elementAt(index)).isReady = false;
         }
      }

   }

   /**
    * This is an instance method because it passes this to ShowBoardListListener for the OK
    * command.
    */
   public final void onKicked(byte roomId, byte tableId, int playerId) {
      if(GameRoom.getInstance().roomId == roomId && GameRoom.getInstance().tableId == tableId) {
         GameRoom.getInstance().clearPlayer(playerId);
         if(playerId == MainMidlet.currentPlayer.rank) {
            MainController.showMessage(StringResources.get("youAreKicked"), null, new MenuItem(StringResources.get("OK"), new ShowBoardListListener(this)), null);
         }
      }

   }

   public static void applyMove(int playerId, byte column, byte row, int value, int remainingTime) {
      MainController.vibrate2();
      GameRoom room = GameRoom.getInstance();

      for(int index = 0; index < room.players.size() && ((Player)room.players.elementAt(index)).rank != playerId; ++index) {
      }

      // Remaining time goes to the own clock when playerId equals getMySide(), and to the
      // opponent's clock otherwise.
      if(ChessGame.getInstance().getMySide() == playerId) {
         ChessGame.getInstance().setOwnTime(remainingTime);
      } else {
         ChessGame.getInstance().setOpponentTime(remainingTime);
      }

      ChessGame.getInstance().applyMove(playerId, column, row, value);
   }

   public static void onDraw(byte sessionId, byte localId) {
      if(ChessGame.getInstance().localId == localId && ChessGame.getInstance().sessionId == sessionId) {
         ChessGame game = ChessGame.getInstance();
         ChessGame.showMessage(StringResources.get("gameDraw"));
         game.fireLeft();
         GameRoom.getInstance().fireLeft();
      }

   }

   public static void onGameResult(byte sessionId, byte localId, int loserId) {
      if(ChessGame.getInstance().localId == localId && ChessGame.getInstance().sessionId == sessionId) {
         // Any loserId other than the local rank counts as a win on this client.
         if(loserId == MainMidlet.currentPlayer.rank) {
            ChessGame.showMessage(StringResources.get("youLose"));
         } else {
            ChessGame.showMessage(StringResources.get("youWin"));
         }

         ChessGame.getInstance().fireLeft();
         GameRoom.getInstance().fireLeft();
      }

   }

   /**
    * Same handling as onGameResult.
    */
   public static void onGameEnd(byte sessionId, byte localId, int loserId) {
      if(ChessGame.getInstance().localId == localId && ChessGame.getInstance().sessionId == sessionId) {
         if(loserId == MainMidlet.currentPlayer.rank) {
            ChessGame.showMessage(StringResources.get("youLose"));
         } else {
            ChessGame.showMessage(StringResources.get("youWin"));
         }

         ChessGame.getInstance().fireLeft();
         GameRoom.getInstance().fireLeft();
      }

   }

   /**
    * Money changes by moneyDelta and score by scoreDelta. Score is floored at 0 and money is not. For
    * example, score 30 with scoreDelta -50 becomes 0.
    */
   public static void applyScores(Vector results) {
      for(int index = 0; index < results.size(); ++index) {
         PlayerResult result;
         if((result = (PlayerResult)results.elementAt(index)).playerId == MainMidlet.currentPlayer.rank) {
            MainMidlet.currentPlayer.setMoney(MainMidlet.currentPlayer.getMoney() + result.moneyDelta);
            int score;
            if((score = MainMidlet.currentPlayer.getScore() + result.scoreDelta) < 0) {
               score = 0;
            }

            MainMidlet.currentPlayer.setScore(score);
         }

         // Fills the result's display fields from the matching room entry and applies the same
         // deltas to that entry.
         for(int playerIndex = 0; playerIndex < GameRoom.getInstance().players.size(); ++playerIndex) {
            Player player = (Player)GameRoom.getInstance().players.elementAt(playerIndex);
            if(result.playerId == player.rank) {
               result.playerName = player.name;
               // The level is levelInfo.x cut to a short.
               result.level = (short) player.levelInfo.x;
               // Integer division truncates toward zero, and levelInfo.y must be non-zero. For
               // example, scoreDelta 25 over 200 gives 12, and -25 gives -12.
               result.percent = result.scoreDelta * 100 / player.levelInfo.y;
               int score;
               if((score = player.getScore() + result.scoreDelta) < 0) {
                  score = 0;
               }

               player.setScore(score);
               player.setMoney(player.getMoney() + result.moneyDelta);
            }
         }
      }

      if(results.size() > 0) {
         // The list is shown only when at least one result arrived.
         MainMidlet.showMenuList(results);
      }

   }
}

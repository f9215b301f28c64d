/*
 * Decodes incoming Bai Cao table packets and forwards each one's fields to a single
 * GameEventHandler that this sink creates and owns. accepts answers whether a game id belongs
 * here, and handlePacket switches on the packet type, reads the fields from the packet's input in
 * a fixed order and calls one handler method per type. Seats arrive as LayoutConstants objects,
 * and the type-8 seat list also brings the local player's ready flag and money in MainController
 * in line with the server. clear resets shared static screen state to the Bai Cao defaults.
 */
import java.util.Vector;

/**
 * Routes incoming game packets to a GameEventHandler, decoding each packet type's fields in the
 * exact order the server writes them.
 */
public final class BaiCaoTableSink implements EventSink {

   /**
    * Built eagerly at class load, so the handler it owns exists before any packet arrives.
    */
   public static BaiCaoTableSink instance = new BaiCaoTableSink();

   /**
    * Private and never reassigned, so every packet decoded by this sink reaches the same handler
    * instance.
    */
   private GameEventHandler handler = new GameEventHandler();

   /**
    * The argument is a game id: this sink serves Bai Cao (11).
    */
   public final boolean accepts(byte type) {
      switch(type) {
         case 11:
            return true;
         default:
            return false;
      }
   }

   /**
    * Any read failure, such as a truncated packet, is swallowed by the catch below. The handler is
    * then not called for that packet, and unknown types are ignored.
    */
   public final void handlePacket(DataPacket packet) {
      try {
         // Declared before the switch; player and playerCount are used only by the type-8 branch.
         LayoutConstants player;
         int playerCount;
         switch(packet.type) {
            case 8:
               // Type 8 layout: room byte, table byte, owner int and count int, then repeated
               // seats. Each seat starts with an int id; a seat with id -1 carries nothing more,
               // and any other seat carries a UTF name, long money, short avatar, int score and
               // boolean ready.
               byte roomId = packet.getInput().readByte();
               byte tableId = packet.getInput().readByte();
               int ownerId = packet.getInput().readInt();
               playerCount = packet.getInput().readInt();
               Vector tablePlayers = new Vector();

               // Seats are read until the stream is empty, so playerCount does not bound this
               // loop.
               while(packet.getInput().available() > 0) {
                  // A fresh object for each seat, so every vector element is a distinct instance.
                  player = new LayoutConstants();
                  player.rank = packet.getInput().readInt();
                  // an id of -1 marks an empty seat
                  if(player.rank == -1) {
                     player.setName("");
                  } else {
                     player.setName(packet.getInput().readUTF());
                     player.setMoney(packet.getInput().readLong());
                     player.avatarId = packet.getInput().readShort();
                     player.setScore(packet.getInput().readInt());
                     player.isReady = packet.getInput().readBoolean();
                     // For the local player's own seat, the controller's ready flag and money are
                     // brought in line with the server.
                     if(player.rank == MainController.currentPlayer.rank) {
                        MainController.currentPlayer.isReady = player.isReady;
                        MainController.currentPlayer.setMoney(player.getMoney());
                     }
                  }

                  // Empty seats are added too, so vector positions follow the wire order with the
                  // holes kept. Example: ids 5, -1, 9 give three elements, with the middle one an
                  // empty seat.
                  tablePlayers.addElement(player);
               }

               // playerCount is passed on as read and can differ from tablePlayers.size(), for
               // example 4 when only 3 seats were sent.
               this.handler.beginRound(roomId, tableId, ownerId, playerCount, tablePlayers);
               break;
            case 9:
               // Type 9 is two bytes, an int and a UTF string; showMessage takes the text before
               // the int, so the arguments do not follow the wire order.
               byte messageType = packet.getInput().readByte();
               byte messageParam = packet.getInput().readByte();
               int messageValue = packet.getInput().readInt();
               String messageText = packet.getInput().readUTF();
               this.handler.showMessage(messageType, messageParam, messageText, messageValue);
               break;
            case 11:
               // Type 11: room byte, table byte, then the kicked player's int id.
               byte kickRoomId = packet.getInput().readByte();
               byte kickTableId = packet.getInput().readByte();
               int kickedId = packet.getInput().readInt();
               this.handler.onPlayerKicked(kickRoomId, kickTableId, kickedId);
               break;
            case 12:
               LayoutConstants playerToAdd = new LayoutConstants();
               // Type 12 puts the seat index first as a byte. It has no room or table bytes and no
               // ready flag on the wire.
               byte tableIndex = packet.getInput().readByte();
               playerToAdd.rank = packet.getInput().readInt();
               playerToAdd.setName(packet.getInput().readUTF());
               playerToAdd.setMoney(packet.getInput().readLong());
               playerToAdd.avatarId = packet.getInput().readShort();
               playerToAdd.setScore(packet.getInput().readInt());
               // A newly added player always starts not ready, with status -1.
               playerToAdd.isReady = false;
               playerToAdd.status = -1;
               this.handler.updatePlayer(tableIndex, playerToAdd);
               break;
            case 14:
               // Types 14 and 16 each carry an int index followed by one value: an int state for
               // 14 and a boolean for 16.
               int playerIndex = packet.getInput().readInt();
               int playerState = packet.getInput().readInt();
               this.handler.setPlayerState(playerIndex, playerState);
               break;
            case 16:
               int playerIdx = packet.getInput().readInt();
               boolean isReady = packet.getInput().readBoolean();
               this.handler.setPlayerReady(playerIdx, isReady);
               break;
            case 20:
               // Type 20 is exactly 6 bytes; any bytes after the third item are left unread.
               byte gameType = packet.getInput().readByte();
               byte roundNumber = packet.getInput().readByte();
               byte dealerIdx = packet.getInput().readByte();
               Vector startItems = new Vector();

               int i;
               // Exactly three one-byte items follow the three header bytes.
               for(i = 0; i < 3; ++i) {
                  byte itemValue = packet.getInput().readByte();
                  startItems.addElement(new Avatar(itemValue, true));
               }

               this.handler.startGame(gameType, roundNumber, dealerIdx, startItems);
               break;
            case 21:
               // Type 21 mirrors type 20 except that its third header field is an int, giving 9
               // bytes: byte, byte, int, then three item bytes.
               byte faceValue = packet.getInput().readByte();
               byte suitValue = packet.getInput().readByte();
               int turnValue = packet.getInput().readInt();
               Vector updateItems = new Vector();

               for(int j = 0; j < 3; ++j) {
                  byte updateValue = packet.getInput().readByte();
                  updateItems.addElement(new Avatar(updateValue, true));
               }

               this.handler.updatePlayers(faceValue, suitValue, turnValue, updateItems);
               break;
            case 24:
               // Type 24: room byte, table byte, player int and value int, 10 bytes, handed on in
               // the same order.
               byte scoreRoomId = packet.getInput().readByte();
               byte scoreTableId = packet.getInput().readByte();
               int scorePlayerId = packet.getInput().readInt();
               int scoreValue = packet.getInput().readInt();
               this.handler.applyScore(scoreRoomId, scoreTableId, scorePlayerId, scoreValue);
               break;
            case 50:
               byte boardRoomId = packet.getInput().readByte();
               byte boardTableId = packet.getInput().readByte();
               byte boardRows;
               // The row count is a signed byte, so at most 127 rows. A negative count throws and
               // the packet is dropped. Each row is one int plus three bytes, 13 bytes in all; 2
               // rows take 26 bytes.
               int[][] board = new int[boardRows = packet.getInput().readByte()][4];

               for(int row = 0; row < boardRows; ++row) {
                  // Column 0 keeps a full int; only columns 1 to 3 come from single bytes.
                  board[row][0] = packet.getInput().readInt();

                  for(int col = 1; col < 4; ++col) {
                     // Cell bytes are sign-extended, so cells hold -128..127.
                     byte cell = packet.getInput().readByte();
                     board[row][col] = cell;
                  }
               }

               this.handler.updateBoard(boardRoomId, boardTableId, boardRows, board);
               break;
            case 52:
               // Type 52 ends with UTF text after two ints, so its length depends on the string.
               byte betRoomId = packet.getInput().readByte();
               byte betTableId = packet.getInput().readByte();
               int betPlayerId = packet.getInput().readInt();
               int betAmount = packet.getInput().readInt();
               String betText = packet.getInput().readUTF();
               this.handler.applyBetChange(betRoomId, betTableId, betPlayerId, betAmount, betText);
               break;
            case 62:
               byte gridRoomId = packet.getInput().readByte();
               byte gridTableId = packet.getInput().readByte();
               byte gridParam = packet.getInput().readByte();
               byte gridRows;
               // Same row layout as type 50, with an extra parameter byte before the row count.
               int[][] grid = new int[gridRows = packet.getInput().readByte()][4];

               // A row count of 0 gives an empty array and the loop never runs, yet updateGrid is
               // still called with no rows; type 50 behaves the same way.
               for(int row = 0; row < gridRows; ++row) {
                  grid[row][0] = packet.getInput().readInt();

                  for(int col = 1; col < 4; ++col) {
                     byte cell = packet.getInput().readByte();
                     grid[row][col] = cell;
                  }
               }

               this.handler.updateGrid(gridRoomId, gridTableId, gridParam, gridRows, grid);
               break;
            case 80:
               // Type 80: room byte, table byte and two ints, 10 bytes in all.
               byte statusRoomId = packet.getInput().readByte();
               byte statusTableId = packet.getInput().readByte();
               int statusFirst = packet.getInput().readInt();
               int statusSecond = packet.getInput().readInt();
               this.handler.applyStatus(statusRoomId, statusTableId, statusFirst, statusSecond);
               break;
            case 91:
               // Type 91 has no room or table bytes, only the sender's int id and then UTF text.
               // It is the last case, so it needs no break.
               int chatSenderId = packet.getInput().readInt();
               String chatText = packet.getInput().readUTF();
               this.handler.showChat(chatSenderId, chatText);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Changes only static state in BoardListScreen and MainMidlet, not this sink's handler, so the
    * handler's data survives a clear.
    */
   public final void clear() {
      // Resets the board type to 1 and restores the title.
      BoardListScreen.boardType = 1;
      MainMidlet.roomName = StringResources.get("baicao");
   }
}

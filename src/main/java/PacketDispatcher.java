/*
 * Decodes server packets about the game table and applies them to client state. handlePacket
 * switches on the packet type and reads that type's fields in order from packet.getInput(). Most
 * types go to the current game, cast to PhomTable, only when the packet's table and zone ids match
 * that game's; packets for other tables are still read in full, then dropped. Room-list packets go
 * to the shared GameRoomHelper instead. accepts admits only the byte 7, and clear resets the
 * static board type and room name.
 */
import java.util.Vector;

public final class PacketDispatcher implements EventSink
{
  /**
   * Shared instance created when the class loads, so its room helper persists across packets.
   */
  public static PacketDispatcher instance = new PacketDispatcher();
  /**
   * Receives the room updates of types 20 and 14, and is passed to RoomListAction when this player
   * is kicked.
   */
  private GameRoomHelper table = new GameRoomHelper();

  /**
   * Each case must read every field in the order the packet carries it, even fields it then
   * ignores, because later reads and the available() loops depend on the stream position.
   */
  public final void handlePacket(DataPacket packet)
  {
    // Any exception, such as a short packet or a current game that is not a PhomTable, ends
    // handling of the packet silently. Changes made by earlier steps stay in place.
    try
    {
      switch (packet.type)
      {
      // The screen is refreshed only when the rank is this player's own. setPlayerReady runs for
      // any rank, with no table or zone check.
      case 16: {
        int playerRank = packet.getInput().readInt();
        boolean isReady = packet.getInput().readBoolean();

        if (playerRank == MainController.currentPlayer.rank) {
          GameCanvas.refreshScreen();
        }
        ((PhomTable)MainMidlet.currentGame).setPlayerReady(playerRank, isReady);

        break;
      }
      case 63: {
        byte tableId = packet.getInput().readByte();
        byte zoneId = packet.getInput().readByte();
        byte cardIndex = packet.getInput().readByte();
        GameCanvas.refreshScreen();
        // Both ids must match the current game, or the packet is consumed and discarded; most
        // cases below repeat this check.
        if (((PhomTable)MainMidlet.currentGame).zoneId == zoneId && ((PhomTable)MainMidlet.currentGame).tableId == tableId) {
          ((PhomTable)MainMidlet.currentGame).onCardDrawn(cardIndex);
        }
        break;
      }
      case 67: {
        byte tableId = packet.getInput().readByte();
        byte zoneId = packet.getInput().readByte();
        boolean accepted = packet.getInput().readBoolean();
        // The card byte is present only when accepted is true, so a refusal passes -1 as the card.
        byte card = -1;
        if (accepted) {
          card = packet.getInput().readByte();
        }
        GameCanvas.refreshScreen();
        if (((PhomTable)MainMidlet.currentGame).zoneId == zoneId && ((PhomTable)MainMidlet.currentGame).tableId == tableId) {
          ((PhomTable)MainMidlet.currentGame).onCardAttached(accepted, card);
        }
        break;
      }
      case 64: {
        byte tableId = packet.getInput().readByte();
        byte zoneId = packet.getInput().readByte();
        int k = packet.getInput().readInt();
        boolean hasExtra = packet.getInput().readBoolean();
        // extraByte is in the stream only when hasExtra is true and otherwise stays 0. The call
        // passes the values in a different order from the one they are read in.
        byte extraByte = 0;
        if (hasExtra) {
          extraByte = packet.getInput().readByte();
        }
        byte lastByte = packet.getInput().readByte();
        GameCanvas.refreshScreen();
        if (((PhomTable)MainMidlet.currentGame).zoneId == zoneId && ((PhomTable)MainMidlet.currentGame).tableId == tableId) {
          ((PhomTable)MainMidlet.currentGame).onEatResult(hasExtra, extraByte, k, lastByte);
        }
        break;
      }
      case 68: {
        byte tableId = packet.getInput().readByte();
        byte zoneId = packet.getInput().readByte();
        byte cardIndex = packet.getInput().readByte();
        GameCanvas.refreshScreen();
        if (((PhomTable)MainMidlet.currentGame).zoneId == zoneId && ((PhomTable)MainMidlet.currentGame).tableId == tableId) {
          ((PhomTable)MainMidlet.currentGame).resolveDrop(cardIndex);
        }
        break;
      }
      case 49: {
        byte tableId = packet.getInput().readByte();
        byte zoneId = packet.getInput().readByte();
        int k = packet.getInput().readInt();
        int m = packet.getInput().readInt();
        if (((PhomTable)MainMidlet.currentGame).zoneId == zoneId && ((PhomTable)MainMidlet.currentGame).tableId == tableId)
          ((PhomTable)MainMidlet.currentGame).setActiveSeat(k, m);
        break;
      }
      case 70: {
        byte tableId = packet.getInput().readByte();
        byte zoneId = packet.getInput().readByte();
        // This value is read only to move past it, since endRoundAtMySeat takes no arguments.
        int k = packet.getInput().readInt();
        if (((PhomTable)MainMidlet.currentGame).zoneId == zoneId && ((PhomTable)MainMidlet.currentGame).tableId == tableId)
          ((PhomTable)MainMidlet.currentGame).endRoundAtMySeat();
        break;
      }
      case 69: {
        byte tableId = packet.getInput().readByte();
        byte zoneId = packet.getInput().readByte();
        int k = packet.getInput().readInt();
        // The four ints are read only to move the stream forward; only k reaches endRoundAtSeat.
        int[] values = new int[4];
        for (int i = 0; i < 4; i++)
          values[i] = packet.getInput().readInt();
        if (((PhomTable)MainMidlet.currentGame).zoneId == zoneId && ((PhomTable)MainMidlet.currentGame).tableId == tableId)
          ((PhomTable)MainMidlet.currentGame).endRoundAtSeat(k);
        break;
      }
      // Layout is the ids, two blocks of four ints, then card bytes until the stream is empty.
      // Only the second block and the hands are passed on.
      case 51: {
        byte tableId = packet.getInput().readByte();
        byte zoneId = packet.getInput().readByte();
        int[] firstValues = new int[4];
        for (int i = 0; i < 4; i++) {
          firstValues[i] = packet.getInput().readInt();
        }
        int[] secondValues = new int[4];
        for (int i = 0; i < 4; i++) {
          secondValues[i] = packet.getInput().readInt();
        }
        int[][] hands = new int[4][11];
        for (int i = 0; i < 4; i++) {
          for (int j = 0; j < 11; j++) {
            hands[i][j] = -1;
          }
        }
        // -1 separates the hands of consecutive players
        int index = 0; int col = 0;
        // The hand index stops at 3 and the column at 10. Extra separators therefore keep
        // refilling the last hand from column 0, and extra cards overwrite the last column. Bytes
        // 5, 7, -1, 9 give hands[0] = {5, 7, -1, ...} and hands[1] = {9, -1, ...}, with every
        // other slot left at -1.
        while (packet.getInput().available() > 0) {
          byte cardId = packet.getInput().readByte();
          if (cardId == -1) {
            if (index < 3) {
              index++;
            }
            col = 0;
          } else {
            hands[index][col] = cardId;
            if (col < 10) {
              col++;
            }
          }
        }
        GameCanvas.refreshScreen();
        if (((PhomTable)MainMidlet.currentGame).zoneId == zoneId && ((PhomTable)MainMidlet.currentGame).tableId == tableId)
          ((PhomTable)MainMidlet.currentGame).showFinalHands(secondValues, hands);
        break;
      }
      // Layout is board type, level and table-count bytes, exactly nine avatar ids, then the min
      // and max bid. The helper receives the level before the board type.
      case 20: {
        byte boardType = packet.getInput().readByte();
        byte levelId = packet.getInput().readByte();
        byte tableCount = packet.getInput().readByte();
        Vector avatars = new Vector();
        for (int i1 = 0; i1 < 9; i1++)
        {
          byte avatarId = packet.getInput().readByte();
          avatars.addElement(new Avatar(avatarId));
        }
        int minBidValue = packet.getInput().readInt();
        int maxBidValue = packet.getInput().readInt();
        table.updateRoomState(levelId, boardType, tableCount, avatars, minBidValue, maxBidValue);
        break;
      }
      // Layout is the ids and bid limits, then one seat record per entry until the stream is
      // empty, kept in seat order.
      case 8: {
        byte boardType = packet.getInput().readByte();
        byte levelId = packet.getInput().readByte();
        int minBidValue = packet.getInput().readInt();
        int maxBidValue = packet.getInput().readInt();
        Vector players = new Vector();
        while (packet.getInput().available() > 0)
        {
          Player player;
          (player = new Player()).rank = packet.getInput().readInt();
          // Rank -1 marks an empty seat. Its record has no further fields, so it gets an empty
          // name and the next read is the next seat's rank.
          if (player.rank == -1)
            player.setName("");
          else
          {
            player.setName(packet.getInput().readUTF());
            player.setMoney(packet.getInput().readLong());
            player.avatarId = packet.getInput().readShort();
            player.setScore(packet.getInput().readInt());
            player.isReady = packet.getInput().readBoolean();
            // For this player's own seat, the local player's score and money are set to the values
            // in the packet.
            if (player.rank == MainController.currentPlayer.rank) {
              MainController.currentPlayer.setScore(player.getScore());
              MainController.currentPlayer.setMoney(player.getMoney());
            }
          }
          players.addElement(player);
        }
        GameRoomHelper.createRoom(boardType, levelId, minBidValue, maxBidValue, players);
        break;
      }
      case 9: {
        byte tableId = packet.getInput().readByte();
        byte zoneId = packet.getInput().readByte();
        int k = packet.getInput().readInt();
        String message = packet.getInput().readUTF();
        if (((PhomTable)MainMidlet.currentGame).tableId == tableId && ((PhomTable)MainMidlet.currentGame).zoneId == zoneId) {
          ((PhomTable)MainMidlet.currentGame).handleInput(k, null, message);
        }
        break;
      }
      case 21: {
        byte tableId = packet.getInput().readByte();
        byte zoneId = packet.getInput().readByte();
        int k = packet.getInput().readInt();
        // Layout is the ids, the int k, a card int, then suit and rank bytes, passed on in that
        // order.
        int card = packet.getInput().readInt();
        byte suit = packet.getInput().readByte();
        byte rank = packet.getInput().readByte();
        GameCanvas.refreshScreen();
        if (((PhomTable)MainMidlet.currentGame).zoneId == zoneId && ((PhomTable)MainMidlet.currentGame).tableId == tableId) {
          ((PhomTable)MainMidlet.currentGame).onCardFired(k, card, suit, rank);
        }
        break;
      }
      case 52: {
        byte tableId = packet.getInput().readByte();
        byte zoneId = packet.getInput().readByte();
        int k = packet.getInput().readInt();
        int l = packet.getInput().readInt();
        String str = packet.getInput().readUTF();
        if (((PhomTable)MainMidlet.currentGame).zoneId == zoneId && ((PhomTable)MainMidlet.currentGame).tableId == tableId) {
          ((PhomTable)MainMidlet.currentGame).updateSeatMoney(k, l, str);
        }
        // Returning here has the same effect as break, since nothing follows the switch.
        return;
      }
      // Layout is the ids, a state byte, three ints, up to three meld bytes per seat, then card
      // bytes until the stream is empty.
      case 62: {
        byte tableId = packet.getInput().readByte();
        byte zoneId = packet.getInput().readByte();
        byte state = packet.getInput().readByte();
        int firstInt = packet.getInput().readInt();
        int secondInt = packet.getInput().readInt();
        int deadline = packet.getInput().readInt();

        int[][] cards = new int[4][4];
        int[][] melds = new int[4][3];

        for (int i = 0; i < 4; i++) {
          for (int j = 0; j < 4; j++) {
            cards[i][j] = -1;
            if (j < 3) melds[i][j] = -1;
          }
        }

        int cardRow = 0, cardCol = 0;
        // A seat's meld row ends after three bytes, or earlier at a -1 or -2, which is consumed.
        // Bytes 4, -1, 8, 9, 10 give row 0 = {4, -1, -1} and row 1 = {8, 9, 10}, and row 2 starts
        // at the next byte.
        for (int i = 0; i < 4; i++) {
          for (int j = 0; j < 3; j++) {
            int card = packet.getInput().readByte();
            if (card == -2 || card == -1) break;
            melds[i][j] = card;
          }
        }

        // A -1 moves to the next seat's card row only while the row index is below 3; in the last
        // row a -1 is stored as a card. The column stops at 3, so extra bytes overwrite the final
        // slot.
        while (packet.getInput().available() > 0) {
          int card = packet.getInput().readByte();
          if (cardRow < 3 && card == -1) {
            cardRow++;
            cardCol = 0;
          } else {
            cards[cardRow][cardCol] = card;
            if (cardCol < 3) cardCol++;
          }
        }

        if (((PhomTable)MainMidlet.currentGame).zoneId == zoneId && ((PhomTable)MainMidlet.currentGame).tableId == tableId) {
          ((PhomTable)MainMidlet.currentGame).observeRound(state, firstInt, secondInt, cards, melds, deadline);
        }
        break;
      }
      case 19: {
        byte tableId = packet.getInput().readByte();
        byte zoneId = packet.getInput().readByte();
        int k = packet.getInput().readInt();
        if (((PhomTable)MainMidlet.currentGame).tableId == tableId && ((PhomTable)MainMidlet.currentGame).zoneId == zoneId) {
          ((PhomTable)MainMidlet.currentGame).setBetAmount(k);
        }
        break;
      }
      // Two ints go straight to the helper's updateRoom without any table or zone check.
      case 14: {
        int i = packet.getInput().readInt();
        int j = packet.getInput().readInt();
        table.updateRoom(i, j);
        break;
      }
      case 65: {
        byte tableId = packet.getInput().readByte();
        byte zoneId = packet.getInput().readByte();
        int k = packet.getInput().readInt();
        boolean hasCards = packet.getInput().readBoolean();
        boolean flag = packet.getInput().readBoolean();
        int[] cards = null;
        int[] values = null;
        // When hasCards is false, both arrays stay null and are passed as null. Otherwise the four
        // ints are read but not used, and the remaining bytes fill a 12-slot card array whose
        // unused slots stay -1.
        if (hasCards) {
          values = new int[4];
          for (int i = 0; i < 4; i++) {
            values[i] = packet.getInput().readInt();
          }
          cards = new int[12];
          for (int i = 0; i < 12; i++) {
            cards[i] = -1;
          }
          int count = 0;
          // More than 12 remaining bytes overrun the array. The outer catch then drops the packet
          // before applyMeldResult runs.
          while (packet.getInput().available() > 0) {
            cards[count] = packet.getInput().readByte();
            count++;
          }
        }
        GameCanvas.refreshScreen();
        if (((PhomTable)MainMidlet.currentGame).zoneId == zoneId && ((PhomTable)MainMidlet.currentGame).tableId == tableId)
          ((PhomTable)MainMidlet.currentGame).applyMeldResult(hasCards, cards, flag, k);
        break;
      }
      // The player record replaces whatever element sits at sitNum, with ready cleared and status
      // -1. No table or zone check is made, and sitNum must lie within the players vector.
      case 12: {
        Player player1 = new Player();
        byte sitNum = packet.getInput().readByte();
        player1.rank = packet.getInput().readInt();
        player1.setName(packet.getInput().readUTF());
        player1.setMoney(packet.getInput().readLong());
        player1.avatarId = packet.getInput().readShort();
        player1.setScore(packet.getInput().readInt());
        player1.isReady = false;
        player1.status = -1;
        player1.isReady = false;
        ((PhomTable)MainMidlet.currentGame).players.setElementAt(player1, sitNum);
        break;
      }
      // After the seat is cleared, if the removed rank is this player's own, a kicked message is
      // shown whose OK runs a RoomListAction over the shared helper.
      case 11: {
        byte tableId = packet.getInput().readByte();
        byte zoneId = packet.getInput().readByte();
        int i = packet.getInput().readInt();
        if (((PhomTable)MainMidlet.currentGame).tableId == tableId && ((PhomTable)MainMidlet.currentGame).zoneId == zoneId) {
          ((PhomTable)MainMidlet.currentGame).clearSeat(i);
          if (i == MainController.currentPlayer.rank) {
            MainMidlet.showMessage(StringResources.get("youAreKicked"), null, new MenuItem(StringResources.get("OK"), new RoomListAction(table)), null);
          }
        }
        break;
      }
      default:
        return;
      }
    } catch (Exception x) {
    }
  }

  /**
   * Returns true for the byte 7 and false for every other value.
   */
  public final boolean accepts(byte paramByte)
  {
    if (paramByte == 7) return true;
    return false;
  }

  /**
   * Sets the static board type to 1 and the room name to the "phom" string resource.
   */
  public final void clear()
  {
    BoardListScreen.boardType = 1;
    MainMidlet.roomName = StringResources.get("phom");
  }
}

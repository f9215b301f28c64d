/*
 * Decodes packets for this game by reading fields from the packet's input according to its type
 * code, then passes the values to one RoomUpdateHandler method per type. Many layouts open with
 * two bytes and an int before their own fields. accepts names the game id this sink serves, and
 * clear resets the board list type and the room name shown for it. Member list packets also
 * refresh the local player's stored score and money as a side effect.
 */
import java.util.Vector;

/**
 * Decodes incoming game packets and forwards each one to a single RoomUpdateHandler. Each case
 * reads its fields in the exact order the sender wrote them. Reordering or skipping a read shifts
 * every later field.
 */
public final class XiZachTableSink
    implements EventSink
{
    /**
     * Created when the class loads and shared; the constructor is also public, and every instance
     * builds its own handler.
     */
    public static XiZachTableSink instance = new XiZachTableSink();

    /**
     * The single receiver of all decoded values; it is set in the constructor and never replaced.
     */
    private RoomUpdateHandler roomHandler;

    public XiZachTableSink()
    {
        // Each sink owns its own handler, so packets decoded by different instances reach
        // different handlers.
        roomHandler = new RoomUpdateHandler();
    }

    /**
     * Any read or handler exception is swallowed, so a short or malformed packet is dropped
     * silently. Handlers run only after all their fields are read, so a truncated packet never
     * reaches them. Unknown types are ignored.
     */
    public final void handlePacket(DataPacket packet)
    {
        // One try surrounds the whole switch: a throw in any case ends only that packet, and the
        // next call starts fresh.
        try
        {
            switch (packet.type)
            {

                // Two bytes, then two ints, passed to applyStat in read order.
                case 80:
                // 'P'
                    byte cell6 = packet.getInput().readByte();
                    byte seat1 = packet.getInput().readByte();
                    int slot = packet.getInput().readInt();
                    int amount1 = packet.getInput().readInt();
                    roomHandler.applyStat(cell6, seat1, slot, amount1);
                    break;

                // Same four fields as type 80, routed to applyStatChange instead.
                case 24:
                // '\030'
                    byte cell5 = packet.getInput().readByte();
                    byte seat = packet.getInput().readByte();
                    int slot6 = packet.getInput().readInt();
                    int bet = packet.getInput().readInt();
                    roomHandler.applyStatChange(cell5, seat, slot6, bet);
                    break;

                case 9:
                // '\t'
                    byte cell = packet.getInput().readByte();
                    byte seat6 = packet.getInput().readByte();
                    int slot1 = packet.getInput().readInt();
                    String message = packet.getInput().readUTF();
                    // The int is read before the text, but showMessage takes the text before the
                    // int.
                    roomHandler.showMessage(cell, seat6, message, slot1);
                    break;

                // Two bytes and one int, the shortest of these layouts, passed to removeMember.
                case 11:
                    byte cell1 = packet.getInput().readByte();
                    byte seat2 = packet.getInput().readByte();
                    int slot2 = packet.getInput().readInt();
                    roomHandler.removeMember(cell1, seat2, slot2);
                    break;

                // Header of two bytes and two ints, then a member list that fills the rest of the
                // packet.
                case 8:
                    byte cell2 = packet.getInput().readByte();
                    byte seat3 = packet.getInput().readByte();
                    int id1 = packet.getInput().readInt();
                    int score = packet.getInput().readInt();
                    Vector members = new Vector();
                    // Members have no count prefix. They are read until the input is empty, so any
                    // trailing bytes are decoded as another member.
                    while (packet.getInput().available() > 0)
                    {
                        // For an empty seat only the id and an empty name are set on the entry.
                        LayoutConstants member = new LayoutConstants();
                        member.rank = packet.getInput().readInt();
                        // An id of -1 marks an empty seat and carries no further fields.
                        if (member.rank == -1)
                        {
                            member.setName("");
                        }
                        else
                        {
                            // Order for a filled seat: text name, long money, short avatar id, int
                            // score, then the boolean ready flag.
                            member.setName(packet.getInput().readUTF());
                            member.setMoney(packet.getInput().readLong());
                            member.avatarId = packet.getInput().readShort();
                            member.setScore(packet.getInput().readInt());
                            member.isReady = packet.getInput().readBoolean();
                            // The local player's own entry refreshes their stored score and money.
                            if (member.rank == MainController.currentPlayer.rank) {
                                MainController.currentPlayer.setScore(member.getScore());
                                MainController.currentPlayer.setMoney(member.getMoney());
                            }
                        }
                        // Empty seats stay in the list, so each position follows the packet order.
                        members.addElement(member);
                    }
                    roomHandler.loadRoom(cell2, seat3, id1, score, members);
                    break;

                // A byte, then the same player fields as a filled type 8 entry, without the ready
                // flag.
                case 12:
                // '\f'
                    LayoutConstants player2 = new LayoutConstants();
                    byte room2 = packet.getInput().readByte();
                    player2.rank = packet.getInput().readInt();
                    player2.setName(packet.getInput().readUTF());
                    player2.setMoney(packet.getInput().readLong());
                    player2.avatarId = packet.getInput().readShort();
                    player2.setScore(packet.getInput().readInt());
                    // A joining member always starts not ready, with status -1.
                    player2.isReady = false;
                    player2.status = -1;
                    // Unlike type 8, this path leaves the local player's stored money and score
                    // untouched.
                    roomHandler.updateMember(room2, player2);
                    break;

                // Two ints with no leading bytes.
                case 14:
                // '\016'
                    int seatId = packet.getInput().readInt();
                    int cardValue = packet.getInput().readInt();
                    roomHandler.updateScore(seatId, cardValue);
                    break;

                // An int id and a boolean, passed on as they are.
                case 16:
                // '\020'
                    int flaggedId = packet.getInput().readInt();
                    boolean ready1 = packet.getInput().readBoolean();
                    roomHandler.setMemberFlag(flaggedId, ready1);
                    break;

                // Two bytes and an id, then a count byte and the card bytes.
                case 20:
                // '\024'
                    byte room3 = packet.getInput().readByte();
                    byte seat4 = packet.getInput().readByte();
                    int memberId = packet.getInput().readInt();
                    byte cardCount = packet.getInput().readByte();
                    Vector cards = new Vector();
                    // Exactly two card bytes follow, whatever cardCount holds; cardCount is only
                    // passed on.
                    for (int i = 0; i < 2; i++) {
                        cards.addElement(new Avatar(packet.getInput().readByte(), true));
                    }
                    // memberId is read third but passed last.
                    roomHandler.applyMemberList(room3, seat4, cardCount, cards, memberId);
                    break;

                // Row and cat bytes, the opcode byte, then the shelf int, which every branch
                // passes on.
                case 21:
                // '\025'
                    byte row = packet.getInput().readByte();
                    byte cat = packet.getInput().readByte();
                    byte opcode = packet.getInput().readByte();
                    int shelf = packet.getInput().readInt();
                    // The third byte selects the payload: 0 is one byte, 1 is one byte, 2 is a
                    // length-prefixed byte list. Any other value reads nothing more and does
                    // nothing.
                    if (opcode == 0)
                    {
                        byte catId = packet.getInput().readByte();
                        roomHandler.applyMemberValue(row, cat, shelf, catId);
                        break;
                    }
                    if (opcode == 1)
                    {
                        // Reads a single byte just like opcode 0 but hands it to applyMemberDelta.
                        byte count = packet.getInput().readByte();
                        roomHandler.applyMemberDelta(row, cat, shelf, count);
                        break;
                    }
                    if (opcode == 2)
                    {
                        // Example: a len of 3 reads three more bytes and passes a list of three
                        // Avatar entries.
                        byte len = packet.getInput().readByte();
                        Vector items = new Vector();
                        // A negative length leaves the list empty.
                        for (int i = 0; i < len; i++) {
                            items.addElement(new Avatar(packet.getInput().readByte(), true));
                        }
                        roomHandler.applyMembers(row, cat, shelf, items);
                        break;
                    }
                    break;

                // An int id followed by a text name.
                case 91:
                // '['
                    int id4 = packet.getInput().readInt();
                    String name3 = packet.getInput().readUTF();
                    roomHandler.setMemberName(id4, name3);
                    break;

                // Three bytes: the first two are passed through, and the third sets how many rows
                // the array has.
                case 50:
                // '2'
                    byte row3 = packet.getInput().readByte();
                    byte seat7 = packet.getInput().readByte();
                    byte groupCount = packet.getInput().readByte();
                    // Each row holds the id in [0], the card count n in [1], the cards in
                    // [2..n+1], and -1 in the rest. For example, id 42 with 3 cards gives {42, 3,
                    // c1, c2, c3, -1, -1}. With 7 columns n can be at most 5. A larger n, or a
                    // negative groupCount, throws and the packet is dropped.
                    int rows2[][] = new int[groupCount][7];
                    for (int i = 0; i < groupCount; i++)
                    {
                        for (int j = 0; j < 7; j++) {
                            rows2[i][j] = -1;
                        }

                    } 
                    for (int i = 0; i < groupCount; i++)
                    {
                        // Each row is an int id, a count byte, then that many card bytes, with
                        // nothing between rows.
                        rows2[i][0] = packet.getInput().readInt();
                        rows2[i][1] = packet.getInput().readByte();
                        for (int j = 0; j < rows2[i][1]; j++) {
                            rows2[i][j + 2] = packet.getInput().readByte();
                        }
                    } 
                    // groupCount is passed again beside the array, whose length already equals it.
                    roomHandler.applyGrid(row3, seat7, rows2, groupCount);
                    break;

                // Two bytes, two ints, then text, handed over in read order.
                case 52:
                    byte cell4 = packet.getInput().readByte();
                    byte seat8 = packet.getInput().readByte();
                    int playerId = packet.getInput().readInt();
                    int amount = packet.getInput().readInt();
                    String chatText = packet.getInput().readUTF();
                    roomHandler.applyScoreMessage(cell4, seat8, playerId, amount, chatText);
                    break;

                // Four header bytes: the fourth is the row count, and the third, ipaddress, is
                // passed through unchanged.
                case 62:
                // '>'
                    byte cell3 = packet.getInput().readByte();
                    byte seat5 = packet.getInput().readByte();
                    byte ipaddress = packet.getInput().readByte();
                    byte size = packet.getInput().readByte();
                    // Same row layout and limits as type 50.
                    int rows[][] = new int[size][7];
                    for (int i = 0; i < size; i++)
                    {
                        for (int j = 0; j < 7; j++)
                        {
                            rows[i][j] = -1;
                        }
                    }

                    for (int i = 0; i < size; i++)
                    {
                        rows[i][0] = packet.getInput().readInt();
                        rows[i][1] = packet.getInput().readByte();
                        for (int j = 0; j < rows[i][1]; j++) {
                            rows[i][j + 2] = packet.getInput().readByte();
                        }
                    }

                    // Here the count comes before the rows, the reverse of applyGrid's argument
                    // order.
                    roomHandler.applyTable(cell3, seat5, ipaddress, size, rows);
                    break;
            }
        }
        catch (Exception ex) { }
    }

    /**
     * The argument is a game id: this sink serves Xi Zach (2).
     */
    public final boolean accepts(byte type)
    {
        return type == 2;
    }

    /**
     * Restores the board list type and the game title shown for this game.
     */
    public final void clear()
    {
        // Both are static fields, so the change is seen by every screen that reads them.
        BoardListScreen.boardType = 1;
        MainMidlet.roomName = "Xì dách";
    }
}

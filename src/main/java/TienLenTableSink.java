/*
 * Decodes Tien Len table packets and forwards each one as a single call on a RoomMessageHandler.
 * handlePacket switches on the packet type, reads that type's fields from packet.getInput() in
 * order and hands them to the handler. Every read goes through getInput, so it must return one
 * stream that advances with each read. accepts picks game type 3, and clear points the board list
 * and the room name at this game.
 */
import java.util.Vector;

/**
 * Fields carry no tags, so the read order in each case must match the server's layout exactly.
 */
public final class TienLenTableSink implements EventSink {
    /**
     * Static instance. The sink keeps one RoomMessageHandler, so every table packet reaches the
     * same handler.
     */
    public static TienLenTableSink INSTANCE = new TienLenTableSink();
    private RoomMessageHandler table = new RoomMessageHandler();

    /**
     * A short or malformed packet throws before its handler is called. That event is dropped and
     * only a stack trace is printed.
     */
    public final void handlePacket(DataPacket packet) {
        // The catch also covers the handler calls, so an exception thrown inside
        // RoomMessageHandler is likewise only printed.
        try {
            switch (packet.type) {
                case 8:
                    {
                        // Layout: byte, byte, int, int, then seat entries; the four header fields
                        // take 10 bytes.
                        byte readByte = packet.getInput().readByte();
                        byte readByte1 = packet.getInput().readByte();
                        int readInt = packet.getInput().readInt();
                        int readInt1 = packet.getInput().readInt();
                        // The seat list keeps wire order, so index i is the i-th entry read, empty
                        // seats included.
                        Vector vector = new Vector<>();
                        // Seat entries continue until the input is empty. Each entry starts with a
                        // rank.
                        while (packet.getInput().available() > 0) {
                            PlayerHand hand;
                            (hand = new PlayerHand()).rank = packet.getInput().readInt();
                            // Rank -1 marks an empty seat: only the rank is present on the wire,
                            // and the name is set to empty.
                            if (hand.rank == -1) {
                                hand.setName("");
                            } else {
                                // A full entry is rank 4, name 2 plus its UTF bytes, money 8,
                                // avatar 2, score 4 and ready 1 bytes, so the name "An" gives 23
                                // bytes.
                                hand.setName(packet.getInput().readUTF());
                                hand.setMoney(packet.getInput().readLong());
                                hand.avatarId = packet.getInput().readShort();
                                hand.setScore(packet.getInput().readInt());
                                hand.isReady = packet.getInput().readBoolean();
                                // When an entry is the local player, its score and money are
                                // copied onto the current player so both stay in step.
                                if (hand.rank == MainController.currentPlayer.rank) {
                                    MainController.currentPlayer.setScore(hand.getScore());
                                    MainController.currentPlayer.setMoney(hand.getMoney());
                                }
                            }
                            // Empty seats are added too, holding only rank -1 and an empty name.
                            vector.addElement(hand);
                        }
                        // The two header bytes, the two ints and the seat list are passed on in
                        // wire order.
                        table.startRound(readByte, readByte1, readInt, readInt1, vector);
                        break;
                    }
                case 9:
                    {
                        byte readByte = packet.getInput().readByte();
                        byte readByte1 = packet.getInput().readByte();
                        int readInt = packet.getInput().readInt();
                        String s = packet.getInput().readUTF();
                        // The int is read before the text but passed after it.
                        table.showPlayerMessage(readByte, readByte1, s, readInt);
                        break;
                    }
                case 11:
                    {
                        byte readByte = packet.getInput().readByte();
                        byte readByte1 = packet.getInput().readByte();
                        int readInt = packet.getInput().readInt();
                        table.handleKick(readByte, readByte1, readInt);
                        break;
                    }
                case 12:
                    {
                        // Layout: a byte, then an entry like a case 8 seat but without the ready
                        // flag.
                        PlayerHand hand = new PlayerHand();
                        byte readByte = packet.getInput().readByte();
                        hand.rank = packet.getInput().readInt();
                        hand.setName(packet.getInput().readUTF());
                        hand.setMoney(packet.getInput().readLong());
                        hand.avatarId = packet.getInput().readShort();
                        hand.setScore(packet.getInput().readInt());
                        // A joining player always starts not ready, with status -1.
                        hand.isReady = false;
                        hand.status = -1;
                        // The leading byte goes to setHand alongside the new hand.
                        table.setHand(readByte, hand);
                        break;
                    }
                case 14:
                    {
                        // Two ints, passed in wire order.
                        int readInt = packet.getInput().readInt();
                        int readInt1 = packet.getInput().readInt();
                        table.handlePlayerLeft(readInt, readInt1);
                        break;
                    }
                case 16:
                    {
                        // An int followed by the new ready flag.
                        int readInt = packet.getInput().readInt();
                        boolean readBoolean = packet.getInput().readBoolean();
                        table.setReady(readInt, readBoolean);
                        break;
                    }
                case 19:
                    {
                        // Two bytes and an int, passed in wire order as for case 11.
                        byte readByte = packet.getInput().readByte();
                        byte readByte1 = packet.getInput().readByte();
                        int readInt = packet.getInput().readInt();
                        table.updateBet(readByte, readByte1, readInt);
                        break;
                    }
                case 20:
                    {
                        // Layout: three bytes, 13 card bytes and an int, 20 bytes in all; the
                        // third byte is passed last.
                        byte readByte = packet.getInput().readByte();
                        byte readByte1 = packet.getInput().readByte();
                        byte readByte2 = packet.getInput().readByte();
                        Vector vector = new Vector<>();
                        // Always exactly 13 card bytes, each wrapped in an Avatar.
                        for (int i = 0; i < 13; i++) {
                            vector.addElement(new Avatar(packet.getInput().readByte()));
                        }
                        int readInt = packet.getInput().readInt();
                        // The second byte read is passed first, ahead of the first byte.
                        table.handleTurn(readByte1, readByte, vector, readInt, readByte2);
                        break;
                    }
                case 21:
                    {
                        // Layout: byte, byte, int, count, cards, int; a count of 3 makes 2 + 4 + 1
                        // + 3 + 4 = 14 bytes.
                        byte readByte = packet.getInput().readByte();
                        byte readByte1 = packet.getInput().readByte();
                        int readInt = packet.getInput().readInt();
                        byte readByte2;
                        // A count byte comes before the cards. A negative count makes the
                        // allocation throw, so the packet is dropped.
                        byte[] bs = new byte[readByte2 = packet.getInput().readByte()];
                        for (int i = 0; i < readByte2; i++) {
                            // A packet that ends inside the card list throws and drops the whole
                            // event.
                            bs[i] = packet.getInput().readByte();
                        }
                        int readInt1 = packet.getInput().readInt();
                        table.handleTurnUpdate(readByte, readByte1, readInt, bs, readInt1);
                        break;
                    }
                case 49:
                    {
                        // Two bytes, two ints and a flag, 11 bytes in all, passed in wire order.
                        byte readByte = packet.getInput().readByte();
                        byte readByte1 = packet.getInput().readByte();
                        int readInt = packet.getInput().readInt();
                        int readInt1 = packet.getInput().readInt();
                        boolean readBoolean = packet.getInput().readBoolean();
                        table.handleTurnMessage(readByte, readByte1, readInt, readInt1, readBoolean);
                        break;
                    }
                case 50:
                    {
                        packet.getInput().readByte();
                        packet.getInput().readByte();
                        // The two leading bytes are skipped. If nothing follows them,
                        // handleBottomCards receives -1 and null.
                        if (packet.getInput().available() > 0) {
                            // The tail is an int, a count and the cards; with 3 cards it is 4 + 1
                            // + 3 = 8 bytes.
                            int readInt = packet.getInput().readInt();
                            byte readByte2;
                            // Same layout as type 21: a count byte, then that many card bytes.
                            byte[] bs = new byte[readByte2 = packet.getInput().readByte()];
                            for (int i = 0; i < readByte2; i++) {
                                bs[i] = packet.getInput().readByte();
                            }
                            table.handleBottomCards(readInt, bs);
                            break;
                        }
                        // Reached only when the packet ends right after its two leading bytes.
                        table.handleBottomCards(-1, (byte[]) null);
                        break;
                    }
                case 51:
                    {
                        // Fields are passed in wire order: byte, byte, int, byte, int, int, 15
                        // bytes in all.
                        byte readByte = packet.getInput().readByte();
                        byte readByte1 = packet.getInput().readByte();
                        int readInt = packet.getInput().readInt();
                        byte readByte2 = packet.getInput().readByte();
                        int readInt1 = packet.getInput().readInt();
                        int readInt2 = packet.getInput().readInt();
                        table.handleGoad(readByte, readByte1, readInt, readByte2, readInt1, readInt2);
                        break;
                    }
                case 52:
                    {
                        // The swap matches case 20, where the second byte also goes first.
                        byte readByte = packet.getInput().readByte();
                        byte readByte1 = packet.getInput().readByte();
                        int readInt = packet.getInput().readInt();
                        int readInt1 = packet.getInput().readInt();
                        String s = packet.getInput().readUTF();
                        // The first two bytes are passed swapped, as in onDeal.
                        table.handleMoneyChange(readByte1, readByte, readInt, readInt1, s);
                        break;
                    }
                case 53:
                    {
                        byte readByte = packet.getInput().readByte();
                        byte readByte1 = packet.getInput().readByte();
                        FinishResult deal;
                        (deal = new FinishResult()).playerId = packet.getInput().readInt();
                        deal.cards = new byte[13];
                        // Unlike the other cases, a short card list yields null cards instead of
                        // dropping the packet.
                        try {
                            for (int i = 0; i < 13; i++) {
                                deal.cards[i] = packet.getInput().readByte();
                            }
                        } catch (Exception e) {
                            // A partial list is discarded too: if 5 cards were read before the
                            // end, cards still becomes null.
                            deal.cards = null;
                        }
                        // The handler is called either way, with 13 cards or with null.
                        table.handleForceFinish(readByte, readByte1, deal);
                        break;
                    }
                case 54:
                    {
                        // Two bytes and a UTF text, passed in wire order.
                        byte readByte = packet.getInput().readByte();
                        byte readByte1 = packet.getInput().readByte();
                        String s = packet.getInput().readUTF();
                        table.handleNotice(readByte, readByte1, s);
                        // Returning here has the same effect as break, because nothing follows the
                        // switch.
                        return;
                    }
                default:
                    // Unknown packet types are ignored without any message.
                    return;
            }
        } catch (Exception e) {
            // Only the trace is printed; nothing is retried or reported to the handler.
            e.printStackTrace();
        }
    }

    // Only packets of game type 3 are handled here.
    public final boolean accepts(byte b) {
        if (b == 3) {
            return true;
        }
        return false;
    }

    public final void clear() {
        // Board type 1 and the tienLen name go together; tienLen has id 3 in MainMidlet.gameTypes,
        // matching accepts.
        BoardListScreen.boardType = 1;
        MainMidlet.roomName = StringResources.get("tienLen");
    }
}

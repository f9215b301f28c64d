/**
 * Builds outgoing packets through one shared sender: each method opens a DataPacket with its own
 * command code, writes byte fields, passes it to the connection taken from ServerConnection and
 * closes it, except sendPosition, which uses a local packet and leaves it open. A write exception
 * is swallowed, so whatever was written still goes out. sendMoves groups avatars by state: each
 * nonzero-state avatar adds its type and -1 separates runs, so states 1,1,2,0 give t0 t1 -1 t2 -1.
 * sendBoardState drops -1 entries; sendBatch writes at most five, stopping at the first -1.
 */
public final class NetworkSender {
    private OutgoingPacketHandler connection = ServerConnection.getInstance();
    private DataPacket pendingPacket;
    private static NetworkSender instance;

    public static NetworkSender getInstance() {
        if (instance == null) {
            instance = new NetworkSender();
        }
        return instance;
    }

    public final void sendPosition(final byte col, final byte row, final int state) {
        DataPacket packet = new DataPacket(56);
        try{
        packet.getOutput().writeByte(col);
        packet.getOutput().writeByte(row);
        packet.getOutput().writeByte(state);
        } catch (Exception ex){}
        connection.handle(packet);
    }

    public final void sendCoords(final byte p1, final byte p2, final byte p3) {
        pendingPacket = new DataPacket(21);
        try{
        pendingPacket.getOutput().writeByte(p1);
        pendingPacket.getOutput().writeByte(p2);
        pendingPacket.getOutput().writeByte(p3);
        } catch (Exception ex){}
        connection.handle(pendingPacket);
        pendingPacket.close();
    }

    public final void sendRequest(final byte p1, final byte p2) {
        pendingPacket = new DataPacket(63);
        try{
        pendingPacket.getOutput().writeByte(p1);
        pendingPacket.getOutput().writeByte(p2);
        } catch (Exception ex){}
        connection.handle(pendingPacket);
        pendingPacket.close();
    }

    public final void sendSelection(final byte idx1, final byte idx2, final int[] order, final byte count) {
        pendingPacket = new DataPacket(64);
        try{
        pendingPacket.getOutput().writeByte(idx1);
        pendingPacket.getOutput().writeByte(idx2);
        for (int i = 0; i < order.length; ++i) {
            pendingPacket.getOutput().writeByte(order[i]);
        }
        pendingPacket.getOutput().writeByte(count);
        } catch (Exception ex){}
        connection.handle(pendingPacket);
        pendingPacket.close();
    }

    public final void sendMoves(final int slotId, final int homeBase, final Avatar[] avatars) {
        pendingPacket = new DataPacket(65);
        try{
        pendingPacket.getOutput().writeByte(slotId);
        pendingPacket.getOutput().writeByte(homeBase);
        byte lastType = -1;
        for (int i = 0; i < avatars.length; ++i) {
            if (avatars[i].state != 0) {
                if (avatars[i].state != lastType && lastType != -1) {
                    pendingPacket.getOutput().writeByte(-1);
                }
                lastType = avatars[i].state;
                pendingPacket.getOutput().writeByte(avatars[i].type);
            } else if (lastType != -1) {
                pendingPacket.getOutput().writeByte(-1);
                lastType = -1;
            }
        }
        } catch (Exception ex){}
        connection.handle(pendingPacket);
        pendingPacket.close();
    }

    public final void sendBoardState(final byte p1, final byte p2, final int[] order) {
        pendingPacket = new DataPacket(67);
        try{
        pendingPacket.getOutput().writeByte(p1);
        pendingPacket.getOutput().writeByte(p2);
        for (int i = 0; i < order.length; ++i) {
            if (order[i] != -1) {
                pendingPacket.getOutput().writeByte(order[i]);
            }
        }
        } catch (Exception ex){}
        connection.handle(pendingPacket);
        pendingPacket.close();
    }

    public final void sendBatch(final byte p1, final byte p2, final int[] order, final int count) {
        pendingPacket = new DataPacket(68);
        try{
        pendingPacket.getOutput().writeByte(p1);
        pendingPacket.getOutput().writeByte(p2);
        pendingPacket.getOutput().writeByte(count);
        for (int i = 0; i < 5 && order[i] != -1; ++i) {
            pendingPacket.getOutput().writeByte(order[i]);
        }
        } catch (Exception ex){}
        connection.handle(pendingPacket);
        pendingPacket.close();
    }
}

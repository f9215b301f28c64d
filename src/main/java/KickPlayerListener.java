/**
 * Callback that sends the server a command naming the given hand's rank, addressed by the table's
 * room and board ids.
 */
final class KickPlayerListener implements Callback {
    private final TableBoard table;
    private final PlayerHand hand;

    KickPlayerListener(TableBoard table, PlayerHand hand) {
        this.table = table;
        this.hand = hand;
    }

    public final void perform(Object obj) {
        ServerConnector.getInstance().sendByteIntCommand(table.roomId, table.boardId, hand.rank);
    }
}

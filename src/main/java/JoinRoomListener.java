/**
 * Requests hand's profile and stores its avatar for FriendInfoScreen.
 */
final class JoinRoomListener implements Callback {

    private final PlayerHand hand;

    JoinRoomListener(TableBoard board, PlayerHand hand) {
        this.hand = hand;
    }

    public final void perform(Object o) {
        MainMidlet.showPleaseWait();
        ServerConnector.getInstance().sendIntValue(hand.rank);
        FriendInfoScreen.avatarId = hand.avatarId;
    }
}

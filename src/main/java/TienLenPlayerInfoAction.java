/**
 * Requests hand's profile and stores its avatar for FriendInfoScreen.
 */
final class TienLenPlayerInfoAction implements Callback {

    private final PlayerHand hand;

    TienLenPlayerInfoAction(TableBoard board, PlayerHand hand) {
        this.hand = hand;
    }

    public final void perform(Object o) {
        MainMidlet.showPleaseWait();
        // The request carries only the hand's rank; the avatar id reaches FriendInfoScreen through
        // that class's static field instead.
        ServerConnector.getInstance().sendIntValue(hand.rank);
        FriendInfoScreen.avatarId = hand.avatarId;
    }
}

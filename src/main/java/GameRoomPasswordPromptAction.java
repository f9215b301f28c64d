/**
 * Holds an AccountMenuAction and calls getAccount on it at run time, so each run picks up its
 * current value.
 */
final class GameRoomPasswordPromptAction implements Callback {

    private final AccountMenuAction owner;

    GameRoomPasswordPromptAction(AccountMenuAction owner) {
        this.owner = owner;
    }

    /**
     * Passes the owner's GameRoom to GameRoom.showSetPassword. The argument o is not used.
     */
    public final void perform(Object o) {
        GameRoom.showSetPassword(AccountMenuAction.getAccount(owner));
    }
}

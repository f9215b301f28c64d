/**
 * Callback that looks up the GameRoom through its owning AccountMenuAction and opens a dialog
 * asking for the bet amount, whose OK item runs a SetMoneyCommand for that room next to the shared
 * cancel item.
 */
final class BetAmountAction implements Callback {

    private final AccountMenuAction owner;

    BetAmountAction(AccountMenuAction owner) {
        this.owner = owner;
    }

    public final void perform(Object o) {
        GameRoom room = AccountMenuAction.getAccount(owner);
        MainController.showDialog(StringResources.get("numTienCuoc"),
                new MenuItem(StringResources.get("OK"), new SetMoneyCommand(room)), MainController.cancelItem,
                1);
    }
}

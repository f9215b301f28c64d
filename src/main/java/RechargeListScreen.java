/*
 * Screen that lists recharge options as cards and drives the chosen one. setItems builds a
 * scrolling, wrapping card list in which every card shares selectItem as its fire command, and the
 * screen itself is the callback for both selectItem and codeItem. On select, perform stores the
 * focused card's PaymentHint in hint; codeItem later sends codes against that same stored hint, so
 * an OK in a code dialog must follow a select.
 */
import java.util.Vector;

/**
 * Ways to recharge, one card per PaymentHint. Mode 0 sends the recharge SMS (sender + own nick to
 * target); modes 1 and 2 ask for the card's one or two codes and send them (sendOrder, op 71).
 */
public final class RechargeListScreen extends BaseScreen implements Callback {
    private WidgetGroup hintList;
    private MenuItem selectItem;
    private MenuItem codeItem;
    /**
     * Hint of the last selected card; null until the first select, and read again when codeItem
     * fires.
     */
    private PaymentHint hint;

    public RechargeListScreen() {
        super(StringResources.get("recharge"));
        title = "RECHARGE";
        rightCommand = MainController.closeItem;
        selectItem = new MenuItem(StringResources.get("select"), this);
        codeItem = new MenuItem(StringResources.get("OK"), this);
    }

    public final void setItems(Vector hints) {
        // The list starts one title height from the top and is two title heights shorter than the
        // screen, e.g. screen height 320 and title height 20 give a list 280 high at y 20.
        hintList = new WidgetGroup(0, GameColors.titleHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * GameColors.titleHeight);
        hintList.scrollableY = true;
        hintList.cyclic = true;
        for (int i = 0; i < hints.size(); i++) {
            CardWidget card = new CardWidget((PaymentHint) hints.elementAt(i), 0, 0, GameCanvas.screenWidth, 40);
            card.middleCommand = selectItem;
            hintList.addChild(card, false);
        }
        rootContainer.addChild(hintList, true);
        hintList.setLayoutMode(1);
        if (hints.size() > 0) {
            GameCanvas.getScreen().setFocus(hintList.getChild(0));
        }
    }

    /**
     * args[0] is the chosen MenuItem: the select command of a card, or OK of the code dialog.
     */
    public final void perform(Object args) {
        MenuItem item = (MenuItem) ((Object[]) args)[0];
        if (item == selectItem) {
            hint = (PaymentHint) ((CardWidget) hintList.focusedChild).item;
            if (hint.mode == 0) {
                ServerConnector.fetchInBackground(hint.sender + MainController.currentPlayer.name, "sms://" + hint.target, new DepositConfirmAction(hint), new DepositFailedAction());
            } else if (hint.mode == 1) {
                MainController.showDialog(hint.getSubtitle(), codeItem, null, 0);
            } else if (hint.mode == 2) {
                MainController.showTwoFieldDialog(hint.title, "Mã thẻ:", "Số seri:", this, 0, 0).rightCommand = codeItem;
            }
        } else if (item == codeItem) {
            // The popup's type tells which dialog is up: two fields send code and serial,
            // otherwise the single text area is sent with null as the second value.
            if (GameCanvas.getScreen().popup instanceof TwoFieldDialog) {
                TwoFieldDialog dialog = (TwoFieldDialog) GameCanvas.getScreen().popup;
                ServerConnector.getInstance().sendOrder(hint, dialog.firstInput.getText(), dialog.secondInput.getText());
            } else {
                ServerConnector.getInstance().sendOrder(hint, ((MessageDialog) GameCanvas.getScreen().popup).textArea.getText(), null);
            }
            MainController.showPleaseWait();
        }
    }
}

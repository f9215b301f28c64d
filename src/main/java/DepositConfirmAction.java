/**
 * Shows a deposit-done notice, then quietly sends two strings to the server: the panel's sender
 * text joined directly to the current player's name, and the panel's target.
 */
final class DepositConfirmAction implements Callback {
    private final PaymentHint panel;

    DepositConfirmAction(PaymentHint panel) {
        this.panel = panel;
    }

    public final void perform(Object o) {
        MainController.showInfo("Đã nạp tiền xong. Xin chờ tin nhắn xác nhận. Lưu ý bạn chỉ nạp được 3 lần trong 5 phút.");
        Player player;
        ServerConnector.getInstance().sendStringPairQuiet(new StringBuffer().append(this.panel.sender).append((player = MainController.currentPlayer).name).toString(), this.panel.target);
    }
}

/**
 * Shows a fixed info message saying the deposit text message could not be sent.
 */
final class DepositFailedAction implements Callback {
    public final void perform(Object o) {
        MainController.showInfo("Không thể gởi tin nhắn nạp tiền. Xin kiểm tra tiền và thử khởi động lại game.");
    }
}

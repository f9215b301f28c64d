/**
 * Shows one fixed info message when performed and sends nothing to the server.
 */
final class NickHintAction implements Callback {
    public final void perform(Object source) {
        MainController.showInfo("Bạn phải sử dụng số đăng ký nick để lấy mật khẩu.");
    }
}

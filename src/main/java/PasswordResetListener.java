/**
 * Callback that, when performed, shows a fixed info notice saying a new password message will be
 * sent.
 */
final class PasswordResetListener implements Callback {
   public final void perform(Object source) {
      MainController.showInfo("Thành công, xin vui lòng chờ hệ thống gửi tin nhắn mật khẩu mới cho bạn");
   }
}

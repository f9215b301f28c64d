/**
 * Callback that shows a fixed alert about the minimum balance needed.
 */
final class PasswordRequirementAction implements Callback {
	@Override
	public final void perform(Object data) {
		MainController.showAlert("Bạn cần có ít nhất 1000 đồng trong tài khoản chính để lấy mật khẩu.");
	}
}

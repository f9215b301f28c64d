/**
 * Shows a fixed alert saying the server could not be updated and asking the user to retry.
 */
final class UpdateServerFailedAction implements Callback {
    public final void perform(Object o) {
        MainController.showAlert("Không thể cập nhật máy chủ. Vui lòng thử lại.");
    }
}

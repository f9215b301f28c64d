/**
 * Callback that shows a fixed alert saying the information could not be updated from the server.
 */
final class UpdateFailListener implements Callback {
   public final void perform(Object source) {
      MainController.showAlert("Không thể cập nhật thông tin từ máy chủ");
   }
}

final class FindFriendAction implements Callback {
    public final void perform(Object source) {
        Browser.lastQuery = ((MessageDialog) GameCanvas.getScreen().popup).textArea.getText();
        // The text is kept in Browser.lastQuery even when it is shorter than 4 characters and
        // rejected.
        if (Browser.lastQuery.length() < 4) {
            MainController.showInfo("Bạn phải nhập ít nhất 4 ký tự");
            return;
        }

        MainController.showLoading("Đang tìm người bạn này...");
        ServerConnector.getInstance().sendString(Browser.lastQuery);
    }
}

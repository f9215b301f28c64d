/**
 * An empty text only closes the popup. Otherwise the text, followed by the current screen's
 * toString in parentheses, is sent with code 5, and a fixed info message is shown.
 */
final class SendFeedbackAction implements Callback {
    public final void perform(Object source) {
        MessageDialog dialog = (MessageDialog) GameCanvas.getScreen().popup;
        if ("".equals(dialog.textArea.getText())) {
            GameCanvas.getScreen().closePopup();
        } else {
            String feedback = (new StringBuffer()).append(dialog.textArea.getText()).append("(").append(GameCanvas.getScreen().toString()).append(")").toString();
            ServerConnector.getInstance().sendIntString(5, feedback);
            MainController.showInfo("Cảm ơn bạn đã góp ý!");
        }
    }
}

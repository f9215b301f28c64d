/**
 * Sends the text typed in the current popup dialog, with the screen's zone and room, to the
 * server, then shows the setPassed alert.
 */
final class PassAction implements Callback {

    private final GameRoomScreen screen;

    PassAction(GameRoomScreen screen) {
        this.screen = screen;
    }

    public final void perform(Object sender) {
        MessageDialog dialog = (MessageDialog) GameCanvas.getScreen().popup;
        ServerConnector.getInstance().sendByteText(this.screen.zone, this.screen.room, dialog.textArea.getText());
        MainMidlet.showAlert(StringResources.get("setPassed"));
    }
}

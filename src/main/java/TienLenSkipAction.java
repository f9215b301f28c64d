/**
 * Skip callback for one TableBoard. The board's turn state is reset before the packet goes out,
 * without waiting for any server answer.
 */
final class TienLenSkipAction implements Callback {
    private final TableBoard dialog;

    TienLenSkipAction(TableBoard dialog) {
        this.dialog = dialog;
    }

    public final void perform(Object o) {
        // Clears the turn and the forced move locally, then notifies the server and repaints.
        dialog.turnPlayerId = -1;
        dialog.forceMove = false;
        PacketSender.getInstance().sendCode(dialog.roomId, dialog.boardId);
        GameCanvas.refreshScreen();
    }
}

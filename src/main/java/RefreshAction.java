/**
 * Callback that asks the game canvas to refresh the screen.
 */
final class RefreshAction implements Callback {

    RefreshAction(final PhomTable table) {
    }

    /**
     * 响应命令。
     */
    public final void perform(final Object o) {
        GameCanvas.refreshScreen();
    }
}

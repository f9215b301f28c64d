/**
 * Adds the default server to the list if it is empty, so the list is never shown empty, then opens
 * it with the login task's nick and password.
 */
final class ShowListAltAction implements Callback {
    private final LoginTask task;

    ShowListAltAction(LoginTask task) {
        this.task = task;
    }

    public final void perform(Object obj) {
        if (ServerConnector.serverList.isEmpty()) {
            ServerConnector.serverList.addElement(ServerConnector.defaultServer);
        }
        MainController.showServerList(ServerConnector.serverList, LoginTask.getNick(this.task), LoginTask.getPassword(this.task));
    }
}

final class LoginTask implements Runnable {
    private final String nick;
    private final String password;

    LoginTask(String nick, String password) {
        this.nick = nick;
        this.password = password;
    }

    public final void run() {
        ServerConnector.getInstance();
        // Both actions receive this task, whose nick and password the static getters expose.
        ServerConnector.loadServerList(new ShowListAltAction(this), new ShowListAction(this));
    }

    static String getNick(LoginTask task) {
        return task.nick;
    }

    static String getPassword(LoginTask task) {
        return task.password;
    }
}

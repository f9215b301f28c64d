/*
 * Server-selection screen, shown with the typed nick and password. The constructor copies them
 * into static fields so they outlive the screen: ShowServerListAction reads them to rebuild the
 * list, and the login request reads them once connected. showServers adds one framed row per
 * ItemEntry, each with a ConnectAction bound to that entry, and the left soft key asks for the
 * list again.
 */
import java.util.Vector;

/**
 * Server choice after the login form: one row per server; choosing one connects to it, then logs
 * in with the nick and password kept here.
 */
public final class ServerRegionScreen extends BaseScreen {
    // Nick and password typed on the login screen (LoginRequestAction sends them).
    public static String loginNick;
    public static String loginPassword;

    // Runs once connected: the login request.
    public static Callback loginRequest = new LoginRequestAction();

    public ServerRegionScreen(String nick, String password) {
        super("Chọn máy chủ");
        title = "SERVERLIST";
        loginNick = nick;
        loginPassword = password;
        rightCommand = MainController.closeItem;
        leftCommand = new MenuItem(StringResources.get("updateList"), new ServerRetryAction());
    }

    public final void showServers(Vector servers) {
        WidgetGroup listBox = new WidgetGroup(0, GameColors.titleHeight, GameCanvas.screenWidth,
                GameCanvas.screenHeight - 2 * GameColors.titleHeight);
        listBox.scrollableY = true;
        for (int i = 0; i < servers.size(); i++) {
            // Each element must be an ItemEntry; any other type throws ClassCastException here.
            ItemEntry entry = (ItemEntry) servers.elementAt(i);
            Frame row = new Frame(entry.description);
            row.middleCommand = new MenuItem(StringResources.get("select"), new ConnectAction(entry));
            listBox.addChild(row, true);
        }
        listBox.setLayoutMode(1);
        rootContainer.addChild(listBox, true);
        // The first server is the one the fire key picks.
        setFocus(listBox.getChild(0));
    }
}

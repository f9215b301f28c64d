/*
 * Starts the client. It resets the connection state, runs the base start-up, sets the login notice
 * to the version followed by "Beta", loads game assets and shows the splash screen. It then
 * registers the packet listeners and handlers and builds the game picker and achievements tables.
 * selectGame is the shared path for every game pick: it shows a wait notice, sends the game id and
 * lets any current game leave.
 */
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class MainMidlet extends MainController {
    public static BaseScreen currentGame;

    public final void startGame(MIDlet midlet) {
        ServerConnector.connectState = 0;
        start3(midlet);
        LoginScreen.noticeText = new StringBuffer().append(MainController.getVersion()).append("Beta").toString();
        new GameAssets();
        // The splash gets a MainMenuBuilder, which fills the main menu and logs out when it is
        // performed.
        new SplashScreen(new MainMenuBuilder(this)).slide(0);
        // TienLenTableSink only takes type 3 packets, according to its accepts method.
        NetworkActions.listeners.addElement(PacketDispatcher.instance);
        NetworkActions.listeners.addElement(TienLenTableSink.INSTANCE);
        // PacketDispatcher and TienLenTableSink are appended to the listeners vector directly, and
        // the remaining sinks are registered through addHandler.
        NetworkActions.addHandler(BaiCaoTableSink.instance);
        NetworkActions.addHandler(XiZachTableSink.instance);
        NetworkActions.addHandler(CaroTableSink.instance);
        NetworkActions.addHandler(CoTuongTableSink.INSTANCE);
        NetworkActions.addHandler(CoVuaTableSink.instance);
        NetworkActions.addHandler(MessageDispatcher.instance);
        // This menu order differs from achievements. Each select action sends the achievements id;
        // for example, phom sends 7, not this item's 0.
        playerIcons = new PlayerIconItem[]{new PlayerIconItem(1, StringResources.get("tienLen"), new MenuItem(StringResources.get("select"), new SelectTienLenAction(this))),
                new PlayerIconItem(0, StringResources.get("phom"), new MenuItem(StringResources.get("select"), new SelectPhomAction(this))),
                new PlayerIconItem(7, StringResources.get("baicao"), new MenuItem(StringResources.get("select"), new SelectBaicaoAction(this))),
                new PlayerIconItem(8, StringResources.get("xizach"), new MenuItem(StringResources.get("select"), new SelectXizachAction(this))),
                new PlayerIconItem(2, StringResources.get("caro"), new MenuItem(StringResources.get("select"), new SelectCaroAction(this))),
                new PlayerIconItem(3, StringResources.get("coTuong"), new MenuItem(StringResources.get("select"), new SelectCoTuongAction(this))),
                new PlayerIconItem(5, StringResources.get("covua"), new MenuItem(StringResources.get("select"), new SelectCovuaAction(this))),
                new PlayerIconItem(4, StringResources.get("tetris"), new MenuItem(StringResources.get("select"), new SelectTetrisAction(this))),
                new PlayerIconItem(6, StringResources.get("moreGames"), new MenuItem(StringResources.get("select"), new MoreGamesPageAction(this)))};
        // Holds eight entries, one fewer than playerIcons, because moreGames has no entry. Ids
        // here are the ones the select actions send: tienLen 3, baicao 11, xizach 2, caro 1,
        // coTuong 5, tetris 8, covua 9.
        achievements = new MenuItemInfo[]{new MenuItemInfo(3, StringResources.get("tienLen")), new MenuItemInfo(7, StringResources.get("phom")), new MenuItemInfo(11, StringResources.get("baicao")),
                new MenuItemInfo(2, StringResources.get("xizach")), new MenuItemInfo(1, StringResources.get("caro")), new MenuItemInfo(5, StringResources.get("coTuong")),
                new MenuItemInfo(8, StringResources.get("tetris")), new MenuItemInfo(9, StringResources.get("covua"))};
    }

    public static void showMenuList(Vector vector) {
        // Wraps the vector in a results panel and shows it as a popup over the current screen.
        GameResultsPanel resultsPanel = new GameResultsPanel(vector);
        GameCanvas.getScreen().setPopup(resultsPanel);
    }

    static void selectGame(MainMidlet midlet, byte gameId) {
        // The wait notice goes up before the request is sent.
        MainController.showPleaseWait();
        // The byte id is widened to int; every id used here is positive and below 12, so the value
        // does not change.
        ServerConnector.getInstance().sendByteValue61((int) gameId);
        // With no current game, the leave step is skipped.
        if (currentGame != null) {
            currentGame.onLeave();
        }
    }
}

/*
 * Builds the main menu screen. MainController's player icon items are laid out in a cyclic,
 * vertically scrollable group between the title bar and the soft-key bar, under the default
 * server's description as caption. The screen is its own command callback: the right key asks for
 * confirmation before exiting. The left key exists only when GameColors.soundEnabled is set, and
 * opens a list of home, settings and logout entries.
 */
import java.util.Vector;

/**
 * main menu
 */
public final class MainMenuScreen extends BaseScreen implements Callback {

    /**
     * Passed to the item group's setLayoutMode; starts as 2.
     */
    public static int initialSelection;

    static {
        MainMenuScreen.initialSelection = 2;
    }

    public MainMenuScreen() {
        super(ServerConnector.defaultServer.description);
        title = "MAINMENU";
        if (GameColors.soundEnabled) {
            leftCommand = new MenuItem(StringResources.get("menu"), this);
        }
        rightCommand = new MenuItem(StringResources.get("exit"), this);
        final PlayerIconItem[] seatItems = MainController.mainMenuItems;
        final WidgetGroup listItems = new WidgetGroup(0, GameColors.titleHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - (GameColors.titleHeight << 1));
        // A null item array leaves the group empty. Items are deselected before being added
        // because setFocus returns early for a selected component, which would block the focus
        // call below.
        for (int i = 0; seatItems != null && i < seatItems.length; ++i) {
            seatItems[i].layoutItem();
            seatItems[i].selected = false;
            listItems.addChild(seatItems[i], false);
        }
        rootContainer.addChild(listItems, true);
        listItems.cyclic = true;
        listItems.scrollableY = true;
        listItems.padding = GameColors.borderWidth;
        listItems.setLayoutMode(MainMenuScreen.initialSelection);
        final Component child = listItems.getChild(0);
        // Focus is set through the screen that is still current, since this screen is not shown
        // yet.
        GameCanvas.getScreen().setFocus(child);
    }

    /**
     * 响应命令。
     */
    public final void perform(final Object o) {
        final MenuItem menuItem;
        // The first array element identifies which command fired.
        if ((menuItem = (MenuItem) ((Object[]) o)[0]) == rightCommand) {
            // Traffic is shown in kilobytes as (received + sent) >> 10, so 2048 + 1024 bytes gives
            // 3; yes runs LogoutAction, and cancel uses the shared item.
            MainController.showMessage(new StringBuffer().append("Bạn đã dùng ").append(ServerConnection.bytesReceived + ServerConnection.bytesSent >> 10).append("Kb, bạn có muốn thoát khỏi ứng dụng không?").toString(), new MenuItem(StringResources.get("yes"), new LogoutAction()), MainController.cancelItem, null);
        } else if (menuItem == this.leftCommand) {
            final Vector list = new Vector();
            list.addElement(MainController.homeMenuItem);
            list.addElement(MainController.settingsMenuItem);
            list.addElement(MainController.logoutMenuItem);
            GameCanvas.getScreen().showList(list, 0);
        }
    }
}

/**
 * Game-selection screen that places MainController's shared player icons in one cyclic, vertically
 * scrollable group, sized to the screen minus a title-height band at top and bottom, and focuses
 * the first icon. Each icon is re-laid out and deselected before it is added, so a selection from
 * an earlier visit is not carried over. The layout mode comes from the static selectedTab, 2, and
 * the options soft key appears only while sound is enabled.
 */
public final class GameMenuScreen extends BaseScreen {

    private static int selectedTab = 2;

    public GameMenuScreen() {
        super(StringResources.get("game"));
        title = "GAMEMENU";
        if (GameColors.soundEnabled) {
            leftCommand = MainController.optionsMenuItem;
        }

        rightCommand = MainController.closeItem;

        PlayerIconItem[] playerIcons = MainController.playerIcons;
        WidgetGroup group = new WidgetGroup(0, GameColors.titleHeight, GameCanvas.screenWidth,
                GameCanvas.screenHeight - (GameColors.titleHeight << 1));

        for (int i = 0; playerIcons != null && i < playerIcons.length; i++) {
            playerIcons[i].layoutItem();
            playerIcons[i].selected = false;
            group.addChild(playerIcons[i], false);
        }

        rootContainer.addChild(group, true);
        group.cyclic = true;
        group.scrollableY = true;
        group.padding = GameColors.borderWidth;
        group.setLayoutMode(selectedTab);

        Component first = group.getChild(0);
        GameCanvas.getScreen().setFocus(first);
    }
}

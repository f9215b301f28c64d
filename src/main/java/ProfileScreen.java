/*
 * Builds and drives the player profile screen: an avatar, a status line and a three-tab panel for
 * personal info, assets and achievements, all filled from a TableInfo record and the current
 * player. fireMiddle re-renders every label from that record; it runs in the constructor, on
 * setUserInfo and on slide. Edits started from handleEdit set dirty, so the record is sent to the
 * server when the screen is closed. Both soft keys and the menu entries call back into perform,
 * which tells them apart by MenuItem identity, and extra tabs after index 2 show one achievement's
 * options.
 */
import java.util.Vector;

public final class ProfileScreen extends BaseScreen implements Callback {

    /**
     * Starts as an empty record so fireMiddle can run in the constructor; setUserInfo replaces it.
     */
    private TableInfo userInfo = new TableInfo();

    /**
     * Set by handleEdit; when true, closing the screen sends userInfo to the server.
     */
    public boolean dirty;
    private TextLabel avatarItem;
    private TextLabel nickItem;
    private TextLabel moneyItem;
    private TextLabel fullNameItem;
    private TextLabel genderItem;
    private TextLabel birthYearItem;
    private TextLabel addressItem;
    private TextLabel idCardItem;
    private TextLabel phoneItem;
    private TextLabel provinceItem;
    private TextLabel nameItem;
    /**
     * Guards the assets tab so it is built once from userInfo.items; the update menu entry clears
     * it to force a rebuild.
     */
    private boolean provinceLoaded = false;
    private TabPanel tabList;
    /**
     * Accepted only once by setAchievements; onOptionSelected looks names up here by id.
     */
    private MenuItemInfo[] achievements;
    private String[] options;
    private String selectedAchievementName;
    /**
     * Recreated each time the menu opens, so perform's identity check matches the entry in the
     * list just shown.
     */
    private MenuItem changePasswordItem;
    private MenuItem updateItem;

    public ProfileScreen() {
        super(StringResources.get("profile"));

        title = "PROFILE";
        // Both soft keys call back into this screen; perform compares the chosen MenuItem with
        // rightCommand and leftCommand.
        rightCommand = new MenuItem(StringResources.get("close"), this);
        leftCommand = new MenuItem("Menu", this);

        avatarItem = new TextLabel("");
        avatarItem.rightCommand = new MenuItem("Đổi", new ShowWaitingCommand());
        avatarItem.y = GameColors.titleHeight + GameColors.borderWidth;

        nameItem = new TextLabel("", SmileyFont.infoFont);
        nameItem.rightCommand = new MenuItem("Sửa", new StatusDialogCommand(this));

        WidgetGroup infoGroup = new WidgetGroup();

        nickItem = new TextLabel("");
        moneyItem = new TextLabel("");
        fullNameItem = new TextLabel("");
        genderItem = new TextLabel("");
        birthYearItem = new TextLabel("");
        addressItem = new TextLabel("");
        idCardItem = new TextLabel("");
        phoneItem = new TextLabel("");
        provinceItem = new TextLabel("");

        infoGroup.addChild(nickItem, false);
        infoGroup.addChild(moneyItem, false);
        infoGroup.addChild(fullNameItem, false);
        infoGroup.addChild(genderItem, false);
        infoGroup.addChild(birthYearItem, false);
        infoGroup.addChild(addressItem, false);
        infoGroup.addChild(idCardItem, false);
        infoGroup.addChild(phoneItem, false);
        infoGroup.addChild(provinceItem, false);

        // every row of the info tab shares the same edit command
        MenuItem editItem = new MenuItem("Sửa", new RefreshOwnerCommand(this));
        int count = infoGroup.getChildCount();
        if (infoGroup.children != null) {
            // Walks the children from last to first, giving each the same edit item.
            while (--count >= 0) {
                infoGroup.getChild(count).rightCommand = editItem;
            }
        }
        infoGroup.scrollableY = true;
        infoGroup.padding = GameColors.borderWidth;

        // Must run before tabY is computed, because its setBounds moves the avatar to y =
        // titleHeight and fixes the size the tab panel is placed below.
        fireMiddle();

        // Example: titleHeight 0, avatar height 40 and spacing 10 give tabY 50; on a
        // 320-pixel-high screen tabHeight is then 270.
        int tabY = avatarItem.y + avatarItem.height + rootContainer.spacing;
        int tabHeight = GameCanvas.screenHeight - tabY - GameColors.titleHeight;
        tabList = new TabPanel(0, tabY, rootContainer.width, tabHeight);
        tabList.selectListener = new StartIfReadyCommand(this);

        rootContainer.addChild(avatarItem, false);
        rootContainer.addChild(nameItem, false);
        rootContainer.addChild(tabList, false);

        WidgetGroup accountGroup = new WidgetGroup();
        accountGroup.scrollableY = true;
        accountGroup.padding = GameColors.borderWidth;

        WidgetGroup achievementGroup = new WidgetGroup();
        achievementGroup.padding = GameColors.borderWidth;
        achievementGroup.scrollableY = true;

        // The tab order fixes the indices used elsewhere: 0 info, 1 assets, 2 achievements; any
        // index above 2 is an achievement detail tab.
        tabList.addItem("Thông tin", infoGroup);
        tabList.addItem("Tài sản", accountGroup);
        tabList.addItem("Thành tích", achievementGroup);

        infoGroup.setLayoutMode(1);
    }

    public final void setAchievements(MenuItemInfo[] achievements) {
        // Only the first non-null array is accepted; later calls and a null argument leave the tab
        // unchanged.
        if (achievements != null && this.achievements == null) {
            this.achievements = achievements;
            WidgetGroup group = (WidgetGroup) tabList.getItemAt(2);
            group.scrollableY = true;

            for (int i = 0; i < achievements.length; i++) {
                Frame achievement = new Frame(achievements[i].label);
                byte id = achievements[i].id;
                // Each entry's view command carries the achievement's id and its own Frame.
                achievement.rightCommand = new MenuItem("Xem", new RemoveCardCommand(this, achievement, id));
                group.addChild(achievement, true);
            }

            group.setLayoutMode(1);
        }
    }

    protected final void handleEdit() {
        dirty = true;
        // The focused row decides which editor opens; dirty is already set, even if the dialog is
        // then cancelled.
        Component focused = rootContainer.getFocusedLeaf(true);
        if (focused == nickItem) {
            MainController.showInfo("Không thể đổi tên tài khoản");
        } else if (focused == moneyItem) {
            MainController.requestData();
        } else if (focused == fullNameItem) {
            MessageDialog popup = MainController.showDialog("Xin nhập họ tên của bạn:",
                    new MenuItem("Ok", new ApplyProfileCommand(this)), null, 0);
            popup.textArea.setText(userInfo.name);
        } else if (focused == genderItem) {
            MenuItem male = new MenuItem("Nam", new SetGenderMaleCommand(this));
            MenuItem female = new MenuItem("Nữ", new SetGenderFemaleCommand(this));
            MenuItem notSet = new MenuItem("Không cho biết", new ClearGenderCommand(this));
            Vector vector = new Vector();
            vector.addElement(male);
            vector.addElement(female);
            vector.addElement(notSet);
            GameCanvas.getScreen().showList(vector, 2);
        } else if (focused == birthYearItem) {
            // Prefills the stored year, so an unset year (0) shows as "0".
            String birthYearString = "" + userInfo.level;
            MessageDialog popup = MainController.showDialog("Xin nhập năm sinh:",
                    new MenuItem(StringResources.get("OK"), new YearAction(this)), null, 1);
            popup.textArea.setText(birthYearString);
        } else if (focused == addressItem) {
            String address = userInfo.hint;
            MessageDialog popup = MainController.showDialog("Xin nhập địa chỉ của bạn:",
                    new MenuItem(StringResources.get("OK"), new SetNameAction(this)), null, 0);
            popup.textArea.setText(address);
        } else if (focused == idCardItem) {
            String idCardString = userInfo.label;
            MessageDialog popup = MainController.showDialog("Xin nhập số CMND:",
                    new MenuItem(StringResources.get("OK"), new NameApplyAction(this)), null, 1);
            popup.textArea.setText(idCardString);
        } else if (focused == phoneItem) {
            String phoneString = userInfo.description;
            MessageDialog popup = MainController.showDialog("Xin nhập số điện thoại:",
                    new MenuItem(StringResources.get("OK"), new SaveInputListener(this)), null, 1);
            popup.textArea.setText(phoneString);
        } else if (focused == provinceItem) {
            // Requests the province list from the server while the registry is missing or holds
            // fewer than 64 entries; otherwise fireLeft shows the cached list right away.
            if (CodeName.registry == null || CodeName.registry.size() < 64) {
                MainController.showPleaseWait();
                ServerConnector.getInstance().sendByteValue78(3);
            } else {
                fireLeft();
            }
        }
    }

    public final void tick() {
        super.tick();
        // Until a real avatar image is in place, each tick retries the lookup and sizes the avatar
        // to the image plus padding on both sides, then reflows the name label beside it.
        if (avatarItem.image == ImageBank.defaultAvatar) {
            avatarItem.setImage(ImageBank.getAvatar(MainController.currentPlayer.avatarId).avatarImage);
            avatarItem.width = avatarItem.image.getWidth() + (avatarItem.padding << 1);
            avatarItem.height = avatarItem.image.getHeight() + (avatarItem.padding << 1);
            // Example: root width 240, avatar at x 0 with width 36 and root padding 8 give a name
            // width of 240 - (36 + 16) = 188.
            nameItem.setBounds(avatarItem.x + avatarItem.width, avatarItem.y, rootContainer.width
                    - (avatarItem.x + avatarItem.width + 2 * rootContainer.padding),
                    nameItem.font.getHeight() + 2 * nameItem.padding);
        }
    }

    /**
     * Renders userInfo and the current player into every label; a null or empty name, address, ID
     * or phone, a zero year, gender 0 and province -1 each show "(chưa nhập)".
     */
    private void fireMiddle() {
        avatarItem.setImage(ImageBank.getAvatar(MainController.currentPlayer.avatarId).avatarImage);
        avatarItem.setBounds(0, GameColors.titleHeight, avatarItem.width, avatarItem.height);
        // Reads token before the default status text is stored further down, so an empty token
        // shows that default here only on the next call.
        nameItem.text = userInfo.token;
        nameItem.setBounds(avatarItem.x + avatarItem.width, avatarItem.y, rootContainer.width
                - (avatarItem.x + avatarItem.width + 2 * rootContainer.padding),
                nameItem.font.getHeight() + 2 * nameItem.padding);

        moneyItem.text = StringResources.get("money") + " " + MainController.currentPlayer.moneyText;
        nickItem.text = StringResources.get("nick") + " " + MainController.currentPlayer.name;
        moneyItem.text = StringResources.get("money") + " " + MainController.currentPlayer.moneyText;
        String fullName = StringResources.get("fullName") + " ";
        if (userInfo.name == null || "".equals(userInfo.name)) {
            fullName = fullName + "(chưa nhập)";
        } else {
            fullName = fullName + userInfo.name;
        }
        fullNameItem.text = fullName;

        String genderValue;
        // Gender code: 1 shows Nam, 0 shows not entered and any other value shows Nữ.
        if (userInfo.type == 1) {
            genderValue = "Nam";
        } else if (userInfo.type == 0) {
            genderValue = "(chưa nhập)";
        } else {
            genderValue = "Nữ";
        }
        genderItem.text = "Giới tính: " + genderValue;

        String birthYearValue = "Sinh năm: ";
        if (userInfo.level == 0) {
            birthYearValue = birthYearValue + "(chưa nhập)";
        } else {
            birthYearValue = birthYearValue + userInfo.level;
        }
        birthYearItem.text = birthYearValue;

        String address = "Địa chỉ: ";
        if (userInfo.hint == null || "".equals(userInfo.hint)) {
            address = address + "(chưa nhập)";
        } else {
            address = address + userInfo.hint;
        }
        addressItem.text = address;

        String idCard = "Số CMND: ";
        if (userInfo.label == null || "".equals(userInfo.label)) {
            idCard = idCard + "(chưa nhập)";
        } else {
            idCard = idCard + userInfo.label;
        }
        idCardItem.text = idCard;

        if ((userInfo.token == null) || (userInfo.token.compareTo("") == 0)) {
            userInfo.token = "Bạn đang nghĩ gì ?";
        }

        if (userInfo.description == null || "".equals(userInfo.description)) {
            phoneItem.text = "Số điện thoại: (chưa nhập)";
        } else {
            phoneItem.text = "Số điện thoại: " + userInfo.description;
        }

        if (userInfo.position == -1) {
            provinceItem.text = "Tỉnh/Tp: (chưa nhập)";
        } else {
            provinceItem.text = "Tỉnh/Tp: " + CodeName.nameOf(userInfo.position);
        }

        // The assets tab is rebuilt only once per load, with each record-store item shown as a
        // 40-pixel card as wide as the tab minus its padding on both sides.
        if (userInfo.items != null && !provinceLoaded) {
            provinceLoaded = true;
            WidgetGroup group = (WidgetGroup) tabList.getItemAt(1);
            group.clearChildren();
            for (int i = 0; i < userInfo.items.size(); i++) {
                RecordStoreItem item = (RecordStoreItem) userInfo.items.elementAt(i);
                group.addChild(new CardWidget(item, 0, 0, group.width - (group.padding << 1), 40), false);
            }

            group.setLayoutMode(1);
        }
    }

    /**
     * Replaces the record and re-renders; if provinceLoaded was cleared and items is non-null,
     * this also rebuilds the assets tab.
     */
    public final void setUserInfo(TableInfo userInfo) {
        this.userInfo = userInfo;
        fireMiddle();
    }

    /**
     * Stores the options, then takes the achievement name from the first entry whose id matches;
     * if none matches, the name found by an earlier call stays.
     */
    public final void onOptionSelected(int achievementId, String[] options) {
        this.options = options;

        if (achievements != null) {
            for (int i = 0; i < achievements.length; i++) {
                if (achievementId == achievements[i].id) {
                    selectedAchievementName = achievements[i].label;
                    break;
                }
            }
        }

        // A detail tab opens only while the achievements tab (index 2) is focused; it is appended
        // and selected as the last tab.
        if (tabList.findFocusedIndex() == 2 && selectedAchievementName != null) {
            WidgetGroup group = new WidgetGroup();
            group.scrollableY = true;
            group.padding = GameColors.borderWidth;

            for (int i = 0; i < this.options.length; i++) {
                TextLabel optionLabel = new TextLabel(this.options[i]);
                group.addChild(optionLabel, false);
            }

            tabList.addItem(selectedAchievementName, group);
            tabList.selectItem(tabList.itemContainer.getChildCount() - 1);
            group.setLayoutMode(1);
        }
    }

    /**
     * Re-renders after sliding so the labels reflect the latest record.
     */
    public final void slide(int offset) {
        super.slide(offset);
        fireMiddle();
    }

    /**
     * Lists each registry province as a menu item carrying its name and code, and focuses the one
     * matching the stored province; while the registry is null it only closes the popup.
     */
    public final void fireLeft() {
        closePopup();
        if (CodeName.registry == null) {
            return;
        }

        Vector vector = new Vector();
        int selectedIndex = -1;
        int size = CodeName.registry.size();

        for (int i = 0; i < size; i++) {
            String name = ((CodeName) CodeName.registry.elementAt(i)).name;
            byte code = ((CodeName) CodeName.registry.elementAt(i)).code;
            vector.addElement(new MenuItem(name, new ApplyValueListener(this, name, code)));
            // Keeps the first match, so a duplicated code focuses its earliest entry.
            if (selectedIndex == -1 && userInfo.position == code) {
                selectedIndex = i;
            }
        }

        GameCanvas.getScreen().showList(vector, 2);

        // With no province set, or a code not in the registry, the first entry keeps the focus.
        Component selected = GameCanvas.getScreen().getListMenu().getChild(Math.max(selectedIndex, 0));
        GameCanvas.getScreen().setFocus(selected);
    }

    public final void perform(Object o) {
        // The callback argument is an array whose first element is the chosen MenuItem.
        MenuItem item = (MenuItem) ((Object[]) o)[0];
        if (item == rightCommand) {
            // Close first dismisses an open achievement detail tab; only on the three fixed tabs
            // does it save (when dirty) and leave.
            if (tabList.findFocusedIndex() > 2) {
                tabList.removeItemAt(tabList.findFocusedIndex());
            } else {
                if (dirty) {
                    ServerConnector.getInstance().sendPlayerRecord(userInfo);
                }
                goBack((BaseScreen) null);
            }
            return;
        } else if (item == leftCommand) {
            Vector vector = new Vector();
            vector.addElement(MainController.logoutMenuItem);
            changePasswordItem = new MenuItem("Đổi mật khẩu", this);
            vector.addElement(changePasswordItem);

            // The update entry is offered only on the assets tab.
            if (tabList.findFocusedIndex() == 1) {
                updateItem = new MenuItem(StringResources.get("update"), this);
                vector.addElement(updateItem);
            }

            GameCanvas.getScreen().showList(vector, 0);
        } else if (item == changePasswordItem) {
            MenuItem okItem = new MenuItem(StringResources.get("OK"), new NewPasswordListener(this));
            MainController.showDialog(StringResources.get("typeOldPass"), okItem, null, 2);
        } else if (item == updateItem) {
            // Clearing the flag lets the next fireMiddle rebuild the assets tab from the fresh
            // data.
            provinceLoaded = false;
            MainController.showPleaseWait();
            ServerConnector.getInstance().sendSetMode2();
        }
    }

    /**
     * Static accessors expose private fields to other classes in the package.
     */
    static TableInfo getUserInfo(ProfileScreen screen) {
        return screen.userInfo;
    }

    static TabPanel getTabList(ProfileScreen screen) {
        return screen.tabList;
    }

    static boolean isProvinceLoaded(ProfileScreen screen) {
        return screen.provinceLoaded;
    }

    static TextLabel getProvinceItem(ProfileScreen screen) {
        return screen.provinceItem;
    }
}

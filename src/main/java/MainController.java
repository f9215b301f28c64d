/*
 * Holds the application's shared state in static fields (MIDlet, canvas, logged-in player, menu
 * items, progress and badge values) and opens screens, popups and dialogs on the current
 * GameCanvas screen. start3 must run first: it stores the MIDlet and canvas that most methods use
 * and creates the menu items. Each item gets this controller, and perform tells the items apart by
 * identity, so the fields must keep the same instances. Several show methods reuse the current
 * screen when its title already matches, and otherwise build a new one and slide it in; server
 * requests go through ServerConnector.
 */
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainController implements Callback {
	/**
	 * Null when nobody is logged in; logout clears it, and LoginInfoSender then sends "Not login".
	 */
	public static Player currentPlayer;

	public static boolean initialized;

	public static byte lastMode = -1;

	public static String roomName;

	public static GameCanvas canvas;
	public static MIDlet midlet;

	public static MenuItemInfo[] achievements;
	public static PlayerIconItem[] playerIcons;
	public static PlayerIconItem[] smallPlayerIcons;
	public static String serverUrl;
	public static String contact;
	public static boolean loading = false;
	/**
	 * Changed here only through setProgress, which keeps progressText equal to its decimal form.
	 */
	public static int progress = 0;
	public static String progressText = "0";
	public static MenuItem cancelItem;
	public static MenuItem okItem;
	public static MenuItem feedbackItem;
	public static MenuItem emotionItem;
	public static MenuItem supportItem;
	public static MenuItem giftItem;
	public static MenuItem inviteItem;
	public static MenuItem clearDataItem;
	public static MenuItem closeItem;
	public static MenuItem aboutItem;
	public static MenuItem legalItem;
	public static MenuItem transferItem;
	public static MenuItem homeMenuItem;
	public static MenuItem settingsMenuItem;
	public static MenuItem logoutMenuItem;
	// Left command of the game menu: the same list as the main menu's.
	public static MenuItem optionsMenuItem;
	// The main menu icons (MainMenuBuilder).
	public static PlayerIconItem[] mainMenuItems;
	// Unread private messages, shown as a badge on the main menu's message icon.
	public static int unreadCount;
	public static String unreadCountText = "0";
	// A new event is waiting (flag on the main menu's event icon).
	public static boolean eventWaiting;
	// When set, the title bar scrolls this text once instead of the caption.
	public static String overrideTitle;
	// Text sent to the server (id 0) by ShowLogAction.
	public static String logUrl = "";

	/**
	 * Reads the JAD attribute MIDlet-Version, which needs midlet, so start3 must have run.
	 */
	public static String getVersion() {
		return midlet.getAppProperty("MIDlet-Version");
	}

	/**
	 * Client id sent with the client info (op -36): the JAD attribute "Client-Id".
	 */
	public static String getClientId() {
		return midlet.getAppProperty("Client-Id");
	}

	/**
	 * Quits the application.
	 */
	public static void exit() {
		// Closes the connection before the MIDlet reports itself destroyed.
		disconnect();
		midlet.notifyDestroyed();
	}

	/**
	 * Looks in the record store first, then in the JAD attribute, and caches the result; if both
	 * are missing it stays null and is looked up again on the next call.
	 */
	public static String getContact() {
		if (contact == null) {
			contact = RecordStoreItem.readText("Contact");
			if (contact == null) {
				contact = midlet.getAppProperty("Contact");
			}
		}

		return contact;
	}

	public static void showFriendInfo(
			final int rank, final String nick, final String money,
			final String level, final String winPercent, final String wins,
			final String losses, final String extra, final String giveUps) {
		// The rank argument is stored as friendId.
		FriendInfoScreen infoScreen = new FriendInfoScreen();

        infoScreen.friendId = rank;
        infoScreen.nick = nick;
        infoScreen.money = money;
        infoScreen.level = level;
        infoScreen.winPercent = winPercent;
        infoScreen.wins = wins;
        infoScreen.losses = losses;
        infoScreen.giveUps = giveUps;
        GameCanvas.getScreen().setPopup(infoScreen);
	}

	public static void sendSms(String smsBody) {
		try {
			// On a platform that cannot handle the sms: URL, the body is shown in a MessageForm on
			// the Display instead, with SmsFormExitAction as its exit.
			GameCanvas.refreshScreen();
			midlet.platformRequest("sms:?body=" + smsBody);
		} catch (ConnectionNotFoundException ex) {
			MessageForm form = new MessageForm(
					StringResources.get("Gioithieu"), smsBody, new SmsFormExitAction(),
					Display.getDisplay(midlet));
			Display.getDisplay(midlet).setCurrent(form);
		}

	}

	public static void showRanking(Vector items) {
		RankingScreen rankScreen = new RankingScreen(items);
		rankScreen.slide(1);
	}

	public static void showItemMenu(TextInputField item) {
		ItemMenu menu = new ItemMenu(item);
		GameCanvas.getScreen().setPopup(menu);
	}

	/**
	 * A given number is dialed, then saved under "Contact" and cached, so later calls with null
	 * dial it; a failed save is ignored, and if dialing throws, nothing is saved. A null number
	 * dials getContact().
	 */
	public static void callPhone(String phonenumber) {
		GameCanvas.refreshScreen();

		try {
			if (phonenumber != null) {
				midlet.platformRequest("tel:" + phonenumber);
				try {
					RecordStoreItem.writeBytes("Contact", phonenumber.getBytes());
				} catch (Exception storeEx) {
				}
				contact = phonenumber;
			} else {
				midlet.platformRequest("tel:" + getContact());
			}
		} catch (ConnectionNotFoundException ex) {
		}
	}

	public final void start3(MIDlet m) {
		// midlet must be set before anything reads JAD attributes, and GameCanvas.midlet must be
		// set before the items that take it are made.
		midlet = m;
		canvas = new GameCanvas();
		canvas.startLoop();
		GameCanvas.midlet = this;
		cancelItem = new MenuItem(StringResources.get("cancel"),
				GameCanvas.midlet);
		okItem = new MenuItem(StringResources.get("OK"), GameCanvas.midlet);
		feedbackItem = new MenuItem("Góp ý", GameCanvas.midlet);
		emotionItem = new MenuItem(StringResources.get("emotion"),
				GameCanvas.midlet);
		supportItem = new MenuItem("Gọi trợ giúp", GameCanvas.midlet);
		giftItem = new MenuItem("Tặng bạn bè", GameCanvas.midlet);
		inviteItem = new MenuItem(StringResources.get("invitePlayer"),
				GameCanvas.midlet);
		clearDataItem = new MenuItem("Xóa dữ liệu", GameCanvas.midlet);
		closeItem = new MenuItem(StringResources.get("close"), GameCanvas.midlet);
		aboutItem = new MenuItem(StringResources.get("Gioithieu"),
				GameCanvas.midlet);
		legalItem = new MenuItem(StringResources.get("legal"), GameCanvas.midlet);
		transferItem = new MenuItem(StringResources.get("transferMoney"),
				GameCanvas.midlet);
		homeMenuItem = new MenuItem("Trang chủ", GameCanvas.midlet);
		settingsMenuItem = new MenuItem(StringResources.get("setting"), GameCanvas.midlet);
		logoutMenuItem = new MenuItem("Thoát", GameCanvas.midlet);
		optionsMenuItem = new MenuItem(StringResources.get("menu"), GameCanvas.midlet);
		String server = midlet.getAppProperty("Default-Server");
		// The JAD attribute "Default-Server" (host:port) replaces the built-in default server.
		if (server != null) {
			// The value must contain a colon: for "example:5000" the host is "example", the port
			// is 5000 after trimming, and the description stays the built-in one's.
			ServerConnector.defaultServer = new ItemEntry(server.substring(0, server.indexOf(':')),
					Integer.parseInt(server.substring(server.indexOf(':') + 1).trim()),
					ServerConnector.defaultServer.description);
		}
	}

	public static void showMainMenu(int slideDirection) {
		// The player icon sheets are installed before the screen is built; showGameMenu installs
		// the game sheets instead.
		PlayerIconItem.iconSheet = ImageBank.playerIconSheet;
		PlayerIconItem.smallIconSheet = ImageBank.playerSmallIconSheet;
		MainMenuScreen menu = new MainMenuScreen();
		menu.slide(slideDirection);
		// Clearing the back stack makes the main menu the root, so no earlier screen can be
		// returned to.
		BaseScreen.screenStack.removeAllElements();
		ServerConnector.getInstance().sendByteValue72(7);
	}

	public static void showGameMenu(int direction) {
		PlayerIconItem.iconSheet = ImageBank.gameIconSheet;
		PlayerIconItem.smallIconSheet = ImageBank.gameSmallIconSheet;
		GameMenuScreen menuScreen = new GameMenuScreen();
		menuScreen.slide(direction);
	}

	public static void showBoardList(Vector boards) {
		BoardListScreen screen;
		// A board list already on screen is reused: its popup is closed and its boards are
		// replaced.
		if (!"BOARDLIST".equals(GameCanvas.getScreen().title)) {
			screen = new BoardListScreen();
			// Without a selected board, the main menu is shown instead and the boards are dropped.
			if (BoardListScreen.selectedBoard == null) {
				showMainMenu(-1);
				return;
			}

			screen.showBoards(boards);
			screen.setCaption(
					StringResources.get("room") + roomName, false);
			// Slides forward when coming from the room list, and backward otherwise.
			screen.slide("ROOMLIST".equals(GameCanvas.getScreen().title) ? 1
					: -1);
		} else {
			screen = (BoardListScreen) GameCanvas.getScreen();
			screen.closePopup();
		}

		screen.showBoards(boards);
	}

	public static void showRoomList(Vector rooms) {
		RoomListScreen screen;
		if (!"ROOMLIST".equals(GameCanvas.getScreen().title)) {
			screen = new RoomListScreen();
			screen.setCaption(
					StringResources.get("lobby") + roomName, false);
		} else {
			screen = (RoomListScreen) GameCanvas.getScreen();
			screen.closePopup();
		}

		screen.showRooms(rooms);
		// The reused room list is slid as well; coming from the board list, the slide goes
		// backward.
		screen.slide("BOARDLIST".equals(GameCanvas.getScreen().title) ? -1 : 1);
	}

	public static void showMessage(String text, MenuItem leftCommand,
			MenuItem rightCommand, MenuItem middleCommand) {
		// Popup kind 0; showAlert uses 1 and showLoading uses 2, with OK or Cancel as the right
		// command.
		MessagePopup popup = new MessagePopup(text, leftCommand, rightCommand,
				middleCommand, 0);
		GameCanvas.getScreen().setPopup(popup);
	}

	public static void showCanvasScreen() {
		Display.getDisplay(midlet).setCurrent(canvas);
		canvas.setFullScreenMode(true);
	}

	public static void logout() {
		// Drops the player and the whole back stack before the login screen slides in.
		currentPlayer = null;
		if (!BaseScreen.screenStack.empty()) {
			BaseScreen.screenStack.removeAllElements();
		}

		new LoginScreen().slide(1);
	}

	public static void refresh() {
		// Each of these request methods puts a waiting popup on screen before sending its request.
		showPleaseWait();
		ServerConnector.getInstance().sendSetMode1();
	}

	public static void loadFriends() {
		showLoading("Lấy danh sách bạn bè..");
		ServerConnector.getInstance().sendRequest29();
	}

	public static void requestData() {
		showPleaseWait();
		ServerConnector.getInstance().sendRequest44();
	}

	public static void showChat() {
		// Does nothing when the chat screen is already shown, so it is not opened twice.
		if (!"MESSAGE".equals(GameCanvas.getScreen().title)) {
			ChatPanel panel = new ChatPanel();
			panel.slideTo(1, true);
		}

	}

	public static void showShop(Vector items) {
		ShopScreen shopScreen = new ShopScreen();
		shopScreen.populateList(items);
		shopScreen.slideTo(1, true);
	}

	public static void showRecharge(Vector recharges) {
		RechargeListScreen screen = new RechargeListScreen();
		screen.setItems(recharges);
		screen.slideTo(1, true);
	}

	public static void showSettings() {
		// The current screen is pushed so that going back returns to it.
		BaseScreen.screenStack.push(GameCanvas.getScreen());
		SettingScreen screen = new SettingScreen();
		screen.slide(1);
	}

	public static void showProfile(TableInfo userInfo) {
		ProfileScreen profileScreen;
		// An open profile is reused; otherwise the current screen is pushed and a new profile with
		// the achievements slides in. A null userInfo leaves the shown data unchanged.
		if ("PROFILE".equals(GameCanvas.getScreen().title)) {
			profileScreen = (ProfileScreen) GameCanvas.getScreen();
			profileScreen.closePopup();
		} else {
			BaseScreen.screenStack.push(GameCanvas.getScreen());
			profileScreen = new ProfileScreen();
			profileScreen.setAchievements(achievements);
			profileScreen.slide(1);
		}

		if (userInfo != null) {
			profileScreen.setUserInfo(userInfo);
		}
	}

	public static void showProfileOption(int optionIndex, String[] text) {
		ProfileScreen profileScreen;
		if ("PROFILE".equals(GameCanvas.getScreen().title)) {
			profileScreen = (ProfileScreen) GameCanvas.getScreen();
			profileScreen.closePopup();
		} else {
			BaseScreen.screenStack.push(GameCanvas.getScreen());
			profileScreen = new ProfileScreen();
			profileScreen.setAchievements(achievements);
			profileScreen.slide(1);
		}

		// Runs on the reused profile and on a new one alike.
		profileScreen.onOptionSelected(optionIndex, text);
	}

	public static void showList(Vector items, int callback, int listType) {
		Browser browser = new Browser();
		// Type 2 is titled friends and type 3 waiting list; any other type uses the name picked in
		// RankingScreen, or else top strongest for 1 and top richest for the rest.
		switch (listType) {
			case 2:
				browser.setPlayers(listType, items, StringResources.get("friend"));
				break;
			case 3:
				browser.setPlayers(listType, items,
						StringResources.get("waitingList"));
				break;
			default:
				String title = RankingScreen.selectedName != null
						? RankingScreen.selectedName
								: (listType == 1 ? StringResources
										.get("topStrongest") : StringResources
										.get("topRichest"));
				browser.setPlayers(listType, items, title);
		}

		// A list already on screen is replaced with slide(0); otherwise the new list is pushed.
		if ("LISTSCREEN".equals(GameCanvas.getScreen().title)) {
			browser.slide(0);
		} else {
			browser.slideTo(1, true);
		}

	}

	public static void showSortedList(Vector items, int callback,
			byte listType) {
		// The list is always built as type 1; listType goes only to Browser.sortOrder.
		showList(items, callback, 1);
		Browser.sortOrder = listType;
	}

	public static MessageDialog showDialog(String text,
			MenuItem rightCommand, MenuItem leftCommand, int visibleLines) {
		MessageDialog dialog = new MessageDialog(text, rightCommand,
				null == leftCommand ? cancelItem : leftCommand, visibleLines);
		GameCanvas.getScreen().setPopup(dialog);
		return dialog;
	}

	public static TwoFieldDialog showTwoFieldDialog(String title,
			String label1, String label2, Callback callback,
			int restriction1, int restriction2) {
		// restriction1 and restriction2 become the input constraints of the two fields; the
		// transfer dialog passes 0 and 1.
		TwoFieldDialog dialog = new TwoFieldDialog(GameCanvas.oneThirdHeight,
				callback, title);
		dialog.titleLabel.text = title;
		dialog.firstLabel.text = label1;
		dialog.firstInput.inputConstraint = restriction1;
		dialog.secondLabel.text = label2;
		dialog.secondInput.inputConstraint = restriction2;
		GameCanvas.getScreen().setPopup(dialog);
		return dialog;
	}

	public static void showInfo(String text) {
		showMessage(text, null, okItem, null);
	}

	public static void showLoading(String text) {
		MessagePopup popup = new MessagePopup(text, null, cancelItem, null, 2);
		GameCanvas.getScreen().setPopup(popup);
	}

	public static void showAlert(String text) {
		MessagePopup popup = new MessagePopup(text, null, okItem, null, 1);
		GameCanvas.getScreen().setPopup(popup);
	}

	public static void showPleaseWait() {
		showLoading(StringResources.get("pleaseWait"));
	}

	public static void showCanvas() {
		Display.getDisplay(midlet).setCurrent(canvas);
	}

	public static void disconnect() {
		// Clears the loop flag before closing the server connection.
		GameCanvas.running = false;
		ServerConnection.getInstance().disconnect();
	}

	public static void pauseGame() {
		GameCanvas.paused = true;
	}

	public static void resumeGame() {
		GameCanvas.paused = false;
	}

	public static void vibrate2() {
		// A level of 0 in vibrateLevels[1] turns vibration off; otherwise the phone vibrates for
		// 500 ms and the canvas gets that level as its vibrateTicks.
		if (SettingScreen.vibrateLevels[1] != 0) {
			Display.getDisplay(midlet).vibrate(500);
			canvas.vibrateTicks = SettingScreen.vibrateLevels[1];
		}
	}

	public static void showChatScreen(String screenTitle, String text,
			String body) {
		BaseScreen screen = new BaseScreen(text);
		screen.title = screenTitle;
		// closeItem makes perform go back from this screen.
		screen.middleCommand = closeItem;
		ChatView chatView = new ChatView();
		chatView.scrollableY = true;
		// The view fills the space between the title bar and a bar of the same height at the
		// bottom: a root height of 320 and a title height of 20 give a 280-pixel view.
		chatView.setBounds(0, GameColors.titleHeight, screen.rootContainer.width,
				screen.rootContainer.height - (GameColors.titleHeight << 1));
		screen.rootContainer.addChild(chatView, true);
		chatView.setText(body, SmileyFont.infoFont);
		screen.slideTo(1, true);
	}

	public static void showServerList(Vector servers, String nick,
			String password) {
		ServerRegionScreen screen = new ServerRegionScreen(nick, password);
		screen.showServers(servers);
		// The login form is pushed, so that going back returns to it; a refreshed list replaces
		// the shown one.
		screen.slideTo(1, !"SERVERLIST".equals(GameCanvas.getScreen().title));
	}

	private static void setProgress(int value) {
		progress = value;
		progressText = String.valueOf(value);
	}

	/**
	 * Adds delta and refreshes the text: progress 30 and delta 10 give 40 and "40".
	 */
	public static void advanceProgress(int delta) {
		setProgress(progress + delta);
	}

	public static void resetProgress() {
		setProgress(0);
	}

	public final void perform(Object data) {
		// data is an Object[] whose first element is the chosen MenuItem, matched by identity
		// against the items made in start3.
		Object[] items = (Object[]) data;
		MenuItem item = (MenuItem) items[0];
		if (item == feedbackItem) {
			// The dialog's OK runs SendFeedbackAction instead of coming back here.
			showDialog(StringResources.get("gopy"), new MenuItem(StringResources.get("OK"), new SendFeedbackAction()), cancelItem, 0);
		} else if (item == cancelItem || item == okItem) {
			GameCanvas.getScreen().closePopup();
		} else if (item == emotionItem ) {
			if (!BaseScreen.isModalShowing()) {
				// The smiley picker works on the modal chat field, so the modal is opened first
				// when it is not already showing.
				GameCanvas.getScreen().showDefaultModal();
			}

			// The smiley picker fills the chat field (modalState).
			showItemMenu(BaseScreen.modalState);
		} else if (item == supportItem) {
			// Both callbacks stay in ServerConnector; when already connected, the support action
			// runs at once, and otherwise a connecting popup shows and the default server is
			// dialed.
			ServerConnector.pendingCallback = new SupportPageAction();
			ServerConnector.idleCallback = new ClearDialogAction();
			if (!ServerConnector.isConnected()) {
				showLoading(StringResources.get("connecting"));
				ServerConnector.getInstance();
				ServerConnector.connectToDefaultServer();
			} else {
				ServerConnector.pendingCallback.perform(null);
			}
		} else if (item == giftItem) {
			// Works like support, but sets no idle callback, so any earlier one is left in place.
			ServerConnector.pendingCallback = new GiftPageAction();
			if (ServerConnector.isConnected()) {
				ServerConnector.pendingCallback.perform(null);
			} else {
				showLoading(StringResources.get("connecting"));
				ServerConnector.getInstance();
				ServerConnector.connectToDefaultServer();
			}
		} else if (item == inviteItem) {
			Vector options = new Vector();
			options.addElement(new MenuItem(StringResources.get("waitingList"), new InviteWaitingListAction()));
			options.addElement(new MenuItem(StringResources.get("friendlist"), new InviteFriendListAction()));
			options.addElement(new MenuItem(StringResources
					.get("topStrongest"), new InviteTopListAction()));
			// The three invite sources are shown as a list on the current screen, and each option
			// carries its own action.
			GameCanvas.getScreen().showList(options, 0);
		} else if (item == clearDataItem) {
			showPleaseWait();
			// Deletes the stored records, then shows a confirmation.
			RecordStoreItem.deleteAllStores();
			showInfo("Xóa bộ nhớ tạm thành công.");
		} else if (item == closeItem) {
			GameCanvas.getScreen().goBack((BaseScreen) null);
		} else if (item == aboutItem) {
			showPleaseWait();
			// The intro and legal texts load on a new thread after the wait popup appears.
			Thread loader = new Thread(new IntroLauncher());
			loader.start();
		} else if (item == legalItem) {
			showPleaseWait();
			Thread loader = new Thread(new LegalLauncher());
			loader.start();
		} else if (item == optionsMenuItem) {
			// Home, settings and logout are items of this controller, so choosing one comes back
			// here.
			Vector list = new Vector();
			list.addElement(homeMenuItem);
			list.addElement(settingsMenuItem);
			list.addElement(logoutMenuItem);
			GameCanvas.getScreen().showList(list, 0);
		} else if (item == homeMenuItem) {
			showMainMenu(-1);
		} else if (item == settingsMenuItem) {
			showSettings();
		} else if (item == logoutMenuItem) {
			new LogoutAction().perform(null);
		} else if (item == transferItem) {
			// Constraints 0 and 1 apply to the nick and amount fields; ConfirmTransferAction
			// receives the input.
			showTwoFieldDialog(StringResources.get("transferMoney"), StringResources.get("nickToTransfer"), StringResources.get("amountMoney"),
					new ConfirmTransferAction(), 0, 1);
		}

	}
}

/*
 * Builds the login form once in the constructor and routes every menu choice through perform, this
 * screen's own callback. The same three fields serve both login and register: showConfirm toggles
 * the retyped-password row and the registering flag that perform checks to choose the path. Login
 * runs LoginTask on a new thread. Registering stores a RegisterAccountAction as
 * ServerConnector.pendingCallback and either runs it at once or connects first, so that
 * PacketHandler.onOpen runs it.
 */
import java.util.Vector;

/**
 * Login form: nick and password (plus the retyped password while registering). Login loads the
 * server list (LoginTask); register connects to the default server and sends op 35. The menu
 * offers register, forgot password, about, legal and exit. The last accepted nick and password
 * come from the RMS records "nick" and "pass".
 */
public final class LoginScreen extends BaseScreen implements Callback {
    // Shown as the caption: the version followed by "Beta".
    public static String noticeText;
    // The nick typed in the forgot-password dialog (RegisterPhoneAction).
    public static String footerText;

    public TextInputField nickField;
    public TextInputField passField;
    public TextInputField confirmPassField;
    private TextLabel confirmLabel;
    private boolean registering;
    private MenuItem registerItem;
    private MenuItem exitItem;
    private MenuItem backItem;

    public LoginScreen() {
        // The caption is read from noticeText here, so that field must be set before the first
        // LoginScreen is built or the caption is null.
        super(noticeText);
        title = "LOGIN";
        int h = GameColors.titleHeight;
        // Each label and its field take two title heights, so the rows start at h+10, 3h+10 and
        // 5h+10; with a 20 px title height that gives 30, 70 and 110.
        nickField = addField(StringResources.get("nick"), h + 10);
        passField = addField("Mật khẩu:", 3 * h + 10);
        confirmPassField = addField("Nhập lại mật khẩu:", 5 * h + 10);
        // Only the two password fields get constraint 2; the nick field keeps its default.
        passField.inputConstraint = 2;
        confirmPassField.inputConstraint = 2;
        // Must follow the third addField call, because showConfirm reads confirmLabel, which only
        // then holds the retyped password's label.
        showConfirm(false);
        // A saved nick also loads the saved password; with no nick record, neither field is
        // filled.
        String nick = RecordStoreItem.readString("nick");
        if (nick != null) {
            nickField.setText(nick);
            passField.setText(RecordStoreItem.readString("pass"));
        }
        // These items are kept in fields so perform can tell them apart by identity, while the
        // forgot-password item is built fresh each time the menu opens.
        registerItem = new MenuItem("Đăng ký", this);
        exitItem = new MenuItem(StringResources.get("exit"), this);
        backItem = new MenuItem("Đăng nhập", this);
        leftCommand = new MenuItem(StringResources.get("menu"), this);
        // The middle key edits the focused field, so the form is sent with the right key.
        rightCommand = new MenuItem(StringResources.get("OK"), this);
        GameCanvas.getScreen().setFocus(nickField);
    }

    /**
     * Adds a label and field pair 10 px in from each side of the root container, with the field
     * directly under its label and both one title height tall.
     */
    private TextInputField addField(String label, int y) {
        int w = rootContainer.width - 20;
        TextLabel text = new TextLabel(label);
        text.setBounds(10, y, w, GameColors.titleHeight);
        // Only the fields take the focus.
        text.enabled = false;
        TextInputField field = new TextInputField(10, y + GameColors.titleHeight, w, GameColors.titleHeight);
        rootContainer.addChild(text, true);
        rootContainer.addChild(field, true);
        // The last call leaves the retyped password's label here.
        confirmLabel = text;
        return field;
    }

    /**
     * Hides the label and field and disables the field at the same time; the flag decides which
     * path the right key takes.
     */
    private void showConfirm(boolean shown) {
        registering = shown;
        confirmLabel.visible = shown;
        confirmPassField.visible = shown;
        confirmPassField.enabled = shown;
    }

    /**
     * Empties all three fields, whereas clearInputs alone keeps the nick.
     */
    public final void resetForm() {
        nickField.setText("");
        clearInputs();
    }

    public final void clearInputs() {
        passField.setText("");
        confirmPassField.setText("");
    }

    /**
     * The argument is an array whose first element is the chosen MenuItem. The branches compare by
     * identity in a fixed order: menu, exit, register and back are matched first, and any other
     * item, including the right-key OK, falls through to the form checks and sending.
     */
    public final void perform(Object o) {
        MenuItem item = (MenuItem) ((Object[]) o)[0];
        if (item == leftCommand) {
            // Rebuilt on every opening so it offers the item that switches mode: back to login
            // while registering, register otherwise.
            Vector list = new Vector();
            list.addElement(registering ? backItem : registerItem);
            list.addElement(new MenuItem("Quên mật khẩu", new PasswordPromptListener(this)));
            list.addElement(MainController.aboutItem);
            list.addElement(MainController.legalItem);
            list.addElement(exitItem);
            GameCanvas.getScreen().showList(list, 0);
        } else if (item == exitItem) {
            MainController.exit();
        } else if (item == registerItem) {
            showConfirm(true);
            new FocusConfirmPassAction(this).perform(null);
        } else if (item == backItem) {
            // Leaves the register form.
            showConfirm(false);
            new GoBackCallback(this).perform(null);
        } else if (passField.getText().length() == 0) {
            new FocusPassFieldAction(this).perform(null);
            MainController.showAlert(StringResources.get("passCanNotBlank"));
        } else if (!registering) {
            MainController.showPleaseWait();
            // The nick is trimmed but the password is sent as typed, so spaces in it count.
            new Thread(new LoginTask(nickField.getText().trim(), passField.getText())).start();
        } else if (!passField.getText().equals(confirmPassField.getText())) {
            new ClearPassFieldsAction(this).perform(null);
            MainController.showAlert("Mật khẩu nhập lại không đúng.");
        } else {
            // Stored before connecting so that PacketHandler.onOpen can run it once the link is
            // up; onError drops it instead.
            ServerConnector.pendingCallback = new RegisterAccountAction(this);
            if (ServerConnector.isConnected()) {
                ServerConnector.pendingCallback.perform(null);
            } else {
                MainController.showLoading(StringResources.get("connecting"));
                ServerConnector.connectToDefaultServer();
            }
        }
    }
}

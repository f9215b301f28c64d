/*
 * Works the MIDlet as a user would, by calling its GameCanvas key handlers directly, while reading
 * the program's state and screen texts by reflection in the same JVM. boot starts MicroEmulator
 * headless once per JVM from a generated JAD that points at the StubServer's port. login, sitAt,
 * press and choose then walk the screens, and every wait polls every 50 ms for about 10 s and
 * fails with the screen's texts. A second phone is a child JVM running main: it boots against the
 * parent's port, runs the static methods it is sent on stdin, and answers each with one PHONE OK
 * or PHONE ERR line that Remote.run waits for.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Test helper: the program as a user holds it. It boots GameMidlet from a JAD in MicroEmulator's
 * headless device (the MIDlet's classes are the test's own, so its state can be read), against the
 * stand-in game server, and works it with the phone's keys. A second phone runs in a child JVM
 * ({@link #remote}), driven by the names of static test methods that it runs.
 */
public final class Phone {
    /**
     * Key codes as the canvas takes them. LEFT and RIGHT are the soft keys, not arrows; the right
     * arrow is the bare -4 used in pick, sitAt and the tests.
     */
    static final int LEFT = -6, RIGHT = -7, FIRE = -5, UP = -1, DOWN = -2;
    /**
     * Null in a child JVM, which only knows the parent's server through port.
     */
    static StubServer server;
    /**
     * Nonzero once booted; boot uses it as its guard so that it runs only once.
     */
    static int port;

    /** Boots the program once per JVM, with its own stand-in server unless a port is given. */
    static synchronized void boot(int serverPort) throws Exception {
        if (port != 0) {
            return;
        }
        if (serverPort == 0) {
            // Port 0 lets StubServer.start choose the port, which is then read back from
            // server.port().
            server = StubServer.start(0);
            serverPort = server.port();
        }
        port = serverPort;
        // The code's own HTTP URLs go through the stand-in.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        final File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        PrintWriter w = new PrintWriter(new FileWriter(jad));
        w.println("MIDlet-1: Game,,GameMidlet");
        w.println("MIDlet-Name: Game");
        w.println("MIDlet-Vendor: Portal");
        w.println("MIDlet-Version: 1.0.0");
        w.println("MIDlet-Jar-URL: game.jar");
        w.println("MicroEdition-Profile: MIDP-2.0");
        w.println("MicroEdition-Configuration: CLDC-1.1");
        // Default-Server carries the server's port into the MIDlet's properties.
        w.println("Default-Server: 127.0.0.1:" + port);
        w.close();
        Thread t = new Thread("emulator") {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                        "--propertiesjad", jad.getPath(), "GameMidlet"});
            }
        };
        // A daemon thread, so the emulator never keeps the JVM alive once the tests or main are
        // done.
        t.setDaemon(true);
        t.start();
        // boot returns only once the login screen shows, or fails after about 10 s.
        await(LoginScreen.class);
    }

    static void boot() throws Exception {
        boot(0);
    }

    static BaseScreen screen() {
        return GameCanvas.getScreen();
    }

    /** Waits until the screen shown is of the class, and gives it. */
    static <T> T await(Class<T> screenClass) throws InterruptedException {
        // 200 tries of 50 ms, about 10 s; after a match it sleeps 100 ms more before handing the
        // screen to the caller.
        for (int i = 0; i < 200; i++) {
            BaseScreen s = screen();
            if (screenClass.isInstance(s)) {
                Thread.sleep(100);
                return screenClass.cast(s);
            }
            Thread.sleep(50);
        }
        // The failure lists what the screen shows, to tell where the flow stopped.
        throw new AssertionError("no " + screenClass.getName() + " shown; the screen is " + screen() + " showing " + texts());
    }

    /** Waits until the text is seen on the screen (title, rows, labels, popup). */
    static void awaitText(String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (seen(text)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("'" + text + "' not seen; the screen " + screen() + " shows " + texts());
    }

    /** Waits until the text is seen, wrapped over lines or not: spaces do not count. */
    static void awaitWrapped(String text) throws InterruptedException {
        // Spaces are removed from both sides and all texts are joined, so "a b" still matches when
        // a screen wraps it as "a" and " b" on two rows.
        String want = text.replace(" ", "");
        for (int i = 0; i < 200; i++) {
            if (String.join("", texts()).replace(" ", "").indexOf(want) >= 0) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("'" + text + "' not seen; the screen " + screen() + " shows " + texts());
    }

    static boolean seen(String text) {
        List<String> all = texts();
        for (int i = 0; i < all.size(); i++) {
            // A substring match, so "an" is also seen inside any longer word.
            if (all.get(i).indexOf(text) >= 0) {
                return true;
            }
        }
        return false;
    }

    /** Waits (10 s) until the condition holds; else fails with the words what. */
    static void await(java.util.concurrent.Callable<Boolean> ok, String what) throws Exception {
        // An exception from the condition is thrown at once, not retried.
        for (int i = 0; i < 200; i++) {
            if (ok.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(what + " " + texts());
    }

    /** A field of the program's object, private or not (a static one of a Class given). */
    static Object field(Object o, String name) throws Exception {
        // For a Class argument the static field of that class is read; otherwise getDeclaredField
        // looks only at the runtime class, so inherited fields are not found.
        Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o instanceof Class ? null : o);
    }

    /** The texts of the notices and chat balloons over the table, each ended by '|'. */
    static String balloons() {
        StringBuffer b = new StringBuffer();
        // Only Balloon overlays count, joined as "a|b|".
        for (int i = 0; i < GameCanvas.overlays.size(); i++) {
            Object o = GameCanvas.overlays.elementAt(i);
            if (o instanceof Balloon) {
                b.append(((Balloon) o).text).append('|');
            }
        }
        return b.toString();
    }

    /** Waits until a balloon over the table shows the text. */
    static void awaitBalloon(final String text) throws Exception {
        await(() -> balloons().indexOf(text) >= 0, "no balloon '" + text + "' in " + balloons());
    }

    /** Presses the soft key (of the popup, else of the focused widget or the screen) showing the label. */
    static void press(String label) throws Exception {
        // Retries for about 10 s until a key shows the label. With a popup open, only the popup's
        // three keys are looked at.
        for (int i = 0; i < 200; i++) {
            BaseScreen s = screen();
            Component c = s.popup != null ? s.popup : s.rootContainer.getFocusedLeaf(true);
            // Without a popup, each position takes the focused widget's own command, else the
            // screen's.
            MenuItem[] keys = s.popup != null ? new MenuItem[] {c.leftCommand, c.middleCommand, c.rightCommand}
                    : new MenuItem[] {or(c.getLeftCommand(), s.leftCommand), or(c.getMiddleCommand(), s.middleCommand),
                            or(c.getRightCommand(), s.rightCommand)};
            // Positions map to the left soft key, fire and the right soft key; the first match
            // from the left is pressed.
            int[] codes = {LEFT, FIRE, RIGHT};
            for (int k = 0; k < 3; k++) {
                if (keys[k] != null && label.equals(keys[k].label)) {
                    key(codes[k]);
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no key '" + label + "' in " + texts());
    }

    private static MenuItem or(MenuItem a, MenuItem b) {
        return a != null ? a : b;
    }

    /** The texts the current screen shows: caption, title, and every text of its widgets and popup. */
    static List<String> texts() {
        List<String> out = new ArrayList<String>();
        BaseScreen s = screen();
        // An empty list when no screen is up yet, so the failure messages can still be built.
        if (s == null) {
            return out;
        }
        add(out, s.caption);
        add(out, s.title);
        add(out, MainController.overrideTitle);
        collect(s.rootContainer, out, 0);
        collect(s.popup, out, 0);
        return out;
    }

    /** The texts one widget (a balloon, a dialog) shows. */
    static List<String> texts(Object widget) {
        List<String> out = new ArrayList<String>();
        collect(widget, out, 0);
        return out;
    }

    private static void add(List<String> out, Object o) {
        if (o instanceof String && ((String) o).length() > 0) {
            out.add((String) o);
        }
    }

    private static void collect(Object c, List<String> out, int depth) {
        // Depth stops at 8 nested children, and null fields are ignored.
        if (c == null || depth > 8) {
            return;
        }
        // Walks the instance fields of the class and every superclass except Object, taking
        // strings, string arrays and MenuItem labels.
        for (Class<?> k = c.getClass(); k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object v = f.get(c);
                    if (v instanceof String) {
                        add(out, v);
                    } else if (v instanceof String[]) {
                        for (String line : (String[]) v) {
                            add(out, line);
                        }
                    } else if (v instanceof MenuItem) {
                        add(out, ((MenuItem) v).label);
                    } else if (v instanceof Vector && f.getName().equals("children")) {
                        Vector<?> children = (Vector<?>) v;
                        for (int i = 0; i < children.size(); i++) {
                            Object child = children.elementAt(i);
                            if (!(child instanceof Component) || ((Component) child).visible) {
                                collect(child, out, depth + 1);
                            }
                        }
                    }
                } catch (Exception e) {
                    // a field that can't be read shows nothing
                }
            }
        }
    }

    /** Presses and releases a key on the phone's canvas. */
    static void key(int code) throws InterruptedException {
        // Calls keyPressed and keyReleased directly from the calling thread on whatever the
        // display currently shows, which must be a GameCanvas; the 150 ms sleep gives the program
        // time to react.
        GameCanvas canvas = (GameCanvas) javax.microedition.lcdui.Display.getDisplay(MainController.midlet).getCurrent();
        canvas.keyPressed(code);
        canvas.keyReleased(code);
        Thread.sleep(150);
    }

    /** Opens the left-key menu and runs its item with this label. */
    static void menu(String label) throws InterruptedException {
        // The left soft key opens the menu, and choose then finds the item.
        key(LEFT);
        choose(label);
    }

    /** Moves down the open list to the row with this label and selects it. */
    static void choose(String label) throws InterruptedException {
        // Up to 30 DOWN presses; only a Frame row whose text equals the label counts, and RIGHT
        // selects it.
        for (int i = 0; i < 30; i++) {
            Component row = screen().rootContainer.getFocusedLeaf(true);
            if (row instanceof Frame && label.equals(((Frame) row).text)) {
                key(RIGHT);
                return;
            }
            key(DOWN);
        }
        throw new AssertionError("no row '" + label + "' in " + texts());
    }

    /** The text a widget shows as its name (a row's text, an icon's caption). */
    static String label(Component c) {
        // For each class from the widget's own up to, but not including, Component, tries text and
        // then playerName; the first field found is returned even when its value is null.
        for (Class<?> k = c.getClass(); k != Component.class; k = k.getSuperclass()) {
            for (String name : new String[] {"text", "playerName"}) {
                try {
                    Field f = k.getDeclaredField(name);
                    f.setAccessible(true);
                    return (String) f.get(c);
                } catch (Exception e) {
                    // not this class's field
                }
            }
        }
        return null;
    }

    /** Moves the focus with the right arrow to the icon or row with this label and selects it. */
    static void pick(String label) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Component c = screen().rootContainer.getFocusedLeaf(true);
            if (label.equals(label(c))) {
                // an icon is selected with its own soft key, a row with the fire key
                key(c.middleCommand != null ? FIRE : RIGHT);
                return;
            }
            // The right arrow moves focus one step; after 30 steps without a match it fails.
            key(-4);
        }
        throw new AssertionError("no '" + label + "' in " + texts());
    }

    /**
     * From the main menu: the game, its first room, then the table at this index of the list, as
     * a user picks them; gives the table screen.
     */
    static <T> T sitAt(String game, int table, Class<T> tableScreen) throws InterruptedException {
        await(MainMenuScreen.class);
        pick(StringResources.get("game"));
        await(GameMenuScreen.class);
        pick(game);
        await(RoomListScreen.class);
        // Fire on the room list enters the first room, which has the focus.
        key(FIRE);
        await(BoardListScreen.class);
        // Each -4 moves one table along the list, so index 0 takes the first table.
        for (int i = 0; i < table; i++) {
            key(-4);
        }
        key(FIRE);
        return await(tableScreen);
    }

    /** Types into the login form and sends it with the right key. */
    static void fillLogin(String nick, String pass) throws InterruptedException {
        LoginScreen login = await(LoginScreen.class);
        login.nickField.setText(nick);
        login.passField.setText(pass);
        // The confirm field is filled as well, so the same call serves the register form.
        login.confirmPassField.setText(pass);
        key(RIGHT);
    }

    /** Registers the account (when new) and logs in through the server list to the main menu. */
    static MainMenuScreen login(String nick, String pass) throws Exception {
        // A no-op after the first call in this JVM.
        boot();
        // A second phone (no server of its own) always takes a new account.
        if (server == null || !server.accounts.containsKey(nick)) {
            register(nick, pass);
        }
        fillLogin(nick, pass);
        // After login comes the server list, then the main menu.
        await(ServerRegionScreen.class);
        // the fire key picks the focused server
        key(FIRE);
        return await(MainMenuScreen.class);
    }

    /** Registers through the login menu's register form. */
    static void register(String nick, String pass) throws Exception {
        await(LoginScreen.class);
        menu("Đăng ký");
        fillLogin(nick, pass);
        // the server's answer names the new account
        awaitWrapped(": " + nick);
        // RIGHT closes the server's answer, and the menu item then brings the login form back for
        // fillLogin.
        key(RIGHT);
        menu("Đăng nhập");
    }

    // ---- steps a second phone runs by name: r.run("Phone#ready") ----

    /** Presses fire: ready at a board game's table. */
    static String ready() throws Exception {
        key(FIRE);
        // "ok" is what run receives in the parent.
        return "ok";
    }

    /** Sees the kick notice, closes it; gives the class name of the table list it is back at. */
    static String kicked() throws Exception {
        awaitText(StringResources.get("youAreKicked"));
        // RIGHT closes the notice.
        key(RIGHT);
        return await(BoardListScreen.class).getClass().getName();
    }

    /** Leaves the table by the menu; gives the class name of the table list it is back at. */
    static String leaves() throws Exception {
        menu(StringResources.get("exitBoard"));
        return await(BoardListScreen.class).getClass().getName();
    }

    /** Waits for the host's chat "xin chao"; gives the balloons' texts. */
    static String seesChat() throws Exception {
        awaitBalloon("xin chao");
        return balloons();
    }

    /** Opens the profile of the opponent "an" and closes it; gives the class name of what showed it. */
    static String asksProfile() throws Exception {
        menu(StringResources.get("opponentProfile"));
        awaitText("an");
        // The popup's class is read before fire closes it.
        String seen = screen().popup.getClass().getName();
        key(FIRE);
        return seen;
    }

    // ---- a second phone in a child JVM ----

    /** A phone in another JVM, on the same stand-in server. */
    static final class Remote {
        private final Process process;
        private final PrintWriter in;
        private final BufferedReader out;

        Remote(Process process) {
            this.process = process;
            // Autoflush is on, so each command reaches the child as soon as it is written.
            this.in = new PrintWriter(process.getOutputStream(), true);
            this.out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        }

        /** Runs the static method "Class#method" in the other phone and gives what it returned. */
        String run(String method) throws Exception {
            in.println(method);
            // Lines that are not answers, such as other output on the child's stdout, are skipped.
            for (String line; (line = out.readLine()) != null;) {
                if (line.startsWith("PHONE OK ")) {
                    // "PHONE OK " is 9 characters long, so the rest of the line is the method's
                    // return value as text.
                    return line.substring(9);
                }
                if (line.startsWith("PHONE ERR ")) {
                    throw new AssertionError("second phone: " + line.substring(10));
                }
            }
            // readLine gives null once the child's output has closed.
            throw new AssertionError("second phone stopped");
        }

        void stop() {
            process.destroy();
        }
    }

    static Remote remote() throws Exception {
        boot();
        // The child uses the same Java and classpath as this JVM. The port argument makes it boot
        // against this JVM's server instead of starting its own.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp",
                System.getProperty("java.class.path"), "Phone", "" + port);
        // stderr is inherited so the child's errors show with the test output; stdout is kept for
        // the answers.
        pb.redirectError(ProcessBuilder.Redirect.INHERIT);
        return new Remote(pb.start());
    }

    /** The child JVM: boots a phone on the given server port, then runs the methods it is sent. */
    public static void main(String[] args) throws Exception {
        // The other phone never outlives the test run, even when its test is stopped.
        Thread watchdog = new Thread() {
            public void run() {
                try {
                    // 280000 ms, about four and a half minutes, bounds the child's whole life.
                    Thread.sleep(280000);
                } catch (InterruptedException e) {
                    // exits all the same
                }
                System.exit(1);
            }
        };
        watchdog.setDaemon(true);
        watchdog.start();
        // With a port given, server stays null here, so login always registers a new account.
        boot(Integer.parseInt(args[0]));
        BufferedReader commands = new BufferedReader(new InputStreamReader(System.in));
        // One method per line, until the parent closes the pipe or destroys the process.
        for (String line; (line = commands.readLine()) != null;) {
            String result;
            try {
                int hash = line.indexOf('#');
                // Only declared methods with no arguments are found, by the name after '#'. A line
                // without '#' fails in substring, and that failure is reported as PHONE ERR.
                Method m = Class.forName(line.substring(0, hash)).getDeclaredMethod(line.substring(hash + 1));
                m.setAccessible(true);
                // A null return is printed as "null".
                result = "PHONE OK " + m.invoke(null);
            } catch (Throwable e) {
                // A method that throws arrives wrapped in InvocationTargetException, so its cause
                // is reported. Newlines are replaced so that the answer stays on one line.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                result = "PHONE ERR " + String.valueOf(cause).replace('\n', ' ');
            }
            System.out.println(result);
        }
        // Stdin has closed, so the child ends without waiting for the watchdog.
        System.exit(0);
    }
}

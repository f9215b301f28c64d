/*
 * Exercises focus, taps, soft keys, scrolling, overlays and painting by calling a BaseScreen's
 * keyPressed, pointerPressed, pointerReleased and tick directly. setUp rewrites the static
 * GameCanvas and GameColors metrics for a 240 by 320 screen. It then builds a root group holding
 * one cyclic list of three 30-pixel rows and focuses the first row. Later tests call
 * TestDevice.install, build their own screens or widgets, and reach private or static fields
 * through Phone.field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The focus and tap rules every screen rests on, driven through BaseScreen like the game loop.
 */
public class WidgetGroupTest {
    private BaseScreen screen;
    private WidgetGroup list;
    private Component a, b, c;

    @Before
    public void setUp() {
        // These metrics are static and shared by every test, so setUp writes them afresh before
        // building the screen.
        GameCanvas.screenWidth = 240;
        GameCanvas.screenHeight = 320;
        GameCanvas.centerX = 120;
        GameCanvas.threeQuarterHeight = 240;
        GameColors.titleHeight = 20;
        screen = new BaseScreen();
        screen.rootContainer = new WidgetGroup(0, 0, 240, 320);
        GameCanvas.setScreen(screen);
        // a three-row list at (10, 20) with 4 px padding
        list = new WidgetGroup(10, 20, 100, 98);
        // The height 98 is three 30-pixel rows plus 4 pixels of padding at top and bottom: 90 + 2
        // * 4.
        list.padding = 4;
        list.cyclic = true;
        a = row();
        b = row();
        c = row();
        screen.rootContainer.addChild(list, true);
        // Mode 1, set once the rows are in, stacks them down the list at screen y 24, 54 and 84.
        // The tap test relies on these bands.
        list.setLayoutMode(1);
        screen.setFocus(a);
    }

    private Component row() {
        Component row = new Component(0, 0, 0, 30);
        list.addChild(row, false);
        return row;
    }

    @Test
    public void arrowKeysMoveTheFocusAndWrapInACyclicGroup() {
        // Input -2 moves the focus one row forward, and the selected flag goes with it from a to
        // b.
        screen.keyPressed(0, -2);
        assertSame(b, screen.rootContainer.getFocusedLeaf(true));
        assertTrue(b.selected);
        assertFalse(a.selected);
        screen.keyPressed(0, -2);
        screen.keyPressed(0, -2);
        assertSame(a, screen.rootContainer.getFocusedLeaf(true));
        // Input -1 steps backward, so from the first row the focus wraps round to the last.
        screen.keyPressed(0, -1);
        assertSame(c, screen.rootContainer.getFocusedLeaf(true));
        // without cyclic the last row keeps the focus
        list.cyclic = false;
        screen.keyPressed(0, -2);
        assertSame(c, screen.rootContainer.getFocusedLeaf(true));
    }

    @Test
    public void aTapReachesTheChildUnderItAfterPaddingAndScroll() {
        // rows sit at y 24, 54, 84 on screen (list y 20 + padding 4)
        screen.pointerPressed(50, 60);
        // The tap at y 60 lies in b's band, 54 to 83, and x 50 is inside the list, which spans x
        // 10 to 109.
        assertSame(b, screen.rootContainer.getFocusedLeaf(true));
        // With 30 pixels of scroll the same tap reaches list content at 60 + 30 = 90, which is
        // inside c's band from 84 to 113.
        list.scrollY = 30;
        screen.pointerPressed(50, 60);
        assertSame(c, screen.rootContainer.getFocusedLeaf(true));
    }

    @Test
    public void aListOpensOnTheFirstItemAndTheMiddleKeyClosesItRestoringTheFocus() {
        SmileyFont.chatFont = new SmileyFont("abc", new byte[] {5, 5, 5}, 10, null, 1);
        screen.setFocus(b);
        Vector items = new Vector();
        items.addElement(new MenuItem("abc", null));
        items.addElement(new MenuItem("cab", null));
        screen.showList(items, 0);
        ScrollBox menu = screen.getListMenu();
        assertSame(menu.getChild(0), screen.rootContainer.getFocusedLeaf(true));
        assertFalse(b.selected);
        // the fire key runs the list's cancel command
        screen.keyPressed(1, -5);
        assertNull(screen.getListMenu());
        assertEquals(-1, screen.rootContainer.children.indexOf(menu));
        assertSame(b, screen.rootContainer.getFocusedLeaf(true));
        assertTrue(b.selected);
    }

    @Test
    public void aSoftKeyFiresOnlyOnAPressAndReleaseOnItsStripAndALongCaptionScrollsAgain() throws Exception {
        TestDevice.install();
        BaseScreen s = new BaseScreen("Danh sach ban be cua toi va nhung nguoi choi khac trong phong");
        GameCanvas.setScreen(s);
        final int[] fired = new int[1];
        s.leftCommand = new MenuItem("Menu", new Callback() {
            public void perform(Object param) {
                fired[0]++;
            }
        });
        // press the left strip and slide off; then press the content and release over the strip
        s.pointerPressed(10, 310);
        s.pointerReleased(10, 100);
        s.pointerPressed(100, 100);
        // Neither half on the strip alone fires the command: sliding off after the press does not,
        // and neither does pressing elsewhere and releasing on the strip.
        s.pointerReleased(10, 310);
        assertEquals(0, fired[0]);
        s.pointerPressed(10, 310);
        s.pointerReleased(12, 312);
        assertEquals(1, fired[0]);
        // the caption wider than the screen comes back from the right once it has scrolled past
        int width = SmileyFont.chatFont.getTextWidth(s.caption);
        for (int i = 0; i < (240 + width) / 2 + 2; i++) {
            s.tick();
        }
        assertTrue((Integer) Phone.field(s, "scrollX") > 200);
    }

    @Test
    public void chatMessagesScrollByKeyAndLongWordsWrapWithoutLosingCharacters() {
        TestDevice.install();
        ChatView chat = new ChatView();
        chat.setBounds(0, 0, 200, 60);
        Vector messages = new Vector();
        for (int i = 0; i < 3; i++) {
            messages.addElement(new OptionGroup("binh", new String[] {"chao", "ban", "khoe khong"}));
        }
        chat.setMessages(messages);
        assertTrue(chat.handleKey(0, -2));
        assertTrue(chat.handleKey(0, -1));
        SmileyFont font = new SmileyFont("abc", new byte[] {5, 5, 5}, 10, null, 1);
        // Nine characters in 20 pixels of width break into three lines of three. Joining them
        // shows that no character is dropped or doubled at a break.
        String[] lines = font.wrapText("abcabcabc", 20);
        assertEquals("abc|abc|abc", lines[0] + "|" + lines[1] + "|" + lines[2]);
        assertEquals(3, lines.length);
    }

    @Test
    public void anImageEffectOfImageZeroLeavesAtTheCentreAndASliderWorksWithoutCallback() throws Exception {
        TestDevice.install();
        GameCanvas.setScreen(screen);
        RisingEffect effect = new RisingEffect(100, 150, 0, 0);
        screen.attachOverlay(effect);
        for (int i = 0; i < 12; i++) {
            screen.tick();
        }
        assertFalse(((Vector) Phone.field(BaseScreen.class, "overlays")).contains(effect));
        ScrollBar bar = new ScrollBar(20, 60, 200);
        bar.value = 50;
        // From 50, input -3 lowers the value by 5. Then a tap on the bar's right end, x 219 = 20 +
        // 200 - 1, sets it to 100.
        assertTrue(bar.handleKey(0, -3));
        assertEquals(45, bar.value);
        bar.onTap(219, 65);
        assertEquals(100, bar.value);
    }

    @Test
    public void aRowBelowTheFirstShowsItsSubtitle() {
        TestDevice.install();
        Image image = Image.createImage(240, 80);
        Graphics g = image.getGraphics();
        // A black background, so a white pixel in the scanned band can come only from the painted
        // row.
        g.setColor(0);
        g.fillRect(0, 0, 240, 80);
        ListItem row = new ListItem() {
            public Image getIconImage() {
                return null;
            }

            public Image getCornerImage() {
                return null;
            }

            public String getTitle() {
                return "";
            }

            public String getSubtitle() {
                return "Phong 3 - 12 nguoi";
            }

            public String getTag() {
                return null;
            }
        };
        // the second row of a list of 40-pixel rows: the subtitle sits at its bottom
        ListItemRenderer.getInstance().paint(g, row, 0, 40, 200, 40, false);
        // The band runs from top down to the bottom border. For example, a 12-pixel hint font and
        // a 1-pixel border scan rows 67 to 78, which is 2400 pixels.
        int top = 80 - SmileyFont.hintFont.getHeight() - GameColors.borderWidth;
        int[] pixels = new int[200 * (80 - GameColors.borderWidth - top)];
        image.getRGB(pixels, 0, 200, 0, top, 200, 80 - GameColors.borderWidth - top);
        boolean drawn = false;
        for (int i = 0; i < pixels.length; i++) {
            // getRGB returns ARGB values, so the alpha byte is masked off before the comparison
            // with white.
            drawn |= (pixels[i] & 0xFFFFFF) == 0xFFFFFF;
        }
        assertTrue(drawn);
    }

    @Test
    public void aScrollingLabelLeavesNoTimerThreadPerStart() {
        TextLabel label = new TextLabel("abcabcabcabcabcabcabc", new SmileyFont("abc", new byte[] {5, 5, 5}, 10, null, 1));
        label.setBounds(0, 0, 40, 20);
        int before = timerThreads();
        for (int i = 0; i < 5; i++) {
            label.notifyChanged();
            label.onLayout();
        }
        assertTrue(timerThreads() <= before + 1);
    }

    /**
     * java.util.Timer names its unnamed threads "Timer-" plus a number, so this counts those among
     * all live threads.
     */
    private static int timerThreads() {
        int count = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theGameLoopStartsWithoutAPlatformNameDropsAnEventWhoseHandlerThrowsAndResumesAfterAPause() throws Exception {
        TestDevice.install();
        System.clearProperty("microedition.platform");
        GameCanvas.setScreen(null);
        GameCanvas canvas = new GameCanvas();
        final int[] presses = new int[2];
        GameCanvas.setScreen(new BaseScreen() {
            public void keyPressed(int type, int input) {
                presses[0]++;
                throw new IllegalStateException();
            }

            public void tick() {
                presses[1]++;
            }
        });
        Thread loop = new Thread(canvas);
        loop.start();
        // One press and release of key 49. The screen must see exactly one press although its
        // handler throws, and the loop must keep ticking.
        canvas.keyPressed(49);
        canvas.keyReleased(49);
        Thread.sleep(400);
        // a call pauses the program for a while; once it resumes the screen goes on
        MainController.pauseGame();
        Thread.sleep(2000);
        MainController.resumeGame();
        // Ticks are read just after resuming. The further 400 ms must add more ticks, showing the
        // loop came back from the pause.
        int ticks = presses[1];
        Thread.sleep(400);
        GameCanvas.running = false;
        loop.join(1000);
        assertEquals(1, presses[0]);
        assertTrue(ticks > 3);
        assertTrue(presses[1] > ticks);
    }
}

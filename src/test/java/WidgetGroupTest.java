import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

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
        list.padding = 4;
        list.cyclic = true;
        a = row();
        b = row();
        c = row();
        screen.rootContainer.addChild(list, true);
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
        screen.keyPressed(0, -2);
        assertSame(b, screen.rootContainer.getFocusedLeaf(true));
        assertTrue(b.selected);
        assertFalse(a.selected);
        screen.keyPressed(0, -2);
        screen.keyPressed(0, -2);
        assertSame(a, screen.rootContainer.getFocusedLeaf(true));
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
        assertSame(b, screen.rootContainer.getFocusedLeaf(true));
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
}

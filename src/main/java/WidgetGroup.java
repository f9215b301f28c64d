/*
 * Container component that keeps an ordered list of child components and places them inside its
 * padding, as a vertical list or as a grid. Adding a child sets its parent link, and removeChild
 * and the focus code walk that link upward. layout sets each child's bounds and the group's
 * content size. Painting runs through the list front to back and taps are checked back to front. A
 * key press goes first to the child that holds focus; otherwise it moves focus between visible,
 * enabled children through the current screen's setFocus.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Component holding children in its padded content area. Layout mode 1 stacks them as a list,
 * mode 2 puts them in a grid; arrow keys move the focus between them.
 */
public class WidgetGroup extends Component {
    /**
     * List order is the layout, paint and key order; the last child is topmost for taps.
     */
    public Vector children = new Vector();
    // The focused leaf; BaseScreen.setFocus stores the leaf itself in every ancestor.
    public Component focusedChild;
    // Focus moves past the last child to the first and back.
    public boolean cyclic;
    /**
     * Zero or less means as many columns as fit in the content width.
     */
    public int columns;
    /**
     * Gap between list rows and grid rows, and between grid columns unless spare width is shared
     * out.
     */
    public int spacing;
    // Rows of the last grid layout; maxRows caps the rows shown when fitToContent is set.
    public int rows;
    public int maxRows;
    /**
     * When set, layout resizes the group to its children: height in mode 1, width and height in
     * mode 2.
     */
    public boolean fitToContent;
    /**
     * Any value but 1 or 2, the default 0 included, leaves children where they are, and layout
     * then only calls onLayout.
     */
    private int layoutMode;
    // columns of the last grid layout, given or computed
    private int gridColumns = 1;

    public WidgetGroup() {
    }

    public WidgetGroup(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public WidgetGroup(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    /**
     * With relayout set the children are laid out again at once.
     */
    public void addChild(Component child, boolean relayout) {
        // This parent link is the chain that removeChild and isInside walk.
        child.parent = this;
        children.addElement(child);
        if (relayout) {
            // Without relayout, the new child keeps its own bounds until the next layout call.
            layout();
        }
    }

    /**
     * A null or absent child is ignored. Focus held inside the child is dropped up the chain, and
     * the leaf that held it loses it.
     */
    public void removeChild(Component child) {
        // removeElement drops only the first occurrence of the child.
        if (child == null || !children.removeElement(child)) {
            return;
        }
        Component leaf = null;
        // Every ancestor may hold the same leaf, so each group whose focus lies inside the removed
        // child is cleared, not only this one.
        for (WidgetGroup g = this; g != null; g = g.parent) {
            if (isInside(g.focusedChild, child)) {
                leaf = g.focusedChild;
                g.focusedChild = null;
            }
        }
        // setFocused(false) runs once, after every reference has been cleared.
        if (leaf != null) {
            leaf.setFocused(false);
        }
        child.parent = null;
    }

    /**
     * Also true when c is the ancestor itself; a null c gives false.
     */
    private static boolean isInside(Component c, Component ancestor) {
        for (; c != null; c = c.parent) {
            if (c == ancestor) {
                return true;
            }
        }
        return false;
    }

    public Component getChild(int index) {
        return index >= 0 && index < children.size() ? (Component) children.elementAt(index) : null;
    }

    public int getChildCount() {
        return children.size();
    }

    public void clearChildren() {
        // Counting down keeps the remaining indices valid while removeChild shifts the vector.
        for (int i = children.size(); --i >= 0;) {
            removeChild(getChild(i));
        }
    }

    /**
     * Never null: without a focused child the group itself is returned. deep follows a focused
     * group down to its own leaf.
     */
    public Component getFocusedLeaf(boolean deep) {
        Component c = focusedChild;
        if (c == null) {
            return this;
        }
        // A focused group is entered only when deep is set; otherwise the group itself is
        // returned.
        if (deep && c instanceof WidgetGroup) {
            return ((WidgetGroup) c).getFocusedLeaf(true);
        }
        return c;
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
        layout();
    }

    /**
     * Mode 1: one child per row, as wide as the content area (titleHeight high when it has no
     * height). Mode 2: cells of the largest child size, columns wide (or as many as fit), gaps
     * shared out evenly unless fitToContent. Children sit in content coordinates (inside the
     * padding).
     */
    public void layout() {
        // Width left after padding on both sides; every child's x is measured inside it.
        int inner = width - 2 * padding;
        int n = children.size();
        if (layoutMode == 1) {
            int y = 0;
            for (int i = 0; i < n; i++) {
                Component c = getChild(i);
                // a row with no height of its own is one title row high
                c.setBounds(0, y, inner, c.height > 0 ? c.height : GameColors.titleHeight);
                // Example: heights 20 and 30 with spacing 4 end with y at 58; the trailing 4 is
                // taken off below, giving a content height of 54.
                y += c.height + spacing;
            }
            contentSize.col = inner;
            contentSize.row = n > 0 ? y - spacing : 0;
            if (fitToContent) {
                height = contentSize.row + 2 * padding;
            }
        } else if (layoutMode == 2 && n > 0) {
            int cellW = 0;
            int cellH = 0;
            for (int i = 0; i < n; i++) {
                // Width and height are maximised separately, and every child is then given that
                // cell size.
                cellW = Math.max(cellW, getChild(i).width);
                cellH = Math.max(cellH, getChild(i).height);
            }
            // Example: inner 240, cells 64 wide and spacing 8 give (240 + 8) / 72 = 3 columns, and
            // at least one column even when a cell is wider than the area.
            int cols = columns > 0 ? columns : Math.max(1, (inner + spacing) / (cellW + spacing));
            int gap = spacing;
            int left = 0;
            if (fitToContent) {
                // Without a given column count, cols was worked out from the old width, and the
                // width now follows it.
                width = cols * cellW + (cols - 1) * spacing + 2 * padding;
            } else if (columns <= 0) {
                // spare width is shared into cols + 1 gaps, e.g. 240 - 3 * 64 = 48 gives 12
                gap = (inner - cols * cellW) / (cols + 1);
                left = gap;
            }
            gridColumns = cols;
            // Ceiling division: 7 children in 3 columns give 3 rows.
            rows = (n + cols - 1) / cols;
            for (int i = 0; i < n; i++) {
                // Example: child 4 in 3 columns sits in column 1, row 1, at x = left + cellW + gap
                // and y = cellH + spacing.
                getChild(i).setBounds(left + (i % cols) * (cellW + gap), (i / cols) * (cellH + spacing), cellW, cellH);
            }
            // Both side margins are counted, so with shared gaps the content width matches the
            // area: 3*64 + 2*12 + 2*12 = 240.
            contentSize.col = cols * cellW + (cols - 1) * gap + 2 * left;
            contentSize.row = rows * (cellH + spacing) - spacing;
            if (fitToContent) {
                // Only the shown rows set the height, while contentSize keeps all rows; 5 rows,
                // maxRows 3, cellH 40 and spacing 4 give 3*44 - 4 = 128 plus padding.
                int shown = maxRows > 0 && maxRows < rows ? maxRows : rows;
                height = shown * (cellH + spacing) - spacing + 2 * padding;
            }
        }
        // Runs in every mode, even when no positions were changed.
        for (int i = 0; i < n; i++) {
            getChild(i).onLayout();
        }
    }

    /**
     * Runs the easing of the group and of every child. Counting down lets a child remove itself.
     */
    public void animate() {
        super.animate();
        for (int i = children.size(); --i >= 0;) {
            // Skips an index that went out of range because an earlier animate removed several
            // children.
            if (i < children.size()) {
                getChild(i).animate();
            }
        }
    }

    /**
     * Children paint over the content area, shifted by the scroll.
     */
    public void paintContent(Graphics g) {
        g.translate(-scrollX, -scrollY);
        for (int i = 0; i < children.size(); i++) {
            Component c = getChild(i);
            if (c.visible) {
                c.paint(g);
            }
        }
        // Undoing the translate restores the origin for whatever paints after the content.
        g.translate(scrollX, scrollY);
    }

    /**
     * The topmost visible child under the screen point gets the tap; with none, the group itself.
     */
    public boolean onTap(int x, int y) {
        // Counting down tests the last-added, topmost child first.
        for (int i = children.size(); --i >= 0;) {
            Component c = getChild(i);
            if (c.visible && c.containsScreenPoint(x, y)) {
                // The first hit child's result is returned as it is; children beneath it are not
                // tried, even when it returns false.
                return c.onTap(x, y);
            }
        }
        return super.onTap(x, y);
    }

    /**
     * The child holding the focus gets the key first. Otherwise a press of -1/-2 moves the focus a
     * row (a grid's columns) back/forward and -3/-4 one child, wrapping when cyclic.
     */
    public boolean handleKey(int type, int keyCode) {
        int n = children.size();
        int index = -1;
        // Focus may rest on a deep leaf, so each child is tested as an ancestor of it; when no
        // child holds focus, index stays -1.
        for (int i = 0; i < n; i++) {
            if (isInside(focusedChild, getChild(i))) {
                index = i;
            }
        }
        if (index >= 0 && getChild(index).handleKey(type, keyCode)) {
            return true;
        }
        // Only type 0 moves focus; other event types, and any key in an empty group, go to
        // Component.
        if (type != 0 || n == 0) {
            return super.handleKey(type, keyCode);
        }
        int row = layoutMode == 2 ? gridColumns : 1;
        // Example in a 3-column grid: -1 gives -3, -2 gives +3, -3 gives -1 and -4 gives +1; any
        // other key gives 0.
        int step = keyCode == -1 ? -row : keyCode == -2 ? row : keyCode == -3 ? -1 : keyCode == -4 ? 1 : 0;
        if (step == 0) {
            return false;
        }
        // From index -1, moving forward lands on child 0 first, and moving back wraps to the last
        // child only when cyclic.
        int i = index;
        // At most n tries, so a group with no visible, enabled child ends with false instead of
        // looping.
        for (int tries = 0; tries < n; tries++) {
            i += step;
            if (i < 0 || i >= n) {
                if (!cyclic) {
                    return false;
                }
                // Wrapping restarts at an end, not in the same column: with 8 children, a step of
                // +3 from index 7 lands on 0.
                i = i < 0 ? n - 1 : 0;
            }
            Component c = getChild(i);
            if (c.visible && c.enabled) {
                if (c instanceof WidgetGroup && ((WidgetGroup) c).children.size() > 0) {
                    // A non-empty group is entered at its remembered leaf, or at its first child
                    // when it remembers none.
                    c = ((WidgetGroup) c).getFocusedLeaf(true) != c ? ((WidgetGroup) c).getFocusedLeaf(true) : ((WidgetGroup) c).getChild(0);
                }
                // Focus changes through the current screen rather than by setting focusedChild
                // here.
                GameCanvas.getScreen().setFocus(c);
                return true;
            }
        }
        return false;
    }
}

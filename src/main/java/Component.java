/*
 * Base for drawable widgets. paint clips to the bounds and draws the foreground over the whole
 * box, then moves by the padding to draw the background and content. A pointer drag changes the
 * scroll offsets directly. On release, an axis scrolled past its content gets a target back inside
 * it, and animate then eases toward that target a step per call. Screen positions are summed up
 * the parent chain, so x and y are relative to the parent's padded content area.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Base widget. Position and scroll ease toward their targets in animate(), and soft-key commands
 * are looked up through the parent chain.
 */
public class Component {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean selected = false;
    public boolean dragging = false;
    public boolean enabled = true;
    public MenuItem leftCommand;
    public MenuItem middleCommand;
    public MenuItem rightCommand;
    public int targetX;
    public int targetY;
    /**
     * Inset on every side; the background, content and children are drawn inside it.
     */
    public int padding = 0;
    public boolean visible = true;
    public WidgetGroup parent;
    /**
     * Pointer position at the previous drag event; each event scrolls by the change since then.
     */
    private int dragStartY;
    private int dragStartX;
    public int scrollX;
    public int scrollY;
    private int targetScrollX;
    public int targetScrollY;
    /**
     * Working values for vertical scroll easing: velocityX takes the scaled distance, and
     * velocityY adds it up and keeps the remainder below 16 between calls.
     */
    private int velocityX;
    private int velocityY;
    /**
     * The same pair of working values, used for horizontal scroll easing.
     */
    private int accelX;
    private int accelY;
    /**
     * With a shift of 1, each animate call moves the position half the remaining distance.
     */
    private int springShift = 1;
    public boolean scrollableX;
    public boolean scrollableY;
    /**
     * Full content size, with col as the width and row as the height; scroll targets are clamped
     * against it.
     */
    public BoardPoint contentSize;
    /**
     * Set by a tap, so a release with no drag in between fires middleCommand.
     */
    protected boolean pendingAction;
    public Callback listener;

    public Component() {
        contentSize = new BoardPoint();
    }

    /**
     * The content starts the same size as the box, so nothing can scroll until contentSize grows.
     */
    public Component(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
        contentSize = new BoardPoint(width, height);
    }

    public void paintContent(Graphics g) {}

    public void paintBackground(Graphics g) {}

    /**
     * Box, fill and selection, drawn first over the whole component (padding not applied).
     */
    public void paintForeground(Graphics g) {}

    public void paint(Graphics g) {
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        int clipX = g.getClipX();
        int clipY = g.getClipY();

        // draw only when the component may intersect the current clip
        if (width <= 0 || height <= 0 || clipX + clipWidth >= x &&
                    clipX <= x + width && clipY + clipHeight >= y &&
                    clipY <= y + height) {
            g.translate(x, y);
            
            if (width > 0 && height > 0) {
                g.clipRect(0, 0, width, height);                
            }

            paintForeground(g);
            if (width > 0 && height > 0) {
                g.clipRect(padding, padding, width - (padding << 1), height - (padding << 1));
            }
            g.translate(padding, padding);
            paintBackground(g);
            paintContent(g);
            g.translate(-padding, -padding);
            g.translate(-x, -y);
            // Restoring the saved clip hands the caller back its own clip for the next sibling.
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    public void animate() {
        int dx;

        // ease the position toward its target
        if (targetY != y) {
            dx = targetY - y;
            // With springShift 1, y at 0 and a target of 10 steps to 5, 7, 8 and 9, then snaps to
            // 10.
            y += dx >> springShift;

            if (Math.abs(targetY - y) <= 1) {
                y = targetY;
            }
        }

        if (targetX != x) {
            dx = targetX - x;
            x += dx >> springShift;

            if (Math.abs(targetX - x) <= 1) {
                x = targetX;
            }
        }

        // ease the scroll offsets toward their targets in 1/16 steps
        if (isScrollable()) {
            if (scrollY != targetScrollY) {
                // Four times the distance is added to the accumulator, the offset moves by the
                // accumulator divided by 16, and &15 keeps the rest. A distance of 10 adds 40,
                // moves 2 and keeps 8.
                velocityX = (targetScrollY - scrollY) << 2;
                velocityY += velocityX;
                scrollY += velocityY >> 4;
                velocityY &= 15;
            }

            if (scrollX != targetScrollX) {
                accelX = (targetScrollX - scrollX) << 2;
                accelY += accelX;
                scrollX += accelY >> 4;
                accelY &= 15;
            }
        }
    }

    public boolean handleKey(int type, int keyCode) {
        // Type 1 with key codes -5, -6 and -7 fires this component's own middle, left and right
        // commands, with no parent lookup. The method returns false when the matching command is
        // null.
        if (type == 1 && keyCode == -5) {
            if (middleCommand != null) {
                middleCommand.invoke(this);
                return true;
            }
        } else if (type == 1 && keyCode == -6) {
            if (leftCommand != null) {
                leftCommand.invoke(this);
                return true;
            }
        } else if (type == 1 && keyCode == -7) {
            if (rightCommand != null) {
                rightCommand.invoke(this);
                return true;
            }
        }

        return false;
    }

    /**
     * Clears dragging up the chain, arms pendingAction and takes the focus; it always returns
     * true.
     */
    public boolean onTap(int x, int y) {
        clearSelection();
        pendingAction = true;
        GameCanvas.getScreen().setFocus(this);
        return true;
    }

    public boolean onPointerReleased(int x, int y) {
        if (dragging) {
            dragging = false;

            boolean horizontal = canScrollX();
            boolean vertical = canScrollY();
            // with both directions allowed, the larger movement decides which axis snaps back
            if (horizontal && vertical ? Math.abs(BaseScreen.pointerX - x) > Math.abs(BaseScreen.pointerY - y) : horizontal) {
                // Scrolling before the start snaps back to 0, and scrolling past the end snaps to
                // the content width minus the visible width, floored at 0. Content 300, visible
                // 200 and scrollX 150 give a target of 100.
                if (scrollX < 0) {
                    targetScrollX = 0;
                    return true;
                }

                int visibleWidth = width - 2 * padding;

                if (scrollX > contentSize.col - visibleWidth) {
                    targetScrollX = contentSize.col - visibleWidth;
                    if (targetScrollX < 0) {
                        targetScrollX = 0;
                    }

                    return true;
                }
            } else {
                // The vertical case uses the same clamp, with the content height and the padded
                // height.
                if (scrollY < 0) {
                    targetScrollY = 0;
                    return true;
                }

                int visibleHeight = height - 2 * padding;

                if (scrollY > contentSize.row - visibleHeight) {
                    targetScrollY = contentSize.row - visibleHeight;
                    if (targetScrollY < 0) {
                        targetScrollY = 0;
                    }

                    return true;
                }
            }
        } else if (pendingAction) {
            pendingAction = false;
            if (middleCommand != null) {
                // The command gets an array holding the item and this component, unlike handleKey,
                // which passes this alone.
                middleCommand.invoke(new Object[] {middleCommand, this});
                return true;
            }
        }
        
        // Returns false when neither a drag nor an armed tap ended, or when the released scroll
        // was already in range.
        return false;
    }

    public boolean onPointerDragged(int x, int y) {
        if (isScrollable()) {
            // The first drag event only records the start and makes this component the screen's
            // drag target; scrolling begins with the next event.
            if (!dragging) {
                dragStartY = y;
                dragStartX = x;
                dragging = true;
                GameCanvas.getScreen().dragTarget = this;
                return true;
            } else {
                if (canScrollY()) {
                    // Moving the pointer up by 20 raises scrollY by 20, so the content follows the
                    // pointer.
                    scrollY += dragStartY - y;
                    // Keeping the target equal to the offset stops animate() easing the scroll
                    // while the pointer moves.
                    targetScrollY = scrollY;
                }

                if (canScrollX()) {
                    scrollX += dragStartX - x;
                    targetScrollX = scrollX;
                }

                dragStartY = y;
                dragStartX = x;
                return true;
            }
        } else if (parent != null) {
            // A component that can't scroll passes the drag to its parent. If the parent takes it,
            // selected and pendingAction are cleared; otherwise both stay set and the result is
            // true.
            return pendingAction = selected = !parent.onPointerDragged(x, y);
        } else {
            return false;
        }
    }

    /**
     * Sets selected on this component and on every ancestor up to the root.
     */
    public final void setSelectedChain(boolean selected) {
        for (Component node = this;; node = node.parent) {
            node.selected = selected;
            if (node.parent == null) {
                break;
            }
        }
    }

    /**
     * The strict comparisons put points on the edges outside. The test uses parent-relative x and
     * y, unlike containsScreenPoint.
     */
    public static boolean containsPoint(Component c, int x, int y) {
        return c.x < x && c.y < y && c.x + c.width > x && c.y + c.height > y;
    }

    public void performAction() {
        if (listener != null) {
            listener.perform(this);
        }
    }

    /**
     * Adding scrollX back undoes this component's own scroll in getScreenX. Left and top edges
     * count as inside; right and bottom edges do not.
     */
    public final boolean containsScreenPoint(int px, int py) {
        int left = getScreenX() + scrollX;
        int top = getScreenY() + scrollY;
        return px >= left && px < left + width && py >= top &&
                py < top + height;
    }

    /**
     * Subtracts the scroll of this component and every ancestor, and adds each ancestor's padding
     * (children sit in the padded content area).
     */
    public final int getScreenX() {
        int x = this.x - scrollX;
        if (parent != null) {
            x += parent.getScreenX() + parent.padding;
        }

        return x;
    }

    public final int getScreenY() {
        int y = this.y - scrollY;
        if (parent != null) {
            y += parent.getScreenY() + parent.padding;
        }

        return y;
    }

    public void onHide() {}

    /**
     * Marks the focus; losing it calls onBlur.
     */
    public void setFocused(boolean focused) {
        selected = focused;
        if (!focused) {
            onBlur();
        }
    }

    public void onFocusGained() {}

    public void onBlur() {}

    /**
     * Called on the component that just lost the focus.
     */
    public void notifyChanged() {}

    /**
     * Called after the parent group placed the component.
     */
    public void onLayout() {}

    /**
     * Clears dragging on this component and every ancestor; selected is left unchanged.
     */
    public final void clearSelection() {
        Component c = this;

        do {
            c.dragging = false;
            
            if (c.parent == null) {
                return;
            }

            c = c.parent;
        } while (true);
    }

    protected final boolean isScrollable() {
        return canScrollX() || canScrollY();
    }

    public boolean canScrollX() {
        return scrollableX;
    }

    public boolean canScrollY() {
        return scrollableY;
    }

    /**
     * Walks up from this component to the first one that has a left command, and returns null when
     * the chain has none.
     */
    public final MenuItem getLeftCommand() {
        Component node;
        
        for (node = this; node.leftCommand == null; node = node.parent) {
            if (node.parent == null) {
                return null;
            }
        }

        return node.leftCommand;
    }

    public final MenuItem getRightCommand() {
        Component node;
        
        for (node = this; node.rightCommand == null; node = node.parent) {
            if (node.parent == null) {
                return null;
            }
        }

        return node.rightCommand;
    }
    
    public final MenuItem getMiddleCommand() {
        Component node;
        
        for (node = this; node.middleCommand == null; node = node.parent) {
            if (node.parent == null) {
                return null;
            }
        }

        return node.middleCommand;
    }

    /**
     * Changes only the targets, and animate() then eases toward them. Visible 100, item at 150 with
     * height 20 and target 0 gives target 70.
     */
    public final void scrollToVisible(int x, int y, int width, int height) {
        int visible;
        if (canScrollY()) {
            visible = this.height - 2 * padding;
            if (y < targetScrollY) {
                targetScrollY = y;
            } else if (y + height > targetScrollY + visible) {
                targetScrollY = y + height - visible;
                // A target past the end is pulled back to the last full view. Content shorter than
                // the view then goes negative and is raised to 0 below.
                if (targetScrollY > contentSize.row - visible) {
                    targetScrollY = contentSize.row - visible;
                }
            }

            if (targetScrollY < 0) {
                targetScrollY = 0;
            }
        }

        if (canScrollX()) {
            visible = this.width - padding - padding;
            if (x < targetScrollX) {
                targetScrollX = x;
            } else if (x + width > targetScrollX + visible) {
                targetScrollX = x + width - visible;
                if (targetScrollX > contentSize.col - visible) {
                    targetScrollX = contentSize.col - visible;
                }
            }

            if (targetScrollX < 0) {
                targetScrollX = 0;
            }
        }
    }

    /**
     * Resetting the targets stops animate() from easing the component back to an old position.
     */
    public final void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.targetX = x;
        this.targetY = y;
    }
}

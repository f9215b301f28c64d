/*
 * Provides the shared base for full-screen views: a title bar whose caption scrolls when it is too
 * wide, a three-part soft-key bar, a root widget container, and an optional popup panel, drop-down
 * list and modal text field layered into that container. Key and pointer events enter through
 * keyPressed and the pointer handlers. These send soft-key presses to fireLeft, fireMiddle and
 * fireRight, and everything else to the popup, the list or the container. Commands are taken from
 * the popup first, then from the focused component, then from the screen's own fields. Screen
 * history, overlay effects, the bar image and the modal field are static, so all screens share
 * them. slideTo makes a screen current and can record the previous one.
 */
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 基础屏幕类，管理标题、软键、弹出菜单和覆盖层。
 */
public class BaseScreen {

    public String title;
    public String caption;
    /**
     * Current x of the title text; tick moves it left by 2 per call while scrollLimit is negative.
     */
    private int scrollX;
    /**
     * Left bound for scrolling: minus the text width when the caption is wider than the screen,
     * otherwise equal to scrollX so nothing scrolls.
     */
    private int scrollLimit;

    /**
     * Screen-level commands, used for the soft keys only when neither the popup nor the focused
     * component supplies one.
     */
    public MenuItem leftCommand;
    public MenuItem middleCommand;
    public MenuItem rightCommand;

    /**
     * Hit areas for the three soft keys along the bottom bar; paintSoftKeys reads their bounds to
     * place labels, and the pointer handlers test them.
     */
    private Component leftSoftKeyBar;
    private Component centerSoftKeyBar;
    private Component rightSoftKeyBar;

    /**
     * Pre-rendered soft-key bar background, built once and shared by all screens; relayout
     * rebuilds it.
     */
    public static Image barImage;
    public static Image backgroundImage;
    /**
     * Single text-input field shared by all screens, created on the first showModal.
     */
    public static ChatInputField modalState;

    /**
     * Drop-down list from showList; non-null only while it is open.
     */
    public ScrollBox listMenu;
    /**
     * Popup panel from setPopup; while set, it takes the soft keys, taps and commands.
     */
    public PanelBox popup;
    public WidgetGroup rootContainer;
    /**
     * History of screens pushed by slideTo; goBack pops it.
     */
    public static Stack screenStack;
    private boolean softKeysVisible;
    /**
     * Receives drag moves and the release once set; pointerReleased clears it.
     */
    public Component dragTarget;
    /**
     * True once the pointer has moved more than 10 pixels from the press point, until release.
     */
    public boolean dragging;
    /**
     * Position of the last press, used as the origin for the drag threshold.
     */
    public static int pointerX;
    public static int pointerY;

    private static int backgroundColor;
    /**
     * RisingEffect instances painted above everything and animated each tick; because the list is
     * static, they carry over when the current screen changes.
     */
    private static Vector overlays;

    static {
        screenStack = new Stack();
        backgroundColor = GameColors.colorLightGray;
        overlays = new Vector();
    }

    /**
     * No container or soft-key strips are created here, and the null checks on rootContainer and
     * the strips handle screens built this way.
     */
    public BaseScreen() {
        softKeysVisible = true;
        dragging = false;
    }

    /**
     * 创建并初始化一个基础屏幕。
     */
    public BaseScreen(final String text) {
        softKeysVisible = true;
        dragging = false;
        // Sets the scroll state too, so the caption is placed before the first paint.
        setCaption(text, false);
        rootContainer = new WidgetGroup(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // The bar image depends only on the screen width and title height, so the first screen
        // builds it and later screens reuse it.
        if (BaseScreen.barImage == null) {
            rebuildBarImage();
        }
        leftSoftKeyBar = new Component();
        // Each strip is one third of the width and titleHeight tall, along the bottom edge; a
        // 240-wide screen gives strips at x 0, 80 and 160, each 80 wide.
        leftSoftKeyBar.setBounds(0, GameCanvas.screenHeight - GameColors.titleHeight, GameCanvas.screenWidth / 3, GameColors.titleHeight);
        centerSoftKeyBar = new Component();
        centerSoftKeyBar.setBounds(GameCanvas.screenWidth / 3, GameCanvas.screenHeight - GameColors.titleHeight, GameCanvas.screenWidth / 3, GameColors.titleHeight);
        rightSoftKeyBar = new Component();
        rightSoftKeyBar.setBounds((GameCanvas.screenWidth << 1) / 3, GameCanvas.screenHeight - GameColors.titleHeight, GameCanvas.screenWidth / 3, GameColors.titleHeight);
        // Each strip holds a command with an empty label whose listener is bound to this screen.
        leftSoftKeyBar.middleCommand = new MenuItem("", new LeftSoftKeyListener(this));
        centerSoftKeyBar.middleCommand = new MenuItem("", new MiddleSoftKeyListener(this));
        rightSoftKeyBar.middleCommand = new MenuItem("", new RightSoftKeyListener(this));
        rootContainer.addChild(leftSoftKeyBar, true);
        rootContainer.addChild(centerSoftKeyBar, true);
        rootContainer.addChild(rightSoftKeyBar, true);
        // The strips stay hidden; their labels are drawn by paintSoftKeys from the strip bounds.
        leftSoftKeyBar.visible = false;
        centerSoftKeyBar.visible = false;
        rightSoftKeyBar.visible = false;
    }

    /**
     * 重新布局元素。
     */
    public void relayout() {
        if (rootContainer != null) {
            rootContainer.width = GameCanvas.screenWidth;
            rootContainer.height = GameCanvas.screenHeight;
        }
        // The strips are resized from the canvas's precomputed thirds and moved back to the bottom
        // edge.
        leftSoftKeyBar.height = (centerSoftKeyBar.height = (rightSoftKeyBar.height = GameCanvas.oneThirdWidth));
        leftSoftKeyBar.width = (centerSoftKeyBar.width = (rightSoftKeyBar.width = GameCanvas.oneThirdWidth));
        centerSoftKeyBar.x = GameCanvas.oneThirdWidth;
        rightSoftKeyBar.x = GameCanvas.twoThirdsWidth;
        leftSoftKeyBar.y = (centerSoftKeyBar.y = (rightSoftKeyBar.y = GameCanvas.screenHeight - GameColors.titleHeight));
        // Cleared first so the shared image is replaced at the new screen size.
        BaseScreen.barImage = null;
        rebuildBarImage();
    }

    /**
     * 滑动到此屏幕，不压入屏幕栈。
     */
    public void slide(final int direction) {
        slideTo(direction, false);
    }

    /**
     * 滑动到屏幕，使用指定方向。
     */
    public void slideTo(final int direction, final boolean pushToScreenStack) {
        // Positioning and the caption reset happen only when switching from another screen;
        // sliding to the current screen just closes its popup and clears caches.
        if (GameCanvas.getScreen() != this) {
            // -1 starts the container one screen width to the left and 1 one width to the right;
            // any other direction leaves its x unchanged.
            switch (direction) {
                case -1: {
                    rootContainer.x = -GameCanvas.screenWidth;
                    break;
                }
                case 1: {
                    rootContainer.x = GameCanvas.screenWidth;
                    break;
                }
            }
            // The previous screen is pushed only when asked and when it is not already on top, so
            // repeated slides do not stack duplicates.
            if (pushToScreenStack && (BaseScreen.screenStack.empty() || BaseScreen.screenStack.peek() != GameCanvas.getScreen())) {
                BaseScreen.screenStack.push(GameCanvas.getScreen());
            }
            // While an override title is showing, the scroll position is copied from the outgoing
            // screen so the text keeps moving from the same spot.
            if (MainController.overrideTitle != null) {
                scrollX = GameCanvas.getScreen().scrollX;
                scrollLimit = GameCanvas.getScreen().scrollLimit;
            } else {
                setCaption(caption, false);
            }
        }
        // Runs while the old screen is still current, so the focus restore inside goes through
        // that screen's setFocus.
        closePopup();
        ImageUtil.clearCaches();
        GameCanvas.setScreen(this);
    }

    /**
     * 退出当前屏幕。
     */
    public final void goBack(final BaseScreen screen) {
        // Pops the previous screen and slides it in from the left; with empty history the main
        // menu is shown instead. In both cases onLeave runs last.
        if (!BaseScreen.screenStack.empty()) {
            ((BaseScreen) BaseScreen.screenStack.pop()).slide(-1);
        } else {
            MainController.showMainMenu(-1);
        }
        onLeave();
    }

    /**
     * build bar image.
     */
    private static void rebuildBarImage() {
        final Image barImage = Image.createImage(GameCanvas.screenWidth, GameColors.titleHeight);
        final Graphics graphics = barImage.getGraphics();
        // Caching is turned off only for this one panel draw and set back to true afterwards.
        ImageUtil.useCache = false;
        ImageUtil.drawFilledPanel(graphics, GameColors.colorMidGray, GameColors.colorLightGray2, 0, 0, GameCanvas.screenWidth, GameColors.titleHeight, 0, -10, GameCanvas.screenWidth, 10 + GameColors.titleHeight);
        ImageUtil.useCache = true;
        // A black top line with a gray line beneath it separates the bar from the content.
        graphics.setColor(0);
        graphics.drawLine(0, 0, GameCanvas.screenWidth, 0);
        graphics.setColor(GameColors.colorGray);
        graphics.drawLine(0, 1, GameCanvas.screenWidth, 1);
        BaseScreen.barImage = barImage;
    }

    /**
     * 绘制屏幕。
     */
    public void paint(final Graphics graphics) {
        // Resets any translation and clip left by earlier drawing so each layer starts at the
        // screen origin, in this order: background, content, title bar, soft keys, overlays.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        paintBackground(graphics);
        paintContent(graphics);
        paintTitleBar(graphics);
        if (softKeysVisible) {
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // Anchor 20 is TOP|LEFT, which places the bar image flush with the bottom edge.
            graphics.drawImage(BaseScreen.barImage, 0, GameCanvas.screenHeight - GameColors.titleHeight, 20);

            // Labels come from the popup first, then from an open list, which has no left key.
            // After that they come from the focused component, with each missing command falling
            // back to the screen's own.
            if (popup != null) {
                paintSoftKeys(graphics, popup.leftCommand, popup.middleCommand, popup.rightCommand);
            } else if (listMenu != null) {
                paintSoftKeys(graphics, null, listMenu.middleCommand, listMenu.rightCommand);
            } else if (rootContainer != null) {
                final Component leafGroup = rootContainer.getFocusedLeaf(true);
                MenuItem newLeftCommand = leafGroup.getLeftCommand();
                MenuItem newMiddleCommand = leafGroup.getMiddleCommand();
                MenuItem newRightCommand = leafGroup.getRightCommand();
                paintSoftKeys(graphics,
                        (newLeftCommand == null) ? leftCommand : newLeftCommand,
                        (newMiddleCommand == null) ? middleCommand : newMiddleCommand,
                        (newRightCommand == null) ? rightCommand : newRightCommand);
            } else {
                paintSoftKeys(graphics, leftCommand, middleCommand, rightCommand);
            }
        }
        // Overlays are painted last, so they appear above the soft keys.
        if (!BaseScreen.overlays.isEmpty()) {
            final Graphics paintContext = graphics;
            for (int size = BaseScreen.overlays.size(), i = 0; i < size; ++i) {
                ((RisingEffect) BaseScreen.overlays.elementAt(i)).paint(paintContext);
            }
        }
    }

    /**
     * 绘制内容。
     */
    protected void paintContent(final Graphics graphics) {
        // With a caption, content is clipped to the area below the title bar so it cannot paint
        // over it.
        if (caption != null) {
            graphics.setClip(0, GameColors.titleHeight, GameCanvas.screenWidth, GameCanvas.screenHeight - GameColors.titleHeight);
        }
        if (rootContainer != null) {
            rootContainer.paint(graphics);
        }
    }

    /**
     * draw soft key labels
     */
    private void paintSoftKeys(final Graphics graphics, final MenuItem leftSoftKeyItem, final MenuItem centerSoftKeyItem, final MenuItem rightSoftKeyItem) {
        // Each key shows its icon if it has one, otherwise its label. The left key aligns to the
        // left border, the centre key to the middle of its strip and the right key to the right
        // border; image anchors 6, 3 and 24 are VCENTER|LEFT, HCENTER|VCENTER and TOP|RIGHT.
        if (leftSoftKeyItem != null) {
            if (leftSoftKeyItem.icon != null) {
                graphics.drawImage(leftSoftKeyItem.icon, GameColors.borderWidth, leftSoftKeyBar.y + GameColors.borderWidth / 2, 6);
            } else {
                SmileyFont.chatFont.drawText(graphics, leftSoftKeyItem.label, GameColors.borderWidth, leftSoftKeyBar.y + GameColors.borderWidth, 20);
            }
        }
        if (centerSoftKeyItem != null) {
            if (centerSoftKeyItem.icon != null) {
                graphics.drawImage(centerSoftKeyItem.icon, centerSoftKeyBar.x + (centerSoftKeyBar.width >> 1), centerSoftKeyBar.y + GameColors.borderWidth / 2, 3);
            } else {
                SmileyFont.chatFont.drawText(graphics, centerSoftKeyItem.label, centerSoftKeyBar.x + (centerSoftKeyBar.width >> 1), centerSoftKeyBar.y + GameColors.borderWidth, 17);
            }
        }
        if (rightSoftKeyItem != null) {
            if (rightSoftKeyItem.icon != null) {
                graphics.drawImage(rightSoftKeyItem.icon, rightSoftKeyBar.x + rightSoftKeyBar.width - GameColors.borderWidth, rightSoftKeyBar.y + GameColors.borderWidth / 2, 24);
            } else {
                SmileyFont.chatFont.drawText(graphics, rightSoftKeyItem.label, rightSoftKeyBar.x + rightSoftKeyBar.width - GameColors.borderWidth, rightSoftKeyBar.y + GameColors.borderWidth, 24);
            }
        }
    }

    /**
     * 处理循环任务。
     */
    public void tick() {
        // Scrolling runs only while the limit is negative, that is, after setCaption found the
        // text too wide or after resetCaptionScroll. With width 240 and text 300 wide, the text
        // starts at 240 with limit -300; at 2 pixels per tick it passes -300 after 271 ticks and
        // restarts.
        if ((MainController.overrideTitle != null || caption != null) && scrollLimit < 0) {
            scrollX -= 2;
            // Once the text has scrolled fully past, an override title is dropped and the screen's
            // own caption starts again from the right edge.
            if (scrollX < scrollLimit) {
                MainController.overrideTitle = null;
                setCaption(caption, false);
            }
        }
        if (!BaseScreen.overlays.isEmpty()) {
            // Counting down from the end means that if an effect leaves the Vector during this
            // pass, the lower indices still left to visit do not shift.
            for (int index = BaseScreen.overlays.size(); --index >= 0;) {
                ((RisingEffect) BaseScreen.overlays.elementAt(index)).animate();
            }
        }
        if (rootContainer != null) {
            rootContainer.animate();
        }
    }

    /**
     * 处理按键事件。
     */
    public void keyPressed(final int type, final int input) {
        // Type 1 with codes -5, -6 and -7 fires the middle, left and right commands; these checks
        // come first, so the soft keys work even without a container.
        if (type == 1 && input == -5) {
            fireMiddle();
        } else if (type == 1 && input == -6) {
            fireLeft();
        } else if (type == 1 && input == -7) {
            fireRight();
        } else if (rootContainer != null) {
            // A positive type-0 key, on a screen that is a ResponseHandler with no popup, list or
            // modal open, opens the shared modal and offers it the key. If the field rejects the
            // key, the key is dropped rather than passed to the container.
            if (type == 0 && popup == null && listMenu == null && input > 0 && this instanceof ResponseHandler && !isModalShowing()) {
                showModal(input);
            } else {
                rootContainer.handleKey(type, input);
            }
        }
    }

    /**
     * 画背景。
     */
    public void paintBackground(final Graphics graphics) {
        // Fills with the static background colour, then draws either a two-colour panel over the
        // lower half of the screen or the background image centred on screen.
        graphics.setColor(backgroundColor);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (BaseScreen.backgroundImage == null) {
            ImageUtil.drawFilledPanel(graphics, GameColors.colorDarkBlue, GameColors.colorLightGray, 0, GameCanvas.centerY, GameCanvas.screenWidth, GameCanvas.centerY, -GameCanvas.oneThirdWidth, 0, GameCanvas.screenWidth + GameCanvas.twoThirdsWidth, GameCanvas.screenHeight);
        } else {
            graphics.drawImage(BaseScreen.backgroundImage, GameCanvas.centerX, GameCanvas.centerY, 3);
        }
    }

    /**
     * 绘制窗口。
     */
    public static void paintRoundedBox(final Graphics graphics, final int x, final int y, final int width, final int height) {
        // Fills a red rounded panel through the image cache and outlines it in white, using
        // GameColors.spacing for the corner arcs.
        ImageUtil.drawCachedRoundRect(graphics, GameColors.colorRed, GameColors.colorDarkRed, 0, 0, width - 1, height - 1, false, GameColors.spacing);
        graphics.setColor(GameColors.colorWhite);
        graphics.drawRoundRect(0, 0, width - 1, height - 1, GameColors.spacing, GameColors.spacing);
    }

    /**
     * 绘制标题栏。
     */
    protected void paintTitleBar(final Graphics graphics) {
        // While set, MainController's override title replaces the caption; the text is drawn at
        // scrollX inside a clip limited to the title bar.
        if (MainController.overrideTitle != null || caption != null) {
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameColors.titleHeight);
            ImageUtil.drawCachedRect(graphics, GameColors.colorDarkGreen, GameColors.colorDarkOlive2, 0, 0, GameCanvas.screenWidth, GameColors.titleHeight, false);
            graphics.setColor(GameColors.colorGray);
            graphics.drawLine(0, GameColors.titleHeight - 1, GameCanvas.screenWidth, GameColors.titleHeight - 1);
            SmileyFont.chatFont.drawText(graphics, (MainController.overrideTitle == null) ? caption : MainController.overrideTitle, scrollX, GameColors.borderWidth, 20);
        }
    }

    /**
     * set screen caption.
     */
    public final void setCaption(final String text, final boolean immediate) {
        // Stores the caption even when it is null; the scroll state is reset only for non-null
        // text.
        caption = text;
        if (text != null) {
            final int textWidth;
            // Text wider than the screen starts at the right edge with a limit of minus its width,
            // so tick scrolls it fully out. Otherwise the text is centred: centerX 120 and width
            // 100 give scrollX 70, and the equal, non-negative limit keeps tick from moving it.
            if ((textWidth = SmileyFont.chatFont.getTextWidth(text)) > GameCanvas.screenWidth) {
                scrollX = GameCanvas.screenWidth;
                scrollLimit = -SmileyFont.chatFont.getTextWidth(text);
            } else {
                scrollX = GameCanvas.centerX - (textWidth >> 1);
                scrollLimit = scrollX;
            }
        }
    }

    /**
     * Forces the scrolling mode for any text width: the text starts at the right edge and restarts
     * once it passes x equal to minus its width.
     */
    public final void resetCaptionScroll(final String text) {
        scrollX = GameCanvas.screenWidth;
        scrollLimit = -SmileyFont.chatFont.getTextWidth(text);
    }

    /**
     * 捕获指针事件的处理程序。
     */
    public void pointerPressed(final int pointerX, final int pointerY) {
        // The press point is kept for the drag threshold in pointerDragged.
        BaseScreen.pointerX = pointerX;
        BaseScreen.pointerY = pointerY;
        // A press on a soft-key strip only arms it; the command fires on release inside the same
        // strip.
        if (leftSoftKeyBar != null && leftSoftKeyBar.containsScreenPoint(pointerX, pointerY)) {
            leftSoftKeyBar.pendingAction = true;
            return;
        }
        if (centerSoftKeyBar != null && centerSoftKeyBar.containsScreenPoint(pointerX, pointerY)) {
            centerSoftKeyBar.pendingAction = true;
            return;
        }
        if (rightSoftKeyBar != null && rightSoftKeyBar.containsScreenPoint(pointerX, pointerY)) {
            rightSoftKeyBar.pendingAction = true;
            return;
        }
        if (rootContainer != null) {
            // A tap outside an open list behaves like the right key, which closes the list;
            // otherwise the popup, if any, takes the tap before the container does.
            if (listMenu != null && !listMenu.containsScreenPoint(pointerX, pointerY)) {
                fireRight();
            } else if (popup != null) {
                popup.onTap(pointerX, pointerY);
            } else {
                rootContainer.onTap(pointerX, pointerY);
            }
        }
    }

    /**
     * 捕获指针移动事件的处理程序。
     */
    public void pointerDragged(final int newPointerX, final int newPointerY) {
        // The first move of more than 10 pixels from the press, on either axis, starts a drag and
        // goes to the focused component of the popup, list or container, in that order. A press at
        // (50,50) followed by a move to (58,62) gives dy 12, so dragging starts; later moves go
        // only to dragTarget.
        if (!dragging) {
            final int dx = Math.abs(newPointerX - BaseScreen.pointerX);
            final int dy = Math.abs(newPointerY - BaseScreen.pointerY);
            if (dx > 10 || dy > 10) {
                dragging = true;
                Component leafGroup = null;
                if (popup != null) {
                    leafGroup = popup.getFocusedLeaf(true);
                } else if (listMenu != null) {
                    leafGroup = listMenu.getFocusedLeaf(true);
                } else if (rootContainer != null) {
                    leafGroup = rootContainer.getFocusedLeaf(true);
                }
                if (leafGroup != null) {
                    leafGroup.onPointerDragged(newPointerX, newPointerY);
                }
            }
        } else if (dragTarget != null) {
            dragTarget.onPointerDragged(newPointerX, newPointerY);
        }
    }

    /**
     * 捕获指针释放事件的处理程序。
     */
    public void pointerReleased(final int newPointerX, final int newPointerY) {
        // A soft key fires only if the press armed it and the release is still inside its strip.
        // Otherwise an active drag target gets the release, and failing that the focused component
        // gets it, after any open list is closed.
        if (leftSoftKeyBar != null && leftSoftKeyBar.pendingAction && leftSoftKeyBar.containsScreenPoint(newPointerX, newPointerY)) {
            fireLeft();
        } else if (centerSoftKeyBar != null && centerSoftKeyBar.pendingAction && centerSoftKeyBar.containsScreenPoint(newPointerX, newPointerY)) {
            fireMiddle();
        } else if (rightSoftKeyBar != null && rightSoftKeyBar.pendingAction && rightSoftKeyBar.containsScreenPoint(newPointerX, newPointerY)) {
            fireRight();
        } else if (dragTarget != null) {
            dragTarget.onPointerReleased(newPointerX, newPointerY);
            dragTarget = null;
        } else if (rootContainer != null) {
            // The leaf is read before closeList moves focus back, so the release reaches the
            // component that was focused inside the list.
            final Component leafGroup = rootContainer.getFocusedLeaf(true);
            if (listMenu != null) {
                closeList();
            }
            leafGroup.onPointerReleased(newPointerX, newPointerY);
        }
        // Cleared on every release, so each drag needs a new press and each soft key a press on
        // its own strip.
        dragging = false;
        // All three strips are created together, so checking one covers the others.
        if (leftSoftKeyBar != null) {
            leftSoftKeyBar.pendingAction = centerSoftKeyBar.pendingAction = rightSoftKeyBar.pendingAction = false;
        }
    }

    /**
     * 触发左命令。
     */
    private void fireLeft() {
        // With a popup, only the popup's left command is considered, and it receives the popup's
        // focused component. Without one, the focused component's command wins over the screen's,
        // and both receive this screen; each command gets an array of the command and a context.
        if (popup != null) {
            if (popup.leftCommand != null) {
                popup.leftCommand.invoke(new Object[]{popup.leftCommand, popup.getFocusedLeaf(true)});
            }
        } else {
            MenuItem menuItem = null;
            Component focusedLeaf;
            if (rootContainer != null && (focusedLeaf = rootContainer.getFocusedLeaf(true)) != null) {
                menuItem = focusedLeaf.getLeftCommand();
            }
            if (menuItem != null) {
                menuItem.invoke(new Object[]{menuItem, this});
            } else if (leftCommand != null) {
                leftCommand.invoke(new Object[]{leftCommand, this});
            }
        }
    }

    /**
     * 触发中间命令。
     */
    private void fireMiddle() {
        // Unlike the left and right keys, a popup without a middle command falls through to the
        // focused component and the screen commands.
        if (popup != null && popup.middleCommand != null) {
            popup.middleCommand.invoke(new Object[]{popup.middleCommand, popup.getFocusedLeaf(true)});
        } else {
            MenuItem menuItem = null;
            Component focusedLeaf = null;
            // The leaf is read before closeList moves focus back, so an open list's selected item
            // supplies the command and is passed as the context instead of the screen.
            if (rootContainer != null && (focusedLeaf = rootContainer.getFocusedLeaf(true)) != null) {
                menuItem = focusedLeaf.getMiddleCommand();
            }
            if (listMenu != null) {
                closeList();
            }
            if (menuItem != null) {
                menuItem.invoke(new Object[]{menuItem, focusedLeaf});
            } else if (middleCommand != null) {
                middleCommand.invoke(new Object[]{middleCommand, this});
            }
        }
    }

    /**
     * 触发右命令。
     */
    private void fireRight() {
        // Without a popup, this acts only when a container exists.
        if (popup != null) {
            if (popup.rightCommand != null) {
                popup.rightCommand.invoke(new Object[]{popup.rightCommand, popup.getFocusedLeaf(true)});
            }
        } else if (rootContainer != null) {
            MenuItem menuItem = null;
            Component focusedLeaf;
            if (rootContainer != null && (focusedLeaf = rootContainer.getFocusedLeaf(true)) != null) {
                menuItem = focusedLeaf.getRightCommand();
            }
            // As in fireMiddle, an open list closes before its item's command runs.
            if (listMenu != null) {
                closeList();
            }
            if (menuItem != null) {
                menuItem.invoke(new Object[]{menuItem, this});
            } else if (rightCommand != null) {
                rightCommand.invoke(new Object[]{rightCommand, this});
            }
        }
    }

    /**
     * 字符串值。
     */
    public String toString() {
        return caption;
    }

    public void onLeave() {
    }

    /**
     * 获取当前的列表菜单。
     */
    public final ScrollBox getListMenu() {
        return listMenu;
    }

    /**
     * show list with alignment
     */
    public final void showList(final Vector vector, final int alignment) {
        // One ScrollBox is reused across calls; it is cleared and refilled each time.
        if (listMenu == null) {
            listMenu = new ScrollBox();
        }
        // returnFocus holds the focus to restore when the list closes.
        listMenu.returnFocus = rootContainer.getFocusedLeaf(true);
        final ScrollBox list = listMenu;
        final Vector entries = vector;
        final int align = alignment;
        final int size = entries.size();
        list.clearChildren();
        int maxItemWidth = 0;
        list.height = 0;
        // Each entry becomes a Frame sized to its label plus padding on both sides; the widest one
        // sets the list width.
        for (int i = 0; i < size; ++i) {
            final MenuItem entry = (MenuItem) entries.elementAt(i);
            final Frame frame;
            final int itemWidth = (frame = new Frame(entry, SmileyFont.chatFont)).font.getTextWidth(entry.label) + 2 * list.padding;
            frame.setBounds(0, 0, itemWidth, frame.font.getHeight() + 2 * list.padding);
            list.addChild(frame, false);
            if (itemWidth > maxItemWidth) {
                maxItemWidth = itemWidth;
            }
        }
        // The list is at least half the screen wide: on a 240-wide screen with labels up to 80
        // wide, maxItemWidth becomes 120 and the width becomes 120 plus twice the padding plus 6.
        if (maxItemWidth < GameCanvas.centerX) {
            maxItemWidth = GameCanvas.centerX;
        }
        list.width = maxItemWidth + 2 * list.padding;
        list.fitToContent = true;
        list.setLayoutMode(1);
        list.width += 6;
        // The height is capped at three quarters of the screen.
        if (list.height > GameCanvas.threeQuarterHeight) {
            list.height = GameCanvas.threeQuarterHeight;
        }
        // Alignment 0 puts the list at x 1, alignment 1 puts it flush with the right edge, and any
        // other value centres it.
        switch (align) {
            case 0: {
                list.x = 1;
                list.targetX = 1;
                break;
            }
            case 1: {
                list.x = GameCanvas.screenWidth - list.width;
                list.targetX = list.x;
                break;
            }
            default: {
                list.x = GameCanvas.centerX - (list.width >> 1);
                list.targetX = list.x;
                break;
            }
        }
        // The resting position is just above the soft-key bar; with GameColors.soundEnabled the
        // list starts at the bar's top edge instead.
        list.targetY = GameCanvas.screenHeight - GameColors.titleHeight - list.height - 1;
        if (GameColors.soundEnabled) {
            list.y = GameCanvas.screenHeight - GameColors.titleHeight;
        } else {
            list.y = list.targetY;
        }
        final Component child = list.getChild(0);
        rootContainer.addChild(listMenu, false);
        // Focus moves through the current screen to the first item.
        GameCanvas.getScreen().setFocus(child);
    }

    /**
     * 关闭列表菜单。
     */
    public final void closeList() {
        // Expects an open list; focus returns to the component saved by showList.
        rootContainer.removeChild(listMenu);
        GameCanvas.getScreen().setFocus(listMenu.returnFocus);
        listMenu = null;
    }

    /**
     * show the modal panel if it accepts the key
     */
    public boolean showModal(final int pendingClose) {
        // The shared field is created disabled on first use.
        if (BaseScreen.modalState == null) {
            (BaseScreen.modalState = new ChatInputField()).enabled = false;
        }
        // The value -1982 skips the key check and always shows the field; any other value shows it
        // only if the field's handleKey accepts it as a type-0 key. Adding the field, clearing
        // pendingClose and enabling it is what makes isModalShowing true.
        if (pendingClose == -1982 || BaseScreen.modalState.handleKey(0, pendingClose)) {
            rootContainer.addChild(BaseScreen.modalState, true);
            BaseScreen.modalState.pendingClose = 0;
            BaseScreen.modalState.enabled = true;
            GameCanvas.getScreen().setFocus(BaseScreen.modalState);
            return true;
        }
        return false;
    }

    /**
     * 检查对话框是否显示。
     */
    public static boolean isModalShowing() {
        // A field flagged by dismissModal counts as closed even while it is still enabled and
        // attached.
        return BaseScreen.modalState != null && BaseScreen.modalState.enabled && BaseScreen.modalState.pendingClose == 0;
    }

    /**
     * show the default modal
     */
    public void showDefaultModal() {
        showModal(-1982);
    }

    /**
     * hide the current modal
     */
    public void dismissModal() {
        if (isModalShowing()) {
            // Only flags the field; nothing here removes it from the container.
            BaseScreen.modalState.pendingClose = 1;
        }
    }

    /**
     * 将光标设置为指定的组件。
     */
    public final void setFocus(final Component component) {
        // Screens set their first focus while an earlier screen is still current, and that screen
        // (the splash) may have no container: the focus is still given.
        {
            // Returns at once if the target is already selected, so nothing is unfocused or
            // refocused.
            if (component != null && component.selected) {
                return;
            }
            final Component focusedLeaf = (rootContainer == null) ? null : rootContainer.getFocusedLeaf(true);
            // The root container itself is never unfocused.
            if (focusedLeaf != null && focusedLeaf != rootContainer) {
                focusedLeaf.setFocused(false);
            }
            if (component != null) {
                Component prev = focusedLeaf;
                component.setFocused(true);
                // Every ancestor, not only the direct parent, records the new leaf as its focused
                // child.
                for (WidgetGroup parent = component.parent; parent != null; parent = parent.parent) {
                    parent.focusedChild = component;
                }
                // The previous leaf is told of the change after the new one is focused.
                if (prev != null) {
                    prev.notifyChanged();
                }
                if (component != null) {
                    // Only the nearest scrollable ancestor scrolls to bring the component into
                    // view.
                    for (WidgetGroup parent = component.parent; parent != null; parent = parent.parent) {
                        if (parent.isScrollable()) {
                            parent.scrollToVisible(component.x, component.y, component.width, component.height);
                            break;
                        }
                    }
                    component.onFocusGained();
                }
            }
        }
    }

    /**
     * Gives the focus back to a text field.
     */
    public final void showPage(final TextInputField page) {
        setFocus(page);
    }

    /**
     * 设置 popup.
     */
    public final void setPopup(final PanelBox panel) {
        // When one popup replaces another, the first popup's saved focus is kept, so closing
        // returns to where focus was before any popup opened.
        if (popup != null) {
            panel.previousFocus = popup.previousFocus;
            rootContainer.removeChild(popup);
        } else {
            panel.previousFocus = rootContainer.getFocusedLeaf(true);
        }
        rootContainer.addChild(popup = panel, true);
        GameCanvas.getScreen().setFocus(popup);
    }

    /**
     * 关闭 popup.
     */
    public final void closePopup() {
        // Does nothing without a container or a popup; otherwise focus goes back to the component
        // saved when the popup opened.
        if (rootContainer != null && popup != null) {
            rootContainer.removeChild(popup);
            final Component previousFocus = popup.previousFocus;
            GameCanvas.getScreen().setFocus(previousFocus);
            popup = null;
        }
    }

    /**
     * 创建一个悬浮标签。
     */
    public final synchronized void addOverlay(final String text, final int x, final int y, final int color) {
        // The list is shared across screens; each effect is painted and animated while it stays in
        // the list.
        BaseScreen.overlays.addElement(new RisingEffect(x, y, text, color));
    }

    /**
     * 添加组件。
     */
    public final synchronized void attachOverlay(final RisingEffect risingEffect) {
        BaseScreen.overlays.addElement(risingEffect);
    }

    /**
     * 删除组件。
     */
    public final synchronized void removeOverlay(final RisingEffect risingEffect) {
        BaseScreen.overlays.removeElement(risingEffect);
    }

    /**
     * 软键回调使用的访问方法。
     */
    static void invokeLeft(final BaseScreen screen) {
        // These package-level entry points let other classes fire the private soft-key handlers of
        // a given screen.
        screen.fireLeft();
    }

    static void invokeMiddle(final BaseScreen screen) {
        screen.fireMiddle();
    }

    static void invokeRight(final BaseScreen screen) {
        screen.fireRight();
    }
}

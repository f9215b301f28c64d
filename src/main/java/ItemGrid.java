/*
 * Paints and steps through a scrollable grid of BoardListEntry cells that belong to a
 * BoardListScreen. Each cell is a square as wide as the screen's cell height, with spacing before
 * each column but none between rows. A cell shows a sprite frame chosen by the entry's player
 * count, a ready image when the entry is locked, and its bet. Both keys and taps write the
 * selection.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Grid of board list entries for a BoardListScreen. The selection index lives on the screen, where
 * SelectItemCommand also reads it.
 */
final class ItemGrid extends WidgetGroup {
	private final Vector items;
	private final BoardListScreen screen;
	/**
	 * Refreshed from items on each paint. onTap uses the last painted count, so entries added
	 * since then cannot be tapped until the next paint.
	 */
	private int	itemCount;
	
	ItemGrid(BoardListScreen screen, Vector items) {
		super(2);
		this.screen = screen;
		this.items = items;
		this.itemCount = this.items.size();
	}
	
	public final void paintBackground(Graphics g) {
		// Shifts drawing into content coordinates by the scroll offset; the translate at the end
		// undoes it, so the two must stay paired.
		g.translate(-scrollX, -scrollY);
		itemCount = items.size();
		int r = 0;
		for (int i = 0; i < itemCount; i++) {
			int col = i % columns;
			int row = i / columns;
			// With spacing 4 and cell height 40, column 0 starts at x 4 and column 1 at x 48, and
			// row 1 starts at y 40.
			int x1 = (col + 1) * spacing + col * BoardListScreen.getCellHeight(screen);
			int y1 = row * BoardListScreen.getCellHeight(screen);
			if (selected && i == screen.selectedIndex) {
				g.setColor(GameColors.colorGreen);
				// This flag picks the highlight width: one cell, or the full screen width less two
				// borders, e.g. 240 - 6 = 234.
				if (GameColors.soundEnabled) {
					r = BoardListScreen.getCellHeight(screen) - 1;
				} else {
					r = GameCanvas.screenWidth - (GameColors.borderWidth << 1);
				}
				g.fillRoundRect(x1, y1, r, BoardListScreen.getCellHeight(screen) - 1, GameColors.spacing, GameColors.spacing);
				g.setColor(GameColors.colorWhite);
				if (GameColors.soundEnabled) {
					r = BoardListScreen.getCellHeight(screen) - 1;
				} else {
					r = GameCanvas.screenWidth - (GameColors.borderWidth << 1);
				}
				g.drawRoundRect(x1, y1, r, BoardListScreen.getCellHeight(screen) - 1, GameColors.spacing, GameColors.spacing);
			}
			// Every element must be a BoardListEntry, or the cast throws.
			BoardListEntry slot = (BoardListEntry) items.elementAt(i);
			 
			// Board types other than 0 and 1 draw no avatar.
			switch (BoardListScreen.boardType) {
				case 0 : {
					ImageBank.avatarSprites[BoardListScreen.selectedBoard.imageIndex].drawFrameRegion(g, slot.playerCount, x1 + (BoardListScreen.getCellHeight(screen) >> 1),
					        y1 + (BoardListScreen.getCellHeight(screen) >> 1), 0, 3);
					break;
				}
				case 1 : {
					ImageBank.altAvatarSprites[BoardListScreen.selectedBoard.imageIndex].drawFrameRegion(g, slot.playerCount, x1 + (BoardListScreen.getCellHeight(screen) >> 1),
					        y1 + (BoardListScreen.getCellHeight(screen) >> 1), 0, 3);
					break;
				}
			}
			if (slot.locked && ImageBank.readyImage != null) {
				g.drawImage(ImageBank.readyImage, x1 + (BoardListScreen.getCellHeight(screen) >> 1), y1 + (BoardListScreen.getCellHeight(screen) >> 1), 3);
			}
			// A bet of zero or less shows no money label.
			if (slot.bet > 0) {
				SmileyFont font = SmileyFont.labelFont;
				StringBuffer buffer = new StringBuffer();
				// the formatted amount is cached on the slot
				if (slot.betText == null) {
					slot.betText = Strings.formatMoney((long) slot.bet);
				}
				// Anchor 24 is right and top, so the text ends one border width inside the cell's
				// right edge and its bottom sits 1 pixel above the cell's bottom.
				font.drawText(g, buffer.append(slot.betText).append(StringResources.get("moneySign")).toString(), x1 + BoardListScreen.getCellHeight(screen) - GameColors.borderWidth, y1 + BoardListScreen.getCellHeight(screen) - SmileyFont.labelFont.getHeight() - 1, 24);
			}
		}
		g.translate(scrollX, scrollY);
	}
	
	/**
	 * Handles presses only: -2 and -1 step a whole row forward or back, and -4 and -3 step one
	 * cell, wrapping at the ends. With 5 items in 2 columns, -2 from index 4 gives 6, which wraps
	 * to 0. The selection is scrolled into view on every press, whether handled or not.
	 */
	public final boolean handleKey(int eventType, int keyCode) {
		if (eventType != 0) {
			return false;
		}
		boolean handled = false;
		if (keyCode == -2) {
			screen.selectedIndex += columns;
			if (screen.selectedIndex >= items.size()) {
				screen.selectedIndex = 0;
			}
			handled = true;
		} else if (keyCode == -1) {
			screen.selectedIndex -= columns;
			if (screen.selectedIndex < 0) {
				screen.selectedIndex = items.size() - 1;
			}
			handled = true;
		} else if (keyCode == -4) {
			screen.selectedIndex++;
			if (screen.selectedIndex >= items.size()) {
				screen.selectedIndex = 0;
			}
			handled = true;
		} else if (keyCode == -3) {
			screen.selectedIndex--;
			if (screen.selectedIndex < 0) {
				screen.selectedIndex = items.size() - 1;
			}
			handled = true;
		}
		int row = screen.selectedIndex / columns;
		scrollToVisible((screen.selectedIndex % columns) * BoardListScreen.getCellHeight(screen) + (screen.selectedIndex % columns + 1) * spacing, row * BoardListScreen.getCellHeight(screen),
		        BoardListScreen.getCellHeight(screen), BoardListScreen.getCellHeight(screen));
		return handled;
	}
	
	/**
	 * Converts the tap to content coordinates: getScreenX/Y give the grid's origin less the
	 * scroll offset, and the padding is removed. Cell edges are exclusive, so a tap on a border selects nothing.
	 */
	public final boolean onTap(int posX, int posY) {
		super.onTap(posX, posY);
		for (int i = 0; i < itemCount; i++) {
			int col = i % columns;
			int row = i / columns;
			int x1 = (col + 1) * spacing + col * BoardListScreen.getCellHeight(screen);
			int y1 = row * BoardListScreen.getCellHeight(screen);
			int localX = posX - getScreenX() - padding;
			int localY = posY - getScreenY() - padding;
			if (localX > x1 && localX < x1 + BoardListScreen.getCellHeight(screen) && localY > y1 && localY < y1 + BoardListScreen.getCellHeight(screen)) {
				screen.selectedIndex = i;
				return true;
			}
		}
		return false;
	}
}

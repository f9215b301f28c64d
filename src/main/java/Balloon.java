/*
 * Shows text as a timed overlay balloon. setText wraps and sizes it, setPlacement or showAt sets
 * its position, and show adds it to GameCanvas.overlays, where animate counts ttl down and removes
 * it at zero. setText must run first, because the placement code uses width and lines.length. If a
 * balloon with the same placement is already shown, the text is appended to that one instead.
 */
import javax.microedition.lcdui.Graphics;

public final class Balloon extends DefaultWidget {
	private String[] lines;

	/**
	 * A value of zero or less never counts down, so animate never removes such a balloon.
	 */
	private int ttl;

	/**
	 * Negative codes come from showAt and make paintBackground draw the icon chosen by iconIndex
	 * and anchor.
	 */
	private int placement;

	private int iconIndex;

	private int anchor;

	public final void setPlacement(int ttl, int newPlacement) {
		this.placement = newPlacement;

		switch (newPlacement) {
			case 0:
				// Leaves room above the bottom bar for the text, at 18 pixels a line, and for two
				// button-image heights.
				this.y = GameCanvas.screenHeight - GameColors.titleHeight - 40
						- lines.length * 9 * 2
						- (GameAssets.buttonImage.getHeight() << 1);
				this.x = GameCanvas.centerX - (this.width >> 1);
				break;
			case 1:
				this.x = GameCanvas.screenWidth - this.width
						- GameColors.borderWidth;
				if (this.x < 10) {
					this.x = GameCanvas.centerX - (this.width >> 1);
				}

				this.y = GameCanvas.quarterWidth - lines.length * 9;
				break;
			case 3:
				this.y = GameCanvas.quarterWidth - lines.length * 9;
				this.x = GameColors.borderWidth;
				if (this.x + this.width > GameCanvas.screenWidth) {
					this.x = GameCanvas.centerX - (this.width >> 1);
				}
				break;
			case 2:
				this.y = 20;
				this.x = GameCanvas.centerX - (this.width >> 1);
				break;
			case 5:
				this.x = GameCanvas.screenWidth - this.width
						- GameColors.borderWidth;
				this.y = GameCanvas.screenHeight - GameColors.titleHeight - 40
						- lines.length * 9 * 2
						- GameAssets.buttonImage.getHeight();
				break;
			case 6:
				this.x = GameCanvas.screenWidth - this.width
						- GameColors.borderWidth;
				this.y = 20;
				break;
			// Covers 4, which showMessage uses, and any other code: one third down the screen, but
			// never above y 10.
			default:
				this.y = GameCanvas.oneThirdHeight;
				if (this.y < 10) {
					this.y = 10;
				}

				this.x = GameCanvas.centerX - (this.width >> 1);
		}

		this.show(ttl);
	}

	/**
	 * Uses the given coordinates and a 30-tick lifetime; the first argument is ignored.
	 */
	public final void showAt(int unused, int x, int y, int iconIndex, int anchor, int placement) {
		this.x = x;
		this.y = y;
		this.iconIndex = iconIndex;
		this.anchor = anchor;
		this.placement = placement;
		this.show(30);
	}

	private void show(int ttl) {
		this.ttl = ttl;

		// merge into an existing balloon shown at the same placement
		for (int i = 0; i < GameCanvas.overlays.size(); ++i) {
			DefaultWidget w;
			if ((w = (DefaultWidget) GameCanvas.overlays.elementAt(i))
					instanceof Balloon) {
				Balloon b = (Balloon) w;
				// Only the first such balloon takes the text and the new ttl; its setText redoes
				// lines, width and, for placements 0 to 2, x, but its y stays as it was.
				if (b.placement == this.placement) {
					b.setText(b.text + "\n" + this.text);
					b.ttl = ttl;
					return;
				}
			}
		}

		Balloon cw;
		if (!GameCanvas.overlays.contains(cw = this)) {
			GameCanvas.overlays.addElement(cw);
		}

	}

	public final void setText(String text) {
		this.text = text;
		this.lines = SmileyFont.chatFont.wrapText(text, GameCanvas.screenWidth
				- 20);
		// keep only the last three lines
		if (this.lines.length > 3) {
			String[] temp = new String[3];
			int index = this.lines.length - 1;

			// Copies from the end: five lines L0 to L4 become "...L2", L3, L4.
			for (int i = 2; i >= 0; --i) {
				temp[i] = this.lines[index--];
				if (i == 0) {
					temp[0] = "..." + temp[0];
				}
			}

			this.lines = temp;
		}

		for (int i = 0; i < this.lines.length; ++i) {
			this.lines[i] = this.lines[i].trim();
		}

		this.width = 0;

		int i;
		for (i = 0; i < this.lines.length; ++i) {
			int w = SmileyFont.chatFont.getTextWidth(this.lines[i]) + 20;
			if (this.width < w) {
				this.width = w;
			}
		}

		this.height = this.lines.length * 9 * 2;
		if (this.placement == 0 || this.placement == 2) {
			this.x = GameCanvas.centerX - (this.width >> 1);
		} else if (this.placement == 1) {
			this.x = GameCanvas.screenWidth - this.width - GameColors.borderWidth;
		}

		// The extra 9 pixels hold the tail icon, and paintBackground takes them off the box: 2
		// lines give height 45 and a 35-pixel box.
		this.height += 9;
	}

	@Override
	public final void animate() {
		if (this.ttl > 0) {
			--this.ttl;
			if (this.ttl == 0) {
				GameCanvas.overlays.removeElement(this);
			}
		}

	}

	@Override
	public final void paintBackground(Graphics g) {
		g.setColor(GameColors.colorDarkOlive);
		// When the tail is on top (anchor 17 is Graphics.TOP | HCENTER), the box moves down 8
		// pixels and the text moves down 9.
		boolean placeIcon = this.placement == 2 || this.placement == 6
				|| this.placement < 0 && this.anchor == 17;
		g.fillRoundRect(0, placeIcon ? 8 : 0, this.width - 1, this.height - 1
				- 9, GameColors.spacing, GameColors.spacing);
		g.setColor(GameColors.colorGray);
		g.drawRoundRect(0, placeIcon ? 8 : 0, this.width - 1, this.height - 1
				- 9, GameColors.spacing, GameColors.spacing);
		// The tail is a 9x9 cell of buttonImage: x 0 below the box for 0 and 3, 9 for 1 and 5, 18
		// on top for 2 and 6, and iconIndex*9 for negative codes with anchor 17 or 33; other codes
		// get no tail.
		if (this.placement != 0 && this.placement != 3) {
			if (this.placement != 1 && this.placement != 5) {
				if (this.placement == 2 || this.placement == 6) {
					g.drawRegion(GameAssets.buttonImage, 18, 0, 9, 9, 0,
							this.width >> 1, 0, 17);
				} else if (this.placement < 0) {
					if (this.anchor == 17) {
						g.drawRegion(GameAssets.buttonImage, this.iconIndex * 9,
								0, 9, 9, 0, this.width >> 1, 0, this.anchor);
					} else if (this.anchor == 33) {
						g.drawRegion(GameAssets.buttonImage, this.iconIndex * 9,
								0, 9, 9, 0, this.width >> 1, this.height - 1,
								this.anchor);
					}
				}
			} else {
				g.drawRegion(GameAssets.buttonImage, 9, 0, 9, 9, 0,
						this.width >> 1, this.height - 9 - 1, 17);
			}
		} else {
			g.drawRegion(GameAssets.buttonImage, 0, 0, 9, 9, 0, this.width >> 1,
					this.height - 9 - 1, 17);
		}

		// Placements 0 and 2 centre each line on width/2; the rest start 5 pixels in, with TOP |
		// LEFT (20).
		for (int i = 0; i < this.lines.length; ++i) {
			SmileyFont.infoFont.drawText(g, this.lines[i],
					this.placement != 0 && this.placement != 2 ? 5 : this.width >> 1,
							2 + i * 9 * 2 + (placeIcon ? 9 : 0),
							this.placement != 0 && this.placement != 2 ? 20 : 17);
		}

	}

	public static void showMessage(String message) {
		Balloon bal = new Balloon();
		bal.setText(message);
		bal.setPlacement(40, 4);
	}
}

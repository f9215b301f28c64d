/*
 * Draws one game piece as a card at several sizes, centred on posX and posY. The constructor
 * splits type into variant (type mod 4) and group (type div 4). variant tints the part frames and,
 * through side, picks one of the two button sheets. slotOrder turns group into both a partTable
 * row and a button-sheet frame. A type of -1 draws only a blank frame, and bob lifts the card 10
 * pixels and drops it back.
 */
import javax.microedition.lcdui.Graphics;

public final class Avatar {
   public byte state;
   public byte type;
   /**
    * Maps group to a partTable row and to the button-sheet frame. By default it is the identity,
    * so group 3 uses row 3 and frame 3.
    */
   private int[] slotOrder;
   public int posX;
   public int posY;
   public boolean bobbing;
   private int variant;
   public int group;
   private int side;
   // Each row holds (frame, x, y) triples for the parts drawn on the card.
   private static int[][] partTable = {{4, 6, 17, 0, 27, 14}, {4, 6, 17, 0, 17, 13}, {4, 6, 17, 0, 17, 13},
         {4, 6, 17, 0, 17, 13}, {4, 6, 17, 0, 17, 13}, {4, 6, 17, 0, 17, 13}, {4, 6, 17, 0, 17, 13},
         {4, 6, 17, 0, 17, 13}, {4, 6, 17, 8, 27, 36}, {4, 6, 17, 9, 27, 36}, {4, 6, 17, 10, 27, 36},
         {4, 6, 17, 0, 27, 36}, {4, 6, 17, 0, 27, 14}};

   public Avatar(byte type, boolean flag) {
      this(type);
      // Shifts the mapping so group 0 uses row 11, group 1 row 12, and group 2 onward row group
      // minus 2. For example, type 5 (group 1) then draws row 12.
      this.slotOrder = new int[]{11, 12, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
   }

   public Avatar(byte type) {
      this.type = type;
      this.state = 0;
      // Java's % and / keep the sign, so type -1 gives variant -1 and group 0. The draw methods
      // catch -1 before they use either value. For example, type 9 gives variant 1 and group 2.
      this.variant = this.type % 4;
      this.group = this.type / 4;
      // side is 0 for variant 0 or 1 and 1 for variant 2 or 3; it picks which button sheet the
      // draw methods use.
      this.side = this.variant < 2?0:1;
      this.slotOrder = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
   }

   /**
    * Each call flips between lifted and resting. posY is always rebuilt from PlayerHand.itemRestY, so
    * any earlier posY is lost.
    */
   public final void bob() {
      this.bobbing = !this.bobbing;
      this.posY = this.bobbing?PlayerHand.itemRestY - 10:PlayerHand.itemRestY;
   }

   /**
    * Draws the full card with its top-left at (posX-27, posY-36). Only the first (frame, x, y)
    * triple of the partTable row is drawn, at its table offsets plus 3 pixels down, and the
    * group's button frame follows at the card corner.
    */
   public final void drawAnimated(Graphics graphics, int clipWidth, boolean selected) {
      if(this.type == -1) {
         graphics.drawImage(GameAssets.tileFrames[12], this.posX - 27, this.posY - 36, 0);
      } else {
         if(selected) {
            if(GameColors.soundEnabled) {
               graphics.setColor(16776960);
               graphics.fillRoundRect(this.posX - 27 - 1, this.posY - 36 - 1, 55, 73, GameColors.margin, GameColors.margin);
               graphics.setColor(0);
               graphics.drawRoundRect(this.posX - 27, this.posY - 36, 55, 73, GameColors.margin, GameColors.margin);
            } else {
               // clipWidth below 50 gets 3 extra pixels, so clipWidth 30 shows 33 columns and 60
               // shows 60; the height stays 72.
               graphics.drawRegion(GameAssets.cardImage, 0, 0, clipWidth < 50?3 + clipWidth:clipWidth, 72, 0, this.posX - 27, this.posY - 36, 20);
               // The marker y alternates every 5 frames. frameCount mod 10 of 0 to 4 puts it 12
               // pixels above the card, and 5 to 9 puts it 10 above.
               int markerY = GameCanvas.frameCount % 10 > 4?this.posY - 36 - 10:this.posY - 36 - 12;
               graphics.drawImage(null, this.posX - 27, markerY, 20);
            }
         } else {
            graphics.drawRegion(GameAssets.cardImage, 0, 0, clipWidth < 50?3 + clipWidth:clipWidth, 72, 0, this.posX - 27, this.posY - 36, 20);
         }

         int index = 0;

         // index advances by 3 per pass, so this loop stops after the first triple, when index
         // reaches 3.
         while(index < 2) {
            int frame;
            // Frames 0 and 4 are tinted by adding variant, so frame 4 with variant 2 becomes 6.
            // Other frames, such as 8 to 10, are used as they are.
            if((frame = partTable[this.slotOrder[this.group]][index++]) == 0 || frame == 4) {
               frame += this.variant;
            }

            if(this.variant == 0 && this.slotOrder[this.group] == 11 && frame == 0) {
               frame = 11;
            }

            int offsetX = partTable[this.slotOrder[this.group]][index++];
            int offsetY = partTable[this.slotOrder[this.group]][index++];
            // Anchor 3 is HCENTER|VCENTER, so the table x and y give the part's centre relative to
            // the card corner.
            graphics.drawImage(GameAssets.tileFrames[frame], this.posX - 27 + offsetX, this.posY - 36 + offsetY + 3, 3);
         }

         if(this.side == 0) {
            GameAssets.buttonSheet.drawFrame(this.slotOrder[this.group], this.posX - 27 + 2, this.posY - 36 + 4, 0, graphics);
         } else {
            GameAssets.buttonSheetRed.drawFrame(this.slotOrder[this.group], this.posX - 27 + 2, this.posY - 36 + 4, 0, graphics);
         }
      }
   }

   /**
    * Draws the card with the second triple's part at fixed offsets near the centre, skipping the
    * table x and y, then the button frame and the tint frame 4+variant. When raised is set,
    * everything is lifted 2 pixels through the Graphics translation.
    */
   public final void drawOutlined(Graphics graphics, boolean raised) {
      if(raised) {
         graphics.translate(0, -2);
      }

      if(this.type == -1) {
         graphics.drawImage(GameAssets.tileFrames[12], this.posX - 27, this.posY - 36, 0);
         // The raise is undone here too, so later drawing is not offset.
         if(raised) {
            graphics.translate(0, 2);
         }
      } else {
         if(raised) {
            if(GameColors.soundEnabled) {
               graphics.setColor(16776960);
               graphics.fillRoundRect(this.posX - 27, this.posY - 36, 55, 73, GameColors.margin, GameColors.margin);
               graphics.setColor(0);
               graphics.drawRoundRect(this.posX - 27, this.posY - 36, 55, 73, GameColors.margin, GameColors.margin);
            } else {
               graphics.drawImage(GameAssets.cardImage, this.posX - 27, this.posY - 36, 0);
               int markerY = GameCanvas.frameCount % 10 > 4?this.posY - 36 - 10:this.posY - 36 - 12;
               graphics.drawImage(null, this.posX - 27, markerY, 20);
            }
         } else {
            graphics.drawImage(GameAssets.cardImage, this.posX - 27, this.posY - 36, 0);
         }

         int index = 0;

         // The first pass reads triple 0 and leaves index at 3. The second reads triple 1 and
         // brings index to 6, so only the second triple's frame is drawn.
         while(index < 4) {
            int frame;
            if((frame = partTable[this.slotOrder[this.group]][index++]) == 0 || frame == 4) {
               frame += this.variant;
            }

            if(this.variant == 0 && this.slotOrder[this.group] == 11 && frame == 0) {
               frame = 11;
            }

            index += 2;
            if(index == 6) {
               // Frame 3 goes to (posX+2, posY+8), frames 0 to 2 go to (posX, posY+6), and 4 and
               // above go to (posX+4, posY+4). For example, row 11 with variant 0 turns frame 0
               // into 11, which is drawn at +4,+4.
               if(frame < 4) {
                  if(frame == 3) {
                     graphics.drawImage(GameAssets.tileFrames[frame], this.posX + 2, this.posY + 8, 3);
                  } else {
                     graphics.drawImage(GameAssets.tileFrames[frame], this.posX, this.posY + 6, 3);
                  }
               } else {
                  graphics.drawImage(GameAssets.tileFrames[frame], this.posX + 4, this.posY + 4, 3);
               }
            }
         }

         if(this.side == 0) {
            GameAssets.buttonSheet.drawFrame(this.slotOrder[this.group], this.posX - 27 + 2, this.posY - 36 + 4, 0, graphics);
         } else {
            GameAssets.buttonSheetRed.drawFrame(this.slotOrder[this.group], this.posX - 27 + 2, this.posY - 36 + 4, 0, graphics);
         }

         graphics.drawImage(GameAssets.tileFrames[4 + this.variant], this.posX - 27 + 6, this.posY - 36 + 7 + 13, 3);
         if(raised) {
            // Sets the translation back to the origin instead of adding 2, so any translation in
            // place before the call is dropped as well.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
         }
      }

   }

   /**
    * Draws the card turned around. The part frame goes at the centre, and frames 4 and up are
    * rotated 180 degrees (transform 3) and shifted 4 pixels up and left. The button and tint
    * frames sit near the bottom-right corner instead of the top-left.
    */
   public final void drawBody(Graphics graphics) {
      if(this.type == -1) {
         graphics.drawImage(GameAssets.tileFrames[12], this.posX - 27, this.posY - 36, 0);
      } else {
         graphics.drawImage(GameAssets.cardImage, this.posX - 27, this.posY - 36, 0);

         int index = 0;

         while(index < 4) {
            int frame;
            if((frame = partTable[this.slotOrder[this.group]][index++]) == 0 || frame == 4) {
               frame += this.variant;
            }

            if(this.variant == 0 && this.slotOrder[this.group] == 11 && frame == 0) {
               frame = 11;
            }

            index += 2;
            if(index == 6) {
               if(frame < 4) {
                  graphics.drawRegion(GameAssets.tileFrames[frame], 0, 0, GameAssets.tileFrames[frame].getWidth(), GameAssets.tileFrames[frame].getHeight(), 0, this.posX, this.posY, 3);
               } else {
                  graphics.drawRegion(GameAssets.tileFrames[frame], 0, 0, GameAssets.tileFrames[frame].getWidth(), GameAssets.tileFrames[frame].getHeight(), 3, this.posX - 4, this.posY - 4, 3);
               }
            }

            if(this.side == 0) {
               GameAssets.buttonSheet.drawFrame(this.slotOrder[this.group], this.posX + 27 - 9, this.posY + 36 - 7 - 15, 0, graphics);
            } else {
               GameAssets.buttonSheetRed.drawFrame(this.slotOrder[this.group], this.posX + 27 - 9, this.posY + 36 - 7 - 15, 0, graphics);
            }

            graphics.drawImage(GameAssets.tileFrames[4 + this.variant], this.posX + 27 - 5, this.posY + 36 - 8, 3);
         }

      }
   }

   /**
    * Draws a 26 by 32 card centred on posX and posY with the button frame, the tint frame
    * 4+variant and the icon for variant. No partTable part is used, and type -1 shows blank frame
    * 13.
    */
   public final void drawSmall(Graphics graphics, boolean selected) {
      if(this.type == -1) {
         graphics.drawImage(GameAssets.tileFrames[13], this.posX - 13, this.posY - 16, 0);
      } else {
         if(selected) {
            if(GameColors.soundEnabled) {
               graphics.setColor(16776960);
               graphics.fillRoundRect(this.posX - 13, this.posY - 16, 26, 32, GameColors.margin, GameColors.margin);
               graphics.setColor(0);
               graphics.drawRoundRect(this.posX - 13, this.posY - 16, 26, 32, GameColors.margin, GameColors.margin);
            } else {
               graphics.setColor(16777215);
               graphics.fillRoundRect(this.posX - 13, this.posY - 16, 26, 32, GameColors.margin, GameColors.margin);
               graphics.setColor(0);
               graphics.drawRoundRect(this.posX - 13, this.posY - 16, 26, 32, GameColors.margin, GameColors.margin);
               int markerY = GameCanvas.frameCount % 10 > 4?this.posY - 16 - 10:this.posY - 16 - 12;
               graphics.drawImage(null, this.posX - 13, markerY, 20);
            }
         } else {
            graphics.drawImage(GameAssets.iconFrames[4], this.posX - 13, this.posY - 16, 0);
         }

         if(this.side == 0) {
            GameAssets.buttonSheet.drawFrame(this.slotOrder[this.group], (this.posX - 13) + 6 - 4, (this.posY - 16) + 7 - 4, 0, graphics);
         } else {
            GameAssets.buttonSheetRed.drawFrame(this.slotOrder[this.group], (this.posX - 13) + 6 - 4, (this.posY - 16) + 7 - 4, 0, graphics);
         }

         graphics.drawImage(GameAssets.tileFrames[4 + this.variant], (this.posX - 13) + 6, (this.posY - 16) + 7 + 10, 3);
         graphics.drawImage(GameAssets.iconFrames[this.variant], (this.posX - 13) + 17, (this.posY - 16) + 17, 3);
      }

   }

   public final void drawPlain(Graphics graphics) {
      this.drawOutlined(graphics, false);
   }

   public final void drawIdle(Graphics graphics, int clipWidth) {
      this.drawAnimated(graphics, clipWidth, false);
   }

   public final void drawSmallPlain(Graphics graphics) {
      this.drawSmall(graphics, false);
   }
}

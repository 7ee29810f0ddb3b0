/*
 * Vertical option picker on a 240-pixel-wide screen. With at most Layout.visibleRows options, all
 * are drawn in fixed rows and a key moves the selection at once through moveSelection. With more,
 * draw shows a wrapping window of Layout.maxRows rows with the selected option on
 * Layout.centerRow. There a key starts an animated scroll: handleScrollKey sets flags and a row
 * count, and each tick slides the shared scrollOffset by 5 pixels until one row pitch is covered,
 * then steps the selection. The select key sets dirty for the caller to read, and init must load
 * the images before draw.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpinnerMenu extends OptionMenu implements SoundNames {
   private Image arrowUpImage = null;
   private Image arrowDownImage = null;
   private Image arrowUpHighlight = null;
   private Image arrowDownHighlight = null;
   private Image wingLeftImage = null;
   /**
    * Static, so every spinner shares the slide position. tick resets it to 0 at each row change.
    */
   private static int scrollOffset = 0;
   /**
    * One row pitch, 16 + 2 = 18 pixels. scrollThreshold is the slide distance per row and is reset
    * to this value after each step.
    */
   byte rowSpacing = 0;
   byte scrollThreshold = 0;
   /**
    * Rows still to scroll in the current animation, from 1 up to 4. A value of 0 ends the scroll
    * at the next row change.
    */
   private byte holdCount = 0;
   private ActionHandler listener = null;
   private static boolean ready = false;
   /**
    * 54 + 3 * 18 = 108, the top of the centre row.
    */
   private static int centerY = Layout.topY + Layout.centerRow * (Layout.rowHeight + Layout.rowGap);
   private static int leftX = Layout.marginX;
   private int offsetX;
   private int offsetY;
   /**
    * Static switches shared by all spinners: showRows paints a filled rectangle behind each row,
    * and wingVisible draws the highlight with wing images.
    */
   private static boolean showRows = false;
   private static boolean wingVisible = false;

   /**
    * Leaves font and canvas unset and sets the shared ready flag.
    */
   public SpinnerMenu() {
      this.offsetX = 0;
      this.offsetY = 0;
      this.rowSpacing = (byte)(Layout.rowHeight + Layout.rowGap);
      this.scrollThreshold = this.rowSpacing;
      this.markReady();
   }

   public SpinnerMenu(BitmapFont font, int x, int y, GameCanvas canvas) {
      super(font, x, y, canvas);
      this.offsetY = 0;
      this.rowSpacing = (byte)(Layout.rowHeight + Layout.rowGap);
      this.scrollThreshold = this.rowSpacing;
      this.clearDirty();
   }

   /**
    * super.setOptions calls the overridden clear first, which drops the old options before the new
    * array and count are stored. The wing highlight is then switched off for all spinners.
    */
   public void setOptions(String[] options) {
      super.setOptions(options);
      wingVisible = false;
   }

   /**
    * Resets the selection, blink counter, pending rows and drawing offsets. options stays null and
    * the count 0 until new ones are stored.
    */
   public void clear() {
      this.selected = 0;
      this.optionCount = 0;
      this.state = 0;
      this.holdCount = 0;
      this.options = null;
      this.clearDirty();
      System.gc();
      this.offsetY = 0;
      this.offsetX = 0;
   }

   public void tick() {
      // Counts frames; draw hides the selected label when this is a multiple of 10, which makes it
      // blink.
      ++this.state;
      // flag 32: scrolling, 8: towards previous, 16: towards next
      if (this.hasFlag((byte)32)) {
         // Previous direction: the slide grows by 5 per tick, so with threshold 18 it passes on
         // the 4th tick (20). The selection then steps back and wraps, so 0 becomes optionCount -
         // 1. A pending row count above 1 keeps the scroll going for another row.
         if (this.hasFlag((byte)8)) {
            scrollOffset += 5;
            if (scrollOffset >= this.scrollThreshold) {
               --this.holdCount;
               if (this.holdCount < 0) {
                  this.holdCount = 0;
               }

               if (this.holdCount == 0) {
                  this.clearFlag((byte)32);
                  this.clearFlag((byte)8);
               }

               scrollOffset = 0;
               this.scrollThreshold = this.rowSpacing;
               --this.selected;
               if (this.selected < 0) {
                  this.selected = (byte)(this.optionCount - 1);
               }
            }
         }

         // Next direction, mirrored: the slide falls to -20 and the selection advances, wrapping
         // to 0 past the last option.
         if (this.hasFlag((byte)16)) {
            scrollOffset -= 5;
            if (scrollOffset <= -this.scrollThreshold) {
               --this.holdCount;
               if (this.holdCount < 0) {
                  this.holdCount = 0;
               }

               if (this.holdCount == 0) {
                  this.clearFlag((byte)32);
                  this.clearFlag((byte)16);
               }

               scrollOffset = 0;
               this.scrollThreshold = this.rowSpacing;
               ++this.selected;
               if (this.selected >= this.optionCount) {
                  this.selected = 0;
               }
            }
         }
      }

   }

   public void draw(Graphics graphics) {
      // Without wrapping, one more row than there are options is painted, since item i sits in row
      // i + 1.
      int rows = Layout.maxRows;
      if (this.optionCount <= Layout.visibleRows) {
         rows = this.optionCount + 1;
      }

      this.canvas.setColor(graphics, 16777215);
      // The clip starts below row 0 (54 + 16 + spacing) and spans five row pitches minus spacing,
      // hiding the rows above and below the window. Spacing 2 gives y 72 and height 88. offsetY
      // lengthens the clip rather than moving it.
      int clipY = Layout.topY + Layout.rowHeight + this.font.getCharSpacing(this.fontSlot);
      int clipHeight = Layout.visibleRows * (Layout.rowHeight + Layout.rowGap) - this.font.getCharSpacing(this.fontSlot);
      this.canvas.setClip(graphics, 0, clipY, 240, clipHeight + this.offsetY);
      if (showRows) {
         for(int row = 0; row < rows; ++row) {
            this.canvas.fillRect(graphics, Layout.marginX, Layout.topY + row * (Layout.rowHeight + Layout.rowGap) + scrollOffset, Layout.itemWidth, Layout.rowHeight);
         }
      }

      this.canvas.setColor(graphics, Layout.backgroundColor);
      if (this.optionCount <= Layout.visibleRows) {
         this.paintItems(graphics);
      } else {
         this.paintWrappedItems(graphics);
      }

      // The clip is reset to a 240 by 320 area so the arrows outside the window can show.
      this.canvas.setClip(graphics, 0, 0, 240, 320);
      if (this.optionCount > Layout.visibleRows) {
         this.paintArrows(graphics);
      }

   }

   /**
    * Item i is drawn at y = 54 + (i + 1) * 18, so item 0 lands at 72, the top of the clip. An
    * options array shorter than optionCount throws, and the error is logged.
    */
   public void paintItems(Graphics graphics) {
      try {
         for(int item = 0; item < this.optionCount; ++item) {
            boolean showLabel = true;
            this.canvas.setColor(graphics, Layout.backgroundColor);
            if (item == this.selected) {
               int rowY = Layout.topY + (item + 1) * (Layout.rowHeight + Layout.rowGap);
               this.paintHighlight(graphics, this.font.getCenteredY(rowY, Layout.rowHeight, this.fontSlot) - 1);
               if (this.state % 10 == 0) {
                  showLabel = false;
               }

               this.canvas.setColor(graphics, Layout.textColor);
            }

            if (showLabel) {
               this.font.drawTextAligned(graphics, this.options[item], Layout.marginX + this.offsetX, Layout.topY + (item + 1) * (Layout.rowHeight + Layout.rowGap) + this.offsetY, Layout.itemWidth, Layout.rowHeight, 1, this.fontSlot);
            }
         }
      } catch (Exception e) {
         Log.logMessage("Spinner Exception: " + e);
      }

   }

   /**
    * With wings, draws the left wing, a middle bar of itemWidth minus two wing widths, and a right
    * wing whose right edge meets marginX + itemWidth. Without wings, draws one bar the full item
    * width and one character height plus 2 tall.
    */
   private void paintHighlight(Graphics graphics, int y) {
      if (wingVisible) {
         this.canvas.drawImage(graphics, this.wingLeftImage, Layout.marginX + this.offsetX, y + this.offsetY, 20);
         this.canvas.setColor(graphics, 12693902);
         this.canvas.fillRect(graphics, Layout.marginX + this.wingLeftImage.getWidth() + this.offsetX, y + this.offsetY, Layout.itemWidth - this.wingLeftImage.getWidth() * 2, this.wingLeftImage.getHeight());
         // right wing is the left one mirrored
         GameCanvas.drawRegion(graphics, this.wingLeftImage, 0, 0, this.wingLeftImage.getWidth(), this.wingLeftImage.getHeight(), 2, Layout.marginX + this.wingLeftImage.getWidth() + (Layout.itemWidth - this.wingLeftImage.getWidth() * 2) + this.offsetX, y + this.offsetY, 20);
      } else {
         this.canvas.setColor(graphics, 12693902);
         this.canvas.fillRect(graphics, Layout.marginX + this.offsetX, y + this.offsetY, Layout.itemWidth, this.font.getCharHeight(this.fontSlot) + 2);
      }

   }

   /**
    * Chooses row 0's option so the selected one falls on centerRow 3. With 7 or more options the
    * start is selected - 3 modulo the count: 10 options with selection 0 give rows 7, 8, 9, 0, 1,
    * 2, 3. With fewer than 7 (only 6 under the default Layout values), it works modulo maxRows - 1
    * = 6, so selection 0 starts at 3.
    */
   public void paintWrappedItems(Graphics graphics) {
      int optionIndex = 0;

      try {
         if (this.optionCount < Layout.maxRows) {
            optionIndex = Layout.maxRows - 4 + this.selected;
            if (optionIndex >= Layout.maxRows - 1) {
               optionIndex -= Layout.maxRows - 1;
            }
         } else {
            optionIndex = this.optionCount - 3 + this.selected;
            if (optionIndex >= this.optionCount) {
               optionIndex -= this.optionCount;
            }
         }

         for(int row = 0; row < Layout.maxRows; ++row) {
            boolean showLabel = true;
            this.canvas.setColor(graphics, Layout.backgroundColor);
            // The highlight stays fixed on the centre row while the labels slide by scrollOffset,
            // so the next option moves into it during a scroll.
            if (row == Layout.centerRow) {
               int rowY = Layout.topY + row * (Layout.rowHeight + Layout.rowGap);
               this.paintHighlight(graphics, this.font.getCenteredY(rowY, Layout.rowHeight, this.fontSlot) - 1);
               if (this.state % 10 == 0) {
                  showLabel = false;
               }

               this.canvas.setColor(graphics, Layout.textColor);
            }

            if (showLabel) {
               this.font.drawTextAligned(graphics, this.options[optionIndex], Layout.marginX + this.offsetX, Layout.topY + row * (Layout.rowHeight + Layout.rowGap) + scrollOffset + this.offsetY, Layout.itemWidth, Layout.rowHeight, 1, this.fontSlot);
            }

            ++optionIndex;
            if (this.optionCount < Layout.maxRows) {
               if (optionIndex >= Layout.maxRows - 1) {
                  optionIndex = 0;
               }
            } else if (optionIndex >= this.optionCount) {
               optionIndex -= this.optionCount;
            }
         }

      } catch (Exception e) {
         return;
      }
   }

   /**
    * Each arrow uses its highlighted image while a scroll in that direction is flagged.
    */
   public void paintArrows(Graphics graphics) {
      if (this.hasFlag((byte)8)) {
         this.canvas.drawImage(graphics, this.arrowUpHighlight, Layout.arrowLeftX + this.offsetX, Layout.upArrowY + this.offsetY, 20);
      } else {
         this.canvas.drawImage(graphics, this.arrowUpImage, Layout.arrowLeftX + this.offsetX, Layout.upArrowY + this.offsetY, 20);
      }

      if (this.hasFlag((byte)16)) {
         this.canvas.drawImage(graphics, this.arrowDownHighlight, Layout.downArrowX + this.offsetX, Layout.downArrowY + this.offsetY, 20);
      } else {
         this.canvas.drawImage(graphics, this.arrowDownImage, Layout.downArrowX + this.offsetX, Layout.downArrowY + this.offsetY, 20);
      }

   }

   /**
    * Loads every image draw can use; wingLeftImage is only drawn while wingVisible is set.
    */
   public void init() {
      this.arrowUpImage = GameCanvas.loadImage("/CommonInterface/arrow_up.png");
      this.arrowDownImage = GameCanvas.loadImage("/CommonInterface/arrow_down.png");
      this.arrowUpHighlight = GameCanvas.loadImage("/CommonInterface/arrow_up_highlight.png");
      this.arrowDownHighlight = GameCanvas.loadImage("/CommonInterface/arrow_down_highlight.png");
      this.wingLeftImage = GameCanvas.loadImage("/Screens/Pause/wing_left.png");
   }

   /**
    * Key -1 or KEY_NUM2 moves up and key -2 or KEY_NUM8 moves down, wrapping at both ends: with 3
    * options, selection 2 goes to 0 on down. Key -5 or KEY_NUM5 sets dirty.
    */
   public void moveSelection(int key) {
      if (key != -1 && key != Canvas.KEY_NUM2) {
         if (key == -2 || key == Canvas.KEY_NUM8) {
            ++this.selected;
            if (this.selected >= this.optionCount) {
               this.selected = 0;
            }
         } else {
            if (key == -5 || key == Canvas.KEY_NUM5) {
               this.dirty = true;
            }
         }
      } else {
         --this.selected;
         if (this.selected < 0) {
            this.selected = (byte)(this.optionCount - 1);
         }
      }

   }

   /**
    * A first press in a direction starts a one-row scroll (holdCount 1). Further presses in the
    * same direction add rows, up to 4 pending. A press in the other direction zeroes holdCount, so
    * the scroll stops at the next row change. The select key is ignored while a scroll runs.
    */
   public void handleScrollKey(int key) {
      if (key != -1 && key != Canvas.KEY_NUM2) {
         if (key != -2 && key != Canvas.KEY_NUM8) {
            if (key == -5 || key == Canvas.KEY_NUM5) {
               if (!this.hasFlag((byte)32)) {
                  this.dirty = true;
               }
            }
         } else if (!this.hasFlag((byte)32)) {
            this.setFlag((byte)32);
            this.setFlag((byte)16);
            scrollOffset = 0;
            ++this.holdCount;
         } else {
            if (this.holdCount + 1 < 5) {
               ++this.holdCount;
            }

            if (this.hasFlag((byte)8)) {
               this.holdCount = 0;
            }
         }
      } else if (!this.hasFlag((byte)32)) {
         this.setFlag((byte)32);
         this.setFlag((byte)8);
         scrollOffset = 0;
         ++this.holdCount;
      } else {
         if (this.holdCount + 1 < 5) {
            ++this.holdCount;
         }

         if (this.hasFlag((byte)16)) {
            this.holdCount = 0;
         }
      }

   }

   /**
    * Few options move the selection at once; more options scroll with animation.
    */
   public void onInput(int key) {
      if (this.optionCount <= Layout.visibleRows) {
         this.moveSelection(key);
      } else {
         this.handleScrollKey(key);
      }

   }

   public void markReady() {
      ready = true;
   }

   public void setListener(ActionHandler listener) {
      this.listener = listener;
   }

   public void setOffsetX(int offsetX) {
      this.offsetX = offsetX;
   }

   /**
    * offsetX and offsetY shift every item, the highlight and the arrows; offsetY also lengthens
    * the clip in draw.
    */
   public void setOffsetY(int offsetY) {
      this.offsetY = offsetY;
   }
}

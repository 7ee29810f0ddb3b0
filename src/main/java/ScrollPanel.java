/*
 * Shows wrapped text in a framed rectangle that scrolls one page at a time, with blinking arrows.
 * setText splits the text and derives the page step and the largest offset. onInput picks a target
 * offset and a direction, and each tick moves scrollOffset towards that target by scrollSpeed.
 * draw clips to the panel and paints every line shifted up by scrollOffset. The panel's position,
 * size, text x and width limit are static, so setX, setY, setWidth and setVisibleCount change them
 * for every ScrollPanel.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollPanel extends Actor {
   private boolean centered = true;
   public int backgroundColor = 0;
   public int borderColor = 12693902;
   public int textColor;
   public static int panelX = 20;
   public static int panelY = 40;
   public static int panelWidth = 200;
   public static int panelHeight = 106;
   public static int textX = 30;
   public int inset;
   /**
    * Starts as 200 - 10 = 190. setX resets it to panelWidth - 10, and setText resets it to 240 -
    * textX * 2.
    */
   public static int maxTextWidth = panelWidth - 10;
   public int lineHeight;
   public int visibleCount;
   public int arrowPad;
   public int upArrowX;
   public int upArrowY;
   public int downArrowX;
   public int downArrowY;
   private boolean scrollingUp;
   private boolean scrollingDown;
   private int scrollOffset;
   private int scrollTarget;
   private int scrollStep;
   private int scrollSpeed;
   private int maxScroll;
   private byte lastPage;
   private String[] lines;
   private int lineCount;
   private Image upArrowImage;
   private Image downArrowImage;

   public ScrollPanel() {
      this.textColor = Layout.textColor;
      this.inset = 2;
      // Stays -1 until the font constructor reads the character height.
      this.lineHeight = -1;
      this.visibleCount = 5;
      this.arrowPad = 8;
      this.upArrowX = -1;
      // The up arrow sits arrowPad pixels above the panel top and the down arrow 2 pixels below
      // its bottom, so with the defaults they are at 40 - 8 = 32 and 40 + 106 + 2 = 148.
      this.upArrowY = panelY - this.arrowPad;
      this.downArrowX = -1;
      this.downArrowY = panelY + panelHeight + 2;
      this.scrollingUp = false;
      this.scrollingDown = false;
      this.scrollOffset = 0;
      this.scrollTarget = 0;
      this.scrollStep = 0;
      this.scrollSpeed = 5;
      this.maxScroll = 0;
      this.lastPage = 0;
      this.lines = null;
      this.lineCount = -1;
      this.upArrowImage = null;
      this.downArrowImage = null;
   }

   /**
    * Needs a non-null font: the line height is read from it, and init then loads the arrow images
    * and centers them.
    */
   public ScrollPanel(BitmapFont font, byte fontSlot) {
      this.textColor = Layout.textColor;
      this.inset = 2;
      this.lineHeight = -1;
      this.visibleCount = 5;
      this.arrowPad = 8;
      this.upArrowX = -1;
      this.upArrowY = panelY - this.arrowPad;
      this.downArrowX = -1;
      this.downArrowY = panelY + panelHeight + 2;
      this.scrollingUp = false;
      this.scrollingDown = false;
      this.scrollOffset = 0;
      this.scrollTarget = 0;
      this.scrollStep = 0;
      this.scrollSpeed = 5;
      this.maxScroll = 0;
      this.lastPage = 0;
      this.lines = null;
      this.lineCount = -1;
      this.upArrowImage = null;
      this.downArrowImage = null;
      this.font = font;
      this.fontSlot = fontSlot;
      this.lineHeight = this.font.getCharHeight(this.fontSlot);
      this.init();
   }

   /**
    * The page step is visibleCount line pitches. For example, lines of height 10 with spacing 2
    * give 5 * 12 = 60, and 12 lines give lastPage (12 - 1) / 5 = 2 and maxScroll 120. With no
    * lines, (0 - 1) / 5 truncates to 0, so maxScroll is 0. Scrolling restarts at the top.
    */
   public void setText(String text, boolean centered) {
      maxTextWidth = 240 - textX * 2;
      this.lines = this.font.splitLines(text, maxTextWidth, this.fontSlot, 200);
      this.lineCount = this.lines.length;
      this.centered = centered;
      this.scrollStep = this.visibleCount * (this.lineHeight + this.font.getCharSpacing(this.fontSlot));
      this.lastPage = (byte)((this.lineCount - 1) / this.visibleCount);
      this.maxScroll = this.lastPage * this.scrollStep;
      this.scrollingUp = false;
      this.scrollingDown = false;
      this.scrollOffset = 0;
      this.scrollTarget = 0;
      // Resets the counter that draw uses to blink the arrows.
      this.state = 0;
   }

   public void clear() {
   }

   public void tick() {
      // Copies the shared frame counter so draw can blink the arrows.
      this.state = Mode.frameTick;
      // Scrolling up moves the content up by raising scrollOffset. With speed 5, going from offset
      // 0 to target 60 takes 12 ticks. The clamp catches steps that are not a multiple of 5.
      if (this.scrollingUp) {
         if (this.scrollOffset < this.scrollTarget) {
            this.scrollOffset += this.scrollSpeed;
            if (this.scrollOffset >= this.scrollTarget) {
               this.scrollOffset = this.scrollTarget;
               this.scrollingUp = false;
            }
         } else {
            this.scrollingUp = false;
         }
      } else if (this.scrollingDown) {
         // Mirror of the case above: scrollOffset falls towards a target that onInput never sets
         // below 0.
         if (this.scrollOffset > this.scrollTarget) {
            this.scrollOffset -= this.scrollSpeed;
            if (this.scrollOffset <= this.scrollTarget) {
               this.scrollOffset = this.scrollTarget;
               this.scrollingDown = false;
            }
         } else {
            this.scrollingDown = false;
         }
      }

   }

   public void init() {
      this.upArrowImage = GameCanvas.loadImage("/CommonInterface/arrow_up.png");
      this.downArrowImage = GameCanvas.loadImage("/CommonInterface/arrow_down.png");
      // Both arrows are centered horizontally on a 240-pixel width.
      this.upArrowX = (240 - this.upArrowImage.getWidth()) / 2;
      this.downArrowX = (240 - this.downArrowImage.getWidth()) / 2;
   }

   public void draw(Graphics graphics) {
      // Saves the caller's clip so it can be restored once the text has been clipped to the panel.
      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();
      graphics.setColor(this.backgroundColor);
      // The whole panel is filled with backgroundColor, then the area inset pixels in is filled
      // with borderColor, which leaves a frame inset pixels wide in backgroundColor.
      graphics.fillRect(panelX, panelY, panelWidth, panelHeight);
      // The clip drops inset rows at the top and bottom, so scrolled lines do not paint over the
      // frame.
      graphics.setClip(panelX, panelY + this.inset, panelWidth, panelHeight - this.inset * 2);
      graphics.setColor(this.borderColor);
      graphics.fillRect(panelX + this.inset, panelY + this.inset, panelWidth - this.inset * 2, panelHeight - this.inset * 2);
      graphics.setColor(this.textColor);
      // Short text is centered vertically: 3 lines of pitch 12 give 36, so textY = 4 + 40 + (106 -
      // 36) / 2 = 79 with the default panel. Once lineCount reaches visibleCount, the text starts
      // just under the top inset instead.
      int textHeight = this.lineCount * (this.lineHeight + this.font.getCharSpacing(this.fontSlot));
      int textY = this.inset * 2 + panelY + (panelHeight - textHeight) / 2;
      if (this.lineCount >= this.visibleCount) {
         textY = panelY + this.inset + this.font.getCharSpacing(this.fontSlot) + 1;
      }

      boolean drawn = false;

      for(int line = 0; line < this.lineCount; ++line) {
         // Each line sits one pitch below the one before and is moved up by scrollOffset. Centered
         // text spans the panel width from panelX; other text starts at textX.
         if (this.centered) {
            this.font.drawText(graphics, this.lines[line], panelX, textY + (this.lineHeight + this.font.getCharSpacing(this.fontSlot)) * line - this.scrollOffset, panelWidth, 1, this.fontSlot);
         } else {
            this.font.drawText(graphics, this.lines[line], textX, textY + (this.lineHeight + this.font.getCharSpacing(this.fontSlot)) * line - this.scrollOffset, panelWidth, 4, this.fontSlot);
         }
      }

      // Restores the caller's clip before painting the arrows, which lie outside the panel.
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
      // arrows blink every tenth frame
      if (this.state % 10 != 0) {
         // The arrows follow the target rather than the current offset, so they change as soon as
         // a scroll starts. Up shows while the target is above the top, and down while it is short
         // of maxScroll. Anchor 20 is TOP | LEFT.
         if (this.scrollTarget > 0) {
            graphics.drawImage(this.upArrowImage, this.upArrowX, this.upArrowY, 20);
         }

         if (this.scrollTarget < this.maxScroll) {
            graphics.drawImage(this.downArrowImage, this.downArrowX, this.downArrowY, 20);
         }
      }

   }

   /**
    * Key -1 or KEY_NUM2 goes back a page, and key -2 or KEY_NUM8 goes forward a page. The target
    * is measured from the current offset, so a press during an animation counts from where the
    * text is now.
    */
   public void onInput(int key) {
      if (key == -1 || key == Canvas.KEY_NUM2) {
         // Repeats are ignored while a backward scroll runs, and offsets of 1 or less have nothing
         // to go back to.
         if (this.scrollingDown) {
            return;
         }

         if (this.scrollOffset - 1 <= 0) {
            return;
         }

         this.scrollingDown = true;
         this.scrollingUp = false;
         this.scrollTarget = this.scrollOffset - this.scrollStep;
         if (this.scrollTarget < 0) {
            this.scrollTarget = 0;
         }
      }

      if (key == -2 || key == Canvas.KEY_NUM8) {
         // A forward press at maxScroll still sets scrollingUp. tick clears it on its next call,
         // because the offset already equals the target.
         if (this.scrollingUp) {
            return;
         }

         this.scrollingUp = true;
         this.scrollingDown = false;
         this.scrollTarget = this.scrollOffset + this.scrollStep;
         if (this.scrollTarget > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
         }
      }

   }

   public void setWidth(int width) {
      panelWidth = width;
   }

   /**
    * Setting offset and target together makes the text jump with no animation.
    */
   public void setScrollOffset(int offset) {
      this.scrollOffset = offset;
      this.scrollTarget = offset;
   }

   public void setX(int x) {
      panelX = x;
      // Each handled font slot (0 to 2) puts the text inset + 2 pixels from the panel's left edge.
      // Any other slot keeps the previous textX.
      switch(this.fontSlot) {
      case 0:
         textX = panelX + this.inset + 2;
         break;
      case 1:
         textX = panelX + this.inset + 2;
         break;
      case 2:
         textX = panelX + this.inset + 2;
      }

      // The width is made symmetric on a 240-pixel screen: x = 20 gives width 200, maxTextWidth
      // 190 and textX 24. setText later uses its own wrap width from textX, 240 - 48 = 192.
      panelWidth = 240 - panelX * 2;
      maxTextWidth = panelWidth - 10;
   }

   public void setY(int y) {
      panelY = y;
      // The arrows move with the panel, using the same offsets as the constructors.
      this.upArrowY = panelY - this.arrowPad;
      this.downArrowY = panelY + panelHeight + 2;
   }

   public void setVisibleCount(int visibleCount) {
      this.visibleCount = visibleCount;
      // Fits visibleCount line pitches, one spacing above and below, and the inset on both sides:
      // height 10 and spacing 2 give 12 * 5 + 4 + 4 = 68. The down arrow then goes at the panel's
      // bottom edge, not 2 pixels below it as in setY.
      panelHeight = (this.font.getCharHeight(this.fontSlot) + this.font.getCharSpacing(this.fontSlot)) * this.visibleCount;
      panelHeight += this.font.getCharSpacing(this.fontSlot) * 2 + this.inset * 2;
      this.downArrowY = panelY + panelHeight;
   }
}

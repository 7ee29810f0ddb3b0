/*
 * Draws and drives the game's menu screens, softkey hints, a tiled title background and a movable
 * cursor on a 240 by 302 pixel area, and changes scene by setting the static nextScene and
 * currentScreen pair and then calling setScreenState(3). Each menu builder refills the shared
 * static bootLabels array from labels2 entries, stores the slot of each option in an index field,
 * and calls layoutMenu to set the Layout statics before passing the labels to menu.setOptions. The
 * update methods later compare menu.getSelected() against those stored slots, so a builder must
 * run before its matching update. Level progress is kept as a single byte in record group 5.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most scene and option state is static, so every instance sees the same values.
 */
public class Mode extends Canvas implements Screen, MapTables, SpriteTables, SoundNames {
   private GameCanvas renderer;
   private BitmapFont textRenderer;
   public static final int originX2 = FixedMath.fromInt(0);
   public static final int FIXED_MINUS_20 = FixedMath.fromInt(-20);
   /**
    * When true, paintResults shows the select and back softkeys whatever gameState is.
    */
   public static boolean paused = false;
   private Image bgImage = null;
   private Image background = null;
   private Image iconImage = null;
   private Image backgroundImage = null;
   private Image backImage = null;
   private Image goAheadIcon = null;
   private Image bgImage2 = null;
   private Image deleteSoftkey = null;
   private Image explosionImage2 = null;
   private Image fontImage = null;
   private Image bottomStrip = null;
   /**
    * frames[0] is always drawn as the base, and frames[blinkCount] is drawn over it while
    * blinkCount is above 0.
    */
   private Image[] frames = null;
   private Image bottomBar = null;
   private Image boomImage = null;
   private Image explosionImage = null;
   /**
    * Vertical menu offset in pixels, moved in steps of 16 within 0..302. A scrollDirection of 0
    * eases it back to 0; any other value pushes it toward 302.
    */
   private int scrollOffset2 = 0;
   private byte scrollDirection = 0;
   private Image gemImage = null;
   private Image arrowImage = null;
   private Image arrowDownImage = null;
   private Image pauseImage = null;
   private Image fontImage2 = null;
   private Image cursorImage = null;
   private byte blinkCount = 0;
   /**
    * Starts past the 240-pixel right edge. paintBackground draws the menu only once this falls
    * below 240.
    */
   private int listX = 412;
   private int ornamentX = 0;
   private int ornamentY = 0;
   private int menuX = 0;
   private int menuSpacing = 0;
   /**
    * Pixels the cursor moves per update on each axis that has a direction bit set.
    */
   private byte moveStep2 = 0;
   private byte actionState = 0;
   private int playerX2 = 0;
   private int playerY2 = 0;
   private byte busy = 0;
   public static byte difficulty = 2;
   public static byte currentLevel = 1;
   /**
    * Loaded from the record store by buildStartMenu and used as the upper bound when
    * updatePauseMenu cycles currentLevel.
    */
   public static int savedLevels = 0;
   private byte livesLeft = 3;
   private int gems = 0;
   private int gemCount = 0;
   private int animTick = 0;
   private int bonusTimer = 0;
   private int frameCounter = 0;
   private int stageTimer = 0;
   private int hudTimer = 0;
   private boolean hasSaveData = false;
   private boolean exitRequested = false;
   private int bossTimer = 0;
   private int counterB = 0;
   private byte introState = 0;
   private String[] labels2;
   private String statusText = "";
   private byte mode = 0;
   private boolean helpOn = false;
   public static int frameTick = 0;
   private boolean hasBonusOne;
   private boolean hasBonusTwo;
   /**
    * Direction and action bits: 1 left, 2 right, 4 up, 8 down. Bit 16 is also read by
    * updatePauseMenu.
    */
   private byte keyState;
   /**
    * Raw key code. -6 is handled as select and -7 as back throughout, matching the left and right
    * softkey images.
    */
   private int lastKey;
   /**
    * Chooses which softkey hints paintResults draws.
    */
   public static byte gameState = 0;
   /**
    * In these three statics -1 means none. Scene switches write nextScene and currentScreen and
    * then call setScreenState(3).
    */
   public static byte filmRollState = -1;
   public static byte nextScene = -1;
   public static byte currentScreen = -1;
   public OptionMenu menu;
   /**
    * At 0 the menu is cast to SpinnerMenu so it can take the scroll offset. At 1 buildHelpMenu
    * keeps its arrow positions, and layoutMenu mode 1 uses five visible rows.
    */
   private static int screenIndex = 0;
   /**
    * These defaults are overwritten with real slot numbers by buildStartMenu. The slots shift when
    * optional entries are left out.
    */
   private static byte OPTION_PLAY = 0;
   private static byte OPTION_HELP = 1;
   private static byte OPTION_SETTINGS = 2;
   private static byte OPTION_SCORES = 3;
   private static byte OPTION_CREDITS = 4;
   private static byte OPTION_OPTIONS = 5;
   private static byte OPTION_BACK = 6;
   private static byte OPTION_EXIT = 7;
   /**
    * These slot numbers are set by buildHelpMenu and applyStageBonus. SCREEN_BONUS is -1 whenever
    * its entry is absent.
    */
   private static byte SCREEN_NONE = -1;
   private static byte keyHelp = -1;
   private static byte SCREEN_ENDING = -1;
   private static byte SCREEN_BONUS = -1;
   private static byte keyDown = -1;
   /**
    * lastState through lastRight hold the slots written by buildLevelMenu and tested by
    * updateScroll; their names do not reflect their roles.
    */
   private byte lastState = -1;
   private byte menuActionA = -1;
   private byte menuActionB = -1;
   private byte lastLeft = -1;
   private byte lastRight = -1;
   private byte lastUp = -1;
   private byte menuActionF = -1;
   private byte menuActionG = -1;
   private byte menuActionH = -1;
   private byte menuActionI = -1;
   private byte menuActionJ = -1;
   private byte menuActionK = -1;
   /**
    * Reset to 0 by buildDefeatMenu.
    */
   private byte countA = -1;
   private byte countB = -1;
   private byte countC = -1;
   private byte countD = -1;
   private byte countE = -1;
   private byte countF = -1;
   /**
    * Sizes the label array in buildMainMenu, which writes seven slots, so it must stay at least 7.
    */
   private byte optionCount = 7;
   /**
    * Shared by every builder. Each build replaces the array, so only the menu built last owns it.
    */
   private static String[] bootLabels = null;
   private MessageDialog dialogScreen = null;
   private ScrollPanel messageBox = null;
   private byte selectedEnemyIndex = 0;

   /**
    * Draws the background and heading first so that the optional message box and menu appear on
    * top; either of those two may be null.
    */
   private void paintMenu(Graphics g) {
      this.drawBackground2(g);
      this.drawHeading(g);
      if(this.messageBox != null) {
         this.messageBox.draw(g);
      }

      if(this.menu != null) {
         this.menu.draw(g);
      }

   }

   private void paintEmpty(Graphics g) {
   }

   /**
    * Unlike paintMenu, this does not check menu for null, so a menu must be built before this
    * screen is shown.
    */
   private void paintTransition(Graphics g) {
      this.drawBackground2(g);
      this.drawHeadingWithSeparator(g);
      this.menu.draw(g);
   }

   /**
    * With no dialog, nothing at all is painted, not even the background.
    */
   private void paintDialog(Graphics g) {
      if(this.dialogScreen != null) {
         this.drawBackground2(g);
         this.drawHeading(g);
         this.dialogScreen.draw(g);
      }

   }

   /**
    * Picks the softkey hints for the current state. Key ids 0, 1 and 2 select the select, back and
    * quit images in drawSoftkey, and the colour argument -1 is passed through unchanged.
    */
   private void paintResults(Graphics g) {
      byte CLR_WHITE = -1;
      byte PAINT_PAUSE = 0;
      byte PAINT_DEFAULT = 1;
      byte PAINT_TO_MAIN = 2;
      if(paused) {
         this.drawSoftkey(g, PAINT_PAUSE, CLR_WHITE);
         this.drawSoftkey(g, PAINT_DEFAULT, CLR_WHITE);
      } else {
         switch(gameState) {
         case 1:
         case 2:
            this.drawSoftkey(g, PAINT_PAUSE, CLR_WHITE);
            this.drawSoftkey(g, PAINT_TO_MAIN, CLR_WHITE);
            break;
         case 3:
            break;
         case 4:
         case 16:
         default:
            break;
         case 5:
         case 9:
         case 13:
         case 14:
         case 15:
         case 17:
         case 27:
         case 32:
            this.drawSoftkey(g, PAINT_PAUSE, CLR_WHITE);
            this.drawSoftkey(g, PAINT_DEFAULT, CLR_WHITE);
            break;
         case 6:
            // While no screen is pending the right softkey reads quit; otherwise it reads back.
            if(currentScreen == -1) {
               this.drawSoftkey(g, PAINT_PAUSE, CLR_WHITE);
               this.drawSoftkey(g, PAINT_TO_MAIN, CLR_WHITE);
            } else {
               this.drawSoftkey(g, PAINT_PAUSE, CLR_WHITE);
               this.drawSoftkey(g, PAINT_DEFAULT, CLR_WHITE);
            }
            break;
         case 7:
            this.drawSoftkey(g, PAINT_DEFAULT, CLR_WHITE);
            break;
         case 8:
            this.drawSoftkey(g, PAINT_PAUSE, CLR_WHITE);
            this.drawSoftkey(g, PAINT_DEFAULT, CLR_WHITE);
            break;
         case 10:
            // When filmRollState is 1, select appears only once frameCounter passes 20. In any
            // other film state the pause icon (key 6) is shown instead.
            if(filmRollState == 1) {
               if(this.frameCounter > 20) {
                  this.drawSoftkey(g, PAINT_PAUSE, CLR_WHITE);
               }
            } else {
               this.drawSoftkey(g, (byte)6, CLR_WHITE);
            }
            break;
         case 11:
            // frameTick % 10 != 0 hides the key on one frame in ten (frameTick 10, 20, ...), which
            // makes it blink.
            if(this.introState == 2 && frameTick % 10 != 0) {
               this.drawSoftkey(g, PAINT_PAUSE, CLR_WHITE);
            }
            break;
         case 12:
            this.drawSoftkey(g, PAINT_PAUSE, CLR_WHITE);
            break;
         case 18:
            // Odd modes 1 to 7 add a blinking select key; every mode, including the odd ones after
            // falling through, then gets back.
            switch(mode) {
            case 1:
            case 3:
            case 5:
            case 7:
               // blink the select key
               if(frameTick % 10 != 0) {
                  this.drawSoftkey(g, PAINT_PAUSE, CLR_WHITE);
               }
            }

            this.drawSoftkey(g, PAINT_DEFAULT, CLR_WHITE);
            break;
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 29:
         case 30:
            // On screen 10 a blinking select replaces the back key.
            if(currentScreen != 10) {
               this.drawSoftkey(g, PAINT_DEFAULT, CLR_WHITE);
            } else if(frameTick % 10 != 0) {
               this.drawSoftkey(g, PAINT_PAUSE, CLR_WHITE);
            }
            break;
         case 24:
            this.drawSoftkey(g, PAINT_PAUSE, CLR_WHITE);
            this.drawSoftkey(g, PAINT_DEFAULT, CLR_WHITE);
            break;
         case 25:
            this.drawSoftkey(g, PAINT_PAUSE, CLR_WHITE);
            // Key 7 draws the delete image on the right.
            this.drawSoftkey(g, (byte)7, CLR_WHITE);
            break;
         case 26:
            this.drawSoftkey(g, PAINT_DEFAULT, CLR_WHITE);
            break;
         case 28:
            this.drawSoftkey(g, PAINT_PAUSE, CLR_WHITE);
         }
      }

   }

   /**
    * Loads each softkey image on its first request and caches it in its field. Select sits at the
    * bottom left; the others are right-aligned. All use a 2-pixel inset from the 302 bottom edge,
    * and anchor 20 is Graphics.TOP | LEFT (16 + 4).
    */
   void drawSoftkey(Graphics g, byte key, int color) {
      int padding = 2;
      switch(key) {
      case 0:
         if(this.backgroundImage == null) {
            this.backgroundImage = GameCanvas.loadImage("/Softkeys/SK_select.png");
         }

         this.renderer.drawImage(g, this.backgroundImage, padding, 302 - this.backgroundImage.getHeight() - padding, 20);
         break;
      case 1:
         if(this.backImage == null) {
            this.backImage = GameCanvas.loadImage("/Softkeys/SK_back.png");
         }

         this.renderer.drawImage(g, this.backImage, 240 - this.backImage.getWidth() - padding, 302 - this.backImage.getHeight() - padding, 20);
         break;
      case 2:
         if(this.iconImage == null) {
            this.iconImage = GameCanvas.loadImage("/Softkeys/SK_quit.png");
         }

         this.renderer.drawImage(g, this.iconImage, 240 - this.iconImage.getWidth() - padding, 302 - this.iconImage.getHeight() - padding, 20);
         break;
      case 3:
         if(this.background == null) {
            this.background = GameCanvas.loadImage("/Icons/SK_question_icon.png");
         }

         this.renderer.drawImage(g, this.background, 240 - this.background.getWidth() - padding, 302 - this.background.getHeight() - padding, 20);
         break;
      case 4:
      default:
         break;
      case 5:
         if(this.goAheadIcon == null) {
            this.goAheadIcon = GameCanvas.loadImage("/Icons/SK_go_ahead_icon.png");
         }
         break;
      case 6:
         if(this.bgImage2 == null) {
            this.bgImage2 = GameCanvas.loadImage("/Softkeys/SK_pause.png");
         } else if(gameState == 10) {
            // In gameState 10 the pause icon is raised one extra pixel.
            this.renderer.drawImage(g, this.bgImage2, 240 - this.bgImage2.getWidth() - padding, 302 - this.bgImage2.getHeight() - padding - 1, 20);
         } else {
            this.renderer.drawImage(g, this.bgImage2, 240 - this.bgImage2.getWidth() - padding, 302 - this.bgImage2.getHeight() - padding, 20);
         }
         break;
      case 7:
         if(this.deleteSoftkey == null) {
            this.deleteSoftkey = GameCanvas.loadImage("/Softkeys/SK_delete.png");
         } else {
            this.renderer.drawImage(g, this.deleteSoftkey, 240 - this.deleteSoftkey.getWidth() - padding, 302 - this.deleteSoftkey.getHeight() - padding, 20);
         }
      }

   }

   /**
    * Copies a 172-pixel-wide strip of gemImage at listX, y 146, then repeats arrowDownImage below
    * it while a whole tile still ends above 302. With heights of 30 and 20, tiles land at 176,
    * 196, and so on up to 276; the next one, at 296, would end at 316 and is skipped.
    */
   private void paintListTiles(Graphics g) {
      int i = 146 + this.gemImage.getHeight();
      GameCanvas.drawRegion(g, this.gemImage, 0, 0, 172, this.gemImage.getHeight(), 0, this.listX, 146, 20);

      // repeat the tile down to the bottom of the screen
      while(i + this.arrowDownImage.getHeight() < 302) {
         GameCanvas.drawRegion(g, this.arrowDownImage, 0, 0, 172, this.arrowDownImage.getHeight(), 0, this.listX, i, 20);
         i += this.arrowDownImage.getHeight();
      }

   }

   private void paintFrames(Graphics g) {
      this.renderer.drawImage(g, this.frames[0], 0, 0, 20);
      if(this.blinkCount > 0) {
         this.renderer.drawImage(g, this.frames[this.blinkCount], 0, 0, 20);
      }

   }

   /**
    * Covers the width with tiles using ceiling division. With a 50-pixel tile, 240 / 50 = 4 and 4
    * × 50 = 200 < 240, so 5 tiles are drawn, reaching 250. The drawing order sets the layering:
    * the top row, the strip beneath it, fixed decorations, frames, list tiles, footer, the menu,
    * and last the centred bgImage 1 pixel above the bottom.
    */
   private void paintBackground(Graphics g) {
      int i = 240 / this.fontImage.getWidth();
      if(i * this.fontImage.getWidth() < 240) {
         ++i;
      }

      int i2;
      for(i2 = 0; i2 < i; ++i2) {
         this.renderer.drawImage(g, this.fontImage, i2 * this.fontImage.getWidth(), 0, 20);
      }

      i = 240 / this.bottomStrip.getWidth();
      if(i * this.bottomStrip.getWidth() < 240) {
         ++i;
      }

      for(i2 = 0; i2 < i; ++i2) {
         this.renderer.drawImage(g, this.bottomStrip, i2 * this.bottomStrip.getWidth(), this.fontImage.getHeight(), 20);
      }

      this.renderer.drawImage(g, this.bottomBar, 0, 186, 20);
      this.renderer.drawImage(g, this.explosionImage, this.menuX, this.menuSpacing, 20);
      this.renderer.drawImage(g, this.boomImage, this.ornamentX, this.ornamentY, 20);
      this.paintFrames(g);
      this.paintListTiles(g);
      this.paintFooter(g);
      // The menu is drawn only while a film state is active and the list has slid onto the screen.
      if(filmRollState != -1 && this.listX < 240) {
         this.menu.draw(g);
      }

      this.renderer.drawImage(g, this.bgImage, (240 - this.bgImage.getWidth()) / 2, 302 - this.bgImage.getHeight() - 1, 20);
   }

   private void paintFooter(Graphics g) {
      int x = 0;
      int y = 302 - this.arrowImage.getHeight();
      this.renderer.drawImage(g, this.arrowImage, x, y, 20);
   }

   /**
    * Back stops the sound and, unless filmRollState is 1, requests scene 13. It does not return,
    * so movement is still processed on the same frame. Inside the canFire gate, select or '*' (key
    * 42) starts the stage intro and uses up one life. Otherwise each direction bit moves the
    * cursor.
    */
   private void updateCursor() {
      if(this.lastKey == -7) {
         stopSound();
         if(filmRollState != 1) {
            currentScreen = 10;
            nextScene = 13;
            this.setScreenState((byte)3);
         }
      }

      int prevX = this.playerX2;
      int prevY = this.playerY2;
      if(this.canFire()) {
         if((this.lastKey == -6 || this.lastKey == 42) && livesLeft > 0 && difficulty >= 0 && this.busy == 0 && filmRollState != 4) {
            this.startStageIntro();
            --livesLeft;
         } else {
            int limitX = 218;
            int limitY = 258;
            int maxX = -4;
            int maxY = 20;
            // direction bits: 1 left, 2 right, 4 up, 8 down
            if((this.keyState & 2) != 0) {
               this.playerX2 += this.moveStep2;
               if(this.playerX2 >= limitX) {
                  this.playerX2 = prevX;
               }

               this.actionState = 2;
            }

            if((this.keyState & 1) != 0) {
               this.playerX2 -= this.moveStep2;
               if(this.playerX2 <= maxX) {
                  this.playerX2 = prevX;
               }

               this.actionState = 1;
            }

            if((this.keyState & 8) != 0) {
               this.playerY2 += this.moveStep2;
               if(this.playerY2 >= limitY) {
                  this.playerY2 = prevY;
               }
            }

            if((this.keyState & 4) != 0) {
               this.playerY2 -= this.moveStep2;
               if(this.playerY2 <= maxY) {
                  this.playerY2 = prevY;
               }
            }

            if(this.lastKey == 48) {
               ;
            }

            if(this.lastKey == 51) {
               ;
            }

            if(this.lastKey == 55) {
               ;
            }

            if(this.lastKey == 49) {
               ;
            }

            if(this.lastKey == 35) {
               ;
            }

         }
      }
   }

   /**
    * A nonzero scrollDirection pushes the offset up by 16 per call. From 0 the offset passes 302
    * on the 19th call (304), which reloads the player sprite, resets the scroll and requests scene
    * 10. Direction 0 eases the offset back to 0.
    */
   private void updateScroll() {
      if(this.scrollDirection == 0) {
         if(this.scrollOffset2 > 0) {
            this.scrollOffset2 -= 16;

            if(this.scrollOffset2 < 0) {
               this.scrollOffset2 = 0;
            }

            if(screenIndex == 0) {
               ((SpinnerMenu)this.menu).setOffsetY(this.scrollOffset2);
            }
         }
      } else if(this.scrollOffset2 < 302) {
         this.scrollOffset2 += 16;
         if(this.scrollOffset2 >= 302) {
            this.loadPlayerSprite(false);
            this.scrollDirection = 0;
            this.scrollOffset2 = 0;
            nextScene = 10;
            currentScreen = 13;
            this.setScreenState((byte)3);
            return;
         }

         if(screenIndex == 0) {
            ((SpinnerMenu)this.menu).setOffsetY(this.scrollOffset2);
         }
      }

      if(this.menu != null) {
         this.menu.reset();
         // Menu input is taken only while the menu is fully in place at offset 0.
         if (this.scrollOffset2 == 0) {
             this.menu.onInput(this.lastKey);
             if(this.lastKey == -6){
                  this.menu.setDirty(true);

             }
             
             // Back marks the menu as chosen and forces the selection to the lastState slot, so it
             // behaves like picking the first entry and starts the scroll-out.
             if(this.lastKey == -7) {
                  this.menu.setDirty(true);
                  this.menu.setSelected(this.lastState);

             }
         }

         // The first entry starts the scroll. The other four slots request scenes 9, 8, 14 and 5,
         // all passing through currentScreen 13.
         if(this.menu.isDirty()) {
             
               if(this.menu.getSelected() == this.lastState) {
                  this.scrollDirection = 1;
               } else {
                  if(this.menu.getSelected() == this.menuActionA) {
                     nextScene = 9;
                     currentScreen = 13;
                     this.setScreenState((byte)3);
                  }

                  if(this.menu.getSelected() == this.menuActionB) {
                     nextScene = 8;
                     currentScreen = 13;
                     this.setScreenState((byte)3);
                  }

                  if(this.menu.getSelected() == this.lastLeft) {
                     currentScreen = 13;
                     nextScene = 14;
                     this.setScreenState((byte)3);
                  }

                  if(this.menu.getSelected() == this.lastRight) {
                     currentScreen = 13;
                     nextScene = 5;
                     this.setScreenState((byte)3);
                  }
               }

         }
      }

   }

   /**
    * Once the dialog is dismissed, state 0 goes to scene 2 and any other state to scene 13, both
    * from screen 14.
    */
   private void updateDialog() {
      if(this.dialogScreen != null) {
         this.dialogScreen.reset();
         this.dialogScreen.onInput(this.lastKey);
         if(this.dialogScreen.isDismissed()) {
            if(this.dialogScreen.getState() == 0) {
               nextScene = 2;
               currentScreen = 14;
               this.setScreenState((byte)3);
            } else {
               nextScene = 13;
               currentScreen = 14;
               this.setScreenState((byte)3);
            }
         }
      }

   }

   private void updatePauseMenu() {
      this.messageBox.reset();
      this.messageBox.onInput(this.lastKey);
      // Right and left cycle currentLevel through 1..savedLevels with wraparound. With savedLevels
      // 3, right from 3 gives 1 and left from 1 gives 3.
      if((this.keyState & 2) != 0) {
         ++currentLevel;
         if(currentLevel > savedLevels) {
            currentLevel = 1;
         }
      }

      if((this.keyState & 1) != 0) {
         --currentLevel;
         if(currentLevel < 1) {
            currentLevel = (byte)savedLevels;
         }
      }

      // Bit 16 or select sets exitRequested and moves on to scene 27. Back, checked afterwards,
      // overrides that with scene 2 if both arrive on the same frame.
      if((this.keyState & 16) != 0 || this.lastKey == -6) {
         this.exitRequested = true;
         nextScene = 27;
         currentScreen = 32;
         this.setScreenState((byte)3);
      }

      if(this.lastKey == -7) {
         nextScene = 2;
         currentScreen = 32;
         this.setScreenState((byte)3);
      }

   }

   /**
    * Only back is handled here; it returns to scene 2 with currentScreen -3.
    */
   private void updateExitMenu() {
      this.messageBox.reset();
      this.messageBox.onInput(this.lastKey);
      if(this.lastKey == -7) {
         nextScene = 2;
         currentScreen = -3;
         this.setScreenState((byte)3);
      }

   }

   /**
    * Builds six entries: a fixed first line followed by placeholders. It also zeroes countA
    * through countF before laying out in mode 2.
    */
   private void buildDefeatMenu() {
      bootLabels = null;
      short NUM_ITEMS = 6;
      bootLabels = new String[NUM_ITEMS];

      for(byte salt = 0; salt < NUM_ITEMS; ++salt) {
         if(salt == 0) {
            bootLabels[salt] = "DEFEAT THE GREY BOMBER";
         } else {
            bootLabels[salt] = "??????";
         }
      }

      this.countA = 0;
      this.countB = 0;
      this.countC = 0;
      this.countD = 0;
      this.countE = 0;
      this.countF = 0;
      this.layoutMenu((byte)2);
      this.menu.setFlag(1);
      this.menu.setOptions(bootLabels);
   }

   /**
    * Fills seven slots, 0..6, from labels2 entries 66 to 71 and 123, recording each slot in lastUp
    * and menuActionF through menuActionK.
    */
   private void buildMainMenu() {
      bootLabels = null;
      bootLabels = new String[this.optionCount];
      byte POS_0 = 0;
      this.lastUp = POS_0;
      bootLabels[this.lastUp] = this.labels2[66];
      byte POS_1 = (byte)(POS_0 + 1);
      this.menuActionF = POS_1;
      bootLabels[this.menuActionF] = this.labels2[67];
      byte POS_2 = (byte)(POS_1 + 1);
      this.menuActionG = POS_2;
      bootLabels[this.menuActionG] = this.labels2[68];
      byte POS_3 = (byte)(POS_2 + 1);
      this.menuActionH = POS_3;
      bootLabels[this.menuActionH] = this.labels2[69];
      byte POS_4 = (byte)(POS_3 + 1);
      this.menuActionI = POS_4;
      bootLabels[this.menuActionI] = this.labels2[70];
      byte POS_5 = (byte)(POS_4 + 1);
      this.menuActionJ = POS_5;
      bootLabels[this.menuActionJ] = this.labels2[71];
      byte POS_6 = (byte)(POS_5 + 1);
      this.menuActionK = POS_6;
      bootLabels[this.menuActionK] = this.labels2[123];
      byte POS_7 = (byte)(POS_6 + 1);
      this.layoutMenu((byte)2);
      this.menu.setFlag(1);
      this.menu.setOptions(bootLabels);
   }

   /**
    * Fills five entries in slots 0..4 and records them in the fields that updateScroll compares.
    * It reapplies scrollOffset2 so that a rebuild during a scroll keeps the menu where it was.
    */
   private void buildLevelMenu() {
      bootLabels = null;
      byte NUM_ITEMS = 5;
      bootLabels = new String[NUM_ITEMS];
      byte targetIndex = 0;
      bootLabels[targetIndex] = this.labels2[40];
      this.lastState = targetIndex;
      targetIndex = (byte)(targetIndex + 1);
      bootLabels[targetIndex] = this.labels2[13];
      this.menuActionA = targetIndex;
      targetIndex = (byte)(targetIndex + 1);
      bootLabels[targetIndex] = this.labels2[42];
      this.menuActionB = targetIndex;
      targetIndex = (byte)(targetIndex + 1);
      bootLabels[targetIndex] = this.labels2[43];
      this.lastLeft = targetIndex;
      targetIndex = (byte)(targetIndex + 1);
      bootLabels[targetIndex] = this.labels2[44];
      this.lastRight = targetIndex;
      targetIndex = (byte)(targetIndex + 1);
      this.layoutMenu((byte)2);
      this.menu.setFlag(1);
      this.menu.setOptions(bootLabels);
      if(screenIndex == 0) {
         ((SpinnerMenu)this.menu).setOffsetY(this.scrollOffset2);
      }

   }

   /**
    * Three entries go into slots 0..2 in SCREEN_NONE, keyHelp and SCREEN_ENDING. After layout mode
    * 0, topY is moved from 122 to 170. Unless screenIndex is 1, the arrows are then placed again
    * around the new top; with rowHeight 23 and rowGap 2, downArrowY = 170 + 75 + 2 = 247.
    */
   private void buildHelpMenu() {
      bootLabels = null;
      short NUM_ITEMS = 3;
      bootLabels = new String[NUM_ITEMS];
      short index = 0;
      bootLabels[index] = this.labels2[137];
      byte slot = (byte)index;
      SCREEN_NONE = slot;
      index = (short)(index + 1);
      bootLabels[index] = this.labels2[136];
      slot = (byte)index;
      keyHelp = slot;
      index = (short)(index + 1);
      bootLabels[index] = this.labels2[138];
      slot = (byte)index;
      SCREEN_ENDING = slot;
      byte nextIndex = (byte)(index + 1);
      this.statusText = this.labels2[132];
      short SHIFT_Y = -20;
      this.layoutMenu((byte)0);
      Layout.topY = 190 + SHIFT_Y;
      if(screenIndex != 1){
         Layout.upArrowY = 190 - Layout.padding - 2 + SHIFT_Y;
         Layout.downArrowY = 190 + (Layout.rowHeight + Layout.rowGap) * 3 + 2 + SHIFT_Y;
      }
      
      this.menu.setOptions(bootLabels);
   }

   /**
    * Holds four entries, or five when there is no save data. The second entry gets labels2[32] or
    * [33] appended depending on helpOn. The final entry, labels2[123], goes to keyDown, which is
    * slot 4 without save data and slot 3 with it, when SCREEN_BONUS is -1.
    */
   private void applyStageBonus() {
      bootLabels = null;
      byte NUM_ITEMS = 1;
      ++NUM_ITEMS;
      ++NUM_ITEMS;
      ++NUM_ITEMS;
      if(!this.hasSaveData) {
         ++NUM_ITEMS;
      }

      bootLabels = new String[NUM_ITEMS];
      byte JOB_ID = 0;
      bootLabels[JOB_ID] = this.labels2[34];
      SCREEN_NONE = (byte)JOB_ID;
      ++JOB_ID;
      bootLabels[JOB_ID] = this.labels2[36];
      keyHelp = (byte)JOB_ID;
      this.statusText = this.labels2[13];
      if(this.helpOn) {
         bootLabels[JOB_ID] = bootLabels[JOB_ID] + " " + this.labels2[32];
      } else {
         bootLabels[JOB_ID] = bootLabels[JOB_ID] + " " + this.labels2[33];
      }

      ++JOB_ID;
      bootLabels[JOB_ID] = this.labels2[37];
      SCREEN_ENDING = (byte)JOB_ID;
      ++JOB_ID;
      if(!this.hasSaveData) {
         bootLabels[JOB_ID] = this.labels2[38];
         SCREEN_BONUS = (byte)JOB_ID;
         ++JOB_ID;
      } else {
         SCREEN_BONUS = -1;
      }

      bootLabels[JOB_ID] = this.labels2[123];
      keyDown = (byte)JOB_ID;
      ++JOB_ID;
      this.layoutMenu((byte)2);
      this.menu.setOptions(bootLabels);
   }

   /**
    * Sets the Layout statics for a mode. Every per-mode arrow value is replaced by the last four
    * lines, so only the margin, top, width, row height and gap (plus the mode 1 row settings) take
    * effect. Any other mode value keeps the previous Layout values but still recomputes the
    * arrows.
    */
   private void layoutMenu(byte mode) {
      switch(mode) {
      case 0:
         Layout.marginX = 50;
         Layout.topY = 134;
         Layout.topY -= 12;
         Layout.itemWidth = 140;
         Layout.rowHeight = 23;
         Layout.rowGap = 2;
         Layout.arrowLeftX = 115;
         Layout.upArrowY = 147;
         Layout.downArrowX = 115;
         Layout.downArrowY = 295;
         break;
      case 1:
         Layout.marginX = 75;
         Layout.topY = 152;
         Layout.itemWidth = 158;
         Layout.rowHeight = 16;
         Layout.rowGap = 2;
         Layout.arrowLeftX = 146;
         Layout.upArrowY = 160;
         Layout.downArrowX = 146;
         Layout.downArrowY = 262;
         if(screenIndex == 1) {
            Layout.visibleRows = 5;
            screenIndex = 1;
            Layout.centerRow = 2;
         }
         break;
      case 2:
         Layout.marginX = 20;
         Layout.topY = 100;
         Layout.itemWidth = 200;
         Layout.rowHeight = 23;
         Layout.rowGap = 2;
         Layout.arrowLeftX = 115;
         Layout.upArrowY = 147;
         Layout.downArrowX = 115;
         Layout.downArrowY = 295;
      }

      // arrows are recomputed from the layout chosen above
      Layout.arrowLeftX = Layout.marginX + (Layout.itemWidth - Layout.arrowSize) / 2;
      Layout.upArrowY = Layout.topY + Layout.rowHeight - Layout.padding;
      Layout.downArrowX = Layout.marginX + (Layout.itemWidth - Layout.arrowSize) / 2;
      // The down arrow sits six rows below the top. In mode 2, 100 + 6 × (23 + 2) + 2 = 252.
      Layout.downArrowY = Layout.topY + 6 * (Layout.rowHeight + Layout.rowGap) + 2;
   }

   /**
    * The record group must be set up before loading. The method returns the stored byte, or 0 when
    * no record with that name exists.
    */
   private int loadLevelCount() {
      GameCanvas.initRecordGroup(5, 1);
      boolean found = GameCanvas.loadRecords(5, "1942LevellCleared");
      if(!found) {
         return 0;
      } else {
         int output = GameCanvas.getRecordByte(5, 0);
         return output;
      }
   }

   /**
    * Keeps the highest level reached. With 3 stored, currentLevel 2 writes nothing and 4
    * overwrites it; when no record exists the current level is written.
    */
   private void saveLevelProgress() {
      GameCanvas.initRecordGroup(5, 1);
      boolean newBest = GameCanvas.loadRecords(5, "1942LevellCleared");
      if(newBest) {
         byte best = GameCanvas.getRecordByte(5, 0);
         // only store the level if it beats the saved one
         if(currentLevel > best) {
            GameCanvas.setRecordByte(5, 0, currentLevel);
            GameCanvas.saveRecords(5, "1942LevellCleared");
         }
      } else {
         GameCanvas.setRecordByte(5, 0, currentLevel);
         GameCanvas.saveRecords(5, "1942LevellCleared");
      }

   }

   /**
    * Starts from six entries. Both bonus flags add an exit entry, and savedLevels above 1 adds
    * labels2[40] at slot 1. Back always comes last: with savedLevels 3 and no bonuses, OPTION_BACK
    * is 6. When an optional entry is left out, its OPTION_ field keeps whatever value it held
    * before.
    */
   private void buildStartMenu() {
      bootLabels = null;
      // Refreshes the bound that updatePauseMenu uses for level cycling.
      savedLevels = this.loadLevelCount();
      byte itemCount = 6;
      if(this.hasBonusOne && this.hasBonusTwo) {
         ++itemCount;
      }

      boolean powerUps = false;
      if(savedLevels > 1) {
         powerUps = true;
      }

      if(powerUps) {
         ++itemCount;
      }

      bootLabels = new String[itemCount];
      byte slot = 0;
      bootLabels[slot] = this.labels2[8];
      OPTION_PLAY = (byte)slot;
      slot = (byte)(slot + 1);
      if(powerUps) {
         bootLabels[slot] = this.labels2[40];
         OPTION_HELP = (byte)slot;
         ++slot;
      }

      bootLabels[slot] = this.labels2[17];
      OPTION_SETTINGS = (byte)slot;
      slot = (byte)(slot + 1);
      bootLabels[slot] = this.labels2[13];
      OPTION_SCORES = (byte)slot;
      slot = (byte)(slot + 1);
      bootLabels[slot] = this.labels2[42];
      OPTION_CREDITS = (byte)slot;
      slot = (byte)(slot + 1);
      bootLabels[slot] = this.labels2[49];
      OPTION_OPTIONS = (byte)slot;
      slot = (byte)(slot + 1);
      if(this.hasBonusOne && this.hasBonusTwo) {
         bootLabels[slot] = this.labels2[51];
         OPTION_EXIT = (byte)slot;
         slot = (byte)(slot + 1);
      }

      bootLabels[slot] = this.labels2[44];
      OPTION_BACK = (byte)slot;
      slot = (byte)(slot + 1);
      this.menu.setFlag(1);
      this.layoutMenu((byte)1);
      this.menu.setOptions(bootLabels);
   }

}

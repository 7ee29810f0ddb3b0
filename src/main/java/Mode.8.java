/*
 * Draws the frames of a 240 by 302 canvas screen: an animated film-strip border, a clipped window
 * that shows the current level's enemy, boss and turret sprites, a sliding health banner, an
 * optional message box, a fading snapshot and a dialog overlay. Sprite placement is driven by
 * tables. Each active row of attackPatterns picks a pathTable entry, and that entry gives both the
 * offset added to originX/originY and the source rectangle on the enemy or boss sheet. Column 1 of
 * the current level's MapTables.tileRules row decides which drawing routine runs. Timing comes
 * from the shared static frameTick, which this code reads but never advances, while blink and
 * banner phases live in fields that carry over between frames.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every draw method takes the caller's Graphics and draws through renderer or
 * GameCanvas.drawRegion, always with anchor 20 (top-left in the MIDP Graphics constants).
 */
public class Mode extends Canvas implements Screen, MapTables, SpriteTables, SoundNames {

   private GameCanvas renderer;
   private BitmapFont textRenderer;

   public static final int originX2 = FixedMath.fromInt(0);
   private Image bootImage = null;
   private Image backgroundImage = null;
   private Image bgImage2 = null;
   private Image cursorImage2 = null;
   private Image borderImage = null;
   private Image explosionImage2 = null;
   private Image bombIconImage = null;
   private Image backBuffer2 = null;
   /**
    * The image arrays below are indexed by frame numbers read from attackPatterns column 3 or
    * enemySlots, so each must be at least as long as the largest frame stored there.
    */
   private int[][] tileMap = null;
   private Image barImage = null;
   private Image enemySpriteAlt = null;
   private Image[] enemyImages = null;
   private Image[] smallTurretScaled = null;
   private Image[] centralGunImages = null;
   private Image[] centralGunSprites = null;
   private Image[] cannonImages = null;
   private Image[] cannonSprites = null;
   private Image fontImage = null;
   private Image arrowImage = null;
   private Image[] filmFrameUp = null;
   private Image[] filmFrameDown = null;
   private Image[] filmFrameMiddle = null;
   /**
    * animFrame5 and animToggle are static, so all instances share one border animation phase.
    */
   private static byte animFrame5 = 0;
   private static byte animToggle = 0;
   private Image pauseImage = null;
   private Image enemySpriteSheet = null;
   private Image bossSprite = null;
   private Image buttonImage = null;
   private Image[] turretImages = null;
   private Image castleImage = null;
   private byte blinkPhase2 = 0;
   /**
    * Column use in the draw code: 0 is the pathTable row, 1 flags a flipped copy, 2 marks the slot
    * active, 3 is an icon frame, 4 routes the slot to drawCharacterIcons, and 6 selects the boss
    * sheet or alternate icon set.
    */
   private int[][] attackPatterns = null;
   private int[][] enemySlots = null;
   /**
    * Rows hold x, y, width and height in columns 0-3 for drawGrid, the bar value in column 4 for
    * drawStatusBar and an on/off flag in column 5 for the two icon boxes.
    */
   private int[][] barData = null;
   /**
    * Each row is destination x, y offset, width, height, then source x, source y on the sprite
    * sheet.
    */
   private short[][] pathTable = null;
   private byte patternCount = 0;
   private byte bossType = 0;
   private int originX = 50;
   private int originY = 70;
   private int playerOriginX = 0;
   private int playerOriginY = 0;
   /**
    * Right edge about which flipped boss and tile sprites are mirrored: x becomes slotRightX - x -
    * width.
    */
   private int slotRightX = -1;
   private int planeTargetY = -1;
   private byte barCount = 0;
   /**
    * Used as the banner's horizontal position, not a vertical one; it moves between -100 (off
    * screen) and 6.
    */
   private int bannerY;
   private int bannerTimer = 0;
   private byte cycleStep = 0;
   public static byte currentLevel = 1;
   private String[] labels2;
   private int lineCount;
   public static int frameTick = 0;
   public static byte gameState = 0;
   public static byte filmRollState = -1;
   private MessageDialog dialogScreen = null;
   private ScrollPanel messageBox = null;
   private int[] capturePixels;
   private int fadeLevel = 0;

   // Draws the animated film strip on both sides, mirrored for the right edge.
   private void drawBorder(Graphics graphics) {
      int left = 14;
      int top = 30;
      if (frameTick % 5 == 0) {
         ++animFrame5;
         animToggle = 1;
         if (animFrame5 > 1) {
            animFrame5 = 0;
            animToggle = 0;
         }
      }

      this.renderer.drawImage(graphics, filmFrameDown[animFrame5], left, top, 20);
      // Right-side copies are placed at 240 - left - width, so they sit 14 pixels in from the
      // right edge, matching the left side.
      GameCanvas.drawRegion(graphics, filmFrameDown[animFrame5], 0, 0, filmFrameDown[animFrame5].getWidth(), filmFrameDown[animFrame5].getHeight(), 2, 240 - left - filmFrameDown[animFrame5].getWidth(), top, 20);
      int y = top + filmFrameDown[animFrame5].getHeight();
      // The second segment repeats filmFrameDown with transforms 1 (left) and 3 (right) directly
      // below the first.
      GameCanvas.drawRegion(graphics, filmFrameDown[animFrame5], 0, 0, filmFrameDown[animFrame5].getWidth(), filmFrameDown[animFrame5].getHeight(), 1, left, y, 20);
      GameCanvas.drawRegion(graphics, filmFrameDown[animFrame5], 0, 0, filmFrameDown[animFrame5].getWidth(), filmFrameDown[animFrame5].getHeight(), 3, 240 - left - filmFrameDown[animFrame5].getWidth(), y, 20);

      for(int row = 0; row < 2; ++row) {
         this.renderer.drawImage(graphics, filmFrameMiddle[animFrame5], left, y, 20);
         // The right copy uses a fixed source width of 24 and is positioned as if the image were
         // 24 wide.
         GameCanvas.drawRegion(graphics, filmFrameMiddle[animFrame5], 0, 0, 24, filmFrameMiddle[animFrame5].getHeight(), 2, 240 - left - 24, y, 20);
         y += filmFrameMiddle[animFrame5].getHeight();
      }

      this.renderer.drawImage(graphics, filmFrameDown[animFrame5], left, y, 20);
      GameCanvas.drawRegion(graphics, filmFrameDown[animFrame5], 0, 0, filmFrameDown[animFrame5].getWidth(), filmFrameDown[animFrame5].getHeight(), 2, 240 - left - filmFrameDown[animFrame5].getWidth(), y, 20);
      y += filmFrameDown[animFrame5].getHeight();
      this.renderer.drawImage(graphics, filmFrameUp[animFrame5], left, y, 20);
      GameCanvas.drawRegion(graphics, filmFrameUp[animFrame5], 0, 0, filmFrameUp[animFrame5].getWidth(), filmFrameUp[animFrame5].getHeight(), 2, 240 - left - filmFrameUp[animFrame5].getWidth(), y, 20);
      // The two black bars frame the viewing window. With animToggle 1 both shift down one pixel,
      // so the film seems to jitter. drawScreen2 clips to y 55 through 204 + animToggle, which
      // matches the gap between the bars.
      int barWidth = 164;
      this.renderer.setColor(graphics, 0);
      this.renderer.fillRect(graphics, 38, 50 + animToggle, barWidth, 5);
      this.renderer.fillRect(graphics, 38, 204 + animToggle, barWidth, 5);
   }

   /**
    * The order matters: background, heading and border first, then the clipped window contents,
    * then the clip is reset so the message box can draw anywhere.
    */
   private void drawScreen2(Graphics graphics) {
      short fontId = 0;
      boolean drawLayer = true;
      // The switch is on a constant, so fontId is always 0.
      switch(0) {
      case 0:
         fontId = 0;
         break;
      case 1:
         fontId = 0;
      }

      int charHeight = this.textRenderer.getCharHeight(fontId);
      this.drawBackground2(graphics);
      this.drawHeading(graphics);
      this.drawBorder(graphics);
      int textTop = 302 - this.arrowImage.getHeight() - this.lineCount * (charHeight + 2);
      // Clips to the window between the film bars, so overlay and sprites cannot paint over the
      // border.
      this.renderer.setClip(graphics, 38, 55, 164, 149 + animToggle);
      this.paintOverlay(graphics);
      if (drawLayer) {
         this.drawGameLayer(graphics);
         this.renderer.setRgbColor(graphics, 0, 255, 0);
         // The green grid is skipped on every tenth tick, so it flickers.
         if (frameTick % 10 != 0) {
            this.drawGrid(graphics);
         }
      }

      // The full-screen clip must be restored before the message box, or it would be cut to the
      // window.
      this.renderer.setClip(graphics, 0, 0, 240, 302);
      if (this.messageBox != null) {
         this.messageBox.draw(graphics);
      }

   }

   /**
    * Draws the icon set for the level's layout kind. The frame comes from attackPatterns column 3,
    * and column 6 == 1 switches to the alternate image array. Layout 3 and unknown kinds draw
    * nothing.
    */
   private void drawCharacterIcons(Graphics graphics) {
      int iconIndex = -1;
      switch (MapTables.tileRules[currentLevel][1]) {
         case 1:
         case 5:
            // Layouts 1 and 5 show a single icon from row 8 at offset (76, 31).
            int frame = this.attackPatterns[8][3];
            if (this.attackPatterns[8][6] == 1) {
               this.renderer.drawImage(graphics, this.smallTurretScaled[frame], this.originX + 76, this.originY + 31, 20);
            } else {
               this.renderer.drawImage(graphics, this.enemyImages[frame], this.originX + 76, this.originY + 31, 20);
            }
            break;
         case 2:
            // Layout 2 places rows 4-7 at four fixed corners and row 8 at the centre (28, 54)
            // using the central-gun arrays.
            frame = this.attackPatterns[4][3];
            if (this.attackPatterns[4][6] == 1) {
               this.renderer.drawImage(graphics, this.smallTurretScaled[frame], this.originX + 0, this.originY + 15, 20);
            } else {
               this.renderer.drawImage(graphics, this.enemyImages[frame], this.originX + 0, this.originY + 15, 20);
            }

            frame = this.attackPatterns[5][3];
            if (this.attackPatterns[5][6] == 1) {
               this.renderer.drawImage(graphics, this.smallTurretScaled[frame], this.originX - 4, this.originY + 90, 20);
            } else {
               this.renderer.drawImage(graphics, this.enemyImages[frame], this.originX - 4, this.originY + 90, 20);
            }

            frame = this.attackPatterns[6][3];
            if (this.attackPatterns[6][6] == 1) {
               this.renderer.drawImage(graphics, this.smallTurretScaled[frame], this.originX + 68, this.originY + 15, 20);
            } else {
               this.renderer.drawImage(graphics, this.enemyImages[frame], this.originX + 68, this.originY + 15, 20);
            }

            frame = this.attackPatterns[7][3];
            if (this.attackPatterns[7][6] == 1) {
               this.renderer.drawImage(graphics, this.smallTurretScaled[frame], this.originX + 72, this.originY + 90, 20);
            } else {
               this.renderer.drawImage(graphics, this.enemyImages[frame], this.originX + 72, this.originY + 90, 20);
            }

            frame = this.attackPatterns[8][3];
            if (this.attackPatterns[8][6] == 1) {
               this.renderer.drawImage(graphics, this.centralGunSprites[frame], this.originX + 28, this.originY + 54, 20);
            } else {
               this.renderer.drawImage(graphics, this.centralGunImages[frame], this.originX + 28, this.originY + 54, 20);
            }
            break;
         case 3:
         default:
            break;
         case 4:
         case 6:
            // Layouts 4 and 6 show only the cannon from row 12 at offset (0, 84).
            frame = this.attackPatterns[12][3];
            if (this.attackPatterns[12][6] == 1) {
               this.renderer.drawImage(graphics, this.cannonSprites[frame], this.originX + 0, this.originY + 84, 20);
            } else {
               this.renderer.drawImage(graphics, this.cannonImages[frame], this.originX + 0, this.originY + 84, 20);
            }
      }

   }

   /**
    * Used for layout kind 3. It draws active pattern slots, then the blinking heads, then two icon
    * boxes.
    */
   private void drawMapTiles(Graphics graphics) {
      for(int slot = 0; slot < this.patternCount; ++slot) {
         // Only slots with column 2 == 1 are drawn. Slots from patternCount upward are never
         // touched.
         if (this.attackPatterns[slot][2] == 1) {
            int frame = this.attackPatterns[slot][0];
            if (this.attackPatterns[slot][6] == 1) {
               if (this.attackPatterns[slot][1] == 1) {
                  // Boss flips mirror about slotRightX. Example: x 10, width 20, slotRightX 100
                  // gives destination originX + 70.
                  GameCanvas.drawRegion(graphics, this.bossSprite, this.pathTable[frame][4], this.pathTable[frame][5], this.pathTable[frame][2], this.pathTable[frame][3], 2, this.originX + this.slotRightX - this.pathTable[frame][0] - this.pathTable[frame][2], this.originY + this.pathTable[frame][1], 20);
               } else {
                  GameCanvas.drawRegion(graphics, this.bossSprite, this.pathTable[frame][4], this.pathTable[frame][5], this.pathTable[frame][2], this.pathTable[frame][3], 0, this.originX + this.pathTable[frame][0], this.originY + this.pathTable[frame][1], 20);
               }
            } else if (this.attackPatterns[slot][1] == 1) {
               // Enemy-sheet flips are only shifted by the width rather than mirrored. With x 10
               // and width 20 the sprite lands at originX + 30.
               GameCanvas.drawRegion(graphics, this.enemySpriteSheet, this.pathTable[frame][4], this.pathTable[frame][5], this.pathTable[frame][2], this.pathTable[frame][3], 2, this.originX + this.pathTable[frame][2] + this.pathTable[frame][0], this.originY + this.pathTable[frame][1], 20);
            } else {
               GameCanvas.drawRegion(graphics, this.enemySpriteSheet, this.pathTable[frame][4], this.pathTable[frame][5], this.pathTable[frame][2], this.pathTable[frame][3], 0, this.originX + this.pathTable[frame][0], this.originY + this.pathTable[frame][1], 20);
            }
         }
      }

      // The heads freeze while filmRollState == 1. Otherwise blinkPhase2 toggles between 0 and 1
      // every ten ticks.
      if (filmRollState != 1) {
         if (frameTick % 10 == 0) {
            ++this.blinkPhase2;
            if (this.blinkPhase2 > 1) {
               this.blinkPhase2 = 0;
            }
         }

         // Heads alternate between two frames, drawn once and mirrored.
         for(int head = 0; head < 4; ++head) {
            if (this.blinkPhase2 == 0) {
               GameCanvas.drawRegion(graphics, this.castleImage, headRectsD[head][4], headRectsD[head][5], headRectsD[head][2], headRectsD[head][3], 0, this.originX + headRectsD[head][0], this.originY + headRectsD[head][1], 20);
               GameCanvas.drawRegion(graphics, this.castleImage, headRectsD[head][4], headRectsD[head][5], headRectsD[head][2], headRectsD[head][3], 2, this.originX + this.slotRightX - headRectsD[head][2] - headRectsD[head][0], this.originY + headRectsD[head][1], 20);
            } else {
               // In the second phase the source rectangle comes from rows 4-7, but the destination
               // still comes from rows 0-3, so both frames appear in the same place.
               GameCanvas.drawRegion(graphics, this.castleImage, headRectsD[head + 4][4], headRectsD[head + 4][5], headRectsD[head + 4][2], headRectsD[head + 4][3], 0, this.originX + headRectsD[head][0], this.originY + headRectsD[head][1], 20);
               GameCanvas.drawRegion(graphics, this.castleImage, headRectsD[head + 4][4], headRectsD[head + 4][5], headRectsD[head + 4][2], headRectsD[head + 4][3], 2, this.originX + this.slotRightX - headRectsD[head][2] - headRectsD[head][0], this.originY + headRectsD[head][1], 20);
            }
         }
      }

      // The boxes are black. The flag in column 5 of barData rows 0 and 2 chooses between filled
      // and outlined.
      this.renderer.setColor(graphics, 0);
      if (this.barData[0][5] == 1) {
         this.renderer.fillRect(graphics, this.originX + iconRectsD[0][0], this.originY + iconRectsD[0][1], iconRectsD[0][2], iconRectsD[0][3]);
      } else {
         this.renderer.drawRect(graphics, this.originX + iconRectsD[0][0], this.originY + iconRectsD[0][1], iconRectsD[0][2], iconRectsD[0][3]);
      }

      if (this.barData[2][5] == 1) {
         this.renderer.fillRect(graphics, this.originX + iconRectsD[1][0], this.originY + iconRectsD[1][1], iconRectsD[1][2], iconRectsD[1][3]);
      } else {
         this.renderer.drawRect(graphics, this.originX + iconRectsD[1][0], this.originY + iconRectsD[1][1], iconRectsD[1][2], iconRectsD[1][3]);
      }

   }

   /**
    * Used for layout kinds 4 and 6. Several slots have hard-wired positions built from other
    * pathTable rows, so the slot numbers and pathTable rows 2 and 3 must keep their meaning.
    */
   private void drawUnitSlots(Graphics graphics) {
      for(int slot = 0; slot < this.patternCount; ++slot) {
         if (this.attackPatterns[slot][2] == 1) {
            int frame = this.attackPatterns[slot][0];
            if (this.attackPatterns[slot][4] == 1) {
               // Any slot flagged in column 4 redraws the whole icon set for the layout, so two
               // flagged slots draw it twice.
               this.drawCharacterIcons(graphics);
            } else if (slot == 8) {
               // Slots 8 and 11 sit just below row 3's sprite, at row 3's y plus its height.
               GameCanvas.drawRegion(graphics, this.enemySpriteSheet, this.pathTable[frame][4], this.pathTable[frame][5], this.pathTable[frame][2], this.pathTable[frame][3], 1, this.originX + this.pathTable[frame][0], this.originY + this.pathTable[3][1] + this.pathTable[3][3], 20);
            } else if (slot == 11) {
               GameCanvas.drawRegion(graphics, this.enemySpriteSheet, this.pathTable[frame][4], this.pathTable[frame][5], this.pathTable[frame][2], this.pathTable[frame][3], 3, this.originX + this.pathTable[frame][2] + this.pathTable[frame][0], this.originY + this.pathTable[3][1] + this.pathTable[3][3], 20);
            } else if (slot == 3) {
               // Slots 3 and 4 are placed to the right of the widths of rows 2 and 3. drawSprite
               // picks the sheet, and the transform is supplied here.
               this.drawSprite(graphics, slot, this.originX + this.pathTable[2][2] + this.pathTable[frame][2] + this.pathTable[frame][0] * 2, this.originY + this.pathTable[frame][1], 2);
            } else if (slot == 4) {
               this.drawSprite(graphics, slot, this.originX + this.pathTable[3][2] * 2 + this.pathTable[frame][2] - 2, this.originY + this.pathTable[frame][1], 2);
            } else if (slot == 2) {
               // Slots 2 and 5 are placed vertically from planeTargetY, less row 3's height plus
               // its y offset.
               this.drawSprite(graphics, slot, this.originX + this.pathTable[frame][0], this.originY + this.planeTargetY - this.pathTable[3][3] + this.pathTable[3][1], 1);
            } else if (slot == 5) {
               this.drawSprite(graphics, slot, this.originX + this.pathTable[frame][2] * 2 + this.pathTable[2][2], this.originY + this.planeTargetY - this.pathTable[3][3] + this.pathTable[3][1], 3);
            } else if (this.attackPatterns[slot][6] == 1) {
               if (this.attackPatterns[slot][1] == 1) {
                  GameCanvas.drawRegion(graphics, this.bossSprite, this.pathTable[frame][4], this.pathTable[frame][5], this.pathTable[frame][2], this.pathTable[frame][3], 2, this.originX + this.slotRightX - this.pathTable[frame][0] - this.pathTable[frame][2], this.originY + this.pathTable[frame][1], 20);
               } else {
                  GameCanvas.drawRegion(graphics, this.bossSprite, this.pathTable[frame][4], this.pathTable[frame][5], this.pathTable[frame][2], this.pathTable[frame][3], 0, this.originX + this.pathTable[frame][0], this.originY + this.pathTable[frame][1], 20);
               }
            } else if (this.attackPatterns[slot][1] == 1) {
               GameCanvas.drawRegion(graphics, this.enemySpriteSheet, this.pathTable[frame][4], this.pathTable[frame][5], this.pathTable[frame][2], this.pathTable[frame][3], 2, this.originX + this.pathTable[frame][2] + this.pathTable[frame][0], this.originY + this.pathTable[frame][1], 20);
            } else {
               GameCanvas.drawRegion(graphics, this.enemySpriteSheet, this.pathTable[frame][4], this.pathTable[frame][5], this.pathTable[frame][2], this.pathTable[frame][3], 0, this.originX + this.pathTable[frame][0], this.originY + this.pathTable[frame][1], 20);
            }
         }
      }

      // Six icons always follow, whatever patternCount is, using column 3 of attackPatterns rows
      // 0-5 and the offsetsE positions.
      for(int icon = 0; icon < 6; ++icon) {
         this.renderer.drawImage(graphics, this.enemyImages[this.attackPatterns[0 + icon][3]], this.originX + offsetsE[icon][0], this.originY + offsetsE[icon][1], 20);
      }

   }

   /**
    * Draws up to nine enemySlots rows relative to playerOriginX/Y. Nothing is drawn while
    * buttonImage is null.
    */
   private void drawEffects(Graphics graphics) {
      try {
         if (this.buttonImage != null) {
            for(int slot = 0; slot < 9; ++slot) {
               if (this.enemySlots[slot][2] == 1) {
                  int frame = this.enemySlots[slot][0];
                  if (this.enemySlots[slot][4] == 1) {
                     this.renderer.drawImage(graphics, this.turretImages[0], this.playerOriginX + 76, this.playerOriginY + 31, 20);
                  } else if (this.enemySlots[slot][1] == 1) {
                     // Flipped panels are mirrored about a fixed right edge at 178 rather than
                     // slotRightX.
                     GameCanvas.drawRegion(graphics, this.buttonImage, panelRectsD[frame][4], panelRectsD[frame][5], panelRectsD[frame][2], panelRectsD[frame][3], 2, this.playerOriginX + 178 - panelRectsD[frame][0] - panelRectsD[frame][2], this.playerOriginY + panelRectsD[frame][1], 20);
                  } else {
                     GameCanvas.drawRegion(graphics, this.buttonImage, panelRectsD[frame][4], panelRectsD[frame][5], panelRectsD[frame][2], panelRectsD[frame][3], 0, this.playerOriginX + panelRectsD[frame][0], this.playerOriginY + panelRectsD[frame][1], 20);
                  }
               }
            }
         }

      } catch (Exception ex) {
         Log.logMessage("Exception: " + ex);
      }
   }

   /**
    * Dispatches on the level's layout kind. Kind 3 and kinds 4/6 return after their own routine
    * plus the status bar. Every other kind uses the generic loop and shows the status bar only in
    * gameState 10.
    */
   private void drawGameLayer(Graphics graphics) {
      try {
         if (MapTables.tileRules[currentLevel][1] == 3) {
            this.drawMapTiles(graphics);
            this.drawStatusBar(graphics);
            return;
         }

         if (MapTables.tileRules[currentLevel][1] == 4 || MapTables.tileRules[currentLevel][1] == 6) {
            this.drawUnitSlots(graphics);
            this.drawStatusBar(graphics);
            return;
         }

         int slot;
         // The generic loop is skipped while the enemy sprite sheet has not been loaded.
         if (this.enemySpriteSheet != null) {
            for(slot = 0; slot < this.patternCount; ++slot) {
               if (this.attackPatterns[slot][2] == 1) {
                  int frame = this.attackPatterns[slot][0];
                  if (this.attackPatterns[slot][4] == 1) {
                     this.drawCharacterIcons(graphics);
                  } else if (this.attackPatterns[slot][6] == 1) {
                     if (this.attackPatterns[slot][1] == 1) {
                        GameCanvas.drawRegion(graphics, this.bossSprite, this.pathTable[frame][4], this.pathTable[frame][5], this.pathTable[frame][2], this.pathTable[frame][3], 2, this.originX + this.slotRightX - this.pathTable[frame][0] - this.pathTable[frame][2], this.originY + this.pathTable[frame][1], 20);
                     } else {
                        GameCanvas.drawRegion(graphics, this.bossSprite, this.pathTable[frame][4], this.pathTable[frame][5], this.pathTable[frame][2], this.pathTable[frame][3], 0, this.originX + this.pathTable[frame][0], this.originY + this.pathTable[frame][1], 20);
                     }
                  } else {
                     this.drawTile(slot, frame, graphics);
                  }
               }
            }
         }

         if (gameState == 10) {
            this.drawStatusBar(graphics);
         }
      } catch (Exception ex) {
         Log.logMessage("Exception: " + ex);
      }

   }

   /**
    * Advances the banner animation, then draws a 100-pixel health bar at x = bannerY, y = 20,
    * coloured by the percentage remaining.
    */
   private void drawStatusBar(Graphics graphics) {
      int fontId = 0;
      int lineGap = 2;
      int spareIndex = 0;
      // The switch is on a constant, so fontId is always 1.
      switch(0) {
      case 0:
         fontId = 1;
         break;
      }

      int charHeight = this.textRenderer.getCharHeight(fontId);
      int current = 0;
      int spareValue = 0;
      int maximum = 0;
      int percent = 0;
      // Slides the banner in, holds it, then slides it out again.
      if (filmRollState >= 3) {
         ++this.bannerTimer;
         switch (this.cycleStep) {
            case 0:
               if (this.bannerTimer > 200) {
                  this.bannerTimer = 0;
                  this.cycleStep = 1;
               }
               break;
            case 1:
               if (this.bannerY < 6) {
                  this.bannerY += 10;
                  if (this.bannerY >= 6) {
                     this.bannerY = 6;
                     this.bannerTimer = 0;
                  }
               } else if (this.bannerTimer > 100) {
                  this.cycleStep = 2;
               }
               break;
            case 2:
               if (this.bannerY > -100) {
                  this.bannerY -= 10;
                  if (this.bannerY <= -100) {
                     this.bannerY = -100;
                     this.bannerTimer = 0;
                     this.cycleStep = 0;
                  }
               }
         }
      }

      // Each layout kind reads a different barData row as the current value and a matching limit
      // table, indexed by bossType where the table has one.
      switch (MapTables.tileRules[currentLevel][1]) {
         case 1:
         case 5:
            maximum = bossRanges[4][this.bossType];
            current = this.barData[4][4];
            break;
         case 2:
            maximum = sectionLengths[4];
            current = this.barData[4][4];
            break;
         case 3:
            maximum = healthLimits[1][0];
            current = this.barData[1][4];
            break;
         case 4:
         case 6:
            maximum = healthValues[6][this.bossType];
            current = this.barData[6][4];
            break;
         default:
            break;
      }

      // Example: current 45 and maximum 60 give 75, which is drawn green. Integer division
      // truncates, so 59 of 60 gives 98.
      percent = current * 100 / maximum;
      this.renderer.setColor(graphics, 0);
      // The black 100 by 12 frame is drawn first, so the coloured fill (width percent - 1, inset
      // one pixel) always fits inside it at 100%.
      this.renderer.fillRect(graphics, this.bannerY, 20, 100, 12);
      // Green when healthy, blinking yellow in the middle, blinking red when low.
      boolean colourSet = false;
      if (percent > 70) {
         this.renderer.setColor(graphics, '\uff00');
         colourSet = true;
      } else if (percent <= 70 && percent > 31) {
         if (frameTick % 9 != 0) {
            this.renderer.setColor(graphics, 16776960);
            colourSet = true;
         }
      } else if (frameTick % 3 != 0) {
         this.renderer.setColor(graphics, 16711680);
         colourSet = true;
      }

      if (colourSet) {
         this.renderer.fillRect(graphics, this.bannerY + 1, 21, percent - 1, 10);
      }

      // The label is drawn only while the banner is at or moving to its on-screen position, above
      // the bar at 20 - charHeight - 2.
      if (this.bannerY > 0) {
         this.renderer.setColor(graphics, 16777215);
         // A different mode argument is passed when the label is wider than the 100-pixel bar.
         if (this.textRenderer.textWidth(this.labels2[58], fontId) > 100) {
            this.textRenderer.drawText(graphics, this.labels2[58], this.bannerY, 20 - charHeight - lineGap, 100, 4, fontId);
         } else {
            this.textRenderer.drawText(graphics, this.labels2[58], this.bannerY, 20 - charHeight - lineGap, 100, 1, fontId);
         }
      }

   }

   /**
    * Draws one pattern slot at a position and transform chosen by the caller. The frame comes from
    * column 0, and column 6 == 1 selects the boss sheet.
    */
   private void drawSprite(Graphics graphics, int slot, int x, int y, int transform) {
      int frame = this.attackPatterns[slot][0];
      if (this.attackPatterns[slot][6] == 1) {
         GameCanvas.drawRegion(graphics, this.bossSprite, this.pathTable[frame][4], this.pathTable[frame][5], this.pathTable[frame][2], this.pathTable[frame][3], transform, x, y, 20);
      } else {
         GameCanvas.drawRegion(graphics, this.enemySpriteSheet, this.pathTable[frame][4], this.pathTable[frame][5], this.pathTable[frame][2], this.pathTable[frame][3], transform, x, y, 20);
      }

   }

   /**
    * Generic enemy-sheet tile. When flagged in column 1 it is mirrored about slotRightX like the
    * boss sprites.
    */
   private void drawTile(int slot, int frame, Graphics graphics) {
      if (this.attackPatterns[slot][1] == 1) {
         GameCanvas.drawRegion(graphics, this.enemySpriteSheet, this.pathTable[frame][4], this.pathTable[frame][5], this.pathTable[frame][2], this.pathTable[frame][3], 2, this.originX + this.slotRightX - this.pathTable[frame][0] - this.pathTable[frame][2], this.originY + this.pathTable[frame][1], 20);
      } else {
         GameCanvas.drawRegion(graphics, this.enemySpriteSheet, this.pathTable[frame][4], this.pathTable[frame][5], this.pathTable[frame][2], this.pathTable[frame][3], 0, this.originX + this.pathTable[frame][0], this.originY + this.pathTable[frame][1], 20);
      }

   }

   /**
    * Outlines the first barCount rows of barData in green. Unlike the sprites, these rectangles
    * use screen coordinates without originX/originY.
    */
   private void drawGrid(Graphics graphics) {
      this.renderer.setRgbColor(graphics, 0, 255, 0);

      for(int bar = 0; bar < this.barCount; ++bar) {
         this.renderer.drawRect(graphics, this.barData[bar][0], this.barData[bar][1], this.barData[bar][2], this.barData[bar][3]);
      }

   }

   /**
    * Clears the whole screen to black, then draws capturePixels faded by fadeLevel, centred on
    * screen at bootImage's size.
    */
   private void drawSnapshot(Graphics graphics) {
      this.renderer.setColor(graphics, 0);
      this.renderer.fillRect(graphics, 0, 0, 240, 302);
      // A garbage collection is requested before a new RGB image is created every call.
      System.gc();
      GameCanvas.applyAlphaLevel(this.capturePixels, this.fadeLevel);
      // capturePixels must hold at least bootImage width times height values, or createRGBImage
      // throws. Alpha processing is on, so the fade level can show through to the black backdrop.
      Image snapshot = Image.createRGBImage(this.capturePixels, this.bootImage.getWidth(), this.bootImage.getHeight(), true);
      // Example: a 200 by 150 boot image is drawn at (20, 76).
      this.renderer.drawImage(graphics, snapshot, (240 - this.bootImage.getWidth()) / 2, (302 - this.bootImage.getHeight()) / 2, 20);
   }

   /**
    * Draws nothing at all until dialogScreen is set. Once set, the dialog is drawn over the same
    * background and heading as the main screen.
    */
   public void drawOverlay2(Graphics graphics) {
      if (this.dialogScreen != null) {
         this.drawBackground2(graphics);
         this.drawHeading(graphics);
         this.dialogScreen.draw(graphics);
      }

   }
}

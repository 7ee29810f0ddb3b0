/*
 * Mode is the canvas that runs the game's screen state machine: the static gameState picks which
 * draw method paint calls and which update method update calls, and the same switch values pair
 * the two sides (for example 10 draws with drawFrame and advances with updateGameplay). Every
 * drawing call goes through renderer and every text call through textRenderer, using the fixed 240
 * by 302 area as the full surface. Images are held in fields that are loaded per screen and
 * dropped again by releaseResources. The static fields gameState, paused, currentLevel, frameTick
 * and animFrame4 are shared with the rest of the program, so other classes can switch screens or
 * read the animation phase directly.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Mode extends Canvas implements Screen, MapTables, SpriteTables, SoundNames
{
  /**
   * Target of every fill, clip and image call in this class; paint and update both depend on it
   * being set before the first frame.
   */
  private GameCanvas renderer;
  private BitmapFont textRenderer;
  /**
   * When set, receives start2 once per update tick, after the state handler has run.
   */
  private ActionHandler activeView;
  private Image backBuffer = null;

  /**
   * Fixed-point forms of 0 and -20 made through FixedMath.fromInt, for code that works in that
   * number format.
   */
  public static final int originX2 = FixedMath.fromInt(0);
  public static final int FIXED_MINUS_20 = FixedMath.fromInt(-20);

  boolean isRunning = false;
  /**
   * While true, paint and update skip the gameState dispatch, but the rest of each method (debug
   * marks, paintResults, timers, frame counters, refresh) keeps running.
   */
  public static boolean paused = false;

  private Image bgImage = null;
  private Image gameOverImage = null;
  private Image chooseShipImage = null;
  private Image background = null;
  private Image iconImage = null;
  private Image backgroundImage = null;
  private Image backImage = null;
  private Image bgImage2 = null;
  private Image deleteSoftkey = null;

  private Image bulletImage = null;
  private Image cursorImage2 = null;

  private Image playerSprite = null;
  private Image backBuffer2 = null;

  /**
   * Starts null, so the loader for a screen has to allocate it before any code indexes into it.
   */
  private int[][] tileMap = (int[][]) null;

  private Image[] bombFrames = null;
  private Image[] pieceImages = null;

  private Image[] digitImages = null;
  private Image[] blueLv1Images = null;
  private Image[] blueLv2Images = null;

  private Image[] cursorImages = null;

  private Image barImage = null;

  private Image enemySpriteAlt = null;
  private Image powerupsImage = null;

  private Image[] enemyImages = null;
  private Image[] smallTurretScaled = null;
  private Image[] enemyBadgeImages = null;

  private Image[] itemImages = null;
  private Image[] itemBadgeImages = null;

  private Image[] centralGunImages = null;
  private Image[] centralGunSprites = null;
  private Image[] cannonImages = null;
  private Image[] cannonSprites = null;

  private Image fontImage = null;
  private Image bottomStrip = null;
  private Image[] frames = null;

  private Image bottomBar = null;
  private Image boomImage = null;

  private Image explosionImage = null;

  private Image filmRollImage = null;
  private int scrollOffset2 = 0;
  private byte scrollDirection = 0;

  private Image gemImage = null;
  private Image arrowImage = null;

  private Image arrowUpImage = null;
  private Image arrowDownImage = null;
  private Image arrowLeftImage = null;
  private Image arrowRightImage = null;

  private Image[] filmFrameUp = null;
  private Image[] filmFrameDown = null;
  private Image[] filmFrameMiddle = null;

  /**
   * Added to the clip height in drawFilmStrip, so changing it changes how much of the film roll is
   * visible.
   */
  private static byte animToggle = 0;

  private Image fireImage = null;
  private Image[] bulletImages = null;
  private Image[] bulletHitImages = null;

  private Image battleshipSprite = null;

  private Image arrowImage2 = null;
  private Image pauseImage = null;
  private Image fontImage2 = null;

  private Image[] helicopterFrames = null;
  private Image[] helicopterScaled = null;

  private Image helperImage = null;
  private Image bossSprite = null;
  private Image buttonImage = null;

  private Image[] turretImages = null;
  private Image castleImage = null;

  private Image[] enemyBulletImages = null;
  private Image bossBulletSouthWest = null;
  private Image bossBulletSouthEast = null;

  private Image[] explosionFrames = null;

  private Image cursorImage = null;
  private Image[] endingImages = null;
  private Image highlightBox = null;
  private Image bulletSprite = null;

  private BackgroundRenderer hud = null;

  /**
   * Row i holds an x,y pair written by layoutBarData; since that method writes into existing rows
   * without allocating, the array must already have seven rows for layouts 4 and 6.
   */
  private int[][] barData = ((int[][]) null);
  /**
   * Base offsets added to every position layoutBarData computes, so moving these shifts the whole
   * layout.
   */
  private int originX = 50;
  private int originY = 70;

  private byte blinkFrame = 0;
  private byte cycleStep = 0;

  /**
   * Indexes MapTables.tileRules and picks the per-level label at labels2[154 + currentLevel - 1],
   * so it counts from 1.
   */
  public static byte currentLevel = 1;
  /**
   * Together these form a minutes-and-seconds clock run by update while gameState is 10: ammoCount
   * counts whole seconds and ammoTimer the completed 60-second groups.
   */
  private byte ammoTimer = 0;
  private byte ammoCount = 0;
  private int comboTimer = 0;
  private int coins = 0;
  private int gems = 0;
  private int gemCount = 0;
  private int animTick = 0;

  /**
   * lastMillis tracks the millisecond clock and lastSecond the clock in whole seconds;
   * elapsedMillis is reused for both differences within one update.
   */
  private long lastSecond = 0L;
  private long lastMillis = 0L;
  private long elapsedMillis = 0L;

  private int bonusTimer = 0;
  private int frameCounter = 0;

  /**
   * Per-slot values from 0 to 100 that drawProgressBars turns into bar fill widths, so it needs at
   * least three entries.
   */
  private byte[] currentColor = null;

  /**
   * Height unit of the letterbox bars; drawLetterbox makes each bar counterB * 5 pixels tall.
   */
  private int bossTimer = 0;
  private int counterB = 0;

  /**
   * Selects which variant drawTitlePanel draws: 0 and 1 the title image, 2 the dialog screen.
   */
  private byte introState = 0;

  /**
   * Text table read by fixed index from the draw methods, so those indices and the table's order
   * have to stay in step.
   */
  private String[] labels2;
  private byte pendingState = -1;

  private byte shipChoice = -1;
  private byte soundMode = -1;

  private boolean helpOn = false;
  private boolean repaintNeeded;

  /**
   * Advanced once per update and used as the animation phase passed to drawTextScrolling, so
   * scrolling text moves one step per tick.
   */
  public static int frameTick = 0;
  public static int animFrame4 = 0;

  /**
   * While true, paint and update return at once, so nothing is drawn or advanced.
   */
  private boolean needsUpdate;

  /**
   * Selects the paired draw and update methods in paint and update; a value with no case draws and
   * advances nothing.
   */
  public static byte gameState = 0;
  public static byte filmRollState = -1;

  public OptionMenu menu;
  private static byte OPTION_EXIT = 7;
  private static byte SCREEN_NONE = -1;

  private byte menuActionA = -1;
  private byte menuActionB = -1;
  private byte menuActionF = -1;
  private byte menuActionG = -1;
  private byte menuActionH = -1;
  private byte menuActionI = -1;
  private byte countF = -1;

  private byte optionCount = 7;

  private MessageDialog dialogScreen = null;
  private ScrollPanel messageBox = null;

  private byte cursor = 0;

  /**
   * ARGB pixels for the film roll fade; drawFilmStrip rewrites their alpha each frame and needs
   * filmRollImage width times height entries.
   */
  private int[] capturePixels;
  private int fadeLevel = 0;
  private byte skipGc = 0;
  private byte scrollTimer = 0;
  private byte pulseTimer = 0;
  private byte pageType = 0;

  /**
   * Fills barData with screen positions for the layout type read from column 1 of
   * MapTables.tileRules for the current level. Each case sets a different number of rows (five,
   * three or seven), and any other type leaves barData unchanged, so rows not written keep their
   * earlier values. With originX 50 and originY 70, layout 3 gives rows (88, 88), (88, 174) and
   * (88, 260): one column with a fixed 86-pixel step.
   */
  public void layoutBarData()
  {
    switch (MapTables.tileRules[currentLevel][1])
    {
      case 1:
      // Rows 2 and 3 are written in swapped order here, so the right-hand upper spot is row 2 and
      // the lower right spot is row 3.
      case 5:
        this.barData[0][0] = (originX + 12);
        this.barData[0][1] = (originY + 39);
        this.barData[1][0] = (originX + 61);
        this.barData[1][1] = (originY + 96);
        this.barData[3][0] = (originX + 103);
        this.barData[3][1] = (originY + 96);
        this.barData[2][0] = (originX + 141);
        this.barData[2][1] = (originY + 39);
        this.barData[4][0] = (originX + 84);
        this.barData[4][1] = (originY + 37);
        break;
      case 2:
        this.barData[0][0] = (originX + 11);
        this.barData[0][1] = (originY + 26);
        this.barData[1][0] = (originX + 7);
        this.barData[1][1] = (originY + 102);
        this.barData[2][0] = (originX + 82);
        this.barData[2][1] = (originY + 26);
        this.barData[3][0] = (originX + 86);
        this.barData[3][1] = (originY + 102);
        this.barData[4][0] = (originX + 43);
        this.barData[4][1] = (originY + 68);
        break;
      case 3:
        this.barData[0][0] = (originX + 38);
        this.barData[0][1] = (originY + 18);
        this.barData[1][0] = (originX + 38);
        this.barData[1][1] = (originY + 104);
        this.barData[2][0] = (originX + 38);
        this.barData[2][1] = (originY + 190);
        break;
      // Rows 0 to 5 follow the SpriteTables.offsetsE table moved by 7 pixels on each axis, while
      // row 6 has a fixed position of its own.
      case 4:
      case 6:
        this.barData[0][0] = (originX + SpriteTables.offsetsE[0][0] + 7);
        this.barData[0][1] = (originY + SpriteTables.offsetsE[0][1] + 7);
        this.barData[1][0] = (originX + SpriteTables.offsetsE[1][0] + 7);
        this.barData[1][1] = (originY + SpriteTables.offsetsE[1][1] + 7);
        this.barData[2][0] = (originX + SpriteTables.offsetsE[2][0] + 7);
        this.barData[2][1] = (originY + SpriteTables.offsetsE[2][1] + 7);
        this.barData[3][0] = (originX + SpriteTables.offsetsE[3][0] + 7);
        this.barData[3][1] = (originY + SpriteTables.offsetsE[3][1] + 7);
        this.barData[4][0] = (originX + SpriteTables.offsetsE[4][0] + 7);
        this.barData[4][1] = (originY + SpriteTables.offsetsE[4][1] + 7);
        this.barData[5][0] = (originX + SpriteTables.offsetsE[5][0] + 7);
        this.barData[5][1] = (originY + SpriteTables.offsetsE[5][1] + 7);
        this.barData[6][0] = (originX + 0 + 26);
        this.barData[6][1] = (originY + 84 + 20);
    }
  }

  /**
   * Drops the references to per-level sprites, HUD and film roll frames so the garbage collector
   * can reclaim them. The frame and menu images used by drawBackground2 (gemImage, the arrow
   * images, bgImage, gameOverImage, chooseShipImage) are left in place, so those screens still
   * draw after the call.
   */
  private void releaseResources()
  {
    this.hud = null;

    this.playerSprite = null;
    this.backBuffer2 = null;

    this.bombFrames = null;

    this.pieceImages = null;

    this.digitImages = null;
    this.blueLv1Images = null;
    this.blueLv2Images = null;

    this.cursorImages = null;

    this.barImage = null;

    this.enemySpriteAlt = null;
    this.powerupsImage = null;

    this.enemyImages = null;
    this.smallTurretScaled = null;
    this.enemyBadgeImages = null;

    this.itemImages = null;
    this.itemBadgeImages = null;

    this.itemImages = null;

    this.centralGunImages = null;
    this.centralGunSprites = null;
    this.cannonImages = null;
    this.cannonSprites = null;

    this.fontImage = null;
    this.bottomStrip = null;
    this.frames = null;

    this.bottomBar = null;
    this.boomImage = null;

    this.explosionImage = null;

    this.fireImage = null;
    this.bulletImages = null;
    this.bulletHitImages = null;

    this.battleshipSprite = null;

    this.arrowImage2 = null;
    this.pauseImage = null;
    this.fontImage2 = null;

    this.helicopterFrames = null;
    this.helicopterScaled = null;

    this.helperImage = null;
    this.bossSprite = null;

    this.endingImages = null;
    this.buttonImage = null;

    this.turretImages = null;
    this.castleImage = null;
    this.enemyBulletImages = null;
    this.bossBulletSouthWest = null;
    this.bossBulletSouthEast = null;
    this.explosionFrames = null;

    this.filmFrameUp = null;
    this.filmFrameDown = null;
    this.filmFrameMiddle = null;
    // A collection request followed by a short sleep gives the collector time to run before the
    // next load; an exception from either, such as an interrupted sleep, is only logged.
    try
    {
      System.gc();
      Thread.sleep(10L);
    } catch (Exception ex) {
      Log.logMessage(new StringBuffer().append("Exception Unloading Resources: ").append(ex).toString());
    }
  }

  /**
   * Clears the full area to colour 0 and scrolls the message in font 2, with its y shifted by
   * scrollOffset2.
   */
  private void drawSoundError(Graphics graphics) {
    String message = "SOUND SETTINGS ERROR";
    this.renderer.setColor(graphics, 0);
    this.renderer.fillRect(graphics, 0, 0, 240, 302);
    int fontIndex = 2;
    this.textRenderer.drawTextScrolling(graphics, message, 5, 10 + this.scrollOffset2, 230, 1, 2, animFrame4, 60, 20);
  }

  /**
   * Returns without drawing while needsUpdate is set or when drawSplash2 reports that it drew the
   * frame. A soundMode of -1 shows only the sound error. Otherwise the clip is reset to the full
   * area, so each state starts from the whole surface even if the previous frame narrowed it.
   */
  public void paint(Graphics graphics)
  {
    if (this.needsUpdate)
    {
      return;
    }
    if (drawSplash2(graphics)) {
      return;
    }
    if (this.soundMode == -1) {
      drawSoundError(graphics);
      return;
    }

    this.renderer.setClip(graphics, 0, 0, 240, 302);

    boolean showResults = true;

    if (!paused) {
      switch (gameState) {
        case -3:
          drawOverlay(graphics);
          break;
        case -2:
          drawBackground(graphics);
          break;
        case 0:
          drawSnapshot(graphics);
          break;
        case 1:
          paintDialog(graphics);
          break;
        case 5:
          drawOverlay2(graphics);
          break;
        case 6:
          paintMenu(graphics);
          break;
        case 7:
          drawLogoScreen(graphics);
          break;
        case 8:
          drawSummary(graphics);
          break;
        case 9:
          paintTransition(graphics);
          break;
        case 2:
          paintBackground(graphics);
          break;
        case 3:
          paintEmpty(graphics);
          break;
        case 10:
          drawFrame(graphics);
          break;
        case 11:
          drawTitlePanel(graphics);
          break;
        case 13:
          drawHoldScreen(graphics);
          break;
        case 12:
          paintStats(graphics);
          break;
        case 14:
          drawDialog(graphics);
          break;
        case 15:
          drawMenu(graphics);
          break;
        case 17:
          drawScreen(graphics);
          break;
        case 18:
          drawEnemyHelpPage(graphics);
          break;
        case 19:
          drawScrollingCredits(graphics);
          break;
        case 20:
          drawSpriteSheetList(graphics);
          break;
        case 21:
          drawSectionsWithCharge(graphics);
          break;
        case 22:
          drawLowerSectionsPage(graphics);
          break;
        case 23:
          drawThreeSectionsPage(graphics);
          break;
        case 24:
          drawFilmStrip(graphics);
          break;
        case 25:
          drawInfoScreen(graphics);
          break;
        case 26:
          drawUpgradeTable(graphics);
          break;
        case 27:
          drawProgressBars(graphics);
          break;
        case 28:
          drawHelp(graphics);
          break;
        case 29:
          drawHudScreen(graphics);
          break;
        case 30:
          drawSidebarScreen(graphics);
          break;
        case 31:
          drawPreviewCarousel(graphics);
          break;
        case 32:
          drawHelpScreen(graphics);
          break;
        case 33:
          drawSplash(graphics);
      }
    }

    // Marks drawn last over the state's own output: a 2x2 square at the top-left while isRunning,
    // and a second one at the top-right when DebugMenu.invulnerabilityEnabled is also set.
    if (this.isRunning)
    {
      this.renderer.setColor(graphics, 16711680);
      this.renderer.fillRect(graphics, 0, 0, 2, 2);

      if (DebugMenu.invulnerabilityEnabled)
      {
        this.renderer.setColor(graphics, 255);
        this.renderer.fillRect(graphics, 238, 0, 2, 2);
      }
    }

    // Runs after everything else, so its output lies on top of the state screen and the debug
    // marks.
    if (showResults)
      paintResults(graphics);
  }

  /**
   * One game tick: it measures elapsed time, runs the handler for gameState, advances the shared
   * frame counters, then lets activeView, the vibration flag and the menu react before
   * updateAnimation and a refresh request. Any exception thrown during the tick is caught here,
   * and the rest of that tick is skipped.
   */
  public void update()
  {
    try
    {
      if (this.needsUpdate) {
        return;
      }
      // lastMillis moves forward by exactly the measured amount, so it always equals the sampled
      // time and the next difference starts from there.
      this.elapsedMillis = (System.currentTimeMillis() - this.lastMillis);

      this.lastMillis += this.elapsedMillis;

      // elapsedMillis now holds whole seconds since lastSecond, which is non-zero only on the
      // first tick after a second boundary: with lastSecond 1000 and a clock of 1001.4 s it
      // becomes 1, and lastSecond becomes 1001.
      this.elapsedMillis = (System.currentTimeMillis() / 1000L - this.lastSecond);

      this.lastSecond += this.elapsedMillis;

      if ((gameState == 10) &&
        (this.elapsedMillis != 0L))
      {
        this.ammoCount = ((byte) (this.ammoCount + 1));
        // Carries a full minute: when ammoCount reaches 60, ammoTimer goes up by one and ammoCount
        // drops back to 0.
        if (this.ammoCount > 59)
        {
          this.ammoTimer = ((byte) (this.ammoTimer + 1));
          this.ammoCount = ((byte) (this.ammoCount - 60));
        }
      }

      if (!paused) {
        switch (gameState) {
          case -3:
            updateExitMenu();
            break;
          case -2:
            onIdle();
            break;
          case 0:
            fadeInOut();
            break;
          case 1:
            handleOptionsInput();
            break;
          case 5:
            updateEntryPanel();
            break;
          case 6:
            handleLanguageMenu();
            break;
          case 7:
            updateTextPanel();
            break;
          case 8:
            handleMainMenuInput();
            break;
          case 9:
            handleMenuSelection();
            break;
          case 2:
            updateScreenTransition();
            break;
          case 3:
            runScreen();
            break;
          case 10:
            updateGameplay();
            break;
          case 11:
            updateIntro();
            break;
          case 13:
            updateScroll();
            break;
          case 12:
            updateBonusTally();
            break;
          case 14:
            updateDialog();
            break;
          case 15:
            handleMenuInput();
            break;
          case 17:
            updateSettings();
            break;
          case 18:
            updateScroll2();
            break;
          case 19:
            handleStageInput();
            break;
          case 20:
            handleCreditsInput();
            break;
          case 21:
            updateIntro2();
            break;
          case 22:
            handleStartInput();
            break;
          case 23:
            handleRecordsInput();
            break;
          case 24:
            updateTitleFade();
            break;
          case 25:
            saveHighScores();
            break;
          case 26:
            updateNameScroll();
            break;
          case 27:
            updateColorFade();
            break;
          case 28:
            updateLoading();
            break;
          case 29:
            checkBackKeys();
            break;
          case 30:
            updateGameOver();
            break;
          case 31:
            updateSelector();
            break;
          case 32:
            updatePauseMenu();
            break;
          case 33:
            updateFade();
        }

      }

      frameTick += 1;
      if (frameTick % 1 == 0) {
        animFrame4 += 1;
      }
      // needsUpdate is checked again because the state handler that just ran may have set it.
      if ((!this.needsUpdate) && (this.activeView != null)) {
        this.activeView.start2();
      }
      // A one-shot 350 ms vibration: repaintNeeded is cleared first, so it fires once per request
      // and only while helpOn is set.
      if ((this.helpOn) && (this.repaintNeeded))
      {
        this.repaintNeeded = false;
        GameCanvas.vibrate2(350);
      }

      if (this.menu != null) {
        this.menu.clearDirty();
      }
      updateAnimation();
      this.renderer.refresh();

      Thread.sleep(1L);
    }
    catch (Exception ex)
    {
    }
  }

  /**
   * Lines up the label in font 2 vertically within gameOverImage drawn at y 55: with an image 30
   * high and characters 10 high, textY is 55 + 10 = 65. Any introState other than 0, 1 or 2 leaves
   * the frame undrawn.
   */
  private void drawTitlePanel(Graphics graphics)
  {
    int textY = 55 + (this.gameOverImage.getHeight() - this.textRenderer.getCharHeight(2)) / 2;
    switch (this.introState) {
      case 0:
        drawBackground2(graphics);

        this.renderer.drawImage(graphics, this.gameOverImage, 38, 55, 20);

        this.textRenderer.drawTextScrolling(graphics, this.labels2[52], 38, textY, this.gameOverImage.getWidth(), 1, 2, animFrame4, 20, 10);

        drawBorder(graphics);
        drawLetterbox(graphics);
        break;
      case 1:
        drawBackground2(graphics);

        this.renderer.drawImage(graphics, this.gameOverImage, 38, 55, 20);

        this.textRenderer.drawTextScrolling(graphics, this.labels2[52], 38, textY, this.gameOverImage.getWidth(), 1, 2, animFrame4, 20, 10);

        drawBorder(graphics);
        break;
      case 2:
        drawBackground2(graphics);
        drawHeading(graphics);

        this.dialogScreen.draw(graphics);
    }
  }

  /**
   * Two black bars of counterB * 5 pixels, one from the top and one from the bottom edge; with
   * counterB 4 the bottom bar starts at y 282 and is 20 high.
   */
  private void drawLetterbox(Graphics graphics)
  {
    this.renderer.setColor(graphics, 0);
    this.renderer.fillRect(graphics, 0, 0, 240, this.counterB * 5);

    this.renderer.fillRect(graphics, 0, 302 - this.counterB * 5, 240, this.counterB * 5);
  }

  /**
   * Draws the framed screen, then the film roll content inside a 164-pixel-wide window at (38, 55)
   * whose height grows with animToggle. In state 0 the scene is drawn underneath only while
   * fadeLevel is below 120. A fresh image is then built from capturePixels at the new alpha level
   * and drawn over it, so the fade cost is paid every frame.
   */
  private void drawFilmStrip(Graphics graphics)
  {
    int fontIndex = 0;
    switch (0) {
      case 0:
        fontIndex = 0;
        break;
      case 1:
        fontIndex = 0;
    }

    this.textRenderer.getCharHeight(fontIndex);

    drawBackground2(graphics);
    drawHeading(graphics);
    drawBorder(graphics);

    this.renderer.setClip(graphics, 38, 55, 164, 149 + animToggle);
    switch (filmRollState) {
      case 0:
        System.gc();
        if (this.fadeLevel < 120) {
          paintOverlay(graphics);
          paintPlayer(graphics);
        }
        GameCanvas.applyAlphaLevel(this.capturePixels, this.fadeLevel);
        Image image = Image.createRGBImage(this.capturePixels, this.filmRollImage.getWidth(), this.filmRollImage.getHeight(), true);
        this.renderer.drawImage(graphics, image, 38, 55, 20);
        break;
      case 1:
        paintOverlay(graphics);
        paintPlayer(graphics);
        break;
      case 2:
        paintOverlay(graphics);
        paintPlayer(graphics);
    }

    // The full clip is restored before drawing messageBox, so the message box is not cut off by
    // the film roll window.
    this.renderer.setClip(graphics, 0, 0, 240, 302);

    this.messageBox.draw(graphics);
  }

  /**
   * Shows the two ship images for the selected menu entry, using rows index*2 and index*2+1 of
   * mapRectsD (columns 4 and 5 give the source position, 2 and 3 the size). It then draws three
   * labelled bars filled by currentColor. Both images are centred as a pair with a 20-pixel gap:
   * widths 60 and 80 give x1 = (240 - 60 - 20 - 80) / 2 = 40 and x2 = 120.
   */
  private void drawProgressBars(Graphics graphics)
  {
    int unusedIndex = 0;
    drawBackground2(graphics);
    drawHeading(graphics);

    int yOffset = -20;

    int index = this.menu.getSelected() * 2;
    int width1 = mapRectsD[index][2];
    int x1 = (240 - width1 - 20 - mapRectsD[(index + 1)][2]) / 2;
    int x2 = x1 + 20 + width1;

    GameCanvas.drawRegion(graphics, this.chooseShipImage, mapRectsD[index][4], mapRectsD[index][5], mapRectsD[index][2], mapRectsD[index][3], 0, x1, 78 + yOffset, 20);
    GameCanvas.drawRegion(graphics, this.chooseShipImage, mapRectsD[(index + 1)][4], mapRectsD[(index + 1)][5], mapRectsD[(index + 1)][2], mapRectsD[(index + 1)][3], 0, x2, 78 + yOffset, 20);

    int labelGap = 8;
    int labelWidth = 69;
    for (int slot = 0; slot < 3; slot++) {
      // Slots start at x 8, 85 and 162, each 69 wide with 8 pixels between them.
      int labelX = labelGap + (labelWidth + labelGap) * slot;

      this.renderer.setColor(graphics, 16777215);
      this.textRenderer.drawTextScrolling(graphics, this.labels2[(133 + slot)], labelX, 184 - this.shipChoice + yOffset, labelWidth, 4, this.pendingState, animFrame4, 20, 10);

      this.renderer.setColor(graphics, 4602649);
      this.renderer.fillRect(graphics, labelX, 186 + yOffset, labelWidth, 20);

      this.renderer.setColor(graphics, 2366998);
      this.renderer.fillRect(graphics, labelX + 2, 188 + yOffset, labelWidth - 4, 16);

      // The fill area is the inner box less one pixel each side, 63 pixels, scaled by a 0 to 100
      // value: 50 gives 31 pixels through integer division.
      int fillWidth = (labelWidth - 4 - 2) * this.currentColor[slot] / 100;

      this.renderer.setColor(graphics, 13479479);
      this.renderer.fillRect(graphics, labelX + 2 + 1, 189 + yOffset, fillWidth, 14);
    }

    this.menu.draw(graphics);
  }

  /**
   * Builds the shared screen frame: gemImage at the top, arrowDownImage tiles down the rest of the
   * screen, then the banner and two corner images on top. All positions follow scrollOffset2, so
   * changing it slides the whole frame.
   */
  private void drawBackground2(Graphics graphics)
  {
    clearViewport(graphics);

    this.renderer.drawImage(graphics, this.gemImage, 0, this.scrollOffset2, 20);

    // The division rounds down and the extra tile covers the leftover: 302 - (60 + 40) = 202 over
    // 50-pixel tiles gives 4, plus 1 makes 5.
    int tileCount = (302 - (this.gemImage.getHeight() + this.arrowImage.getHeight())) / this.arrowDownImage.getHeight();
    tileCount++;

    for (int t = 0; t < tileCount; t++) {
      this.renderer.drawImage(graphics, this.arrowDownImage, 0, this.scrollOffset2 + this.gemImage.getHeight() + t * this.arrowDownImage.getHeight(), 20);
    }

    drawBanner(graphics);

    this.renderer.drawImage(graphics, this.arrowUpImage, 0, this.scrollOffset2 + this.gemImage.getHeight(), 20);
    // Anchored 4 pixels from the right edge, just above the area taken by arrowImage's height at
    // the bottom.
    this.renderer.drawImage(graphics, this.arrowLeftImage, 240 - this.arrowLeftImage.getWidth() - 4, this.scrollOffset2 + 302 - this.arrowImage.getHeight() - this.arrowLeftImage.getHeight(), 20);
  }

  private void drawHoldScreen(Graphics graphics)
  {
    if (this.scrollDirection == 1) {
      drawFrame(graphics);
    }
    drawBackground2(graphics);
    drawHeadingWithSeparator(graphics);

    this.menu.draw(graphics);
  }

  /**
   * Draws the framed message box, then a level line built from labels2[59] and currentLevel, and
   * below it the level-specific label labels2[154 + currentLevel - 1]; level 1 reads index 154.
   */
  private void drawHelpScreen(Graphics graphics)
  {
    int fontIndex = 2;
    int spacing = 2;
    switch (0) {
      case 0:
        fontIndex = 2;
    }

    this.textRenderer.getCharHeight(fontIndex);

    drawBackground2(graphics);
    drawHeadingWithSeparator(graphics);

    this.messageBox.draw(graphics);

    int defaultOffset = getDefaultOffset();
    // A failure while building or drawing the level line is logged instead of thrown, so the lines
    // below it are still drawn.
    try {
      this.textRenderer.drawText(graphics, new StringBuffer().append("< ").append(this.labels2[59]).append(": ").append(currentLevel).append(" \u2019").toString(), 0, 190 + defaultOffset, 240, 1, fontIndex); } catch (Exception ex) {
      Log.logMessage(new StringBuffer().append("Error: ").append(ex).toString());
    }

    // The second line sits one font-1 line height plus a 2-pixel gap below the y-230 caption.
    int smallFont = 1;
    int gap = 2;
    int lineHeight = this.textRenderer.getCharHeight(smallFont);

    this.textRenderer.drawText(graphics, new StringBuffer().append(this.labels2[27]).append(": ").toString(), 10, 230 + defaultOffset, 240, 4, smallFont);

    int levelOffset = getDefaultOffset();
    this.textRenderer.drawTextScrolling(graphics, this.labels2[(154 + (currentLevel - 1))], 10, 230 + lineHeight + gap + levelOffset, 220, 4, smallFont, animFrame4, 20, 10);
  }

  private void drawDialog(Graphics graphics)
  {
    // Returns before drawing anything, so no background is drawn either while dialogScreen is
    // unset.
    if (this.dialogScreen == null) return;

    drawBackground2(graphics);
    drawHeading(graphics);
    this.dialogScreen.draw(graphics);
  }

  private void drawLogoScreen(Graphics graphics)
  {
    drawBackground2(graphics);
    drawHeadingWithSeparator(graphics);

    if (this.messageBox != null) {
      this.messageBox.draw(graphics);
    }

    // bgImage is centred horizontally at y 220, below the message box area.
    this.renderer.drawImage(graphics, this.bgImage, (240 - this.bgImage.getWidth()) / 2, 220, 20);
  }

  private void drawHudScreen(Graphics graphics)
  {
    drawBackground2(graphics);
    drawHeadingWithSeparator(graphics);

    drawTextLines(graphics);
  }

  private void drawSidebarScreen(Graphics graphics)
  {
    drawBackground2(graphics);
    drawHeadingWithSeparator(graphics);

    // The message box is optional here, but menu has to be set or the call below fails.
    if (this.messageBox != null)
    {
      this.messageBox.draw(graphics);
    }

    this.menu.draw(graphics);
  }

  /**
   * Loads two frames each for the up, down and middle film roll pieces from resource paths ending
   * in _0 and _1; releaseResources clears all three arrays again.
   */
  private void loadFilmRollFrames()
  {
    this.filmFrameUp = new Image[2];
    this.filmFrameDown = new Image[2];
    this.filmFrameMiddle = new Image[2];
    for (int i = 0; i < 2; i++) {
      this.filmFrameUp[i] = GameCanvas.loadImage(new StringBuffer().append("/Screens/FilmRoll/frame_up_").append(i).append(".png").toString());
      this.filmFrameDown[i] = GameCanvas.loadImage(new StringBuffer().append("/Screens/FilmRoll/frame_down_").append(i).append(".png").toString());

      this.filmFrameMiddle[i] = GameCanvas.loadImage(new StringBuffer().append("/Screens/FilmRoll/frame_middle_").append(i).append(".png").toString());
    }
  }

}

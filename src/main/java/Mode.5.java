/*
 * Sets up each screen of the game. Every show or init method loads the images that screen draws,
 * sets the statusText heading from the labels2 string table, and primes shared fields (scroll
 * offset, menu cursor, message panels, dialogs, sprite positions) that drawing and input code read
 * later. Most of them call loadPauseBars for the common bar and map images. Many restore the menu
 * cursor by switching on currentScreen, the screen being left, so currentScreen must still hold
 * that screen when they run. labels2 must be filled before any method indexes it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Holds all per-screen state as fields; the public static fields (score, bombCount, currentLevel,
 * gameOver, menuChoice, filmRollState, currentScreen) are reachable from other classes without an
 * instance.
 */
public class Mode extends Canvas implements Screen, MapTables, SpriteTables, SoundNames {
  private GameCanvas renderer;
  private BitmapFont textRenderer;
  /**
   * Fixed-point form of 0, built with FixedMath.fromInt.
   */
  public static final int originX2 = FixedMath.fromInt(0);
  private Image bootImage = null;
  private Image bannerImage = null;
  private Image titleImage = null;
  private Image gameOverImage = null;
  private Image chooseShipImage = null;
  private Image scrollImage = null;
  private Image controlsImage = null;
  private Image cursorImage2 = null;
  private Image borderImage = null;
  private Image pauseActionImage = null;
  private Image bombIconImage = null;
  private Image backBuffer2 = null;
  private int[][] tileMap = null;
  private Image barImage = null;
  private Image fontImage3 = null;
  private Image bgImage2 = null;
  private Image bottomBar = null;
  private Image[] frames = null;
  private Image iconImage = null;
  private Image boomImage = null;
  private Image explosionImage2 = null;
  private Image fontImage = null;
  private int scrollOffset2 = 0;
  private byte scrollDirection = 0;
  private Image bgImage = null;
  private Image bottomStrip = null;
  private Image cursorImage = null;
  private Image middleTileImage = null;
  private Image arrowImage = null;
  private Image retryImage = null;
  private static byte introPhase = 0;
  private Image fireImage = null;
  private Image battleshipSprite = null;
  private Image arrowImage2 = null;
  private Image bossSprite = null;
  private Image howToPlayImage = null;
  private Image highlightBox = null;
  private boolean showTitleLogo = true;
  private byte blinkCount = 0;
  /**
   * Starts at 412 and moves to 68 when the title opens without its logo.
   */
  private int listX = 412;
  private int ornamentX = 0;
  private int ornamentY = 0;
  private int menuX = 0;
  private int menuSpacing = 0;
  private int menuSelection2 = 0;
  private BackgroundRenderer hud = null;
  private byte aircraftIndex = 0;
  private byte animFrame6 = 0;
  private byte cursorRow = 0;
  private int playerX = 0;
  private int playerY = 0;
  private int[][] playerRects = null;
  private byte actionState = 0;
  private int playerX2 = 0;
  private int playerY2 = 0;
  private int hitboxX = -1;
  private int hitboxY = -1;
  private int[][] enemyTable = null;
  private int enemyIndex = 0;
  private int enemyCount = 12;
  private int rowY = 0;
  private byte animFrame = 0;
  private byte animState2 = 0;
  private int[][] enemySlots2 = null;
  /**
   * score and bombCount are static and go back to 0 at every level intro.
   */
  public static int score = 0;
  public static int bombCount = 0;
  private long totalScore = 0;
  public static byte currentLevel = 1;
  private int gemCount = 0;
  private int bonusTimer = 0;
  private int frameCounter = 0;
  private int stageTimer = 0;
  private byte[] shipPaletteA = null;
  private byte[] currentColor = null;
  private byte[] colorStep = null;
  private boolean hasSaveData = false;
  private boolean gameRunning = false;
  public static boolean gameOver = false;
  private String[] playerNames = null;
  private String[] pageDescriptions = null;
  private byte highScoreCount = 0;
  private int[] expectedCounts = null;
  private int[] nameScrolls = null;
  private int counterB = 0;
  private byte introState = 0;
  private String[] labels2;
  private String[][] labels;
  private String statusText = "";
  private int lineCount;
  private String currentMessage = "";
  private byte pendingState = -1;
  private byte shipChoice = -1;
  private String[] buttonLabels = null;
  private String[][] buttonWraps = null;
  private byte animFrame3 = 0;
  private byte mode = 0;
  public static byte menuChoice = 0;
  private boolean resumeFromTutorial;
  /**
   * Set to 0 by the level intro and title, to -1 by the stage select, and to 3 when the title
   * opens without its logo.
   */
  public static byte filmRollState = -1;
  public static byte currentScreen = -1;
  public OptionMenu menu;
  /**
   * Cursor positions handed to menu.setSelected when returning to the title from a sub-screen.
   */
  private static byte OPTION_SETTINGS = 2;
  private static byte OPTION_SCORES = 3;
  private static byte OPTION_CREDITS = 4;
  private static byte OPTION_OPTIONS = 5;
  private static byte OPTION_BACK = 6;
  private static byte SCREEN_NONE = -1;
  private static byte SCREEN_ENDING = -1;
  private static byte SCREEN_BONUS = -1;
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
  private byte countA = -1;
  private byte countB = -1;
  private byte countC = -1;
  private byte countE = -1;
  private MessageDialog dialogScreen = null;
  private ScrollPanel messageBox = null;
  private NameEntryScreen highScorePanel = null;
  /**
   * Packed ARGB pixels, row by row, of the picture being faded; fadeLevel starts at 255 when a
   * picture is captured.
   */
  private int[] capturePixels;
  private int fadeLevel = 0;
  private boolean fadeDone = true;

  /**
   * Builds the level intro: picks the picture from the first tileRules entry for currentLevel,
   * sets the heading and opening message, loads the level, resets score and bombs, and captures
   * the picture's pixels.
   */
  void loadIntroScreen() {
    // Values 0 and 2 pick the ocean picture, 3 and 4 the harbour, 5 and 6 the city, and anything
    // else falls back to the ocean picture.
    switch (MapTables.tileRules[currentLevel][0]) {
      case 0:
      case 2:
        fontImage = GameCanvas.loadImage("/Screens/OceanIntro/ocean_intro.png");
        break;
      case 3:
        fontImage = GameCanvas.loadImage("/Screens/HarbourIntro/harbour_intro.png");
        break;
      case 4:
        fontImage = GameCanvas.loadImage("/Screens/HarbourIntro/harbour_intro.png");
        break;
      case 5:
      case 6:
        fontImage = GameCanvas.loadImage("/Screens/CityIntro/city_intro.png");
        break;
      default:
        fontImage = GameCanvas.loadImage("/Screens/OceanIntro/ocean_intro.png");
        break;
    }
    // Level names start at index 154 for level 1, so level 2 gives labels2[59] + " 2: " +
    // labels2[155]; currentLevel must be at least 1.
    statusText = labels2[59] + " " + currentLevel + ": " + labels2[154 + (currentLevel - 1)];
    loadFilmRollFrames();
    // The level is built before the view is rendered and the game state set up.
    initLevel();
    score = 0;
    bombCount = 0;
    hud.renderView(0);
    initGameState();
    // Places the player so its frame bottom sits 2 pixels above y 204; a frame 30 high gives 172.
    playerY2 = 204 - getFrameHeight() - 2;
    actionState = 0;
    fadeLevel = 255;
    // keep the intro picture's pixels for the fade
    capturePixels = new int[fontImage.getWidth() * fontImage.getHeight()];
    // The scan stride equals the image width, so the array is filled without gaps and needs
    // exactly width times height entries.
    fontImage.getRGB(capturePixels, 0, fontImage.getWidth(), 0, 0, fontImage.getWidth(), fontImage.getHeight());
    filmRollState = 0;
    introPhase = 0;
    messageBox = new ScrollPanel(textRenderer, (byte) 0);
    // Puts the panel at y 230.
    messageBox.setY(242 - 12);
    switch (0) {
      case 0:
        messageBox.setVisibleCount(2);
        break;
      case 1:
        messageBox.setVisibleCount(2);
        messageBox.setX(10 * 2);
        messageBox.setWidth(200);
        break;
      case 2:
        messageBox.setVisibleCount(2);
        messageBox.setX(10 * 2);
        messageBox.setWidth(200);
        break;
      default:
        break;
    }
    int flag = 0;
    switch (currentLevel) {
      default:
        if (flag == 0) {
          // Level n shows labels2[139 + n - 1]; level 1 reads index 139.
          currentMessage = labels2[139 + (currentLevel - 1)];
        }
        break;
    }
    messageBox.setText(currentMessage, true);
  }

  void showGameOver() {
    // The game-over picture is loaded once and reused on later game overs.
    if (gameOverImage == null) {
      gameOverImage = GameCanvas.loadImage("/Screens/GameOver/game_over.png");
    }
    loadPauseBars();
    loadFilmRollFrames();
    statusText = labels2[19];
    scrollOffset2 = 0;
    // The dialog reuses the two button labels at 30 and 31, with labels2[5] as its body.
    dialogScreen.setMessage(true, labels2[30], labels2[31], labels2[5]);
    dialogScreen.setState((byte) 0);
    // counterB starts at 30 and introState at 0 each time this screen opens.
    counterB = 30;
    introState = 0;
  }

  /**
   * A six-line panel at y 90 showing labels2[107].
   */
  void showMessagePanel() {
    statusText = labels2[29];
    String text = "" + labels2[107];
    messageBox = new ScrollPanel(textRenderer, (byte) 0);
    messageBox.setY(90);
    messageBox.setVisibleCount(6);
    messageBox.setText(text, true);
    loadPauseBars();
  }

  /**
   * Heading depends on the screen being left: screen 0 uses labels[0][0], screen 9 also puts the
   * cursor back on menuChoice.
   */
  void enterNextState() {
    loadPauseBars();
    resetScreen();
    switch (currentScreen) {
      case 0:
        statusText = labels[0][0];
        break;
      case 9:
        menu.setSelected(menuChoice);
        statusText = labels2[37];
        break;
      default:
        break;
    }
  }

  /**
   * Clears bonusTimer and filmRollState and plays sound 10 before the heading is set.
   */
  void showStageSelect() {
    bonusTimer = 0;
    filmRollState = -1;
    playSoundEffect(10, 1);
    statusText = labels2[47];
    loadPauseBars();
    scrollOffset2 = 0;
  }

  /**
   * Starts the ship colour from the first skyColors row: three channels copied into both
   * shipPaletteA and currentColor, each stepping by 1.
   */
  void initShipSelect() {
    chooseShipImage = GameCanvas.loadImage("/Screens/SelectShip/choose_ship.png");
    loadPauseBars();
    buildHelpMenu();
    shipPaletteA = new byte[3];
    currentColor = new byte[3];
    colorStep = new byte[3];
    for (int index = 0; index < 0 + 3; index++) {
      currentColor[index - 0] = MapTables.skyColors[0][index];
      shipPaletteA[index - 0] = MapTables.skyColors[0][index];
      colorStep[index - 0] = 1;
    }
    pendingState = 1;
    // shipChoice takes the height of font 1, cast to a byte.
    shipChoice = (byte) textRenderer.getCharHeight(1);
  }

  /**
   * Names (group 3) and scores (group 2), six records each. When a store cannot be loaded,
   * defaults are built and saved at once so the next launch finds them; otherwise the six strings
   * are read into the arrays.
   */
  private void loadHighScores() {
    GameCanvas.initRecordGroup(3, 6);
    if (!GameCanvas.loadRecords(3, "1942Names")) {
      initDefaultNames();
      GameCanvas.saveRecords(3, "1942Names");
    } else {
      // An existing array is reused; only a missing one is allocated.
      if (playerNames == null) {
        playerNames = new String[6];
      }
      // Read Name Records from RMS
      try {
        for (int index = 0; index < 0 + 6; index++) {
          playerNames[index - 0] = GameCanvas.getRecordString(3, index);
        }
      } catch (Exception ex) {
        Log.logMessage("Error reading Name RMS: " + ex);
      }
    }
    GameCanvas.initRecordGroup(2, 6);
    if (!GameCanvas.loadRecords(2, "1942Scores")) {
      initDefaultScores();
      GameCanvas.saveRecords(2, "1942Scores");
    } else {
      if (pageDescriptions == null) {
        pageDescriptions = new String[6];
      }
      try {
        for (int index = 0; index < 0 + 6; index++) {
          pageDescriptions[index - 0] = GameCanvas.getRecordString(2, index);
        }
      } catch (Exception ex) {
        Log.logMessage("Error reading Score RMS: " + ex);
      }
    }
  }

  /**
   * Lays out the high score rows: row 0 at y 70, then rows below it spaced rowHeight + 2 apart.
   */
  void initHighScoreTable() {
    int rowHeight = textRenderer.getCharHeight(1);
    statusText = labels2[17];
    loadHighScores();
    highScoreCount = 5;
    expectedCounts = new int[6];
    nameScrolls = new int[6];
    expectedCounts[0] = 70;
    int y = 70;
    // With rowHeight 10: index 0 moves y to 82 then 94 without storing; index 1 stores 106, index
    // 2 stores 118. Row 0 keeps 70, so the gap after it is 36. playerNames may hold at most six
    // names.
    for (int index = 0; index < playerNames.length; index++) {
      // Every name starts its scroll at -20.
      nameScrolls[index] = -20;
      y += rowHeight + 2;
      // the first row is followed by a double gap
      if (index == 0) {
        y += rowHeight + 2;
      } else {
        expectedCounts[index] = y;
      }
    }
    loadPauseBars();
    playSoundEffect(13, 1);
  }

  /**
   * Shows two help paragraphs in a panel at x 20, y 40, 200 wide with six lines, then prepares a
   * name entry screen for totalScore.
   */
  void showInstructions() {
    statusText = labels2[23];
    int flag = 1;
    loadPauseBars();
    if (flag != 0) {
      messageBox = new ScrollPanel(textRenderer, (byte) 0);
      currentMessage = labels2[24] + "\n\n" + labels2[25];
      messageBox.setY(40);
      messageBox.setX(10 * 2);
      messageBox.setWidth(200);
      messageBox.setVisibleCount(6);
      messageBox.setText(currentMessage, true);
    }
    highScorePanel = new NameEntryScreen(textRenderer, (byte) 2, renderer);
    // init runs before init2, and both before setScore.
    highScorePanel.init();
    highScorePanel.init2();
    highScorePanel.setScore(totalScore);
    // Strings are immutable, so the panel keeps the text set above; currentMessage now holds
    // labels2[26] for later use.
    currentMessage = labels2[26];
  }

  /**
   * markLabels runs before the cursor is restored; screens 18 to 23 each bring back their own
   * remembered cursor.
   */
  void showMedalScreen() {
    statusText = labels2[14];
    markLabels();
    switch (currentScreen) {
      case 18:
        menu.setSelected(menuActionF);
        break;
      case 19:
        menu.setSelected(menuActionG);
        break;
      case 20:
        menu.setSelected(menuActionH);
        break;
      case 21:
        menu.setSelected(menuActionI);
        break;
      case 22:
        menu.setSelected(menuActionJ);
        break;
      case 23:
        menu.setSelected(lastUp);
        break;
      default:
        break;
    }
    loadPauseBars();
  }

  /**
   * Two buttons, each label wrapped at 224 into buttonWraps.
   */
  void initMainMenu() {
    resetEnemies();
    statusText = labels2[71];
    clearMenuItems();
    buttonLabels = new String[2];
    buttonWraps = new String[2][2];
    buttonLabels[0] = labels2[91];
    buttonLabels[1] = labels2[92];
    for (int index = 0; index < buttonWraps.length; index++) {
      buttonWraps[index] = textRenderer.splitLines(buttonLabels[index], 224, 0, 200);
    }
  }

  /**
   * Five wrapped labels plus the how-to-play picture and an attacking player sprite shown in row
   * 1.
   */
  void showHowToPlay() {
    statusText = labels2[67];
    clearMenuItems();
    if ((false) || (true)) {
      buttonLabels = new String[5];
      buttonWraps = new String[5][5];
      buttonLabels[0] = labels2[76];
      buttonLabels[1] = labels2[77];
      buttonLabels[2] = labels2[78];
      buttonLabels[3] = labels2[79];
      buttonLabels[4] = labels2[80];
      for (int index = 0; index < buttonWraps.length; index++) {
        buttonWraps[index] = textRenderer.splitLines(buttonLabels[index], 224, 0, 200);
      }
      howToPlayImage = GameCanvas.loadImage("/Help/how_to_play.png");
      loadPlayerSprite(true);
      // Centres the sprite on a 240-wide screen; a 40-wide frame gives x 100.
      playerX = (240 - getFrameWidth()) / 2;
      playerY = 80;
      cursorRow = 1;
      animFrame6 = 0;
      playerRects = SpriteTables.attackFramesD;
      mode = 0;
      actionState = 1;
    } else {
      currentMessage = labels2[76] + "\n\n" + labels2[77] + "\n\n" + labels2[78] + "\n\n" + labels2[79] + "\n\n" + labels2[80];
      messageBox = new ScrollPanel(textRenderer, (byte) 0);
      messageBox.setY(90);
      messageBox.setX(10 * 2);
      messageBox.setVisibleCount(7);
      messageBox.setText(currentMessage, false);
    }
  }

  /**
   * Three wrapped option labels.
   */
  void showOptionsMenu() {
    statusText = labels2[66];
    clearMenuItems();
    buttonLabels = new String[3];
    buttonWraps = new String[3][3];
    buttonLabels[0] = labels2[88];
    buttonLabels[1] = labels2[89];
    buttonLabels[2] = labels2[90];
    for (int index = 0; index < buttonWraps.length; index++) {
      buttonWraps[index] = textRenderer.splitLines(buttonLabels[index], 224, 0, 200);
    }
  }

  /**
   * Six slots, with slot 2 left null. The null check skips it, so buttonWraps[2] stays the empty
   * six-entry array made above.
   */
  void showSettingsMenu() {
    statusText = labels2[69];
    clearMenuItems();
    buttonLabels = new String[6];
    buttonWraps = new String[6][6];
    buttonLabels[0] = labels2[101];
    buttonLabels[1] = labels2[102];
    buttonLabels[3] = labels2[104];
    buttonLabels[4] = labels2[105];
    buttonLabels[5] = labels2[106];
    for (int index = 0; index < buttonWraps.length; index++) {
      int maxWidth;
      // The first two rows wrap at 224, the rest at 194.
      if (index < 2) {
        maxWidth = 224;
      } else {
        maxWidth = 194;
      }
      if (buttonLabels[index] != null) {
        buttonWraps[index] = textRenderer.splitLines(buttonLabels[index], maxWidth, 0, 200);
      }
    }
    animFrame3 = 0;
    loadPowerupImages();
  }

  /**
   * Five labels with the same 224/194 widths as settings; no null check here, so all five labels
   * must be present.
   */
  void showCreditsMenu() {
    statusText = labels2[68];
    clearMenuItems();
    buttonLabels = new String[5];
    buttonWraps = new String[5][5];
    buttonLabels[0] = labels2[93];
    buttonLabels[1] = labels2[94];
    buttonLabels[2] = labels2[95];
    buttonLabels[3] = labels2[96];
    buttonLabels[4] = labels2[97];
    for (int index = 0; index < buttonWraps.length; index++) {
      int maxWidth;
      if (index < 2) {
        maxWidth = 224;
      } else {
        maxWidth = 194;
      }
      buttonWraps[index] = textRenderer.splitLines(buttonLabels[index], maxWidth, 0, 200);
    }
    animFrame3 = 0;
    loadPowerupImages();
    if (false) {
      currentMessage = labels2[94] + "\n\n" + labels2[98] + " " + labels2[95] + "\n\n" + labels2[99] + " " + labels2[96] + "\n\n" + labels2[100] + " " + labels2[97];
      messageBox = new ScrollPanel(textRenderer, (byte) 0);
      messageBox.setX(10 * 2);
      messageBox.setY(-1);
      messageBox.setVisibleCount(-1);
      messageBox.setText(currentMessage, false);
    }
  }

  /**
   * Shows the attacking player sprite centred at y 85 in row 0, resets the enemy counters and
   * builds three wrapped labels.
   */
  void showHelpScreen() {
    statusText = labels2[70];
    loadPlayerSprite(true);
    playerRects = SpriteTables.attackFramesD;
    playerX = (240 - getFrameWidth()) / 2;
    playerY = 85;
    cursorRow = 0;
    animFrame6 = 0;
    // Each enemy takes a row of 17 ints; the row count is whatever enemyCount holds at this point.
    enemyTable = new int[enemyCount][17];
    enemyIndex = 0;
    enemyCount = 12;
    rowY = 0;
    animFrame = 0;
    animState2 = 0;
    mode = 0;
    if (false) {
      currentMessage = labels2[80] + "\n\n" + labels2[86] + "\n\n" + labels2[87];
      messageBox = new ScrollPanel(textRenderer, (byte) 0);
      messageBox.setX(10 * 2);
      messageBox.setY(-1);
      messageBox.setVisibleCount(-1);
      messageBox.setText(currentMessage, false);
    } else {
      clearMenuItems();
      buttonLabels = new String[3];
      buttonWraps = new String[3][3];
      buttonLabels[0] = labels2[80];
      buttonLabels[1] = labels2[86];
      buttonLabels[2] = labels2[87];
      for (int index = 0; index < buttonWraps.length; index++) {
        buttonWraps[index] = textRenderer.splitLines(buttonLabels[index], 224, 0, 200);
      }
    }
  }

  /**
   * Builds a new confirm dialog each time, with font 0 and state 1, its body being labels2[4] and
   * labels2[5] split by a blank line.
   */
  void showConfirmDialog() {
    currentMessage = labels2[4] + "\n\n" + labels2[5];
    dialogScreen = new MessageDialog(textRenderer, true, (byte) 1, renderer);
    dialogScreen.setFontIndex((byte) 0);
    dialogScreen.setMessage(true, labels2[30], labels2[31], currentMessage);
    dialogScreen.setState((byte) 1);
  }

  /**
   * Loads the title art and decides from the screen being left whether the logo intro plays or the
   * menu appears in its final place.
   */
  void initTitleScreen() {
    filmRollState = 0;
    buildStartMenu();
    applySoundSetting();
    bgImage = GameCanvas.loadImage("/Screens/Pause/top_bar.png");
    bottomStrip = GameCanvas.loadImage("/Screens/Pause/bottom_bar.png");
    middleTileImage = GameCanvas.loadImage("/Screens/Pause/middle_tile.png");
    bgImage2 = GameCanvas.loadImage("/Screens/TitleScreen/sky_tile.png");
    bottomBar = GameCanvas.loadImage("/Screens/TitleScreen/sea_tile.png");
    iconImage = GameCanvas.loadImage("/Screens/TitleScreen/ship.png");
    explosionImage2 = GameCanvas.loadImage("/Screens/TitleScreen/mosquito.png");
    boomImage = GameCanvas.loadImage("/Screens/TitleScreen/lightning.png");
    blinkCount = 0;
    ornamentX = 340;
    ornamentY = -100;
    menuX = 280;
    menuSpacing = 60;
    menuSelection2 = 0;
    int unused = 0;
    int count = 5;
    frames = new Image[count - 0];
    // The logo is five frames, 1942_logo_0.png to 1942_logo_4.png.
    for (int index = 0; index < 0 + count; index++) {
      frames[index - 0] = GameCanvas.loadImage("/Screens/TitleScreen/1942_logo_" + (index) + ".png");
    }
    bannerImage = GameCanvas.loadImage("/Logo/publisher_2009.png");
    showTitleLogo = false;
    switch (currentScreen) {
      case 0:
      case 1:
      case 6:
      case 10:
      case 14:
      case 28:
        // Screens 0, 1, 6, 10, 14 and 28 replay the logo; screen 26 does so only when hasSaveData
        // is set.
        showTitleLogo = true;
        break;
      case 5:
        menu.setSelected(OPTION_BACK);
        break;
      case 7:
        menu.setSelected(OPTION_OPTIONS);
        break;
      case 8:
        menu.setSelected(OPTION_CREDITS);
        break;
      case 9:
        menu.setSelected(OPTION_SCORES);
        break;
      case 26:
        menu.setSelected(OPTION_SETTINGS);
        // Read before hasSaveData is cleared below; that order makes this test work.
        if (hasSaveData) {
          showTitleLogo = true;
        }
        break;
      default:
        break;
    }
    if (showTitleLogo) {
      playSoundEffect(11, 1);
    }
    hasSaveData = false;
    gameRunning = false;
    aircraftIndex = 0;
    animFrame6 = 0;
    // Leaving for the title always resets to level 1 with no game running.
    currentLevel = 1;
    // Without the logo, the film roll, ornament, list and menu jump straight to their end
    // positions.
    if (!showTitleLogo) {
      filmRollState = 3;
      ornamentX = 0;
      listX = 68;
      ornamentY = 38;
      menuX = 136;
    }
    // Runs last so it sees the positions chosen above.
    setupFrame();
  }

  /**
   * Reloads the bar, tile and map images and sets the starting scroll offset.
   */
  private void loadPauseBars() {
    bgImage = GameCanvas.loadImage("/Screens/Pause/top_bar.png");
    bottomStrip = GameCanvas.loadImage("/Screens/Pause/bottom_bar.png");
    cursorImage = GameCanvas.loadImage("/Screens/Pause/map01.png");
    middleTileImage = GameCanvas.loadImage("/Screens/Pause/middle_tile.png");
    arrowImage = GameCanvas.loadImage("/Screens/Pause/map02.png");
    if ((currentScreen == 10) && (!gameOver)) {
      // On screen 10 outside a game over the offset starts at 37 * 8 + 6 = 302, unless
      // resumeFromTutorial is set; that flag is cleared after one use.
      scrollOffset2 = 37 * 8 + 6;
      scrollDirection = 0;
      if (resumeFromTutorial) {
        scrollOffset2 = 0;
        resumeFromTutorial = false;
      }
    } else {
      scrollOffset2 = 0;
    }
  }

  /**
   * buildLevelMenu runs before the cursor is restored for screens 5, 8, 9 and 14.
   */
  void showStartDialog() {
    statusText = labels2[18];
    loadPauseBars();
    buildLevelMenu();
    switch (currentScreen) {
      case 5:
        menu.setSelected(lastRight);
        break;
      case 8:
        menu.setSelected(menuActionB);
        break;
      case 9:
        menu.setSelected(menuActionA);
        break;
      case 14:
        menu.setSelected(lastLeft);
        break;
      default:
        break;
    }
  }

  void showLevelBriefing() {
    loadPauseBars();
    // Coming from any screen but 6 reloads all 164 strings for language menuChoice, so the heading
    // below reads the new text.
    if (currentScreen != 6) {
      labels2 = new String[164];
      renderer.readTextEntry(labels2, "text", 5, menuChoice, 164, true, -1);
    }
    statusText = labels2[12];
    dialogScreen = new MessageDialog(textRenderer, true, (byte) 1, renderer);
    // The dialog body comes from the per-language rows 5 and 6 of labels.
    dialogScreen.setMessage(true, labels[menuChoice][5], labels[menuChoice][6], labels2[6]);
  }

  /**
   * Only sets the heading.
   */
  void showLoading() {
    statusText = labels2[34];
    byte screen = currentScreen;
  }

  /**
   * Fills labels2 in place, so it must already be allocated with at least 164 entries.
   */
  public void loadTextBundle() {
    renderer.readTextEntry(labels2, "text", 5, menuChoice, 164, true, -1);
    Log.logMessage("Load Text");
  }

  /**
   * Captures the publisher logo's pixels and arms a fade from 255, with fadeDone cleared until the
   * fade ends.
   */
  void showLogoScreen() {
    statusText = "THANK YOU!";
    loadPauseBars();
    bootImage = GameCanvas.loadImage("/Logo/publisher_logo.png");
    capturePixels = new int[bootImage.getWidth() * bootImage.getHeight()];
    bootImage.getRGB(capturePixels, 0, bootImage.getWidth(), 0, 0, bootImage.getWidth(), bootImage.getHeight());
    fadeLevel = 255;
    fadeDone = false;
    byte screen = currentScreen;
  }

  /**
   * The stage bonus is applied before the cursor is restored and the bars are reloaded.
   */
  void showEndScreen() {
    applyStageBonus();
    switch (currentScreen) {
      case 6:
        menu.setSelected(SCREEN_ENDING);
        break;
      case 15:
        menu.setSelected(SCREEN_NONE);
        break;
      case 17:
        menu.setSelected(SCREEN_BONUS);
        break;
      default:
        break;
    }
    loadPauseBars();
  }

  /**
   * Same two buttons as the game-over dialog, with labels2[0] as both heading and body.
   */
  void showStartDialogBox() {
    loadPauseBars();
    statusText = labels2[0];
    dialogScreen = new MessageDialog(textRenderer, true, (byte) 1, renderer);
    dialogScreen.setMessage(true, labels2[30], labels2[31], labels2[0]);
    dialogScreen.setState((byte) 1);
  }

  /**
   * Hitbox is the player position plus the current aircraft's offset from runFramesD; playerX2 100
   * with offset 8 gives 108.
   */
  public void updatePlayerPosition() {
    hitboxX = playerX2 + SpriteTables.runFramesD[aircraftIndex][0];
    hitboxY = playerY2 + SpriteTables.runFramesD[aircraftIndex][1];
    // For each of the first two slots whose column 0 is above -1, columns 1 and 2 are copied into
    // 3 and 4; slots at -1 are left as they are. enemySlots2 needs at least two rows of five.
    if (enemySlots2[0][0] > -1) {
      enemySlots2[0][3] = enemySlots2[0][1];
      enemySlots2[0][4] = enemySlots2[0][2];
    }
    if (enemySlots2[1][0] > -1) {
      enemySlots2[1][3] = enemySlots2[1][1];
      enemySlots2[1][4] = enemySlots2[1][2];
    }
  }
}

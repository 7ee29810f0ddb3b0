/*
 * Runs the game's screen logic on a MIDP Canvas: per-frame update methods read the key bitmask in
 * keyState and the raw code in lastKey, advance small state machines, and leave a screen by
 * setting nextScene and currentScreen and then calling setScreenState(3). The title menu slides
 * in, blinks, takes a choice and slides out through filmRollState. Sound goes through the single
 * activeView player, which is built and filtered according to soundMode. Settings, names, scores
 * and the cleared level live in numbered GameCanvas record groups, and the statics score,
 * gameState, filmRollState and currentLevel are shared across the game.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Mode
    extends Canvas
    implements Screen, MapTables, SpriteTables, SoundNames {
  private GameCanvas renderer;
  private BitmapFont textRenderer;
  private ActionHandler activeView;

  private Image backBuffer = null;
  private Graphics backGraphics = null;

  /**
   * Fixed-point form of 240, made with the same FixedMath conversion used for the slide steps
   * below.
   */
  public static final int screenWidth = FixedMath.fromInt(240);
  public static final int originX2 = FixedMath.fromInt(0);

  boolean isRunning = false;

  /**
   * Public and never read by any method here.
   */
  public byte[] codeBytes = { 50, 54, 57, 50, 57};

  private Image background = null;
  private Image iconImage = null;
  private Image bgImage2 = null;
  private Image bulletImage = null;
  private Image explosionImage2 = null;
  private Image pauseImage = null;
  private Image cursorImage = null;

  private int endingTimer = 0;
  private byte endingPhase = 0;
  private byte blinkCount = 0;

  /**
   * Starts at the same position that filmRollState 4 slides the list back to, so the list begins
   * off its resting point of 68 and state 1 brings it in.
   */
  private int listX = 412;
  private int ornamentX = 0;
  private int ornamentY = 0;
  private int menuX = 0;
  private int menuSpacing = 0;
  private int menuSelection2 = 0;

  private BackgroundRenderer enemyController = null;
  /**
   * Vertical origin for the scrolling play view; the oscillation in updatePlaying settles it at
   * 40, and pressing fire there sets it to -100.
   */
  private int originY = 70;
  /**
   * Used only in the upward bound of planeMoveState 1; at its default of -1 that bound is never
   * met, so state 1 returns to waiting at once.
   */
  private int planeTargetY = -1;

  /**
   * Raised by one every 15 frames of bonusCounter and passed to the enemyController view on each
   * change.
   */
  public static int score = 0;
  public static int bombCount = 0;
  /**
   * Frame counter that wraps at 15; each wrap adds one to score.
   */
  private int bonusCounter = 0;
  /**
   * Compared with the six high-score strings in findSelectedRank.
   */
  private long totalScore = 0;

  public static byte currentLevel = 1;

  private int animTick = 0;
  private int stageTimer = 0;

  /**
   * Each row is one enemy; column 16 holds the bit flags read and written by setFlag and hasFlag.
   */
  private int[][] enemyTable2 = null;

  private boolean hasSaveData = false;

  private String[] playerNames = null;
  /**
   * Holds the six high-score values as decimal strings, highest first by default, in the order
   * findSelectedRank scans them.
   */
  private String[] pageDescriptions = null;

  private int bossTimer = 0;
  private byte planeMoveState = 0;
  private byte planeMoveTimer = 0;
  private int counterB = 0;

  private String[] labels2;

  private String[][] labels;

  private String currentMessage = "";
  private boolean soundOn = true;
  /**
   * Kept in the range 1 to 10 and sent to the player as volume * 10, so 1 to 100.
   */
  private byte volume = 10;
  /**
   * -1 until set; 0, 1 and 2 pick the full, subset and basic sound tables and the matching filters
   * in playSoundEffect.
   */
  private byte soundMode = -1;

  private boolean helpOn = false;

  private boolean[] enabledFlags = null;

  public static int frameTick = 0;

  public static byte menuChoice = 0;

  private static Random random = new Random();

  private String playerName;
  private byte keyState;
  private int lastKey;

  public static byte gameState = 0;
  /**
   * Step of the title-menu state machine: 0 and 1 slide items in, 2 blinks, 3 takes input, 4
   * slides out and dispatches the choice.
   */
  public static byte filmRollState = -1;
  public static byte nextScene = -1;
  public static byte currentScreen = -1;
  public OptionMenu menu;
  private static int screenIndex = 0;

  // main menu option indices
  private static byte OPTION_PLAY = 0;

  private static byte OPTION_HELP = 1;

  private static byte OPTION_SETTINGS = 2;

  private static byte OPTION_SCORES = 3;

  private static byte OPTION_CREDITS = 4;

  private static byte OPTION_OPTIONS = 5;

  private static byte OPTION_BACK = 6;

  private static byte OPTION_EXIT = 7;

  private static String[] bootLabels = null;

  private MessageDialog dialogScreen = null;
  private ScrollPanel messageBox = null;
  /**
   * Row of the sound screen: 0 is the on/off toggle and 1 is the volume; it wraps between the two.
   */
  private byte cursor = 0;

  /**
   * Sound settings screen: toggles sound on row 0 and changes the volume on row 1.
   */
  private void handleMenuInput() {
    switch (cursor) {
      case 0:
        if ( (keyState & 2) != 0 ||
            (keyState & 1) != 0 ||
            (keyState & 0x10) != 0 ||
            lastKey == -6) {
          soundOn = !soundOn;

          if (soundOn) {
            playSoundEffect(1, 1);
          }
          try {
            Thread.sleep(3L);
          }
          catch (Exception ex1) {
          }
        }
        break;

      case 1:
        // The old value is kept so that a press at a limit (1 or 10) changes nothing and plays no
        // feedback sound.
        byte br = volume;
        if ( (keyState & 1) != 0) {
          // Key bit 1 lowers the volume with a floor of 1; for example, 3 becomes 2 and the player
          // receives status 20.
          volume = (byte) ( (volume - 1) < 1 ? 1 : (volume - 1));
          if (br != 1) {
        	  activeView.setStatus((byte) (volume * 10));
              playSoundEffect(1, 1);
              try {
                  Thread.sleep(3L);
                }
                catch (Exception ex) {
                }
          }
        }

        // Key bit 2 or key -6 raises the volume with a cap of 10.
        if ( (keyState & 2) != 0 || lastKey == -6) {
          volume = (byte) ( (volume + 1) <= 10 ? (volume + 1) : 10);
          if (br != 10) {
        	  activeView.setStatus((byte) (volume * 10));
              playSoundEffect(1, 1);
              try {
                  Thread.sleep(3L);
                }
                catch (Exception ex1) {
                }
          }
        }
        break;
      default:
        break;
    }

    // Bits 8 and 4 move the row down and up, wrapping so that moving down from 1 gives 0 and
    // moving up from 0 gives 1.
    if ( (keyState & 8) != 0) {
      cursor++;
      if (cursor > 1) {
        cursor = 0;
      }
    }

    if ( (keyState & 4) != 0) {
      cursor--;
      if (cursor < 0) {
        cursor = 1;
      }
    }

    // Key -7 saves the settings and leaves, going to scene 13 when save data exists and to scene 9
    // otherwise.
    if (lastKey == -7) {
      saveSettings();
      if (hasSaveData) {
        nextScene = 13;
      }
      else {
        nextScene = 9;
      }
      currentScreen = 15;
      setScreenState((byte) 3);
    }
  }

  /**
   * Two-step text screen: a select press in phase 0 shows labels2[22] from the top, and a second
   * press in phase 3 checks the score against the high-score table and leaves for scene 25 when it
   * ranks or 26 when it does not.
   */
  private void updateLoading() {
    endingTimer++;

    switch (endingPhase) {
      case 0:
        if (lastKey == -6 || (keyState & 0x10) != 0) {
          endingTimer = 0;
          endingPhase = 3;
          currentMessage = labels2[22];

          messageBox.setScrollOffset(0);
          messageBox.setText(currentMessage, true);
        }

        break;

      case 3:

        if (lastKey == -6 ||
            (keyState & 0x10) != 0) {
          bossTimer = findSelectedRank();
          if (bossTimer != -1) {
            nextScene = 25;
            currentScreen = 33;
          }
          else {
            nextScene = 26;
            currentScreen = 33;
          }

          setScreenState((byte) 3);
        }
        break;
    }

    // Runs every frame in both phases, so messageBox must be set before this screen runs.
    messageBox.reset();
    messageBox.onInput(lastKey);
  }

    /**
     * Key -6 goes to scene 30 and key -7 to scene 2, both through screen 29.
     */
    private void checkBackKeys() {
        if (lastKey == -6) {
            nextScene = 30;
            currentScreen = 29;
            setScreenState((byte) 3);
        }
        if (lastKey == -7) {
          nextScene = 2;
          currentScreen = 29;
          setScreenState((byte) 3);
      }
    }

  private void updateGameOver() {

    if (messageBox != null) {
      messageBox.reset();
    }

    menu.reset();
    menu.onInput(lastKey);

    if (lastKey == -7) {
      if (lastKey == -6) {
        nextScene = 29;
        currentScreen = 30;
        setScreenState((byte) 3);
      }
    }

  }

  /**
   * Example: after 30 calls score has risen by 2. gameState 24 always uses renderView; otherwise,
   * once filmRollState is 1 or more, a level whose tileRules column 2 is 0 uses renderBossView
   * instead.
   */
  private void updateScoreTimer() {
    bonusCounter++;
    if (bonusCounter >= 15) {
      bonusCounter = 0;
      score++;
      if (gameState == 24) {
        enemyController.renderView(score);
      }
      else if (filmRollState >= 1) {
        if (MapTables.tileRules[currentLevel][2] == 0) {
          enemyController.renderBossView(score);
        }
        else {
          enemyController.renderView(score);
        }
      }
      else {
        enemyController.renderView(score);
      }
    }
  }

  /**
   * tileRules column 1 of the current level switches scoring on when it is non-zero and the
   * vertical oscillation on for values 3, 4 and 6.
   */
  private void updatePlaying() {
    if (MapTables.tileRules[currentLevel][1] != 0) {
      updateScoreTimer();
    }
    stageTimer++;

    if (MapTables.tileRules[currentLevel][1] == 4 ||
        MapTables.tileRules[currentLevel][1] == 3 ||
        MapTables.tileRules[currentLevel][1] == 6) {
      updateHeading();

      planeMoveTimer++;
      // Waits 20 ticks, then moves up (state 1) when originY is at 40, or back down to 40 (state
      // 2) when it is not. Example: with planeTargetY at 159, state 1 lowers originY while 40 -
      // originY < 10, stopping at 30.
      switch (planeMoveState) {
        case 0:

          if (planeMoveTimer > 20) {
            planeMoveTimer = 0;

            if (originY == 40) {
              planeMoveState = 1;
            }
            else {
              planeMoveState = 2;
            }
          }
          break;

        case 1:
          if (40 - originY < planeTargetY - 149) {
            originY--;
          }
          else {
            planeMoveTimer = 0;
            planeMoveState = 0;
          }
          break;

        case 2:
          if (originY < 40) {
            originY++;
          }
          else {
            planeMoveTimer = 0;
            planeMoveState = 0;
          }
          break;
      }

    }

    // Fire is ignored for the first 20 frames of the stage; after that, a level with tileRules
    // column 2 equal to 0 restarts score at 0 in the boss view, and every press adds one to
    // bombCount.
    if ( ( (keyState & 0x10) != 0 || lastKey == -6) && stageTimer > 20) {
        if (MapTables.tileRules[currentLevel][2] == 0) {
          score = 0;
          bonusCounter = 0;
          enemyController.renderBossView(score);
        }
        else {
          enemyController.renderView(score);
        }
        filmRollState = 2;
        originY = -100;
        updateHeading();
        updateAnimation();
        bombCount++;
    }
    else {
      if (messageBox != null) {
        messageBox.reset();
        messageBox.onInput(lastKey);
      }

    }
  }

  /**
   * A dismissed dialog with state 0 wipes and rewrites every saved group before returning; any
   * other dismissal or key -7 returns to scene 9 through screen 17 without changes.
   */
  private void updateSettings() {
    if (dialogScreen != null) {
      dialogScreen.reset();
      dialogScreen.onInput(lastKey);

      if (dialogScreen.isDismissed()) {
        if (dialogScreen.getState() == 0) {
          resetSaveData();
          // resetSaveData writes group 1 but does not store it, so it is saved here.
          GameCanvas.saveRecords(1, "1942Settings");
          nextScene = 9;
          currentScreen = 17;
          setScreenState((byte) 3);
        }
        else {
          nextScene = 9;
          currentScreen = 17;
          setScreenState((byte) 3);
        }
      }

      if (lastKey == -7) {
        nextScene = 9;
        currentScreen = 17;
        setScreenState((byte) 3);
      }
    }
  }

  /**
   * Returns the first of six indices whose threshold the total meets, so the list must run highest
   * first. Example with the defaults: 45000 fails 100000 and 50000, then meets 40000 and gives 2;
   * anything under 5000 gives -1.
   */
  private int findSelectedRank() {
    loadHighScores();
    int result = -1;
    for (int i = 0; i < 6; i++) {
      if (totalScore >= GameCanvas.parseLongValue(pageDescriptions[i])) {
    	  return i;
      }
    }
    return result;
  }

  private void updateScreenTransition() {
    if (lastKey == 48) {
    }

    int spareA = 0;
    int spareB = 0;
    int spareC = 0;
    int spareD = 0;

    // Frames left in the current slide: 18 for state 0 and 10 for states 1 and 4, counted by
    // menuSelection2, which each state change resets to 0.
    int frames = 0;
    if (filmRollState == 0) {
      menuSelection2++;
      frames = 18 - menuSelection2;
    }
    else if (filmRollState == 1) {

      menuSelection2++;
      frames = 10 - menuSelection2;
    }
    else if (filmRollState == 4) {

      menuSelection2++;
      frames = 10 - menuSelection2;

    }

    switch (filmRollState) {

      case 0:
        if (ornamentX < 0) {
          ornamentX = 0;
        }
        else {
          spareA = ornamentX - 0;
          spareB = 38 - ornamentY;

          // Each frame moves the remaining distance divided by the frames left, so the last frame
          // (frames 1) covers whatever is left and lands exactly on the target.
          if (frames > 0) {
            spareC = FixedMath.fromInt(spareA / frames);
            spareD = FixedMath.fromInt(spareB / frames);
            ornamentX = ornamentX - FixedMath.toInt(spareC);
            ornamentY = ornamentY + FixedMath.toInt(spareD);
          }
        }

        if (menuX < 136) {
          menuX = 136;
        }
        else {
          spareA = menuX - 136;
          spareB = menuSpacing;

          if (frames > 0) {
            spareC = FixedMath.fromInt(spareA / frames);
            spareD = FixedMath.fromInt(spareB / frames);
            menuX = menuX - FixedMath.toInt(spareC);
            menuSpacing = menuSpacing - FixedMath.toInt(spareD);
          }
        }

        break;

      case 1:
        menu.reset();

        // Eases listX toward 68. Example from 412: at frames 9 the step is 344 / 9 = 38, giving
        // 374; the final step puts it at 68.
        if (listX > 0) {
          spareA = listX - 68;
          if (frames > 0) {
            spareC = FixedMath.fromInt(spareA / frames);
            listX = listX - FixedMath.toInt(spareC);
          }
        }
        if (listX < 0) {
          listX = 0;
        }
        spareA = listX - 68;
        // The offset from the resting position is passed on only when menu is a SpinnerMenu, which
        // screenIndex 0 marks.
        if (screenIndex == 0) {
          ( (SpinnerMenu) menu).setOffsetX(spareA);
        }
        break;

      case 4:

        menu.reset();

        // Slides the list back out to 412 and, once it is there, acts on the chosen option.
        if (listX < 412) {
          spareA = 412 - listX;
          if (frames > 0) {
            spareC = FixedMath.fromInt(spareA / frames);
            listX = listX + FixedMath.toInt(spareC);
          }
        }
        else {
          if (listX > 412) {
            listX = 412;
          }
          updateMenuSelection();
        }

        if (screenIndex == 0) {
          spareA = listX - 68;
          ( (SpinnerMenu) menu).setOffsetX(spareA);
        }
        break;

    }

    if (filmRollState == 3) {
      menu.reset();
      menu.onInput(lastKey);

      // Key -7 picks OPTION_BACK and key -6 confirms the current item; either one marks the menu
      // dirty, plays sound 12 and starts the slide-out.
      if (lastKey == -7) {
        menu.setSelected(OPTION_BACK);
        menu.setDirty(true);
      }
      if (lastKey == -6) {
        menu.setDirty(true);
      }

      if (menu.isDirty()) {
        playSoundEffect(12, 1);
        filmRollState = 4;
        menuSelection2 = 0;
      }
    }

    // A finished slide moves state 0 to 1 and state 1 to 2; the check comes after the move, so the
    // final step is always applied first.
    switch (filmRollState) {
      case 0:
        if (frames <= 0) {
          filmRollState = 1;
          menuSelection2 = 0;
        }

        break;

      case 1:
        if (frames <= 0) {
          filmRollState = 2;
          menuSelection2 = 0;
        }
        break;
    }

    if (filmRollState == 2) {

      // blinkCount rises only on even frameTick values and the blink ends after its fifth rise,
      // about ten frames, before input is allowed in state 3.
      if (blinkCount < 5) {
        if (frameTick % 2 == 0) {
          blinkCount++;
        }

        if (blinkCount > 4) {
          blinkCount = 0;
          filmRollState = 3;
        }
      }
    }

    else if (filmRollState == 3) {
      // While waiting for input, the item blinks again after every 40 ticks by running the same
      // five-step count and then restarting the wait.
      menuSelection2++;
      if (menuSelection2 > 40) {

        if (blinkCount < 5) {
          if (frameTick % 2 == 0) {
            blinkCount++;
          }

          if (blinkCount > 4) {
            blinkCount = 0;
            menuSelection2 = 0;
          }
        }
      }
    }
  }

  /**
   * Every choice sets screen 2 and a target scene before setScreenState(3); PLAY and HELP call
   * releaseResources first. A value matching no option only logs it, and bootLabels must cover
   * that value.
   */
  private void updateMenuSelection() {
    if (menu.getSelected() == OPTION_BACK) {
      nextScene = 5;
      currentScreen = 2;
      setScreenState((byte) 3);
    }
    else if (menu.getSelected() == OPTION_OPTIONS) {
      nextScene = 7;
      currentScreen = 2;
      setScreenState((byte) 3);
    }
    else if (menu.getSelected() == OPTION_CREDITS) {
      nextScene = 8;
      currentScreen = 2;
      setScreenState((byte) 3);
    }
    else if (menu.getSelected() == OPTION_SETTINGS) {
      nextScene = 26;
      currentScreen = 2;
      setScreenState((byte) 3);
    }
    else if (menu.getSelected() == OPTION_SCORES) {
      nextScene = 9;
      currentScreen = 2;
      setScreenState((byte) 3);
    }
    else if (menu.getSelected() == OPTION_PLAY) {
    	nextScene = 27;
        currentScreen = 2;
      releaseResources();
      setScreenState((byte) 3);
    }
    else if (menu.getSelected() == OPTION_HELP) {
        nextScene = 32;
        currentScreen = 2;
        releaseResources();
        setScreenState((byte) 3);
      }
    else if (menu.getSelected() == OPTION_EXIT) {
      // When openPlatformUrl returns true, startGame runs; otherwise the scene is set to -3.
      if (GameCanvas.openPlatformUrl(playerName)) {
        startGame();
      }
      else {
        nextScene = -3;
        currentScreen = 2;
        setScreenState((byte) 3);
      }
      setScreenState((byte) 3);
    } else {
    	Log.logMessage("");
    	Log.logMessage("Option: " + menu.getSelected());
    	Log.logMessage(bootLabels[menu.getSelected()]);
    	Log.logMessage("");
      }
  }

  /**
   * Draws the wrapped message text when the canvas reports no width.
   *
   * @param g Graphics
   * @return true if the message was drawn
   */
  private boolean drawSplash2(Graphics g) {
    if (getWidth() == 0) {
      renderer.setClip(g, 0, 0, 0, 0);
      renderer.setColor(g, 0);
      renderer.fillRect(g, 0, 0, 0, 0);
      renderer.setColor(g, 16777215);

      int lines2 = textRenderer.countLines(labels[menuChoice][7], getWidth() - 20, 0);

      textRenderer.drawTextWrapped(g, labels[menuChoice][7] , 10, (0 - (lines2 * textRenderer.getCharHeight(0) + 4)) / 2, getWidth() - 20, 1, 0, textRenderer.getCharHeight(0) + 4, false);

      return true;
    }
    return false;
  }

  private void updateNothing() {
    switch (0) {
      default:
        return;
    }
  }

  private void showSoundSettingsStatus() {
    int errorCount = 0;
    soundMode = 1;
    if (errorCount != 0) {
      Log.logMessage("Error: Multiple Sound Settings selected.");
      soundMode = -1;
    }

    String sndMessage = "";
    switch (soundMode) {
      case -1:
        sndMessage = "SOUND SETTINGS ERROR";
        break;

      case 0:
        sndMessage = "ALL SOUND ENABLED";
        break;

      case 1:
        sndMessage = "MIDIS ENABLED ONLY";
        break;

      case 2:
        sndMessage = "BASIC SOUND ENABLED ONLY";
        break;
    }
  }

  private void applySoundSetting() {
    switch (soundMode) {

      case 0:
        initAllSoundSequencer();
        break;

      case 1:
        initMidiOnlySequencer();
        break;

      case 2:
        initBasicSoundSequencer();
        break;

    }
  }

  /**
   * Builds the 22-sound player only when none exists yet. The four arrays run in parallel, one
   * entry per entry of SoundNames.allSounds, and the last eight sounds are set to volume level 80.
   */
  private void initAllSoundSequencer() {
    if (activeView == null) {
      activeView = new SoundPlayer(8, 22, 6);

      byte[] enabledSndTypes = {
          0, 0, 0, 0, 0,
          0, 0, 0, 0, 0,
          0, 0, 0, 0, 1,
          1, 1, 1, 1, 1,
          1, 1};
      byte[] origSndTypes = {
          0, 2, 0, 0, 0,
          0, 0, 1, 2, 3,
          4, 4, 7, 6, 2,
          1, 3, 5, 3, 4,
          7, 4};

      byte[] loopsOrFX = {
          ( -1), 1, ( -1), ( -1), ( -1),
          ( -1), ( -1), 1, 1, 1,
          ( -1), 1, 1, 1, 1,
          1, 1, 1, 1, 1,
          1, 1};

      byte[] volumeLevels = {
          100, 100, 100, 100, 100,
          100, 100, 100, 100, 100,
          100, 100, 100, 100, 80,
          80, 80, 80, 80, 80,
          80, 80};
      activeView.handleSession(enabledSndTypes, SoundNames.allSounds, origSndTypes,
                            loopsOrFX);
      activeView.handleBlock(volumeLevels);

      activeView.setStatus((byte) (volume * 10));
      for (byte i = 15; i <= 16; i++) {
        activeView.setVolume(i);
      }

      activeView.setVolume( (byte) 19);
      activeView.setVolume( (byte) 15);
      activeView.setVolume( (byte) 17);
      activeView.setVolume( (byte) 20);
      // Passes the player to the spinner menu only when menu is a SpinnerMenu.
      if (screenIndex == 0) {
        ( (SpinnerMenu) menu).setListener(activeView);
      }
    }
  }

  /**
   * Reuses any existing player and gives it the 14-entry subset table; all arrays must stay at 14
   * entries.
   */
  private void initMidiOnlySequencer() {
    if (activeView == null) {
      activeView = new SoundPlayer(1, 14, 5);
    }
    byte[] enabledSndTypes = {
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0};
    byte[] origSndTypes = {
        0, 0, 0, 0, 0,
        0, 0, 0, 0, 0,
        0, 0, 0, 0 };

    byte[] loopsOrFX = {
        ( -1), 1, ( -1), ( -1), ( -1),
        ( -1), ( -1), 1, 1, 1,
        ( -1), 1, 1, 1};

    byte[] volumeLevels = {
        100, 100, 100, 100, 100,
        100, 100, 100, 100, 100,
        100, 100, 100, 100};
    activeView.handleSession(enabledSndTypes, SoundNames.subsetSounds, origSndTypes, loopsOrFX);
    activeView.handleBlock(volumeLevels);

    activeView.setStatus((byte) (volume * 10));
  }

  /**
   * Keeps only two sounds, ids 0 and 1, which playSoundEffect relies on in mode 2.
   */
  private void initBasicSoundSequencer() {
    if (activeView == null) {
      activeView = new SoundPlayer(1, 2, 1);
    }
    byte[] enabledSndTypes = { 0, 0};
    byte[] origSndTypes = { 0, 0};
    byte[] loopsOrFX = { ( -1), 1};
    byte[] volumeLevels = { 100, 100,};
    activeView.handleSession(enabledSndTypes, SoundNames.basicSounds, origSndTypes, loopsOrFX);
    activeView.handleBlock(volumeLevels);

    activeView.setStatus((byte) (volume * 10));
  }

  /**
   * Plays a sound, limited to the sounds available in the current sound mode.
   *
   * @param soundId int
   * @param flags int
   */
  private void playSoundEffect(int soundId, final int flags) {
    if (soundId < 0) {
      return;
    }

    // Mode 0 plays every id; mode 1 drops ids 14 and up; mode 2 plays ids 2 to 6 as id 0 and drops
    // ids above 6. Example: in mode 2, id 4 plays sound 0. A soundMode of -1 applies no filter.
    switch (soundMode) {

      case 0:

        break;

      case 1:
        if (soundId >= 14) {
          return;
        }

        break;

      case 2:
        if (soundId >= 2 && soundId <= 6) {
          // basic mode only has the first sounds
          soundId = 0;
        }
        else if (soundId > 6) {
          return;
        }

        break;
    }
    // Sound 15 is skipped while the title items are still sliding in.
    if (soundId == 15 && filmRollState == 0){
    	return;
    }

    if (soundOn) {
      // Flag bit 1 calls setSpeed with the id in mode 0 and stop2 in the other modes; bit 4 then
      // selects setLevel2 instead of setMode.
      if ( (flags & 1) != 0) {
        if (soundMode == 0) {
          activeView.setSpeed((byte) soundId);
        }
        else {
          activeView.stop2();
        }
      }

      if ( (flags & 4) != 0) {
        activeView.setLevel2((byte) soundId);
      }
      else {
        activeView.setMode((byte) soundId);
      }

    }

  }

  public void stopSound(){
	    activeView.stop2();
  }

  /**
   * Draws remainders until one is non-zero, so maxRandom must be at least 2 for the loop to end;
   * the result is 1 to maxRandom - 1, cast to a byte.
   */
  private static byte randomNonZeroByte(int maxRandom) {
    int b2 = random.nextInt() % maxRandom;
    while (b2 == 0) {
      b2 = random.nextInt() % maxRandom;
    }
    return (byte) Math.abs(b2);
  }

  /**
   * Gives 0 to maxRandom - 1; a maxRandom of 0 throws ArithmeticException from the remainder.
   */
  public static int randomInt(int maxRandom) {
    return Math.abs(random.nextInt() % maxRandom);
  }

  /**
   * Needs activeView to exist already. It restores sound on, help on and volume 10 in group 1
   * without storing that group, then rebuilds and stores the names, the scores and a cleared level
   * of 1.
   */
  private void resetSaveData() {

    soundOn = true;
    
    helpOn = true;
    
    volume = 10;
    activeView.setStatus((byte) (volume * 10));

    GameCanvas.setRecordBool(1, 0, soundOn);

    GameCanvas.setRecordByte(1, 1, volume);

    GameCanvas.setRecordBool(1, 2, helpOn);

    // scores
    initDefaultNames();
    GameCanvas.saveRecords(3, "1942Names");

    initDefaultScores();
    GameCanvas.saveRecords(2, "1942Scores");

    currentLevel = 1;
    GameCanvas.initRecordGroup(5, 1);
    GameCanvas.setRecordByte(5, 0, currentLevel);
    GameCanvas.saveRecords(5, "1942LevellCleared");
  }

  /**
   * Keeps playerNames the same as the six name records just written.
   */
  private void initDefaultNames() {
    GameCanvas.initRecordGroup(3, 6);
    GameCanvas.setRecordString(3, 0, "KESTREL");
    GameCanvas.setRecordString(3, 1, "FALCON");
    GameCanvas.setRecordString(3, 2, "HAWK");
    GameCanvas.setRecordString(3, 3, "OSPREY");
    GameCanvas.setRecordString(3, 4, "MERLIN");
    GameCanvas.setRecordString(3, 5, "CONDOR");
    playerNames = new String[6];
    playerNames[0] = "KESTREL";
    playerNames[1] = "FALCON";
    playerNames[2] = "HAWK";
    playerNames[3] = "OSPREY";
    playerNames[4] = "MERLIN";
    playerNames[5] = "CONDOR";
  }

  /**
   * The defaults run highest first, which findSelectedRank needs; the strings are read back as
   * numbers through GameCanvas.parseLongValue.
   */
  private void initDefaultScores() {
    GameCanvas.initRecordGroup(2, 6);
    GameCanvas.setRecordString(2, 0, "100000");
    GameCanvas.setRecordString(2, 1, "50000");
    GameCanvas.setRecordString(2, 2, "40000");
    GameCanvas.setRecordString(2, 3, "30000");
    GameCanvas.setRecordString(2, 4, "20000");
    GameCanvas.setRecordString(2, 5, "5000");

    pageDescriptions = new String[6];
    pageDescriptions[0] = "100000";
    pageDescriptions[1] = "50000";
    pageDescriptions[2] = "40000";
    pageDescriptions[3] = "30000";
    pageDescriptions[4] = "20000";
    pageDescriptions[5] = "5000";
  }

  /**
   * ORs the given bits into the enemy's flag column, so several flags can be set at once and
   * setting a flag twice changes nothing.
   */
  void setFlag(final byte flag, final int enemyId) {
    enemyTable2[enemyId][16] |= flag;
  }

  boolean hasFlag(final byte flag, final int enemyId) {
	  return (enemyTable2[enemyId][16] & flag) != 0;
  }

/**
 * Gives the same result as returning renderer directly.
 */
public GameCanvas getSaveStore() {
  if (renderer != null) {
    return renderer;
  }
  else {
    return null;
  }
}


}

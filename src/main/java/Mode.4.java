/*
 * Holds the game's play screen: most of the live game state sits in fields here, and the screen
 * flags gameState, currentScreen, nextScene and filmRollState are static, so other code can read
 * and set them. Key and touch input both end up in keyPressed and keyReleased, which keep a
 * bitmask of held directions and fire in keyState. Text screens set currentMessage and either
 * textLines or messageBox, and then call initTextScreen. startLevel is the level entry point: it
 * may reset the game, then if shouldResetLevel allows it, rebuilds the aircraft, attackers,
 * images, enemies and HUD in a fixed order, and finally starts the level music.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Mode extends Canvas implements Screen, MapTables, SpriteTables, SoundNames {
    private GameMidlet controller;
    private GameCanvas renderer;
    private BitmapFont textRenderer;
    private ActionHandler activeView;
    /**
     * FixedMath.fromInt values for 0 and -20, kept as constants so they are converted only once.
     */
    public static final int originX2 = FixedMath.fromInt(0);
    public static final int FIXED_MINUS_20 = FixedMath.fromInt(-20);
    boolean active = false;
    private Image bgImage = null;
    private Image bannerImage = null;
    private Image background = null;
    private Image iconImage = null;
    private Image backgroundImage = null;
    private Image backImage = null;
    private Image bgImage2 = null;
    private Image deleteSoftkey = null;
    private Image bulletImage = null;
    private Image bombHolderImage = null;
    private Image cursorImage2 = null;
    private Image borderImage = null;
    private Image explosionImage2 = null;
    /**
     * Parallel to heartWaveSpeeds: loadHudImages fills entry 0 with wave image 0 and speed 10, and
     * entry 1 with wave image 1 and speed 50.
     */
    private Image[] heartWaveImages = null;
    private int[] heartWaveSpeeds = null;
    private Image livesIcon = null;
    private Image smartBombIcon = null;
    private Image playerSprite = null;
    private Image backBuffer2 = null;
    /**
     * Holds the frame table from SpriteTables for the chosen aircraft; setupAircraft sets it from
     * aircraftIndex.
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
    private int levelTicks = 0;
    private byte scrollDirection = 0;
    private Image arrowImage2 = null;
    private Image castleImage = null;
    private Image cursorImage = null;
    private Image[] endingImages = null;
    private int endingTimer = 0;
    private byte endingPhase = 0;
    /**
     * Rows 0 to 3 hold the x,y corner of the on-screen buttons that pointer events turn into key
     * codes -1, -3, -4 and -2. Every button is a square whose side is buttonSizes[0]. Both arrays
     * must be set before the first pointer event, because the pointer handlers index them
     * directly.
     */
    private int[][] buttonBounds = (int[][]) null;
    private int[] buttonSizes = null;
    private int[] buttonPressTimers = null;
    private BackgroundRenderer enemyController = null;
    /**
     * aircraftName is part of the sprite paths built in loadPlayerSprite, so it must match a
     * folder and file name under /PlayerSprites/.
     */
    private String aircraftName = "Lightning";
    private byte aircraftIndex = 0;
    /**
     * Set in setupAircraft as 10 * stat / 100 with integer division, so each stat percentage
     * becomes a 0 to 10 scale.
     */
    private byte moveStep2 = 0;
    private byte powerStat = 0;
    private byte armorStat = 0;
    private byte actionState = 0;
    private int playerX2 = 0;
    private int playerY2 = 0;
    /**
     * Stays -1 until setupAircraft copies the hitbox size of the chosen aircraft.
     */
    private int hitboxWidth = -1;
    private int hitboxHeight = -1;
    private byte spawnTimer = 0;
    private byte animState = 0;
    public static byte currentState = -15;
    /**
     * Rebuilt by resetAttackers as 32 rows of 17 ints, with column 12 set to -1 in every row.
     */
    private int[][] attackerTable = (int[][]) null;
    private int arrowTimer = 0;
    private int arrowInterval = 10;
    private int[][] enemySlots2 = (int[][]) null;
    public static int score = 0;
    public static int bombCount = 0;
    private int fallSpeed = 3;
    private int bonusCounter = 0;
    private byte energyAmount = 0;
    private long totalScore = 0L;
    public static byte difficulty = 2;
    public static byte currentLevel = 1;
    private byte livesLeft = 3;
    private int activeEnemyCount = 0;
    private int bossKills = 0;
    private int accuracy = 0;
    private byte ammoTimer = 0;
    private byte ammoCount = 0;
    private int accuracyScore = 0;
    private int bonusCount = 0;
    private int rankScore = 0;
    private int hitCount = 0;
    private int bombScore = 0;
    private int ammo = 0;
    private int comboTimer = 0;
    private int coins = 0;
    private boolean firstFrame = true;
    private int gems = 0;
    private int gemCount = 0;
    private int animTick = 0;
    private int bonusTimer = 0;
    private int frameCounter = 0;
    private int stageTimer = 0;
    private int hudTimer = 0;
    private byte hudState = 0;
    /**
     * Read as 32 enemy rows. Columns 2 and 3 are the position given to spawnPickup, columns 4 and
     * 6 also go to the score popup, column 9 is a group id (above -1 means grouped) and column 13
     * picks the kill score.
     */
    private int[][] enemyTable2 = (int[][]) null;
    private boolean hasSaveData = false;
    private boolean exitRequested = false;
    public static boolean gameOver = false;
    private int counterB = 0;
    private int statusCount = 0;
    /**
     * Looked up by fixed index up to 65, so it must hold at least 66 strings before the text
     * screens run.
     */
    private String[] statusLines;
    private String currentMessage = "";
    private String[] textLines;
    private int textLineCount;
    private String endingText = "";
    private boolean needsUpdate;
    private boolean resumeFromTutorial;
    private byte keyState;
    /**
     * Raw code of the latest press, kept even for keys that set no bit in keyState.
     */
    private int lastKey;
    public static byte gameState = 0;
    public static byte filmRollState = -1;
    public static byte nextScene = -1;
    public static byte currentScreen = -1;
    private static byte SCREEN_NONE = -1;
    private byte menuActionJ = -1;
    private MessageDialog dialogScreen = null;
    private ScrollPanel messageBox = null;
    private static int lastPointerX = 0;
    private static int lastPointerY = 0;

    /**
     * Loads the HUD images and resets the per-level HUD and combat counters. startLevel calls it
     * on every level rebuild, so energy returns to 100 and gameOver is cleared each time.
     */
    public void loadHudImages() {
        bulletImage = GameCanvas.loadImage("/HUD/HUD_score_holder.png");
        bombHolderImage = GameCanvas.loadImage("/HUD/HUD_bomb_holder.png");
        cursorImage2 = GameCanvas.loadImage("/HUD/HUD_HP_Strip.png");
        borderImage = GameCanvas.loadImage("/HUD/HUD_Energy_Strip.png");
        explosionImage2 = GameCanvas.loadImage("/HUD/HUD_Heart.png");
        heartWaveImages = new Image[2];
        heartWaveSpeeds = new int[2];

        // Builds the paths /HUD/HUD_Heart_Rate_Wave_0.png and _1.png from the loop index.
        for (int frame = 0; frame < 2; frame++) {
            heartWaveImages[frame] = GameCanvas.loadImage(new StringBuffer().append("/HUD/HUD_Heart_Rate_Wave_").append(frame).append(".png").toString());
        }

        heartWaveSpeeds[0] = 10;
        heartWaveSpeeds[1] = 50;
        livesIcon = GameCanvas.loadImage("/HUD/HUD_Lives.png");
        smartBombIcon = GameCanvas.loadImage("/HUD/HUD_Smartbomb.png");
        energyAmount = 100;
        activeEnemyCount = 0;
        bossKills = 0;
        hudState = 0;
        accuracyScore = 0;
        accuracy = 0;
        bonusCount = 0;
        rankScore = 0;
        hitCount = 0;
        bombScore = 0;
        ammo = 0;
        comboTimer = 0;
        coins = 0;
        firstFrame = true;
        gems = 0;
        gemCount = 0;
        animTick = 0;
        gameOver = false;
    }

    /**
     * Drops the view and font references before asking the controller to quit, so nothing draws
     * with them while the app shuts down.
     */
    public void exitGame() {
        needsUpdate = true;
        activeView = null;
        textRenderer = null;
        controller.quit();
    }

    /**
     * Marks the screen for an update. In play state 10, unless filmRollState is exactly 1, it
     * saves 10 in currentScreen, sets nextScene to 13 and switches to state 3.
     */
    public void pause() {
        needsUpdate = true;
        resumeFromTutorial = true;
        if (activeView != null) {
            pauseView();
        }
        if (gameState == 10 && filmRollState != 1) {
            currentScreen = gameState;
            nextScene = 13;
            changeState((byte) 3);
        }
    }

    /**
     * Clears the update flag and restarts music for two states, only when a view is active: state
     * 26 replays track 13 and state 12 replays track 10. Other states resume silently.
     */
    public void resume() {
        needsUpdate = false;
        // nextScene 13 is the value pause leaves, so a resume after an in-play pause keeps
        // resumeFromTutorial set.
        if (nextScene == 13) {
            resumeFromTutorial = true;
        }
        if (gameState == 26) {
            if (activeView != null) {
                playMusic(13, 1);
            }
        } else if (gameState == 12 && activeView != null) {
            playMusic(10, 1);
        }
    }

    /**
     * Held direction and fire bits survive in play state 10, so the player keeps moving across the
     * call. In every other state they are dropped.
     */
    private void clearKeys() {
        lastKey = 0;
        if (gameState != 10) {
            keyState = 0;
        }
    }

    // Key bits: 1 left, 2 right, 4 up, 8 down, 0x10 fire.
    public void keyPressed(int keyCode) {
        // The nested tests map each key to one bit. KEY_NUM4 (52) or -3 gives 1, KEY_NUM6 (54) or
        // -4 gives 2, KEY_NUM2 (50) or -1 gives 4, KEY_NUM8 (56) or -2 gives 8, and KEY_NUM5 (53)
        // or -5 gives 0x10. Bits are ORed in, so several keys can be held at once: pressing 54 and
        // then 56 leaves keyState at 0x0A.
        if (keyCode != -3 && keyCode != 52) {
            if (keyCode != -4 && keyCode != 54) {
                if (keyCode != -1 && keyCode != 50) {
                    if (keyCode != -2 && keyCode != 56) {
                        if (keyCode == -5 || keyCode == 53) {
                            keyState |= 0x10;
                        }
                    } else {
                        keyState |= 8;
                    }
                } else {
                    keyState |= 4;
                }
            } else {
                keyState |= 2;
            }
        } else {
            keyState |= 1;
        }
        lastKey = keyCode;
        // Code 103 is stored as -6, so later code that compares lastKey sees both as the same key.
        if (lastKey == 103) {
            lastKey = -6;
        }
    }

    public void keyRepeated(int keyCode) {}

    /**
     * Clears the matching direction bit with AND NOT. Releasing 53 or -5 does not clear the fire
     * bit 0x10 here; it stays set until clearKeys zeroes keyState outside state 10.
     */
    public void keyReleased(int keyCode) {
        if (keyCode != -3 && keyCode != 52) {
            if (keyCode != -4 && keyCode != 54) {
                if (keyCode != -1 && keyCode != 50) {
                    if (keyCode == -2 || keyCode == 56) {
                        keyState &= ~8;
                    }
                } else {
                    keyState &= ~4;
                }
            } else {
                keyState &= ~2;
            }
        } else {
            keyState &= ~1;
        }
        // In play state 10, releasing any key returns actionState to 0, unless actionState is
        // already 0 or is 4.
        if (gameState == 10 && actionState != 0 && actionState != 4) {
            actionState = 0;
        }
    }

    /**
     * Each test is an inclusive square hit test. With corner (10,250) and size 30, x from 10 to 40
     * and y from 250 to 280 all hit. The tests are independent, so a point inside overlapping
     * squares presses each of those buttons. A hit starts that button's timer at 20 and sends the
     * matching key code through keyPressed, so touch and keys share one bitmask.
     */
    public void pointerPressed(int x, int y) {
        if (x >= buttonBounds[0][0] && x <= buttonBounds[0][0] + buttonSizes[0] && y >= buttonBounds[0][1] && y <= buttonBounds[0][1] + buttonSizes[0]) {
            buttonPressTimers[0] = 20;
            keyPressed(-1);
        }
        if (x >= buttonBounds[1][0] && x <= buttonBounds[1][0] + buttonSizes[0] && y >= buttonBounds[1][1] && y <= buttonBounds[1][1] + buttonSizes[0]) {
            buttonPressTimers[1] = 20;
            keyPressed(-3);
        }
        if (x >= buttonBounds[2][0] && x <= buttonBounds[2][0] + buttonSizes[0] && y >= buttonBounds[2][1] && y <= buttonBounds[2][1] + buttonSizes[0]) {
            buttonPressTimers[2] = 20;
            keyPressed(-4);
        }
        if (x >= buttonBounds[3][0] && x <= buttonBounds[3][0] + buttonSizes[0] && y >= buttonBounds[3][1] && y <= buttonBounds[3][1] + buttonSizes[0]) {
            buttonPressTimers[3] = 20;
            keyPressed(-2);
        }
    }

    public void pointerDragged(int x, int y) {}

    /**
     * Uses the same square tests as pointerPressed. A release clears only the button under the
     * release point, so a direction pressed on one button and released elsewhere stays set in
     * keyState.
     */
    public void pointerReleased(int x, int y) {
        lastPointerX = -1;
        lastPointerY = -1;
        if (x >= buttonBounds[0][0] && x <= buttonBounds[0][0] + buttonSizes[0] && y >= buttonBounds[0][1] && y <= buttonBounds[0][1] + buttonSizes[0]) {
            keyReleased(-1);
        }
        if (x >= buttonBounds[1][0] && x <= buttonBounds[1][0] + buttonSizes[0] && y >= buttonBounds[1][1] && y <= buttonBounds[1][1] + buttonSizes[0]) {
            keyReleased(-3);
        }
        if (x >= buttonBounds[2][0] && x <= buttonBounds[2][0] + buttonSizes[0] && y >= buttonBounds[2][1] && y <= buttonBounds[2][1] + buttonSizes[0]) {
            keyReleased(-4);
        }
        if (x >= buttonBounds[3][0] && x <= buttonBounds[3][0] + buttonSizes[0] && y >= buttonBounds[3][1] && y <= buttonBounds[3][1] + buttonSizes[0]) {
            keyReleased(-2);
        }
    }

    /**
     * Builds the intro text, wraps it with textRenderer.wrapText and stores the lines and their
     * count for initTextScreen to use.
     */
    void showAcademyIntro() {
        currentMessage = "TOP GUN ACADEMY";
        String s1 = new StringBuffer().append("").append("WELCOME TO TOP GUN ACADEMY").toString();
        String s2 = new StringBuffer().append(s1).append("\n\n").toString();
        String s3 = new StringBuffer().append(s2)
                .append("HERE YOU WILL FIND A SERIES OF CHALLENGES TO TEST YOUR PILOTING SKILLS. ").toString();
        String s4 = new StringBuffer().append(s3)
                .append("DO YOU HAVE WHAT IT TAKES TO BECOME THE BEST FIGHTER IN THE US AIR FORCE!").toString();
        textLines = textRenderer.wrapText(s4, 220, 0, 200);
        textLineCount = textLines.length;
        initTextScreen();
    }

    /**
     * Reuses the current messageBox rather than making a new one, so one of the screens that
     * create it must have run first. The scroll offset is reset before the new text is set, so the
     * text starts at its top.
     */
    void showMissionSelect() {
        currentMessage = "MISSION SELECT";
        String s1 = new StringBuffer().append("").append("DEFEAT THE GREY BOMBER!").toString();
        String s2 = new StringBuffer().append(s1).append("\n\n").toString();
        String s3 = new StringBuffer().append(s2)
                .append("IN THIS TEST FLIGHT, YOU WILL PIT YOUR WITS AGAINST A FEARSOME PART").toString();
        String s4 = new StringBuffer().append(s3).append(" OF THE JAPANESE AIR FORCE, THE GREY BOMBER!").toString();
        String s5 = new StringBuffer().append(s4).append("\n\n").toString();
        String s6 = new StringBuffer().append(s5).append("MISSION OBJECTIVE: DEFEAT THE GREY BOMBER").toString();
        String s7 = new StringBuffer().append(s6).append("\n\n").toString();
        String s8 = new StringBuffer().append(s7).append("MISSION RESTRICTIONS: NONE").toString();
        messageBox.setScrollOffset(0);
        messageBox.setText(s8, true);
        messageBox.setHeight(90);
        prepareBriefing();
        initTextScreen();
    }

    /**
     * Builds the about text from the MIDlet-Name and MIDlet-Version app properties and numbered
     * statusLines entries. getAppProperty returns null for a missing attribute, so MIDlet-Name
     * must be present for toUpperCase to succeed. The logo image is loaded after initTextScreen.
     */
    void showAbout() {
        currentMessage = statusLines[16];
        String s1 = new StringBuffer().append("").append(((MIDlet) controller).getAppProperty("MIDlet-Name").toUpperCase())
                .append("\n\n").toString();
        String s2 = new StringBuffer().append(s1).append(statusLines[60]).append(" ")
                .append(((MIDlet) controller).getAppProperty("MIDlet-Version")).toString();
        String s3 = new StringBuffer().append(s2).append("\n\n").toString();
        String s4 = new StringBuffer().append(s3).append(statusLines[65]).toString();
        String s5 = new StringBuffer().append(s4).append("\n\n").toString();
        String s6 = new StringBuffer().append(s5).append(statusLines[61]).append("").toString();
        String s7 = new StringBuffer().append(s6).append("\n\n").append(statusLines[62]).toString();
        String s8 = new StringBuffer().append(s7).append("\n").toString();
        String s9 = new StringBuffer().append(s8).append(statusLines[63]).toString();
        messageBox = new ScrollPanel(textRenderer, (byte) 0);
        messageBox.setTop(20);
        messageBox.setHeight(90);
        messageBox.setSpacing(6);
        messageBox.setText(s9, true);
        initTextScreen();
        bgImage = GameCanvas.loadImage("/Logo/capcom_2009.png");
    }

    public void loadSmallEnemies() {
        if (enemySpriteAlt == null) {}
        // Both slots get the same image size in columns 5 and 6, and -1 in columns 0 to 2.
        // arrowTimer copies spawnTimer, which resetAttackers has just set to 0 when startLevel
        // rebuilds the level.
        barImage = GameCanvas.loadImage("/EnemySprites/SmallGreen/small_green.png");
        arrowTimer = spawnTimer;
        arrowInterval = 10;
        enemySlots2 = new int[2][8];
        enemySlots2[0][0] = -1;
        enemySlots2[0][1] = -1;
        enemySlots2[0][2] = -1;
        enemySlots2[0][3] = 0;
        enemySlots2[0][4] = 0;
        enemySlots2[0][5] = barImage.getWidth();
        enemySlots2[0][6] = barImage.getHeight();
        enemySlots2[0][7] = 0;
        enemySlots2[1][0] = -1;
        enemySlots2[1][1] = -1;
        enemySlots2[1][2] = -1;
        enemySlots2[1][3] = 0;
        enemySlots2[1][4] = 0;
        enemySlots2[1][5] = barImage.getWidth();
        enemySlots2[1][6] = barImage.getHeight();
        enemySlots2[1][7] = 0;
    }

    // True when no other enemy slot shares this enemy's group id.
    private boolean isLastOfGroup(int index) {
        boolean last = true;
        // Checks every one of the 32 rows and stops at the first other row with the same group id.
        for (int other = 0; other < 32; other++) {
            if (enemyTable2[other][9] == enemyTable2[index][9] && other != index) {
                last = false;
                break;
            }
        }
        return last;
    }

    /**
     * Later tests overwrite earlier ones, so flag 2 wins over 16, then 4, then 8, then 1. With
     * flags 1 and 4 both set the result is 12. With no flag set it is -1, meaning no drop.
     */
    private int dropTypeFor(int index) {
        int dropType = -1;
        if (hasFlag((byte) 1, index)) {
            dropType = 7;
        }
        if (hasFlag((byte) 8, index)) {
            dropType = 13;
        }
        if (hasFlag((byte) 4, index)) {
            dropType = 12;
        }
        if (hasFlag((byte) 16, index)) {
            dropType = 14;
        }
        if (hasFlag((byte) 2, index)) {
            dropType = 10;
        }
        return dropType;
    }

    /**
     * Short-circuit evaluation calls isLastOfGroup only for grouped enemies (column 9 above -1).
     * Killing the last member of a group gives a 500 popup and always tries a drop. Otherwise
     * column 13 decides: type 0 and unknown types score 10, and type 3 scores nothing but tries a
     * drop.
     */
    private void awardKill(int index) {
        int points = 0;
        int popupType = 0;
        boolean groupCleared = false;
        if (enemyTable2[index][9] > -1 && (groupCleared = isLastOfGroup(index))) {
            points = 500;
            popupType = 1;
            // The popup x is column 2 plus column 4, and column 6 goes in as the last size
            // argument.
            spawnScorePopup(points, enemyTable2[index][2] + enemyTable2[index][4], enemyTable2[index][3], enemyTable2[index][6], (byte) popupType);
        }
        if (!groupCleared) {
            switch (enemyTable2[index][13]) {
                case 0:
                    points = 10;
                    break;
                case 3:
                    {
                        int dropType;
                        if ((dropType = dropTypeFor(index)) > -1) {
                            spawnPickup(enemyTable2[index][2], enemyTable2[index][3], 90, FixedMath.fromInt(1), -1, dropType);
                        }
                        break;
                    }
                default:
                    points = 10;
                    break;
            }
        } else {
            int dropType;
            if ((dropType = dropTypeFor(index)) > -1) {
                spawnPickup(enemyTable2[index][2], enemyTable2[index][3], 90, FixedMath.fromInt(1), -1, dropType);
            }
        }
        // The 500 group bonus goes only to spawnScorePopup and is never added to totalScore here.
        // Only the 10-point kills, or 0 for type 3, are added directly.
        if (popupType != 1) {
            totalScore += (long) points;
        }
    }

    /**
     * Every row starts at zero except column 12, which starts at -1. resetPlayer runs after
     * spawnTimer is cleared.
     */
    private void resetAttackers() {
        attackerTable = new int[32][17];
        for (int slot = 0; slot < 32; slot++) {
            attackerTable[slot][12] = -1;
        }
        spawnTimer = 0;
        resetPlayer();
    }

    /**
     * The level is unloaded first so its images can be freed before the ending images load.
     * Aircraft 0 and 2 get three images and aircraft 1 gets two. Any other index leaves
     * endingImages as it was. initTextScreen runs before the new ScrollPanel and text are set.
     */
    void showEnding() {
        unloadLevel();
        endingTimer = 0;
        endingPhase = 0;
        switch (aircraftIndex) {
            case 0:
                endingImages = new Image[3];
                endingImages[0] = GameCanvas.loadImage("/Screens/Ending/ending_tank_destroyed.png");
                endingImages[1] = GameCanvas.loadImage("/Screens/Ending/ending_mosquito.png");
                endingImages[2] = GameCanvas.loadImage("/Screens/Ending/ending_lightning.png");
                break;
            case 1:
                endingImages = new Image[2];
                endingImages[0] = GameCanvas.loadImage("/Screens/Ending/ending_tank_destroyed.png");
                endingImages[1] = GameCanvas.loadImage("/Screens/Ending/ending_mosquito.png");
                break;
            case 2:
                endingImages = new Image[3];
                endingImages[0] = GameCanvas.loadImage("/Screens/Ending/ending_tank_destroyed.png");
                endingImages[1] = GameCanvas.loadImage("/Screens/Ending/ending_mosquito.png");
                endingImages[2] = GameCanvas.loadImage("/Screens/Ending/ending_shinden.png");
                break;
            default:
                break;
        }
        initTextScreen();
        currentMessage = statusLines[20];
        messageBox = new ScrollPanel(textRenderer, (byte) 0);
        messageBox.setHeight(230);
        messageBox.setSpacing(2);
        endingText = statusLines[21];
        messageBox.setText(endingText, true);
    }

    /**
     * Uses an existing dialogScreen, shows it with three statusLines strings and preselects entry
     * 1.
     */
    void showConfirmDialog() {
        dialogScreen.show(true, statusLines[30], statusLines[31], statusLines[3]);
        dialogScreen.setSelection((byte) 1);
        currentMessage = statusLines[11];
    }

    /**
     * Unlike the other panels, this one uses ScrollPanel style 1, a 40-pixel height and false as
     * the second setText argument.
     */
    void showInfoScreen() {
        currentMessage = statusLines[9];
        initTextScreen();
        messageBox = new ScrollPanel(textRenderer, (byte) 1);
        messageBox.setHeight(40);
        messageBox.setSpacing(6);
        messageBox.setText(statusLines[10], false);
    }

    /**
     * Screen 11 resets the game and still allows a rebuild, which startLevel then follows with
     * loadCheckpoint. Screens 19 and 13 return false, so the current level is kept as it is. Every
     * other screen returns true.
     */
    private boolean shouldResetLevel() {
        boolean reset = true;
        switch (currentScreen) {
            case 11:
                resetGame();
                break;
            case 19:
                reset = false;
                break;
            default:
                break;
        }
        if (currentScreen == 13) {
            reset = false;
        }
        return reset;
    }

    /**
     * An unknown aircraftIndex keeps the previous name and frame table but still loads a sprite.
     * The sprite is loaded before getPlayerWidth and getPlayerHeight are called.
     */
    private void setupAircraft() {
        switch (aircraftIndex) {
            case 0:
                aircraftName = "Lightning";
                tileMap = SpriteTables.lightningFrames;
                break;
            case 1:
                aircraftName = "Mosquito";
                tileMap = SpriteTables.mosquitoFrames;
                break;
            case 2:
                aircraftName = "Shinden";
                tileMap = SpriteTables.shindenFrames;
                break;
            default:
                break;
        }
        loadPlayerSprite(false);
        // Centres the player on a 240-pixel width and puts it 5 pixels above a 302 line. A 40 by
        // 40 sprite lands at x 100 and y 257.
        playerX2 = (240 - getPlayerWidth()) / 2;
        playerY2 = 302 - getPlayerHeight() - 5;
        // Integer scaling of the stat table: 80 becomes 8 and 85 also becomes 8, since the
        // remainder is dropped.
        moveStep2 = (byte) (10 * MapTables.aircraftStats[aircraftIndex][0] / 100);
        powerStat = (byte) (10 * MapTables.aircraftStats[aircraftIndex][1] / 100);
        armorStat = (byte) (10 * MapTables.aircraftStats[aircraftIndex][2] / 100);
        hitboxWidth = SpriteTables.aircraftHitboxes[aircraftIndex][2];
        hitboxHeight = SpriteTables.aircraftHitboxes[aircraftIndex][3];
        animState = 3;
    }

    /**
     * With defaultOnly set, only the Lightning image is loaded and no sprite sheet is built.
     * Otherwise, with aircraftName "Mosquito", the image comes from
     * /PlayerSprites/Mosquito/Mosquito.png. The sheet path has no leading slash, and its frame
     * data comes from the aircraft's row in MapTables.playerFrameData.
     */
    private void loadPlayerSprite(boolean defaultOnly) {
        if (defaultOnly) {
            playerSprite = GameCanvas.loadImage("/PlayerSprites/Lightning/Lightning.png");
        } else {
            playerSprite = GameCanvas.loadImage(new StringBuffer().append("/PlayerSprites/").append(aircraftName).append("/").append(aircraftName).append(".png")
                    .toString());
            backBuffer2 = renderer.loadSpriteSheet(new StringBuffer().append("PlayerSprites/").append(aircraftName).append("/").append(aircraftName).append(".png")
                    .toString(), MapTables.playerFrameData[aircraftIndex][0], MapTables.playerFrameData[aircraftIndex][1], MapTables.playerFrameData[aircraftIndex][2], false, true);
        }
    }

    private void resetGame() {
        currentState = -15;
        resetPlayer();
        totalScore = 0L;
        difficulty = 2;
        // When the reset comes from screen 11, currentLevel is kept so the game can continue from
        // that level.
        if (currentScreen != 11) {
            currentLevel = 1;
        }
        livesLeft = 3;
    }

    /**
     * Loads six shot families with two frames each. Frame 0 comes from the base folder and frame 1
     * from the HighRes folder, and the file number is frame + 1, so frame 1 of the default shot is
     * /PlayerSprites/Bullets/HighRes/default_shot_2.png.
     */
    private void loadBulletImages() {
        int highResIndex = 1;
        int count = 2;
        String basePath = "/PlayerSprites/Bullets/";
        String highResPath = "/PlayerSprites/Bullets/HighRes/";
        bombFrames = new Image[count];
        pieceImages = new Image[count];
        digitImages = new Image[count];
        blueLv1Images = new Image[count];
        blueLv2Images = new Image[count];
        cursorImages = new Image[count];
        for (int frame = 0; frame < count; frame++) {
            if (frame == 0) {
                bombFrames[frame] = GameCanvas.loadImage(new StringBuffer().append(basePath).append("default_shot_").append(frame + 1).append(".png")
                        .toString());
                pieceImages[frame] = GameCanvas.loadImage(new StringBuffer().append(basePath).append("red_lv_1_").append(frame + 1).append(".png").toString());
                digitImages[frame] = GameCanvas.loadImage(new StringBuffer().append(basePath).append("red_lv_2_").append(frame + 1).append(".png").toString());
                blueLv1Images[frame] = GameCanvas.loadImage(new StringBuffer().append(basePath).append("blue_lv_1_").append(frame + 1).append(".png")
                        .toString());
                blueLv2Images[frame] = GameCanvas.loadImage(new StringBuffer().append(basePath).append("blue_lv_2_").append(frame + 1).append(".png")
                        .toString());
                cursorImages[frame] = GameCanvas.loadImage(new StringBuffer().append(basePath).append("green_lv_1_").append(frame + 1).append(".png")
                        .toString());
            } else {
                bombFrames[frame] = GameCanvas.loadImage(new StringBuffer().append(highResPath).append("default_shot_").append(frame + 1).append(".png")
                        .toString());
                pieceImages[frame] = GameCanvas.loadImage(new StringBuffer().append(highResPath).append("red_lv_1_").append(frame + 1).append(".png").toString());
                digitImages[frame] = GameCanvas.loadImage(new StringBuffer().append(highResPath).append("red_lv_2_").append(frame + 1).append(".png").toString());
                blueLv1Images[frame] = GameCanvas.loadImage(new StringBuffer().append(highResPath).append("blue_lv_1_").append(frame + 1).append(".png")
                        .toString());
                blueLv2Images[frame] = GameCanvas.loadImage(new StringBuffer().append(highResPath).append("blue_lv_2_").append(frame + 1).append(".png")
                        .toString());
                cursorImages[frame] = GameCanvas.loadImage(new StringBuffer().append(highResPath).append("green_lv_1_").append(frame + 1).append(".png")
                        .toString());
            }
        }
    }

    void startLevel() {
        // Java precedence groups this as (screen 24 and level 1) or screen 32, so screen 32 resets
        // the game at any level.
        if (currentScreen == 24 && currentLevel == 1 || currentScreen == 32) {
            resetGame();
        }
        exitRequested = false;
        // When returning from screen 13 the ammo and frame counters are kept, because that path
        // also skips the rebuild below.
        if (currentScreen != 13) {
            ammoTimer = 0;
            ammoCount = 0;
            frameCounter = 0;
        }
        if (shouldResetLevel()) {
            filmRollState = -1;
            score = 0;
            bombCount = 0;
            bonusCounter = 0;
            fallSpeed = 3;
            // Lives are only raised to 3, never lowered, so a count above 3 carries over.
            if (livesLeft < 3) {
                livesLeft = 3;
            }
            // The order matters: setupAircraft picks the sprites and stats, and resetAttackers
            // clears spawnTimer before loadSmallEnemies copies it.
            setupAircraft();
            resetAttackers();
            loadBulletImages();
            loadSmallEnemies();
            initEnemyWaves();
            initEnemyBullets();
            loadHudImages();
            initPlayerBullets();
            // Loads each enemy type listed for this level. currentLevel is 1-based, so it must be
            // at least 1 and within MapTables.levelEnemyTypes.
            for (int type = 0; type < MapTables.levelEnemyTypes[currentLevel - 1].length; type++) {
                loadEnemyType(MapTables.levelEnemyTypes[currentLevel - 1][type]);
            }
            initExplosions();
            initPickups();
            initEffects();
            initBackgroundLayers();
            // The checkpoint loads after every init call, so it works on the freshly built state.
            if (currentScreen == 11) {
                loadCheckpoint();
            }
            // score is 0 from the reset above unless loadCheckpoint assigned it.
            enemyController.setPosition(score);
        }
        // Music plays even when the rebuild was skipped. The flags and counters below are reset on
        // both paths.
        playLevelMusic();
        hasSaveData = true;
        scrollDirection = 0;
        levelTicks = 0;
        statusCount = 0;
    }

    /**
     * With no film roll (filmRollState below 0), levels 1 to 5 and 6 to 10 share tracks in pairs:
     * level 7 plays track 2 and level 10 plays track 5, and any other level plays track 0.
     * filmRollState 0 plays nothing, and 1 or above plays track 6. A rebuild in startLevel sets
     * filmRollState to -1 first, so a rebuilt level always gets its own level track.
     */
    private void playLevelMusic() {
        if (filmRollState < 0) {
            switch (currentLevel) {
                case 1:
                case 6:
                    playMusic(0, 1);
                    break;
                case 2:
                case 7:
                    playMusic(2, 1);
                    break;
                case 3:
                case 8:
                    playMusic(3, 1);
                    break;
                case 4:
                case 9:
                    playMusic(4, 1);
                    break;
                case 5:
                case 10:
                    playMusic(5, 1);
                    break;
                default:
                    playMusic(0, 1);
                    break;
            }
        } else if (filmRollState >= 1) {
            playMusic(6, 1);
        }
    }
}

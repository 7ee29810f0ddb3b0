/*
 * Holds the state of the game's screen in one Canvas: images, lookup tables, counters, menu
 * objects, and static values that every instance shares. The constructor only stores the midlet,
 * so init must run next. init loads the logo pixels, three fonts, the common assets, the option
 * menu and the boot strings, then reads the settings store, applies it, records player-name and
 * bonus checks, and hands off to finishInit with gameState at 0. restart resets the frame counters
 * and moves gameState to 3, createHud builds the GameLoop, and loadBodanBoss loads one boss image
 * and fills its nine-row slot table.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Nearly every field starts as null, zero or -1 and stays that way until some method assigns it,
 * so any method that reads an image or table before its loader has run gets null.
 */
public class Mode extends Canvas implements Screen, MapTables, SpriteTables, SoundNames
{

    private GameMidlet controller;
    private GameCanvas renderer;
    private BitmapFont textRenderer;
    private ActionHandler activeView;


    private Image backBuffer = null;
    private Graphics backGraphics = null;


    /**
     * Stored in FixedMath format, not as raw pixels. They describe the same 240 by 302 area that
     * init passes to the option menu as plain ints, so compare them only with other fixed-point
     * values.
     */
    public static final int screenWidth = FixedMath.fromInt(240);
    public static final int SCREEN_HEIGHT = FixedMath.fromInt(302);
    public static final int originX2 = FixedMath.fromInt(0);
    /**
     * Also fixed-point, converted from -20 in the same way as the screen constants above.
     */
    public static final int FIXED_MINUS_20 = FixedMath.fromInt(-20);


    boolean isRunning = false;


    /**
     * Holds the same five character codes as codeDigits, but as bytes in a public array on each
     * instance, so other code can change it without affecting codeDigits.
     */
    public byte[] codeBytes = new byte[] { '2', '6', '9', '2', '9' };


    public byte gameFlag = 0;


    /**
     * Static, so it is shared by every Mode instance and survives the construction of a new one.
     */
    public static boolean paused = false;


    /**
     * A static int copy of the character values in codeBytes. The final keyword fixes only the
     * reference, not the contents of the array.
     */
    private static final int[] codeDigits = new int[] { '2', '6', '9', '2', '9' };


    private Image publisherLogo = null;


    private Image bgImage = null;


    private Image bannerImage = null;


    private Image altImage = null;


    private Image gameOverImage = null;


    private Image chooseShipImage = null;


    private Image background = null;


    private Image iconImage = null;


    private Image backgroundImage = null;


    private Image backImage = null;


    private Image goAheadIcon = null;


    private Image bgImage2 = null;


    private Image deleteSoftkey = null;


    private Image bulletImage = null;


    private Image bombHolderImage = null;


    private Image cursorImage2 = null;


    private Image borderImage = null;


    private Image explosionImage2 = null;


    private byte sweepPhase = 0;


    private Image[] heartRateWaves = null;


    private int[] heartRateThresholds = null;


    private Image livesImage = null;

    private Image bombIconImage = null;


    private Image playerSprite = null;

    private Image backBuffer2 = null;


    private int[][] tileMap = null;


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
     * These three animation counters are static, unlike most of the other animation bytes, so
     * their values carry over between instances.
     */
    private static byte animFrame5 = 0;


    private static byte animToggle = 0;


    private static byte introPhase = 0;


    private Image fireImage = null;


    private Image[] bulletImages = null;


    private Image[] bulletHitImages = null;


    private Image battleshipSprite = null;


    private Image arrowImage2 = null;


    private Image pauseImage = null;


    private Image fontImage2 = null;


    private Image[] helicopterFrames = null;


    private Image[] helicopterScaled = null;


    private byte blinkPhase = 0;


    private Image shipSprite = null;


    private Image bossSprite = null;


    private Image buttonImage = null;


    private Image[] effectIcons = null;


    private Image castleImage = null;


    private byte blinkPhase2 = 0;


    private Image[] enemyBulletImages = null;


    private Image bossBulletSouthWest = null;


    private Image bossBulletSouthEast = null;


    private Image[] explosionFrames = null;


    /**
     * Starts at 6. Nothing shown here allocates the per-explosion arrays below, so
     * explosionFrameCount alone does not mean that any slots exist.
     */
    private byte explosionFrameCount = 6;


    /**
     * Starts null, like explosionPhase, explosionX, explosionY, explosionFrame and explosionStep.
     * Indexing any of them before they are assigned throws NullPointerException.
     */
    private byte[] explosionActive = null;


    private byte[] explosionPhase = null;


    private int[] explosionX = null;


    private int[] explosionY = null;


    private byte[] explosionFrame = null;


    private byte[] explosionStep = null;


    private byte activeExplosionCount = 0;


    private Image cursorImage = null;


    private Image[] endingImages = null;


    private int endingTimer = 0;


    private byte endingPhase = 0;


    private Image highlightBox = null;


    private int[][] attackerTable = null;


    private int[] buttonSizes = null;


    private int[] buttonPressTimers = null;


    private Image bulletSprite = null;


    private Image[] shotImages = null;


    private int[][] flightTable = null;


    private Image[] sparkImages = null;


    private int[][] targetTable = null;


    private boolean showTitleLogo = true;


    private byte blinkCount = 0;


    private int listX = 412;


    private int ornamentX = 0;


    private int ornamentY = 0;


    private int menuX = 0;


    private int menuSpacing = 0;


    private int menuSelection2 = 0;


    private GameLoop hud = null;


    private String aircraftName = "Lightning";


    private byte aircraftIndex = 0;


    private byte animFrame6 = 0;


    private byte cursorRow = 0;


    private int playerX = 0;


    private int playerY = 0;


    private int[][] playerRects = null;


    private byte moveStep2 = 0;


    private byte powerStat = 0;


    private byte armorStat = 0;


    private byte actionState = 0;


    private int playerX2 = 0;


    private int playerY2 = 0;


    private int hitboxX = -1;


    private int hitboxY = -1;

    private int hitboxWidth = -1;


    private int hitboxHeight = -1;


    private byte spawnTimer = 0;


    private byte flashTimer = 0;


    private byte animState = 0;


    private byte animTicks = 0x0000;


    private byte aimIndex = 0;


    private byte swayTicks = 0;


    private int shiftAccum = 0;


    private int shiftStep = 8;


    /**
     * A static byte starting at -15, shared by all instances of the class.
     */
    public static byte currentState = -15;


    private int[][] attackerTable2 = null;


    public static byte frameIndex = 0;


    private int spriteCount = 0;


    private int scrollOffset = 0;


    /**
     * particleCount must stay declared above particles. Java runs field initializers in textual
     * order, and the particles array reads this value to size itself.
     */
    private int particleCount = 0x0000000c;


    /**
     * Built when the object is constructed, as 12 rows of 17 ints each, all zero. If particleCount
     * changes later, this array is not resized.
     */
    private int[][] particles = new int[particleCount][17];


    private int scrollStep = 0;


    private int hazardOffset = 0;


    private int hazardStep = 1;


    private int[][] enemyTable = null;


    private int enemyIndex = 0;


    private int enemyCount = 12;


    private int rowY = 0;


    private byte animFrame = 0x0000;


    private byte animState2 = 0;


    private int arrowTimer = 0;


    private int arrowInterval = 10;


    private byte effectsOn = 0;


    private byte busy = 0;

    private int[][] bulletTable = null;


    private int[][] attackPatterns = null;


    private int[][] enemySlots = null;


    private int[][] barData = null;


    private short[][] pathTable = null;


    private byte patternCount = 0;


    private byte bossType = 0;


    private int originX = 50;


    private int originY = 70;


    private int playerOriginX = 0;


    private int playerOriginY = 0;


    private int slotRightX = -1;


    private int planeTargetY = -1;


    private byte scrollX = 0;

    private byte phaseTimer = 0;


    private byte moveStep = 3;


    private byte weaponLevel = 0;


    private byte bannerDirection = 0;


    private byte bannerIndex = -1;


    private byte menuSelection = 0;


    private short angle = 270;


    private short burstIndex = 0;

    private byte speedIndex = 0;


    private byte barCount = 0;


    private byte hazardCount = 0;


    private byte animFrame2 = 0;


    private byte blinkFrame = 0;


    private int bannerY;


    private int bannerTimer = 0;


    private byte cycleStep = 0;


    private int[][] enemySlots2 = null;


    /**
     * Static, like bombCount, so the score outlives any single Mode object.
     */
    public static int score = 0;


    public static int bombCount = 0;


    private int fallSpeed = 3;


    private int bonusCounter = 0;


    private byte energyAmount = 0;


    private long totalScore = 0x0000000000000000L;


    /**
     * Static defaults: difficulty 2, level 1 and no saved levels. Any code can change them, and
     * the new values are seen by all instances.
     */
    public static byte difficulty = 2;


    public static byte currentLevel = 1;


    public static int savedLevels = 0;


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


    private long lastSecond = 0L;


    private long lastMillis = 0L;


    private long elapsedMillis = 0L;


    private int bonusTimer = 0;


    private int frameCounter = 0;


    private int stageTimer = 0;


    private int hudTimer = 0;


    private byte enemyCount2 = 0;


    private int[][] enemyTable2 = null;


    private byte[] powerupSlots = null;

    private byte[] shipPaletteA = null;


    private byte[] currentColor = null;


    private byte[] colorStep = null;


    private boolean hasSaveData = false;


    private boolean exitRequested = false;


    public static boolean gameOver = false;


    private int[] labelX = null;


    private int[] labelY = null;


    private byte[] active = null;

    private int[] labelSlots = null;


    private int[] labelValue = null;


    private byte[] labelTimer = null;


    /**
     * Six names that line up by index with the six entries in scoreValues, whose scores run from
     * 100000 down to 5000. The array references are final, but the elements can still be changed.
     */
    private final String[] shipNames = { "ACE", "BARON", "CHIEF", "DUKE", "FLINT", "GHOST" };


    private final String[] scoreValues = { "100000", "50000", "40000", "30000", "20000", "5000" };


    private String[] playerNames = null;


    private String[] pageDescriptions = null;


    private byte highScoreCount = 0;

    private int[] expectedCounts = null;


    private int[] nameScrolls = null;


    private int bossTimer = 0;


    private byte planeMoveState = 0;


    private byte planeMoveTimer = 0;


    private int counterB = 0;


    private byte introState = 0;

    private String[] labels2;


    private String[][] labels;


    private String statusText = "";

    private String[] infoLines;


    private int lineCount;


    private String currentMessage = "";


    /**
     * A single static StringBuffer shared by every instance. Any code that uses it must clear or
     * overwrite its old contents first.
     */
    private static StringBuffer textBuffer = new StringBuffer();


    private byte pendingState = -1;


    private byte shipChoice = -1;


    private String[] buttonLabels = null;


    private String[][] buttonWraps = null;


    private byte animTick2 = 0;


    private byte animFrame3 = 0;


    private byte mode = 0;


    private int turretTimer = 0;


    private int aimBoss = 0;


    private int aimMinions = 0;


    private int updatePhase = 0;


    private boolean bossActive = false;


    /**
     * soundOn, volume and helpOn keep these defaults unless init reads them from the settings
     * store. If that read fails partway through, only the fields read before the failure are
     * replaced.
     */
    private boolean soundOn = true;


    private byte volume = 10;


    private byte soundMode = -1;


    private boolean helpOn = false;

    private boolean repaintNeeded;


    private byte[] keyBuffer = new byte[2];


    private boolean[] enabledFlags = null;


    public static int frameTick = 0;


    public static int animFrame4 = 0;


    private boolean settingsSaved = false;


    public static byte menuChoice = 0;


    /**
     * A single static Random shared by all instances, seeded by the default constructor.
     */
    private static Random random = new Random();

    private String playerName;

    private boolean hasBonusOne;


    private boolean hasBonusTwo;

    private boolean needsUpdate;


    private boolean resumeFromTutorial;

    private byte keyState;

    private int lastKeyValue;

    /**
     * Static screen and scene indices, where -1 means none is set. init sets gameState to 0 and
     * restart sets it to 3.
     */
    public static byte gameState = 0;

    public static byte filmRollState = -1;


    public static byte nextScene = -1;


    public static byte currentScreen = -1;


    public static byte lastScreen = -1;


    public OptionMenu menu;

    /**
     * Chooses the menu class in init: 0 gives DefaultOptionMenu and 1 gives AlternateOptionMenu.
     * Any other value leaves menu null.
     */
    private static int screenIndex = 0;

    /**
     * These option codes are static but not final, so an assignment anywhere would change them for
     * every instance.
     */
    private static byte OPTION_PLAY = 0;

    private static byte OPTION_HELP = 1;

    private static byte OPTION_SETTINGS = 2;

    private static byte OPTION_SCORES = 3;

    private static byte OPTION_CREDITS = 4;

    private static byte OPTION_OPTIONS = 5;

    private static byte OPTION_BACK = 6;

    private static byte OPTION_EXIT = 7;

    private static byte SCREEN_NONE = -1;

    private static byte SCREEN_ENDING_BYTE = -1;

    private static byte SCREEN_BONUS_BYTE = -1;

    private static byte keyHelpByte = -1;

    private static byte keyDownByte = -1;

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

    private byte countA = -1;

    private byte countB = -1;

    private byte countC = -1;

    private byte countD = -1;

    private byte countE = -1;

    private byte countF = -1;

    private byte optionCount = 7;

    private static String[] bootLabels = null;

    private DialogScreen dialogScreen = null;

    private MessageBox messageBox = null;


    private HighScorePanel highScorePanel = null;


    private DebugMenu debugMenu = null;

    private byte cursor = 0;

    private int hoverIndex = 0;


    /**
     * Filled by init with one int per logo pixel, row by row. For a 100 by 50 logo that is 5000
     * entries, with a scan length equal to the logo width.
     */
    private int[] capturePixels;


    private int fadeLevel = 0;

    private boolean fadeDone = true;

    private byte skipGc = 0;


    private byte scrollTimer = 0;


    private boolean tutorialDone = true;


    private int shotCounter = 0;

    private static int menuDepth = 0;


    private static int stageCount = 0;


    private static int cycleCount = 0;


    private byte pulseTimer = 0;


    private int lastSelection = -1;


    private byte pageType = 0;


    private byte selectedEnemyIndex = 0;


    /**
     * Stores only the midlet. renderer, textRenderer and menu stay null until init runs.
     */
    public Mode(GameMidlet controller)
    {
        this.controller = controller;
    }

    /**
     * The order matters here. The fonts load before loadCommonAssets and before the menu, which
     * takes textRenderer. createStores comes before any setStoreSize or openStore, and
     * applySettings runs only after the stored values have been read.
     */
    public void init(GameCanvas renderer)
    {
        this.renderer = renderer;
        publisherLogo = GameCanvas.loadImage("/Logo/publisher_logo.png");
        capturePixels = new int[publisherLogo.getWidth() * publisherLogo.getHeight()];
        // Copies the whole logo, starting at offset 0 with the logo width as the scan length, so
        // capturePixels must hold exactly width times height ints.
        publisherLogo.getRGB(capturePixels, 0, publisherLogo.getWidth(), 0, 0, publisherLogo.getWidth(), publisherLogo.getHeight());
        renderer.delay(5000);
        // Built with 3 slots, and init loads all three: slot 0 from a fixed path, and slots 1 and
        // 2 from paths that end in the size suffix.
        textRenderer = new BitmapFont(3);
        textRenderer.loadFont(0, "Fonts/fsfr", (byte) 1, (byte) 4, (byte) 12, (short) 0, (byte) 1);
        String sizeSuffix = "";
        // The switch value is the constant 0, so only the first case ever runs and the suffix is
        // always QVGA.
        switch (0)
        {
            case 0:
                sizeSuffix = "QVGA";
                break;
            case 1:
                sizeSuffix = "QCIF";
                break;
            case 2:
                sizeSuffix = "SMALL";
                break;
            default:
                break;
        }
        // Joins the prefix and the suffix, so with QVGA the title font path ends in Title_QVGA.
        // Slot 2 is built the same way with the Bitmap prefix.
        textRenderer.loadFont(1, new StringBuffer().append("Fonts/1942_Title_").append(sizeSuffix).toString(), (byte) 2, (byte) 7, (byte) 14,
                (short) 0, (byte) 1);
        textRenderer.loadFont(2, new StringBuffer().append("Fonts/1942_Bitmap_").append(sizeSuffix).toString(), (byte) 2, (byte) 14, (byte) 18,
                (short) 120, (byte) 0);
        loadCommonAssets();
        switch (screenIndex)
        {
            case 0:
                // Both menu classes get the same text renderer, the 240 by 302 size and the
                // renderer, then are initialized and switched to font slot 1.
                menu = new DefaultOptionMenu(textRenderer, 240, 302, renderer);
                menu.initialize();
                menu.setFontIndex(1);
                break;
            case 1:
                menu = new AlternateOptionMenu(textRenderer, 240, 302, renderer);
                menu.initialize();
                menu.setFontIndex(1);
                break;
            default:
                break;
        }
        // Five groups of eight strings. The loop fills group i from the boot strings with line
        // index i.
        labels = new String[5][8];
        for (int line = 0; line < 5; line++)
        {
            renderer.loadStrings(labels[line], "boot", 5, line, 8, true, -1);
        }
        // Six stores are created. Store 1 is sized to 4, which leaves room for the slots 0 to 2
        // read below.
        GameCanvas.createStores(6);
        GameCanvas.setStoreSize(1, 4);
        // settings store: 0 = sound on, 1 = volume, 2 = help flag
        if (!GameCanvas.openStore(1, "1942Settings"))
        {
            // If the store cannot be opened, helpOn is forced to true, while soundOn and volume
            // keep their field defaults.
            helpOn = true;
        }
        else
        {
            try
            {
                // helpOn is read first, so if the read of soundOn or volume throws, helpOn has
                // already taken the stored value. The exception is only logged, and init carries
                // on.
                helpOn = GameCanvas.readBoolean(1, 2);
                soundOn = GameCanvas.readBoolean(1, 0);
                volume = GameCanvas.readByte(1, 1);
            }
            catch (Exception e)
            {
                Debug.log(new StringBuffer().append("Error: ").append(e).toString());
                Debug.log("");
                Debug.log("");
            }
        }
        // Store 0 is sized after the settings read, so it has no effect on the values read above.
        GameCanvas.setStoreSize(0, 1);
        // Runs on every path, whether or not the store opened, so the current soundOn, volume and
        // helpOn are always applied once.
        applySettings();
        // hasBonusTwo is true exactly when a name is returned. The name is then fetched a second
        // time and stored in playerName.
        hasBonusTwo = GameCanvas.getPlayerName() != null;
        if (hasBonusTwo)
        {
            playerName = GameCanvas.getPlayerName();
        }
        hasBonusOne = GameCanvas.checkBonusOne();
        // gameState is reset to 0 before finishInit runs, so finishInit always starts from that
        // state.
        gameState = 0;
        finishInit();
    }

    /**
     * The code parameter is not read. scrollTimer, frameTick and animFrame4 go back to 0 and
     * gameState becomes 3, whatever the argument.
     */
    public void restart(byte code)
    {
        scrollTimer = 0;
        gameState = 3;
        frameTick = 0;
        animFrame4 = 0;
    }

    /**
     * Each call replaces hud with a new GameLoop that is passed this Mode.
     */
    public void createHud()
    {
        hud = new GameLoop(this);
    }

    /**
     * Loads the boss plane image into buttonImage. effectIcons gets 17 slots, but the loop below
     * fills only index 0, so indices 1 to 16 stay null.
     */
    private void loadBodanBoss()
    {
        buttonImage = GameCanvas.loadImage("/Bosses/Bodan/boss_plane.png");
        effectIcons = new Image[17];
        for (int turret = 0; turret < 1; turret++)
        {
            // The path is built from the loop index, so index 0 loads the small turret image
            // numbered 0.
            effectIcons[turret] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/Small/Turret_").append(turret).append(".png")
                    .toString());
        }
        // one row per boss part, seven values each
        enemySlots = new int[9][7];
        // Rows 0 to 7 come in pairs. Each pair shares a column 0 value (0, 3, 2, then 1), and
        // column 1 is 0 for the first row of the pair and 1 for the second. Every row has 1 in
        // column 2 and zeros in columns 5 and 6.
        enemySlots[0][0] = 0;
        enemySlots[0][1] = 0;
        enemySlots[0][2] = 1;
        enemySlots[0][3] = -1;
        enemySlots[0][4] = 0;
        enemySlots[0][5] = 0;
        enemySlots[0][6] = 0;
        enemySlots[1][0] = 0;
        enemySlots[1][1] = 1;
        enemySlots[1][2] = 1;
        enemySlots[1][3] = -1;
        enemySlots[1][4] = 0;
        enemySlots[1][5] = 0;
        enemySlots[1][6] = 0;
        enemySlots[2][0] = 3;
        enemySlots[2][1] = 0;
        enemySlots[2][2] = 1;
        enemySlots[2][3] = -1;
        enemySlots[2][4] = 0;
        enemySlots[2][5] = 0;
        enemySlots[2][6] = 0;
        enemySlots[3][0] = 3;
        enemySlots[3][1] = 1;
        enemySlots[3][2] = 1;
        enemySlots[3][3] = -1;
        enemySlots[3][4] = 0;
        enemySlots[3][5] = 0;
        enemySlots[3][6] = 0;
        enemySlots[4][0] = 2;
        enemySlots[4][1] = 0;
        enemySlots[4][2] = 1;
        enemySlots[4][3] = -1;
        enemySlots[4][4] = 0;
        enemySlots[4][5] = 0;
        enemySlots[4][6] = 0;
        enemySlots[5][0] = 2;
        enemySlots[5][1] = 1;
        enemySlots[5][2] = 1;
        enemySlots[5][3] = -1;
        enemySlots[5][4] = 0;
        enemySlots[5][5] = 0;
        enemySlots[5][6] = 0;
        enemySlots[6][0] = 1;
        enemySlots[6][1] = 0;
        enemySlots[6][2] = 1;
        enemySlots[6][3] = -1;
        enemySlots[6][4] = 0;
        enemySlots[6][5] = 0;
        enemySlots[6][6] = 0;
        enemySlots[7][0] = 1;
        enemySlots[7][1] = 1;
        enemySlots[7][2] = 1;
        enemySlots[7][3] = -1;
        enemySlots[7][4] = 0;
        enemySlots[7][5] = 0;
        enemySlots[7][6] = 0;
        // Row 8 is the only row that differs elsewhere: column 0 is 4, column 3 is 8 instead of
        // -1, and column 4 is 1 instead of 0.
        enemySlots[8][0] = 4;
        enemySlots[8][1] = 0;
        enemySlots[8][2] = 1;
        enemySlots[8][3] = 8;
        enemySlots[8][4] = 1;
        enemySlots[8][5] = 0;
        enemySlots[8][6] = 0;
        // Replaces the zero defaults of playerOriginX and playerOriginY with 31 and 40 each time
        // this loader runs.
        playerOriginX = 31;
        playerOriginY = 40;
    }
}

/*
 * Holds the state of the game's screen in one Canvas: images, lookup tables, counters, menu
 * objects, and static values that every instance shares. The constructor only stores the midlet,
 * so init must run next. init loads the logo pixels, three fonts, the common assets, the option
 * menu and the boot strings, then reads the settings store, applies it, records player-name and
 * bonus checks, and hands off to finishInit with gameState at 0. setScreenState resets the frame
 * counters and moves gameState to 3, initBackgroundLayers builds the BackgroundRenderer in backgroundRenderer,
 * and loadBodanBoss loads one boss image and fills its nine-row slot table.
 */
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Nearly every field starts as null, zero or -1 and stays that way until some method assigns it,
 * so any method that reads an image or table before its loader has run gets null.
 */
public class Mode extends Canvas implements Screen, MapTables, SpriteTables, SoundNames {


    private GameMidlet controller;
    private GameCanvas renderer;
    private BitmapFont textRenderer;
    private ActionHandler soundPlayer;


    private Image backBuffer = null;
    private Graphics backGraphics = null;


    /**
     * Stored in FixedMath format, not as raw pixels. They describe the same 240 by 302 area that
     * init passes to the option menu as plain ints, so compare them only with other fixed-point
     * values.
     */
    public static final int screenWidth = FixedMath.fromInt(240);
    public static final int SCREEN_HEIGHT = FixedMath.fromInt(302);
    public static final int screenLeft = FixedMath.fromInt(0);
    /**
     * Also fixed-point, converted from -20 in the same way as the screen constants above.
     */
    public static final int FIXED_MINUS_20 = FixedMath.fromInt(-20);


    boolean debugUnlocked = false;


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

    /** How many digits of codeDigits have been typed in a row. */
    private byte codeIndex = 0;


    private Image publisherLogo = null;


    private Image logoImage = null;


    private Image bannerImage = null;


    private Image altImage = null;


    private Image gameOverImage = null;


    private Image chooseShipImage = null;


    private Image questionSoftkey = null;


    private Image quitSoftkey = null;


    private Image selectSoftkey = null;


    private Image backSoftkey = null;


    private Image goAheadIcon = null;


    private Image pauseSoftkey = null;


    private Image deleteSoftkey = null;


    private Image scoreHolderImage = null;


    private Image bombHolderImage = null;


    private Image hpStripImage = null;


    private Image energyStripImage = null;


    private Image heartImage = null;


    private byte heartBlinkPhase = 0;









    private Image playerSprite = null;

    private Image tintedPlayerSprite = null;


    private int[][] playerFrames = null;


    private Image[] defaultShotFrames = null;


    private Image[] redLv1Images = null;


    private Image[] redLv2Images = null;


    private Image[] blueLv1Images = null;


    private Image[] blueLv2Images = null;


    private Image[] greenLv1Images = null;


    private Image wingmanImage = null;


    private Image enemySpriteAlt = null;


    private Image powerupsImage = null;


    private Image[] turretFrames = null;


    private Image[] tintedTurretFrames = null;


    private Image[] smallTankTurretImages = null;


    private Image[] smallTankImages = null;


    private Image[] tintedSmallTankImages = null;


    private Image[] centralGunImages = null;


    private Image[] tintedCentralGunImages = null;


    private Image[] cannonImages = null;


    private Image[] tintedCannonImages = null;


    private Image backdropImage = null;


    private Image bottomStrip = null;


    private Image[] titleLogoFrames = null;


    private Image titleShipImage = null;


    private Image lightningImage = null;


    private Image mosquitoImage = null;


    private Image filmRollImage = null;


    private int screenOffsetY = 0;


    private byte scrollDirection = 0;


    private Image topBarImage = null;


    private Image bottomBannerImage = null;


    private Image topMapImage = null;


    private Image midTileImage = null;


    private Image bottomMapImage = null;


    private Image headingSeparatorImage = null;


    private Image[] filmFrameUp = null;


    private Image[] filmFrameDown = null;


    private Image[] filmFrameMiddle = null;


    /**
     * These three animation counters are static, unlike most of the other animation bytes, so
     * their values carry over between instances.
     */
    private static byte filmRollFrame = 0;


    private static byte filmJitter = 0;


    private static byte introTicks = 0;


    private Image smallGreenImage = null;


    private Image[] doublePlaneImages = null;


    private Image[] tintedDoublePlaneImages = null;


    private Image battleshipSprite = null;


    private Image tintedBattleshipImage = null;


    private Image largeGreenImage = null;


    private Image tintedLargeGreenImage = null;


    private Image[] helicopterFrames = null;


    private Image[] tintedHelicopterFrames = null;




    private Image shipSprite = null;


    private Image tintedBossSprite = null;


    private Image bodanPlaneImage = null;


    private Image[] effectIcons = null;


    private Image wavesImage = null;


    private byte wavePhase = 0;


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
     * Starts null, like explosionPhase, explosionX, explosionY, explosionTicks and explosionKind.
     * Indexing any of them before they are assigned throws NullPointerException.
     */
    private byte[] explosionActive = null;


    private byte[] explosionPhase = null;


    private int[] explosionX = null;


    private int[] explosionY = null;


    private byte[] explosionTicks = null;


    private byte[] explosionKind = null;


    private byte activeExplosionCount = 0;


    private Image helpScreenshot = null;


    private Image[] endingImages = null;


    private int endingTimer = 0;


    private byte endingPhase = 0;


    private Image highlightBox = null;


    private int[][] playerShots = null;


    private int[] buttonSizes = null;


    private int[] buttonPressTimers = null;


    private Image bulletSprite = null;


    private Image[] shotImages = null;


    private int[][] flightTable = null;


    private Image[] sparkImages = null;


    private int[][] targetTable = null;


    private boolean showTitleLogo = true;


    private byte logoFrame = 0;


    private int listX = 412;


    private int lightningX = 0;


    private int lightningY = 0;


    private int mosquitoX = 0;


    private int mosquitoY = 0;


    private int titleTicks = 0;


    private String aircraftName = "Lightning";


    private byte aircraftIndex = 0;


    private byte animFrame6 = 0;


    private byte demoPlanePose = 0;


    private int demoPlaneX = 0;


    private int demoPlaneY = 0;


    private int[][] demoPlaneFrames = null;


    private byte aircraftSpeed = 0;


    private byte powerStat = 0;


    private byte armorStat = 0;


    private byte actionState = 0;


    private int aircraftX = 0;


    private int aircraftY = 0;


    private int hitboxX = -1;


    private int hitboxY = -1;

    private int hitboxWidth = -1;


    private int hitboxHeight = -1;


    private byte shotTimer = 0;


    private byte shotInterval = 0;


    private byte playerState = 0;


    private byte animTicks = 0x0000;


    private byte loopFrame = 0;


    private byte swayTicks = 0;


    private int shiftAccum = 0;


    private int shiftStep = 8;


    /**
     * A static byte starting at -15, shared by all instances of the class.
     */
    public static byte weaponState = -15;


    private int[][] attackerTable2 = null;


    public static byte frameIndex = 0;


    private int playerShotCount = 0;


    private int spinAngle = 0;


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


    private int launchAngle = 0;


    private int hazardAngle = 0;


    private int hazardStep = 1;


    private int[][] demoParticles = null;


    private int demoSpinAngle = 0;


    private int demoParticleCount = 12;


    private int demoLaunchAngle = 0;


    private byte demoBurstTicks = 0x0000;


    private byte demoBurstState = 0;


    private int wingmanShotTimer = 0;


    private int wingmanShotInterval = 10;


    private byte smartBombPhase = 0;


    private byte smartBombTimer = 0;

    private int[][] bulletTable = null;


    private int[][] bossParts = null;


    private int[][] previewBossParts = null;


    private int[][] bossHitAreas = null;


    private short[][] bossPartRects = null;


    private byte bossPartCount = 0;


    private byte bossVariant = 0;


    private int originX = 50;


    private int originY = 70;


    private int previewBossX = 0;


    private int previewBossY = 0;


    private int bossWidth = -1;


    private int bossHeight = -1;


    private byte bossTicks = 0;

    private byte phaseTimer = 0;


    private byte moveStep = 3;


    private byte weaponLevel = 0;


    private byte bossState = 0;


    private byte bossPrevState = -1;


    private byte menuSelection = 0;


    private short spiralAngle = 270;


    private short burstIndex = 0;

    private byte speedIndex = 0;


    private byte bossHitAreaCount = 0;


    private byte hazardCount = 0;


    private byte tankAnimFrame = 0;


    private byte blinkFrame = 0;


    private int healthBarX;


    private int healthBarTimer = 0;


    private byte healthBarPhase = 0;


    // The wingmen slots; initWingmen rebuilds them for each level, and the debug screen's
    // wingmen row may set them before any level.
    private int[][] wingmen = new int[2][8];


    /**
     * Static, like levelRow, so scrollRow outlives any single Mode object.
     */
    public static int scrollRow = 0;


    public static int levelRow = 0;


    private int scrollSpeed = 3;


    private int scrollAccum = 0;


    private byte energyAmount = 0;


    private long totalScore = 0x0000000000000000L;


    /**
     * Static defaults: lives 2, level 1 and no saved levels. Any code can change them, and
     * the new values are seen by all instances.
     */
    public static byte lives = 2;


    public static byte currentLevel = 1;


    public static int savedLevels = 0;


    byte smartBombs = 3;


    private int enemiesSpawned = 0;


    private int enemiesKilled = 0;


    private int accuracy = 0;


    private byte missionMinutes = 0;


    private byte missionSeconds = 0;


    private int accuracyBonus = 0;


    private int accuracyBonusShown = 0;


    private int timeBonus = 0;


    private int timeBonusShown = 0;


    private int smartBombBonus = 0;

    private int smartBombBonusShown = 0;


    private int livesBonus = 0;


    private int livesBonusShown = 0;


    private boolean bossDestroyed = true;


    private int missionBonus = 0;


    private int missionBonusShown = 0;


    private int totalBonus = 0;


    private long lastSecond = 0L;


    private long lastMillis = 0L;


    private long elapsedMillis = 0L;


    private int bonusTimer = 0;


    private int frameCounter = 0;


    private int stageTimer = 0;


    private int hudTimer = 0;


    private byte liveEnemyCount = 0;


    private int[][] enemies = null;


    private byte[] powerupSlots = null;

    private byte[] statTargets = null;


    private byte[] statValues = null;


    private byte[] statSteps = null;


    private boolean gameInProgress = false;


    private boolean fromMissionSelect = false;


    public static boolean gameOver = false;


    private int[] labelX = null;


    private int[] labelY = null;


    private byte[] labelFliesToScore = null;

    private int[] labelSlots = null;


    private int[] labelValue = null;


    private byte[] labelTimer = null;


    /**
     * Six names that line up by index with the six entries in defaultScoreValues, whose scores run from
     * 100000 down to 5000. The array references are final, but the elements can still be changed.
     */
    private final String[] defaultScoreNames = { "ACE", "BARON", "CHIEF", "DUKE", "FLINT", "GHOST" };


    private final String[] defaultScoreValues = { "100000", "50000", "40000", "30000", "20000", "5000" };


    private String[] highScoreNames = null;


    private String[] highScoreValues = null;


    private byte slidingScoreRow = 0;

    private int[] scoreRowTargetY = null;


    private int[] scoreRowY = null;


    private int newScoreRank = 0;


    private byte bossDriftState = 0;


    private byte bossDriftTimer = 0;


    private int letterboxTimer = 0;


    private byte gameOverPhase = 0;

    private String[] texts;


    private String[][] bootTexts;


    private String headingText = "";





    private String currentMessage = "";


    /**
     * A single static StringBuffer shared by every instance. Any code that uses it must clear or
     * overwrite its old contents first.
     */
    private static StringBuffer textBuffer = new StringBuffer();


    private byte statLabelFont = -1;


    private byte statLabelHeight = -1;


    private String[] helpTexts = null;


    private String[][] helpTextLines = null;


    private byte helpAnimTick = 0;


    private byte helpSpriteFrame = 0;


    private byte helpDemoStep = 0;


    private int turretTimer = 0;


    private int aimBoss = 0;


    private int helpPageOffsetY = 0;


    private int updatePhase = 0;


    private boolean bossActive = false;


    /**
     * soundOn, volume and vibrationOn keep these defaults unless init reads them from the settings
     * store. If that read fails partway through, only the fields read before the failure are
     * replaced.
     */
    private boolean soundOn = true;


    private byte volume = 10;


    private byte soundMode = -1;


    private boolean vibrationOn = false;

    private boolean vibrateRequested;


    private byte[] keyBuffer = new byte[2];


    private boolean[] enabledFlags = null;


    public static int frameTick = 0;


    public static int textScrollTick = 0;


    private boolean settingsSaved = false;


    public static byte language = 0;


    /**
     * A single static Random shared by all instances, seeded by the default constructor.
     */
    private static Random random = new Random();

    private String moreGamesUrl;

    private boolean moreGamesEnabled;


    private boolean hasMoreGamesUrl;

    private boolean suspended;


    private boolean skipPauseSlideIn;

    private byte keyState;

    private int lastKeyValue;

    /**
     * Static screen and scene indices, where -1 means none is set. init sets gameState to 0 and
     * setScreenState sets it to 3.
     */
    public static byte gameState = 0;

    public static byte screenPhase = -1;


    public static byte nextScene = -1;


    public static byte previousScreen = -1;


    public static byte lastScreen = -1;


    public OptionMenu menu;

    /**
     * Chooses the menu class in init: 0 and 1 both give SpinnerMenu.
     * Any other value leaves menu null.
     */
    private static int menuStyle = 0;

    /**
     * These option codes are static but not final, so an assignment anywhere would change them for
     * every instance.
     */
    private static byte optionPlay = 0;

    private static byte optionContinue = 1;

    private static byte optionHighScores = 2;

    private static byte optionSettings = 3;

    private static byte optionHelp = 4;

    private static byte optionAbout = 5;

    private static byte optionExit = 6;

    private static byte optionMoreGames = 7;

    private static byte soundOptionSlot = -1;

    private static byte SCREEN_ENDING_BYTE = -1;

    private static byte SCREEN_BONUS_BYTE = -1;

    private static byte keyHelpByte = -1;

    private static byte keyDownByte = -1;

    private byte pauseContinueSlot = -1;

    private byte pauseSettingsSlot = -1;

    private byte pauseHelpSlot = -1;

    private byte pauseMainMenuSlot = -1;

    private byte pauseExitSlot = -1;

    private byte helpObjectiveSlot = -1;

    private byte helpHowToPlaySlot = -1;

    private byte helpWeaponsSlot = -1;

    private byte helpPowerUpsSlot = -1;

    private byte helpSmartBombsSlot = -1;

    private byte helpBossesSlot = -1;

    private byte helpBackSlot = -1;

    private byte countA = -1;

    private byte countB = -1;

    private byte countC = -1;

    private byte countD = -1;

    private byte countE = -1;

    private byte countF = -1;

    private byte optionCount = 7;

    private static String[] menuLabels = null;


    private DebugMenu debugMenu = null;

    private byte cursor = 0;

    private int hoverIndex = 0;


    /**
     * Filled by init with one int per logo pixel, row by row. For a 100 by 50 logo that is 5000
     * entries, with a scan length equal to the logo width.
     */
    private int[] capturePixels;


    private int fadeLevel = 0;

    private boolean fadingIn = true;

    private byte skipGc = 0;


    private byte scrollTimer = 0;


    private boolean tutorialDone = true;


    private int shotCounter = 0;

    private static int menuDepth = 0;


    private static int stageCount = 0;


    private static int cycleCount = 0;


    private byte pulseTimer = 0;


    private int lastSelection = -1;


    private byte previewPage = 0;


    private byte previewFrame = 0;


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
        bootImage = GameCanvas.loadImage("/Logo/publisher_logo.png");
        capturePixels = new int[bootImage.getWidth() * bootImage.getHeight()];
        // Copies the whole logo, starting at offset 0 with the logo width as the scan length, so
        // capturePixels must hold exactly width times height ints.
        bootImage.getRGB(capturePixels, 0, bootImage.getWidth(), 0, 0, bootImage.getWidth(), bootImage.getHeight());
        renderer.delay(5000);
        // Built with 3 slots, and init loads all three: slot 0 from a fixed path, and slots 1 and
        // 2 from paths that end in the size suffix.
        textRenderer = new BitmapFont(3);
        textRenderer.loadGlyphs(0, "Fonts/fsfr", (byte) 1, (byte) 4, (byte) 12, (short) 0, (byte) 1);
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
        textRenderer.loadGlyphs(1, "Fonts/1942_Title_" + sizeSuffix, (byte) 2, (byte) 7, (byte) 14,
                (short) 0, (byte) 1);
        textRenderer.loadGlyphs(2, "Fonts/1942_Bitmap_" + sizeSuffix, (byte) 2, (byte) 14, (byte) 18,
                (short) 120, (byte) 0);
        loadCommonAssets();
        switch (menuStyle)
        {
            case 0:
                // Both menu classes get the same text renderer, the 240 by 302 size and the
                // renderer, then are initialized and switched to font slot 1.
                menu = new SpinnerMenu(textRenderer, 240, 302, renderer);
                menu.init();
                menu.setFontSlot(1);
                break;
            case 1:
                menu = new SpinnerMenu(textRenderer, 240, 302, renderer);
                menu.init();
                menu.setFontSlot(1);
                break;
            default:
                break;
        }
        // Five groups of eight strings. The loop fills group i from the boot strings with line
        // index i.
        bootTexts = new String[5][8];
        for (int line = 0; line < 5; line++)
        {
            renderer.readTextEntry(bootTexts[line], "boot", 5, line, 8, true, -1);
        }
        // Six stores are created. Store 1 is sized to 4, which leaves room for the slots 0 to 2
        // read below.
        GameCanvas.initRecordSlots(6);
        GameCanvas.initRecordGroup(1, 4);
        // settings store: 0 = sound on, 1 = volume, 2 = help flag
        if (!GameCanvas.loadRecords(1, "1942Settings"))
        {
            // If the store cannot be opened, vibrationOn is forced to true, while soundOn and volume
            // keep their field defaults.
            vibrationOn = true;
        }
        else
        {
            try
            {
                // vibrationOn is read first, so if the read of soundOn or volume throws, vibrationOn has
                // already taken the stored value. The exception is only logged, and init carries
                // on.
                vibrationOn = GameCanvas.getRecordBool(1, 2);
                soundOn = GameCanvas.getRecordBool(1, 0);
                volume = GameCanvas.getRecordByte(1, 1);
            }
            catch (Exception e)
            {
                Log.logMessage("Error: " + e);
                Log.logMessage("");
                Log.logMessage("");
            }
        }
        // Store 0 is sized after the settings read, so it has no effect on the values read above.
        GameCanvas.initRecordGroup(0, 1);
        // Runs on every path, whether or not the store opened, so the current soundOn, volume and
        // vibrationOn are always applied once.
        applySettings();
        // hasMoreGamesUrl is true exactly when a name is returned. The name is then fetched a second
        // time and stored in moreGamesUrl.
        hasMoreGamesUrl = GameCanvas.getGameName() != null;
        if (hasMoreGamesUrl)
        {
            moreGamesUrl = GameCanvas.getGameName();
        }
        moreGamesEnabled = GameCanvas.isDisplayEnabled();
        // gameState is reset to 0 before finishInit runs, so finishInit always starts from that
        // state.
        gameState = 0;
        finishInit();
    }

    /**
     * Loads the frame images that drawScreenFrame and the menu screens draw on every screen.
     */
    private void loadCommonAssets()
    {
        topBarImage = GameCanvas.loadImage("/Screens/Pause/top_bar.png");
        midTileImage = GameCanvas.loadImage("/Screens/Pause/middle_tile.png");
        topMapImage = GameCanvas.loadImage("/Screens/Pause/map01.png");
        bottomMapImage = GameCanvas.loadImage("/Screens/Pause/map02.png");
        headingSeparatorImage = GameCanvas.loadImage("/Screens/Heading/seperator.png");
        loadPauseBars();
    }

    /**
     * Applies the stored sound settings: picks the sound set-up and builds the player for it.
     */
    private void applySettings()
    {
        chooseSoundMode();
        applySoundSetting();
    }

    private void finishInit()
    {
        initEnabledFlags();
        // The touch pad: up, left, right and down squares of 30 px that pointerPressed tests.
        buttonSizes = new int[] { 30 };
        buttonBounds = new int[][] { { 40, 220 }, { 10, 250 }, { 70, 250 }, { 40, 280 } };
        buttonPressTimers = new int[4];
        lastMillis = System.currentTimeMillis();
        lastSecond = lastMillis / 1000L;
    }

    private void initPlayerBullets()
    {
        playerShotCount = 0;
    }

    /**
     * No checkpoint is kept, so a continued level starts again from its first row.
     */
    private void loadCheckpoint()
    {
        scrollRow = 0;
    }

    /**
     * Places the menu at listX, where initTitleScreen put it.
     */
    private void positionMenu()
    {
        if (menuStyle == 0)
        {
            ((SpinnerMenu) menu).setOffsetX(listX - 68);
        }
    }

    /**
     * The code parameter is not read. scrollTimer, frameTick and textScrollTick go back to 0 and
     * gameState becomes 3, whatever the argument.
     */
    public void setScreenState(byte code)
    {
        scrollTimer = 0;
        gameState = 3;
        frameTick = 0;
        textScrollTick = 0;
    }

    /**
     * Each call replaces backgroundRenderer with a new BackgroundRenderer that is passed this Mode.
     */
    public void initBackgroundLayers()
    {
        backgroundRenderer = new BackgroundRenderer(this);
    }

    /**
     * Loads the boss plane image into bodanPlaneImage. turretImages gets 17 slots, but the loop below
     * fills only index 0, so indices 1 to 16 stay null.
     */
    private void loadBodanBoss()
    {
        bodanPlaneImage = GameCanvas.loadImage("/Bosses/Bodan/boss_plane.png");
        turretImages = new Image[17];
        for (int turret = 0; turret < 1; turret++)
        {
            // The path is built from the loop index, so index 0 loads the small turret image
            // numbered 0.
            turretImages[turret] = GameCanvas.loadImage("/EnemySprites/Turrets/Small/Turret_" + turret + ".png");
        }
        // one row per boss part, seven values each
        previewBossParts = new int[9][7];
        // Rows 0 to 7 come in pairs. Each pair shares a column 0 value (0, 3, 2, then 1), and
        // column 1 is 0 for the first row of the pair and 1 for the second. Every row has 1 in
        // column 2 and zeros in columns 5 and 6.
        previewBossParts[0][0] = 0;
        previewBossParts[0][1] = 0;
        previewBossParts[0][2] = 1;
        previewBossParts[0][3] = -1;
        previewBossParts[0][4] = 0;
        previewBossParts[0][5] = 0;
        previewBossParts[0][6] = 0;
        previewBossParts[1][0] = 0;
        previewBossParts[1][1] = 1;
        previewBossParts[1][2] = 1;
        previewBossParts[1][3] = -1;
        previewBossParts[1][4] = 0;
        previewBossParts[1][5] = 0;
        previewBossParts[1][6] = 0;
        previewBossParts[2][0] = 3;
        previewBossParts[2][1] = 0;
        previewBossParts[2][2] = 1;
        previewBossParts[2][3] = -1;
        previewBossParts[2][4] = 0;
        previewBossParts[2][5] = 0;
        previewBossParts[2][6] = 0;
        previewBossParts[3][0] = 3;
        previewBossParts[3][1] = 1;
        previewBossParts[3][2] = 1;
        previewBossParts[3][3] = -1;
        previewBossParts[3][4] = 0;
        previewBossParts[3][5] = 0;
        previewBossParts[3][6] = 0;
        previewBossParts[4][0] = 2;
        previewBossParts[4][1] = 0;
        previewBossParts[4][2] = 1;
        previewBossParts[4][3] = -1;
        previewBossParts[4][4] = 0;
        previewBossParts[4][5] = 0;
        previewBossParts[4][6] = 0;
        previewBossParts[5][0] = 2;
        previewBossParts[5][1] = 1;
        previewBossParts[5][2] = 1;
        previewBossParts[5][3] = -1;
        previewBossParts[5][4] = 0;
        previewBossParts[5][5] = 0;
        previewBossParts[5][6] = 0;
        previewBossParts[6][0] = 1;
        previewBossParts[6][1] = 0;
        previewBossParts[6][2] = 1;
        previewBossParts[6][3] = -1;
        previewBossParts[6][4] = 0;
        previewBossParts[6][5] = 0;
        previewBossParts[6][6] = 0;
        previewBossParts[7][0] = 1;
        previewBossParts[7][1] = 1;
        previewBossParts[7][2] = 1;
        previewBossParts[7][3] = -1;
        previewBossParts[7][4] = 0;
        previewBossParts[7][5] = 0;
        previewBossParts[7][6] = 0;
        // Row 8 is the only row that differs elsewhere: column 0 is 4, column 3 is 8 instead of
        // -1, and column 4 is 1 instead of 0.
        previewBossParts[8][0] = 4;
        previewBossParts[8][1] = 0;
        previewBossParts[8][2] = 1;
        previewBossParts[8][3] = 8;
        previewBossParts[8][4] = 1;
        previewBossParts[8][5] = 0;
        previewBossParts[8][6] = 0;
        // Replaces the zero defaults of previewBossX and previewBossY with 31 and 40 each time
        // this loader runs.
        previewBossX = 31;
        previewBossY = 40;
    }

    /*
     * Loads the images and fills the per-boss tables that a boss stage reads: each setup method picks
     * a body image and a tinted copy, turret frame sets, an attack-pattern table, a hit-area table,
     * two fixed coordinates and two text strings for one boss. The methods share instance state.
     * bossVariant chooses whether the body is tinted and which column of the health tables is read, and
     * originX/originY anchor every hit-area position. When texts is non-null, it supplies the text.
     * Each method allocates fresh bossParts and bossHitAreas arrays sized from bossPartCount and
     * bossHitAreaCount, so those counts are set first and the rows are filled afterwards. renderer must be set
     * before any setup method runs, because every one of them calls its tinted-image loader.
     */
    
    // Setup routines for the boss stages: how each boss's images, attack patterns,
    // paths and hit areas are prepared.

    /**
     * The body image is loaded plain, or tinted when bossVariant is 1 (Bodan and Battleship only).
     */
    private Image bossBodyImage = null;
    /**
     * Created only by the Submarine setup, and only when texts is non-null.
     */
    private ScrollPanel messageBox = null;

    /** Configure the Bodan boss: sprites, attack patterns and hit areas. */
    private void setupBodanBoss() {
        // Only bossVariant 1 gets a tinted body, using tintOffsets[1]. Every other value, including
        // 0, loads the plain file.
        switch (this.bossVariant) {
            case 1:
                // The tinted loader is given the path without the leading slash that
                // GameCanvas.loadImage receives for the same file.
                this.bossBodyImage = this.renderer.loadTintedImage("Bosses/Bodan/boss_plane.png", MapTables.tintOffsets[this.bossVariant][0], MapTables.tintOffsets[this.bossVariant][1], MapTables.tintOffsets[this.bossVariant][2], false, true);
                break;
            default:
                this.bossBodyImage = GameCanvas.loadImage("/Bosses/Bodan/boss_plane.png");
                break;
        }
        this.tintedBossSprite = this.renderer.loadTintedImage("Bosses/Bodan/boss_plane.png", MapTables.colorPairs[0][0], MapTables.colorPairs[0][1], MapTables.colorPairs[0][2], false, true);
        this.turretFrames = new Image[17];
        this.tintedTurretFrames = new Image[17];
        // Frame i of the plain and tinted arrays comes from the same Turret_i file, so both arrays
        // stay index-aligned for all 17 frames.
        for (int i = 0; i < 17; i++) {
            this.turretFrames[i] = GameCanvas.loadImage("/EnemySprites/Turrets/Small/Turret_" + i + ".png");
            this.tintedTurretFrames[i] = this.renderer.loadTintedImage("EnemySprites/Turrets/Small/Turret_" + i + ".png", MapTables.shadeColors[2][0], MapTables.shadeColors[2][1], MapTables.shadeColors[2][2], false, true);
        }
        // These counts are set before the arrays below are allocated. Changing a count without
        // adding or removing row assignments leaves rows zeroed or causes an index error.
        this.bossPartCount = 9;
        this.bossHitAreaCount = 5;
        this.bossPartRects = SpriteTables.bodanParts;
        this.bossWidth = 178;
        this.bossHeight = 122;
        // The cast narrows the array length to a byte, so bodanHitAreas must stay below 128 entries
        // for the count to keep its value.
        this.hazardCount = (byte) SpriteTables.bodanHitAreas.length;
        this.moveStep = 3;
        // A new int array starts at zero, so every cell left unassigned below reads 0.
        this.bossParts = new int[this.bossPartCount][7];
        this.bossHitAreas = new int[this.bossHitAreaCount][7];
        // Rows 0 to 7 all have column 2 set to 1 and column 3 set to -1. Column 0 steps through 0,
        // 3, 2 and 1 in pairs, and column 1 alternates between 0 and 1 within each pair.
        this.bossParts[0][0] = 0;
        this.bossParts[0][1] = 0;
        this.bossParts[0][2] = 1;
        this.bossParts[0][3] = -1;
        this.bossParts[0][4] = 0;
        this.bossParts[0][5] = 0;
        this.bossParts[0][6] = 0;
        this.bossParts[1][0] = 0;
        this.bossParts[1][1] = 1;
        this.bossParts[1][2] = 1;
        this.bossParts[1][3] = -1;
        this.bossParts[1][4] = 0;
        this.bossParts[1][5] = 0;
        this.bossParts[1][6] = 0;
        this.bossParts[2][0] = 3;
        this.bossParts[2][1] = 0;
        this.bossParts[2][2] = 1;
        this.bossParts[2][3] = -1;
        this.bossParts[2][4] = 0;
        this.bossParts[2][5] = 0;
        this.bossParts[2][6] = 0;
        this.bossParts[3][0] = 3;
        this.bossParts[3][1] = 1;
        this.bossParts[3][2] = 1;
        this.bossParts[3][3] = -1;
        this.bossParts[3][4] = 0;
        this.bossParts[3][5] = 0;
        this.bossParts[3][6] = 0;
        this.bossParts[4][0] = 2;
        this.bossParts[4][1] = 0;
        this.bossParts[4][2] = 1;
        this.bossParts[4][3] = -1;
        this.bossParts[4][4] = 0;
        this.bossParts[4][5] = 0;
        this.bossParts[4][6] = 0;
        this.bossParts[5][0] = 2;
        this.bossParts[5][1] = 1;
        this.bossParts[5][2] = 1;
        this.bossParts[5][3] = -1;
        this.bossParts[5][4] = 0;
        this.bossParts[5][5] = 0;
        this.bossParts[5][6] = 0;
        this.bossParts[6][0] = 1;
        this.bossParts[6][1] = 0;
        this.bossParts[6][2] = 1;
        this.bossParts[6][3] = -1;
        this.bossParts[6][4] = 0;
        this.bossParts[6][5] = 0;
        this.bossParts[6][6] = 0;
        this.bossParts[7][0] = 1;
        this.bossParts[7][1] = 1;
        this.bossParts[7][2] = 1;
        this.bossParts[7][3] = -1;
        this.bossParts[7][4] = 0;
        this.bossParts[7][5] = 0;
        this.bossParts[7][6] = 0;
        // Row 8 is the only row with a non-negative column 3 (8) and column 4 set to 1.
        this.bossParts[8][0] = 4;
        this.bossParts[8][1] = 0;
        this.bossParts[8][2] = 1;
        this.bossParts[8][3] = 8;
        this.bossParts[8][4] = 1;
        this.bossParts[8][5] = 0;
        this.bossParts[8][6] = 0;
        // Hit areas come in mirrored pairs. Rows 0 and 2 are 25x25 at y+39, with x offsets 12 and
        // 141. Rows 1 and 3 are 14x17 at y+96, with x offsets 61 and 103. Row 4 is an 8x15 area at
        // x+84. With origin (50, 70), row 0 starts at (62, 109).
        this.bossHitAreas[0][0] = this.originX + 12;
        this.bossHitAreas[0][1] = this.originY + 39;
        this.bossHitAreas[0][2] = 25;
        this.bossHitAreas[0][3] = 25;
        // Column 4 reads bodanHealth[row][bossVariant], so bossVariant must be a valid column index in
        // every one of the first five rows.
        this.bossHitAreas[0][4] = MapTables.bodanHealth[0][this.bossVariant];
        this.bossHitAreas[0][5] = 0;
        this.bossHitAreas[0][6] = 0;
        this.bossHitAreas[1][0] = this.originX + 61;
        this.bossHitAreas[1][1] = this.originY + 96;
        this.bossHitAreas[1][2] = 14;
        this.bossHitAreas[1][3] = 17;
        this.bossHitAreas[1][4] = MapTables.bodanHealth[1][this.bossVariant];
        this.bossHitAreas[1][5] = 0;
        this.bossHitAreas[1][6] = 0;
        this.bossHitAreas[3][0] = this.originX + 103;
        this.bossHitAreas[3][1] = this.originY + 96;
        this.bossHitAreas[3][2] = 14;
        this.bossHitAreas[3][3] = 17;
        this.bossHitAreas[3][4] = MapTables.bodanHealth[3][this.bossVariant];
        this.bossHitAreas[3][5] = 0;
        this.bossHitAreas[3][6] = 0;
        this.bossHitAreas[2][0] = this.originX + 141;
        this.bossHitAreas[2][1] = this.originY + 39;
        this.bossHitAreas[2][2] = 25;
        this.bossHitAreas[2][3] = 25;
        this.bossHitAreas[2][4] = MapTables.bodanHealth[2][this.bossVariant];
        this.bossHitAreas[2][5] = 0;
        this.bossHitAreas[2][6] = 0;
        this.bossHitAreas[4][0] = this.originX + 84;
        this.bossHitAreas[4][1] = this.originY + 37;
        this.bossHitAreas[4][2] = 8;
        this.bossHitAreas[4][3] = 15;
        this.bossHitAreas[4][4] = MapTables.bodanHealth[4][this.bossVariant];
        this.bossHitAreas[4][5] = 0;
        this.bossHitAreas[4][6] = 0;
        if (this.texts != null) {
            // The four setups use consecutive text indices: messages 119 to 122 and statuses 115
            // to 118, in the order Bodan, Tank, Submarine, Battleship.
            this.currentMessage = this.texts[119];
            this.headingText = this.texts[115];
        }
        // This runs after the hit areas are computed, so it affects only later readers of originY,
        // not the rows just filled.
        this.originY = 70;
    }

    /** Configure the Tank boss: corner turret and central gun sprites, attack patterns and hit areas. */
    private void setupTankBoss() {
        // Unlike Bodan and Battleship, the Tank body is always loaded plain, whatever bossVariant
        // holds. Its tinted copy uses colorPairs row 1.
        this.bossBodyImage = GameCanvas.loadImage("/Bosses/Tank/boss_tank.png");
        this.tintedBossSprite = this.renderer.loadTintedImage("Bosses/Tank/boss_tank.png", MapTables.colorPairs[1][0], MapTables.colorPairs[1][1], MapTables.colorPairs[1][2], false, true);
        this.turretFrames = new Image[18];
        this.tintedTurretFrames = new Image[18];
        // There are 18 corner-turret frames, one more than the small set, so these arrays replace
        // any earlier 17-entry ones.
        for (int i = 0; i < 18; i++) {
            this.turretFrames[i] = GameCanvas.loadImage("/EnemySprites/Turrets/Large/boss_tank_turret_CNR_" + i + ".png");
            this.tintedTurretFrames[i] = this.renderer.loadTintedImage("EnemySprites/Turrets/Large/boss_tank_turret_CNR_" + i + ".png", MapTables.shadeColors[2][0], MapTables.shadeColors[2][1], MapTables.shadeColors[2][2], false, true);
        }
        this.centralGunImages = new Image[3];
        this.tintedCentralGunImages = new Image[3];
        // Loads three central-gun frames, plain and tinted, at matching indices.
        for (int i = 0; i < 3; i++) {
            this.centralGunImages[i] = GameCanvas.loadImage("/EnemySprites/Turrets/TankGun/boss_tank_turret_central_" + i + ".png");
            this.tintedCentralGunImages[i] = this.renderer.loadTintedImage("EnemySprites/Turrets/TankGun/boss_tank_turret_central_" + i + ".png", MapTables.shadeColors[2][0], MapTables.shadeColors[2][1], MapTables.shadeColors[2][2], false, true);
        }
        // Resets the frame counter so that it stays within the three central-gun frames just
        // loaded.
        this.tankAnimFrame = 0;
        this.bossPartCount = 9;
        this.bossHitAreaCount = 5;
        this.bossPartRects = SpriteTables.tankParts;
        this.bossWidth = 108;
        this.bossHeight = 134;
        this.bossParts = new int[this.bossPartCount][7];
        this.bossHitAreas = new int[this.bossHitAreaCount][7];
        // Rows 0 to 3 mirror Bodan's first rows, with column 0 stepping through 0 and 1. Rows 4 to
        // 7 are identical copies with column 0 = 6 and column 3 = 17.
        this.bossParts[0][0] = 0;
        this.bossParts[0][1] = 0;
        this.bossParts[0][2] = 1;
        this.bossParts[0][3] = -1;
        this.bossParts[0][4] = 0;
        this.bossParts[0][5] = 0;
        this.bossParts[0][6] = 0;
        this.bossParts[1][0] = 0;
        this.bossParts[1][1] = 1;
        this.bossParts[1][2] = 1;
        this.bossParts[1][3] = -1;
        this.bossParts[1][4] = 0;
        this.bossParts[1][5] = 0;
        this.bossParts[1][6] = 0;
        this.bossParts[2][0] = 1;
        this.bossParts[2][1] = 0;
        this.bossParts[2][2] = 1;
        this.bossParts[2][3] = -1;
        this.bossParts[2][4] = 0;
        this.bossParts[2][5] = 0;
        this.bossParts[2][6] = 0;
        this.bossParts[3][0] = 1;
        this.bossParts[3][1] = 1;
        this.bossParts[3][2] = 1;
        this.bossParts[3][3] = -1;
        this.bossParts[3][4] = 0;
        this.bossParts[3][5] = 0;
        this.bossParts[3][6] = 0;
        this.bossParts[4][0] = 6;
        this.bossParts[4][1] = 0;
        this.bossParts[4][2] = 1;
        this.bossParts[4][3] = 17;
        this.bossParts[4][4] = 1;
        this.bossParts[4][5] = 0;
        this.bossParts[4][6] = 0;
        this.bossParts[5][0] = 6;
        this.bossParts[5][1] = 0;
        this.bossParts[5][2] = 1;
        this.bossParts[5][3] = 17;
        this.bossParts[5][4] = 1;
        this.bossParts[5][5] = 0;
        this.bossParts[5][6] = 0;
        this.bossParts[6][0] = 6;
        this.bossParts[6][1] = 0;
        this.bossParts[6][2] = 1;
        this.bossParts[6][3] = 17;
        this.bossParts[6][4] = 1;
        this.bossParts[6][5] = 0;
        this.bossParts[6][6] = 0;
        this.bossParts[7][0] = 6;
        this.bossParts[7][1] = 0;
        this.bossParts[7][2] = 1;
        this.bossParts[7][3] = 17;
        this.bossParts[7][4] = 1;
        this.bossParts[7][5] = 0;
        this.bossParts[7][6] = 0;
        // Column 3 is written last, after columns 4 to 6. Each write touches a different cell, so
        // the order has no effect and row 8 ends as 7, 0, 1, 0, 1, 0, 0.
        this.bossParts[8][0] = 7;
        this.bossParts[8][1] = 0;
        this.bossParts[8][2] = 1;
        this.bossParts[8][4] = 1;
        this.bossParts[8][5] = 0;
        this.bossParts[8][6] = 0;
        this.bossParts[8][3] = 0;
        // Four 15x17 corner areas sit at x+11/x+82 on y+26 and x+7/x+86 on y+102, with a larger
        // 19x21 centre area at (x+43, y+68). Column 4 comes from tankHealth by row, and column
        // 6 keeps its zero from allocation.
        this.bossHitAreas[0][0] = this.originX + 11;
        this.bossHitAreas[0][1] = this.originY + 26;
        this.bossHitAreas[0][2] = 15;
        this.bossHitAreas[0][3] = 17;
        this.bossHitAreas[0][4] = MapTables.tankHealth[0];
        this.bossHitAreas[0][5] = 0;
        this.bossHitAreas[1][0] = this.originX + 7;
        this.bossHitAreas[1][1] = this.originY + 102;
        this.bossHitAreas[1][2] = 15;
        this.bossHitAreas[1][3] = 17;
        this.bossHitAreas[1][4] = MapTables.tankHealth[1];
        this.bossHitAreas[1][5] = 0;
        this.bossHitAreas[2][0] = this.originX + 82;
        this.bossHitAreas[2][1] = this.originY + 26;
        this.bossHitAreas[2][2] = 15;
        this.bossHitAreas[2][3] = 17;
        this.bossHitAreas[2][4] = MapTables.tankHealth[2];
        this.bossHitAreas[2][5] = 0;
        this.bossHitAreas[3][0] = this.originX + 86;
        this.bossHitAreas[3][1] = this.originY + 102;
        this.bossHitAreas[3][2] = 15;
        this.bossHitAreas[3][3] = 17;
        this.bossHitAreas[3][4] = MapTables.tankHealth[3];
        this.bossHitAreas[3][5] = 0;
        this.bossHitAreas[4][0] = this.originX + 43;
        this.bossHitAreas[4][1] = this.originY + 68;
        this.bossHitAreas[4][2] = 19;
        this.bossHitAreas[4][3] = 21;
        this.bossHitAreas[4][4] = MapTables.tankHealth[4];
        this.bossHitAreas[4][5] = 0;
        // Unlike the other setups, this one does not reset originY, so it keeps whatever value the
        // previous setup left.
        if (this.texts != null) {
            this.currentMessage = this.texts[120];
            this.headingText = this.texts[116];
        }
    }

    /** Configure the Submarine boss: hull and wave images, attack patterns and three hit areas. */
    private void setupSubmarineBoss() {
        // The Submarine loads no turret arrays, so turretFrames and the other frame sets keep
        // whatever an earlier setup put there.
        this.bossBodyImage = GameCanvas.loadImage("/Bosses/Submarine/submarine.png");
        this.tintedBossSprite = this.renderer.loadTintedImage("Bosses/Submarine/submarine.png", MapTables.colorPairs[0][0], MapTables.colorPairs[0][1], MapTables.colorPairs[0][2], false, true);
        this.wavesImage = GameCanvas.loadImage("/Bosses/Waves/waves.png");
        // Eight patterns in two halves: rows 0 to 3 have column 1 = 0 and rows 4 to 7 have column
        // 1 = 1. Column 0 runs 0 to 3 within each half.
        this.bossPartCount = 8;
        this.bossHitAreaCount = 3;
        this.bossPartRects = SpriteTables.submarineParts;
        this.bossWidth = 96;
        this.bossHeight = 256;
        this.bossParts = new int[this.bossPartCount][7];
        this.bossHitAreas = new int[this.bossHitAreaCount][7];
        this.bossParts[0][0] = 0;
        this.bossParts[0][1] = 0;
        this.bossParts[0][2] = 1;
        this.bossParts[0][3] = -1;
        this.bossParts[0][4] = 0;
        this.bossParts[0][5] = 0;
        this.bossParts[0][6] = 0;
        this.bossParts[1][0] = 1;
        this.bossParts[1][1] = 0;
        this.bossParts[1][2] = 1;
        this.bossParts[1][3] = -1;
        this.bossParts[1][4] = 0;
        this.bossParts[1][5] = 0;
        this.bossParts[1][6] = 0;
        this.bossParts[2][0] = 2;
        this.bossParts[2][1] = 0;
        this.bossParts[2][2] = 1;
        this.bossParts[2][3] = -1;
        this.bossParts[2][4] = 0;
        this.bossParts[2][5] = 0;
        this.bossParts[2][6] = 0;
        this.bossParts[3][0] = 3;
        this.bossParts[3][1] = 0;
        this.bossParts[3][2] = 1;
        this.bossParts[3][3] = -1;
        this.bossParts[3][4] = 0;
        this.bossParts[3][5] = 0;
        this.bossParts[3][6] = 0;
        this.bossParts[4][0] = 0;
        this.bossParts[4][1] = 1;
        this.bossParts[4][2] = 1;
        this.bossParts[4][3] = -1;
        this.bossParts[4][4] = 0;
        this.bossParts[4][5] = 0;
        this.bossParts[4][6] = 0;
        this.bossParts[5][0] = 1;
        this.bossParts[5][1] = 1;
        this.bossParts[5][2] = 1;
        this.bossParts[5][3] = -1;
        this.bossParts[5][4] = 0;
        this.bossParts[5][5] = 0;
        this.bossParts[5][6] = 0;
        this.bossParts[6][0] = 2;
        this.bossParts[6][1] = 1;
        this.bossParts[6][2] = 1;
        this.bossParts[6][3] = -1;
        this.bossParts[6][4] = 0;
        this.bossParts[6][5] = 0;
        this.bossParts[6][6] = 0;
        this.bossParts[7][0] = 3;
        this.bossParts[7][1] = 1;
        this.bossParts[7][2] = 1;
        this.bossParts[7][3] = -1;
        this.bossParts[7][4] = 0;
        this.bossParts[7][5] = 0;
        this.bossParts[7][6] = 0;
        // Three areas stacked at x+38: 18x16 at y+18, 18x38 at y+104 and 18x16 at y+190. Column 4
        // reads submarineHealth[row][0], a fixed column that does not depend on bossVariant.
        this.bossHitAreas[0][0] = this.originX + 38;
        this.bossHitAreas[0][1] = this.originY + 18;
        this.bossHitAreas[0][2] = 18;
        this.bossHitAreas[0][3] = 16;
        this.bossHitAreas[0][4] = MapTables.submarineHealth[0][0];
        this.bossHitAreas[0][5] = 0;
        this.bossHitAreas[1][0] = this.originX + 38;
        this.bossHitAreas[1][1] = this.originY + 104;
        this.bossHitAreas[1][2] = 18;
        this.bossHitAreas[1][3] = 38;
        this.bossHitAreas[1][4] = MapTables.submarineHealth[1][0];
        this.bossHitAreas[1][5] = 0;
        this.bossHitAreas[2][0] = this.originX + 38;
        this.bossHitAreas[2][1] = this.originY + 190;
        this.bossHitAreas[2][2] = 18;
        this.bossHitAreas[2][3] = 16;
        this.bossHitAreas[2][4] = MapTables.submarineHealth[2][0];
        this.bossHitAreas[2][5] = 0;
        if (this.texts != null) {
            // The panel is built only alongside the text, so a null texts leaves messageBox
            // unchanged.
            this.messageBox = new ScrollPanel(this.textRenderer, (byte) 0);
            this.currentMessage = this.texts[121];
            this.headingText = this.texts[117];
        }
        // The new value 40 applies only after the three areas above have used the value held on
        // entry.
        this.originY = 40;
    }

    /** Configure the Battleship boss: cannon and small turret sprites, attack patterns and seven hit areas. */
    private void setupBattleshipBoss() {
        // As with Bodan, only bossVariant 1 tints the body, but here the tint comes from
        // tintOffsetsAlt[1].
        switch (this.bossVariant) {
            case 1:
                this.bossBodyImage = this.renderer.loadTintedImage("Bosses/Battleship/battleship.png", MapTables.tintOffsetsAlt[1][0], MapTables.tintOffsetsAlt[1][1], MapTables.tintOffsetsAlt[1][2], false, true);
                break;
            default:
                this.bossBodyImage = GameCanvas.loadImage("/Bosses/Battleship/battleship.png");
                break;
        }
        this.tintedBossSprite = this.renderer.loadTintedImage("Bosses/Battleship/battleship.png", MapTables.colorPairs[0][0], MapTables.colorPairs[0][1], MapTables.colorPairs[0][2], false, true);
        this.cannonImages = new Image[17];
        this.tintedCannonImages = new Image[17];
        // Seventeen cannon frames are loaded plain and tinted at matching indices, followed below
        // by the same 17 small-turret frames that Bodan uses.
        for (int i = 0; i < 17; i++) {
            this.cannonImages[i] = GameCanvas.loadImage("/EnemySprites/Turrets/Cannon/cannon_" + i + ".png");
            this.tintedCannonImages[i] = this.renderer.loadTintedImage("EnemySprites/Turrets/Cannon/cannon_" + i + ".png", MapTables.shadeColors[2][0], MapTables.shadeColors[2][1], MapTables.shadeColors[2][2], false, true);
        }
        this.turretFrames = new Image[17];
        this.tintedTurretFrames = new Image[17];
        for (int i = 0; i < 17; i++) {
            this.turretFrames[i] = GameCanvas.loadImage("/EnemySprites/Turrets/Small/Turret_" + i + ".png");
            this.tintedTurretFrames[i] = this.renderer.loadTintedImage("EnemySprites/Turrets/Small/Turret_" + i + ".png", MapTables.shadeColors[2][0], MapTables.shadeColors[2][1], MapTables.shadeColors[2][2], false, true);
        }
        // Thirteen patterns and seven hit areas, the most of any boss. The rows below are filled
        // out of order (6 to 11 first, then 0 to 5, then 12), but each row is written only once.
        this.bossPartCount = 13;
        this.bossHitAreaCount = 7;
        this.bossPartRects = SpriteTables.battleshipParts;
        this.bossWidth = 72;
        this.bossHeight = 238;
        this.bossParts = new int[this.bossPartCount][7];
        this.bossHitAreas = new int[this.bossHitAreaCount][7];
        // Rows 6 to 11 have column 3 = -1, with column 0 alternating between 2 and 3 and column 1
        // switching from 0 to 1 at row 9.
        this.bossParts[6][0] = 2;
        this.bossParts[6][1] = 0;
        this.bossParts[6][2] = 1;
        this.bossParts[6][3] = -1;
        this.bossParts[6][4] = 0;
        this.bossParts[6][5] = 0;
        this.bossParts[6][6] = 0;
        this.bossParts[7][0] = 3;
        this.bossParts[7][1] = 0;
        this.bossParts[7][2] = 1;
        this.bossParts[7][3] = -1;
        this.bossParts[7][4] = 0;
        this.bossParts[7][5] = 0;
        this.bossParts[7][6] = 0;
        this.bossParts[8][0] = 2;
        this.bossParts[8][1] = 0;
        this.bossParts[8][2] = 1;
        this.bossParts[8][3] = -1;
        this.bossParts[8][4] = 0;
        this.bossParts[8][5] = 0;
        this.bossParts[8][6] = 0;
        this.bossParts[9][0] = 2;
        this.bossParts[9][1] = 1;
        this.bossParts[9][2] = 1;
        this.bossParts[9][3] = -1;
        this.bossParts[9][4] = 0;
        this.bossParts[9][5] = 0;
        this.bossParts[9][6] = 0;
        this.bossParts[10][0] = 3;
        this.bossParts[10][1] = 1;
        this.bossParts[10][2] = 1;
        this.bossParts[10][3] = -1;
        this.bossParts[10][4] = 0;
        this.bossParts[10][5] = 0;
        this.bossParts[10][6] = 0;
        this.bossParts[11][0] = 2;
        this.bossParts[11][1] = 1;
        this.bossParts[11][2] = 1;
        this.bossParts[11][3] = -1;
        this.bossParts[11][4] = 0;
        this.bossParts[11][5] = 0;
        this.bossParts[11][6] = 0;
        // Rows 0 to 5 instead have column 3 = 8 and column 4 = 0, with column 0 being 1 only for
        // rows 1 and 4.
        this.bossParts[0][0] = 0;
        this.bossParts[0][1] = 0;
        this.bossParts[0][2] = 1;
        this.bossParts[0][3] = 8;
        this.bossParts[0][4] = 0;
        this.bossParts[0][5] = 0;
        this.bossParts[0][6] = 0;
        this.bossParts[1][0] = 1;
        this.bossParts[1][1] = 0;
        this.bossParts[1][2] = 1;
        this.bossParts[1][3] = 8;
        this.bossParts[1][4] = 0;
        this.bossParts[1][5] = 0;
        this.bossParts[1][6] = 0;
        this.bossParts[2][0] = 0;
        this.bossParts[2][1] = 0;
        this.bossParts[2][2] = 1;
        this.bossParts[2][3] = 8;
        this.bossParts[2][4] = 0;
        this.bossParts[2][5] = 0;
        this.bossParts[2][6] = 0;
        this.bossParts[3][0] = 0;
        this.bossParts[3][1] = 0;
        this.bossParts[3][2] = 1;
        this.bossParts[3][3] = 8;
        this.bossParts[3][4] = 0;
        this.bossParts[3][5] = 0;
        this.bossParts[3][6] = 0;
        this.bossParts[4][0] = 1;
        this.bossParts[4][1] = 0;
        this.bossParts[4][2] = 1;
        this.bossParts[4][3] = 8;
        this.bossParts[4][4] = 0;
        this.bossParts[4][5] = 0;
        this.bossParts[4][6] = 0;
        this.bossParts[5][0] = 0;
        this.bossParts[5][1] = 0;
        this.bossParts[5][2] = 1;
        this.bossParts[5][3] = 8;
        this.bossParts[5][4] = 0;
        this.bossParts[5][5] = 0;
        this.bossParts[5][6] = 0;
        // Row 12 is the only row here with column 4 = 1, and its column 3 is 0.
        this.bossParts[12][0] = 0;
        this.bossParts[12][1] = 0;
        this.bossParts[12][2] = 1;
        this.bossParts[12][3] = 0;
        this.bossParts[12][4] = 1;
        this.bossParts[12][5] = 0;
        this.bossParts[12][6] = 0;
        // Each of the first six areas is a 10x10 box whose position is originX/originY plus
        // battleshipTurrets[row] plus 7. For origin (50, 70), row 0 starts at (57 + battleshipTurrets[0][0], 77 +
        // battleshipTurrets[0][1]).
        this.bossHitAreas[0][0] = this.originX + SpriteTables.battleshipTurrets[0][0] + 7;
        this.bossHitAreas[0][1] = this.originY + SpriteTables.battleshipTurrets[0][1] + 7;
        this.bossHitAreas[0][2] = 10;
        this.bossHitAreas[0][3] = 10;
        // Column 4 reads battleshipHealth[row][bossVariant], so battleshipHealth needs seven rows that each
        // have a bossVariant column.
        this.bossHitAreas[0][4] = MapTables.battleshipHealth[0][this.bossVariant];
        this.bossHitAreas[0][5] = 0;
        this.bossHitAreas[1][0] = this.originX + SpriteTables.battleshipTurrets[1][0] + 7;
        this.bossHitAreas[1][1] = this.originY + SpriteTables.battleshipTurrets[1][1] + 7;
        this.bossHitAreas[1][2] = 10;
        this.bossHitAreas[1][3] = 10;
        this.bossHitAreas[1][4] = MapTables.battleshipHealth[1][this.bossVariant];
        this.bossHitAreas[1][5] = 0;
        this.bossHitAreas[2][0] = this.originX + SpriteTables.battleshipTurrets[2][0] + 7;
        this.bossHitAreas[2][1] = this.originY + SpriteTables.battleshipTurrets[2][1] + 7;
        this.bossHitAreas[2][2] = 10;
        this.bossHitAreas[2][3] = 10;
        this.bossHitAreas[2][4] = MapTables.battleshipHealth[2][this.bossVariant];
        this.bossHitAreas[2][5] = 0;
        this.bossHitAreas[3][0] = this.originX + SpriteTables.battleshipTurrets[3][0] + 7;
        this.bossHitAreas[3][1] = this.originY + SpriteTables.battleshipTurrets[3][1] + 7;
        this.bossHitAreas[3][2] = 10;
        this.bossHitAreas[3][3] = 10;
        this.bossHitAreas[3][4] = MapTables.battleshipHealth[3][this.bossVariant];
        this.bossHitAreas[3][5] = 0;
        this.bossHitAreas[4][0] = this.originX + SpriteTables.battleshipTurrets[4][0] + 7;
        this.bossHitAreas[4][1] = this.originY + SpriteTables.battleshipTurrets[4][1] + 7;
        this.bossHitAreas[4][2] = 10;
        this.bossHitAreas[4][3] = 10;
        this.bossHitAreas[4][4] = MapTables.battleshipHealth[4][this.bossVariant];
        this.bossHitAreas[4][5] = 0;
        this.bossHitAreas[5][0] = this.originX + SpriteTables.battleshipTurrets[5][0] + 7;
        this.bossHitAreas[5][1] = this.originY + SpriteTables.battleshipTurrets[5][1] + 7;
        this.bossHitAreas[5][2] = 10;
        this.bossHitAreas[5][3] = 10;
        this.bossHitAreas[5][4] = MapTables.battleshipHealth[5][this.bossVariant];
        this.bossHitAreas[5][5] = 0;
        // The seventh area is fixed at x+26, y+104 with size 18x24, giving (76, 174) for origin
        // (50, 70).
        this.bossHitAreas[6][0] = this.originX + 0 + 26;
        this.bossHitAreas[6][1] = this.originY + 84 + 20;
        this.bossHitAreas[6][2] = 18;
        this.bossHitAreas[6][3] = 24;
        this.bossHitAreas[6][4] = MapTables.battleshipHealth[6][this.bossVariant];
        this.bossHitAreas[6][5] = 0;
        if (this.texts != null) {
            this.currentMessage = this.texts[122];
            this.headingText = this.texts[118];
        }
        // Runs last, so the seven areas above use the originY value held on entry, and 70 applies
        // only afterwards.
        this.originY = 70;
    }

    /*
     * Holds the live state of one level in fixed-size slot pools: 32 bullet rows, 32 enemy rows of 24
     * columns, 32 explosions, 32 floating labels and 5 enemy group slots. Every pool marks a free slot
     * with -1 and is searched first-fit from index 0. Spawn methods claim the first free slot and fill
     * its row, and release methods mark the slot free again. The image loaders must run before the
     * spawns that read image sizes, and the init methods must run before any spawn, since they create
     * the tables. startBossStage reads tileRules at row currentLevel to choose the boss setup and the
     * banner mode, then builds the message panel.
     */

    /**
     * Pixel values passed through FixedMath.fromInt, for code that works in that fixed-point form
     * rather than in plain pixels.
     */
    public static final int SCREEN_WIDTH_FIXED = FixedMath.fromInt(240);
    public static final int ZERO_FIXED = FixedMath.fromInt(0);
    public static final int TOP_OFFSET_FIXED = FixedMath.fromInt(-20);
    private byte currentTankWeapon = 0;
    private int comboMultiplier = 0;

    // Sets up the boss of the current level and resets the level state.
    private void startBossStage()
    {
        // Cleared first so that cases 2 and 3, which never assign it, leave bossVariant at 0.
        this.bossVariant = 0;

        // Column 1 of the level's tileRules row selects the boss. Cases 2, 3, 4 and 6 move originY
        // to 40; cases 1 and 5 leave originY at whatever value it already holds (70 at
        // construction).
        switch (tileRules[currentLevel][1]) {

        case 1:
            this.bossVariant = 0;
            setupBodanBoss();
            break;

        case 2:
            setupTankBoss();
            this.originY = 40;
            break;

        case 3:
            setupSubmarineBoss();
            this.originY = 40;
            break;

        case 4:
            this.bossVariant = 0;
            setupBattleshipBoss();
            this.originY = 40;
            break;

        case 5:
            this.bossVariant = 1;
            setupBodanBoss();
            break;

        case 6:
            this.bossVariant = 1;
            setupBattleshipBoss();
            this.originY = 40;
            break;
        }

        // The boss setup above is expected to set bossWidth, and this centres that width on the
        // 240-pixel screen. For example, a width of 180 gives (240 - 180) / 2 = 30.
        this.originX = (240 - this.bossWidth) / 2;

        this.bossTicks = 0;
        this.phaseTimer = 0;

        // The same tileRules column also picks the banner mode: levels using setup cases 1 and 5
        // get direction 0, all others -1. The banner index is reset to -1 either way.
        switch (tileRules[currentLevel][1]) {

        case 1:
        case 5:
            this.bossState = 0;
            this.bossPrevState = -1;
            break;

        default:
            this.bossState = -1;
            this.bossPrevState = -1;
            break;
        }

        this.menuSelection = 0;

        positionBossParts();

        // Runs after positionBossParts. A new panel is placed at y 230 with two visible lines and
        // given currentMessage; when gameState is -2 the earlier panel object, if any, is kept.
        if (gameState != -2)
        {
            this.messageBox = new ScrollPanel(this.textRenderer, (byte)0);

            this.messageBox.setY(230);
            this.messageBox.setVisibleCount(2);
            this.messageBox.setVisibleCount(2);

            this.messageBox.setText(this.currentMessage, true);
        }

        // Parks the banner well above the top edge and restarts its timer and its cycle.
        this.healthBarX = -100;
        this.healthBarTimer = 0;
        this.healthBarPhase = 0;
        this.currentTankWeapon = 0;
    }

    /**
     * Releases every active explosion and then starts 32 new ones at positions from randomInt
     * shifted by -21 on each axis, so each one can begin partly off the left or top edge.
     */
    private void fillScreenWithExplosions()
    {
        int i = 0;

        // Each slot is released only when it is active; releaseExplosion lowers
        // activeExplosionCount without checking the slot.
        for (i = 0; i < 32; i++)
        {
            if (this.explosionActive[i] != -1)
            {
                releaseExplosion((byte)i);
            }
        }

        // Every slot is free after the loop above, so all 32 calls find a slot.
        for (i = 0; i < 32; i++) {
            setScrollTarget(randomInt(240) - 21, randomInt(278) - 21);
        }

        // Only this variant resets frameCounter; restartExplosionsOffScreen leaves it unchanged.
        this.frameCounter = 0;
    }

    /**
     * Releases every active explosion in the same way as fillScreenWithExplosions, then refills all 32
     * slots at the fixed point (240, 278) rather than at random spots.
     */
    private void restartExplosionsOffScreen()
    {
        int i = 0;

        for (i = 0; i < 32; i++)
        {
            if (this.explosionActive[i] != -1)
            {
                releaseExplosion((byte)i);
            }
        }

        for (i = 0; i < 32; i++) {
            setScrollTarget(240, 278);
        }
    }

    /**
     * Loads two enemy bullet images and the two diagonal boss bullet images, then creates the
     * 32-row bullet table. Index 0 loads enemy_bullet_1 from the base folder; index 1 loads
     * enemy_bullet_2 from the HighEnd subfolder, since the file number is always i + 1.
     */
    private void initEnemyBullets()
    {
        byte imageCount = 2;

        this.enemyBulletImages = new Image[imageCount];

        for (byte i = 0; i < imageCount; i++) {

            if (i == 0) {
                this.enemyBulletImages[i] = GameCanvas.loadImage("/EnemySprites/Bullets/enemy_bullet_" + (i + 1) + ".png");
            } else {
                this.enemyBulletImages[i] = GameCanvas.loadImage("/EnemySprites/Bullets/HighEnd/enemy_bullet_" + (i + 1) + ".png");
            }
        }

        this.bossBulletSouthWest = GameCanvas.loadImage("/EnemySprites/Bullets/boss_bullet_south_west.png");
        this.bossBulletSouthEast = GameCanvas.loadImage("/EnemySprites/Bullets/boss_bullet_south_east.png");

        // Each row has 17 columns. Column 12 marks free slots, column 13 starts at -1 and is
        // cleared again on release, and columns 15 and 16 receive extra values from
        // spawnBulletWithTarget.
        this.bulletTable = new int[32][17];

        for (int j = 0; j < 32; j++) {
            this.bulletTable[j][12] = -1;
        }

        // Column 13 is kept separate from column 12 but reset to -1 alongside it, both here and in
        // releaseBulletSlot.
        for (int j = 0; j < 32; j++) {
            this.bulletTable[j][13] = -1;
        }
    }

    /**
     * First-fit scan over column 12; returns -1 when all 32 bullets are in use, and every caller
     * then spawns nothing.
     */
    private byte findFreeBulletSlot() { for (byte i = 0; i < 32; i++) {

            if (this.bulletTable[i][12] == -1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Spawns one bullet at (x, y) in the first free bullet slot and then stores targetX and targetY, as
     * fixed-point values, in columns 15 and 16.
     */
    private void spawnBulletWithTarget(int x, int y, int p3, int p4, int dir, int bulletType, int targetX, int targetY) { byte nFreeSlot = findFreeBulletSlot();

        if (nFreeSlot > -1)
        {
            this.bulletTable[nFreeSlot][12] = nFreeSlot;

            // A direction of -1 selects the default of 90 with speed 1; any other direction is
            // used as given with speed 2.
            if (dir == -1)
            {
                dir = 90;

                spawnSprite(this.bulletTable[nFreeSlot], FixedMath.fromInt(x), FixedMath.fromInt(y), dir, FixedMath.fromInt(1), bulletType);
            }
            else
            {
                spawnSprite(this.bulletTable[nFreeSlot], FixedMath.fromInt(x), FixedMath.fromInt(y), dir, FixedMath.fromInt(2), bulletType);
            }

            advanceSprite(this.bulletTable[nFreeSlot]);

            // Written after spawnSprite and advanceSprite have run on the row, so those calls
            // cannot overwrite these two columns.
            this.bulletTable[nFreeSlot][15] = FixedMath.fromInt(targetX);
            this.bulletTable[nFreeSlot][16] = FixedMath.fromInt(targetY);
        }
    }

    /**
     * Same spawn as spawnBulletWithTarget (direction -1 becomes 90 at speed 1, otherwise speed 2), but
     * columns 15 and 16 are not written and keep whatever the slot held before.
     */
    private void spawnBullet(int x, int y, int p3, int p4, int dir, int bulletType) { byte nFreeSlot = findFreeBulletSlot();

        if (nFreeSlot > -1)
        {
            this.bulletTable[nFreeSlot][12] = nFreeSlot;

            if (dir == -1)
            {
                dir = 90;

                spawnSprite(this.bulletTable[nFreeSlot], FixedMath.fromInt(x), FixedMath.fromInt(y), dir, FixedMath.fromInt(1), bulletType);
            }
            else
            {
                spawnSprite(this.bulletTable[nFreeSlot], FixedMath.fromInt(x), FixedMath.fromInt(y), dir, FixedMath.fromInt(2), bulletType);
            }

            advanceSprite(this.bulletTable[nFreeSlot]);
        }
    }

    /**
     * Spawns a bullet with a caller-chosen speed. Direction -1 still becomes 90; both branches
     * pass the same speed.
     */
    private void spawnBulletAtSpeed(int x, int y, int p3, int p4, int dir, int bulletType, int speed) { byte nFreeSlot = findFreeBulletSlot();

        if (nFreeSlot > -1)
        {
            this.bulletTable[nFreeSlot][12] = nFreeSlot;

            if (dir == -1)
            {
                dir = 90;

                spawnSprite(this.bulletTable[nFreeSlot], FixedMath.fromInt(x), FixedMath.fromInt(y), dir, FixedMath.fromInt(speed), bulletType);
            }
            else
            {
                spawnSprite(this.bulletTable[nFreeSlot], FixedMath.fromInt(x), FixedMath.fromInt(y), dir, FixedMath.fromInt(speed), bulletType);
            }

            advanceSprite(this.bulletTable[nFreeSlot]);
        }
    }

    /**
     * Fires one bullet from enemy row j, at most once per spawn: column 15 counts shots and must
     * be 0. The spawn methods reset it to 0, so a fresh enemy can fire again.
     */
    private void fireEnemyShot(int j) { byte nFreeSlot = findFreeBulletSlot();

        // Both conditions are checked before the bullet slot is claimed, so a refused shot does
        // not hold a slot.
        if (nFreeSlot > -1 && this.enemies[j][15] == 0)
        {
            this.bulletTable[nFreeSlot][12] = nFreeSlot;

            int dir = 0;
            int speed = 0;

            // Column 14 of the enemy row sets the angle. For example, with shotSpeedBonus[currentLevel -
            // 1][0] = 2, case 4 fires at 105 with speed 4 + 2 = 6. Values 19 and 24, and any value
            // without a case, fire with direction 0 and speed 0.
            switch (this.enemies[j][14]) {

            case 1:
                dir = 75;
                speed = 4 + shotSpeedBonus[currentLevel - 1][0];
                break;

            case 24:
            case 19:
                speed = 0;
                break;

            case 3:
                dir = 90;
                speed = 4 + shotSpeedBonus[currentLevel - 1][0];
                break;

            case 4:
                dir = 105;
                speed = 4 + shotSpeedBonus[currentLevel - 1][0];
                break;
            }

            // Column 14 is also passed on as the bullet's sprite value, and the enemy's pixel
            // position in columns 2 and 3 is the start point.
            spawnSprite(this.bulletTable[nFreeSlot], FixedMath.fromInt(this.enemies[j][2]), FixedMath.fromInt(this.enemies[j][3]), dir, FixedMath.fromInt(speed), this.enemies[j][14]);

            advanceSprite(this.bulletTable[nFreeSlot]);

            this.enemies[j][15]++;
        }
    }

    /**
     * Frees a bullet slot. Index -1, the not-found value of findFreeBulletSlot, is ignored.
     */
    private void releaseBulletSlot(byte j)
    {
        if (j == -1) {
            return;
        }

        this.bulletTable[j][12] = -1;
        this.bulletTable[j][13] = -1;
    }

    /**
     * First-fit scan over labelSlots; returns -1 when all 32 labels are in use.
     */
    private int findFreeLabelSlot()
    {
        for (int j = 0; j < 32; j++) {

            if (this.labelSlots[j] == -1) {

                return j;
            }
        }
        return -1;
    }

    /**
     * Shows a number as a floating label. The width of its decimal text is measured with the text
     * renderer, the label is placed 10 pixels above y, and its timer restarts at 0. When no slot
     * is free, nothing happens.
     */
    private void addLabel(int value, int x, int y, int w, byte flyToScore) { int nFreeSlot = findFreeLabelSlot();

        if (nFreeSlot > -1)
        {
            this.labelSlots[nFreeSlot] = nFreeSlot;

            this.labelValue[nFreeSlot] = value;

            // The value is turned into a string by appending it to an empty string, so negative
            // numbers include their minus sign in the measured width.
            int textWidth = this.textRenderer.textWidth("" + this.labelValue[nFreeSlot], 0);


            // Centre the label horizontally within the given width.
            this.labelX[nFreeSlot] = x + (w - textWidth) / 2;

            // For example, w = 40, a measured width of 16 and y = 100 put the label at x + 12, 90.
            this.labelY[nFreeSlot] = y - 10;

            this.labelTimer[nFreeSlot] = 0;

            this.labelFliesToScore[nFreeSlot] = flyToScore;
        }
    }

    private void initScoreLabels()
    {
        this.labelX = new int[32];
        this.labelY = new int[32];
        this.labelFliesToScore = new byte[32];
        this.labelValue = new int[32];

        this.labelSlots = new int[32];

        for (int i = 0; i < 32; i++)
        {
            this.labelSlots[i] = -1;
        }

        for (int i = 0; i < 32; i++)
        {
            this.labelFliesToScore[i] = 0;
        }

        // Allocated without a reset loop, since addLabel sets each slot's timer to 0 when it
        // claims the slot.
        this.labelTimer = new byte[32];
    }

    public void loadPowerupImages() {
        this.powerupsImage = GameCanvas.loadImage("/PlayerSprites/Powerups/powerups.png");
    }

    /**
     * Loads the plain image set for one enemy kind and, for most kinds, a tinted copy through
     * renderer.loadTintedImage with one row of shadeColors. Indexes 3 and 4, and any index without
     * a case, load nothing.
     */
    public void loadEnemyImages(byte enemyType)
    {
        switch (enemyType) {

        case 0:
            this.smallGreenImage = GameCanvas.loadImage("/EnemySprites/SmallGreen/small_green.png");

            // The tinted paths leave out the leading slash that the GameCanvas.loadImage paths
            // use.
            this.tintedBattleshipImage = this.renderer.loadTintedImage("EnemySprites/SmallBattleship/battleship_small.png", shadeColors[2][0], shadeColors[2][1], shadeColors[2][2], false, true);

            break;

        case 1:
            this.largeGreenImage = GameCanvas.loadImage("/EnemySprites/LargeGreen/enemy_large_green.png");
            this.tintedLargeGreenImage = this.renderer.loadTintedImage("EnemySprites/LargeGreen/enemy_large_green.png", shadeColors[1][0], shadeColors[1][1], shadeColors[1][2], false, true);

            break;

        case 2:
            // Seventeen turret frames. setEnemyHealthAndHitbox reads the size of frame 0 for enemy type 2,
            // so this case must be loaded before such an enemy spawns.
            this.turretFrames = new Image[17];
            this.tintedTurretFrames = new Image[17];

            for (int i = 0; i < 17; i++)
            {
                this.turretFrames[i] = GameCanvas.loadImage("/EnemySprites/Turrets/Small/Turret_" + i + ".png");

                this.tintedTurretFrames[i] = this.renderer.loadTintedImage("EnemySprites/Turrets/Small/Turret_" + i + ".png", shadeColors[2][0], shadeColors[2][1], shadeColors[2][2], false, true);
            }

            break;

        case 5:
            this.helicopterFrames = new Image[18];
            this.tintedHelicopterFrames = new Image[18];

            for (int i = 0; i < 18; i++)
            {
                // The first 16 frames are the body, the last two the blades.
                if (i < 16)
                {
                    this.helicopterFrames[i] = GameCanvas.loadImage("/EnemySprites/Helicopter/helicopter_new_" + i + ".png");
                }
                else
                {
                    this.helicopterFrames[i] = GameCanvas.loadImage("/EnemySprites/Helicopter/blades_new_" + (i - 16) + ".png");
                }

                // Only the 16 body frames get tinted copies, so tintedHelicopterFrames at indexes 16 and
                // 17 stays null.
                if (i < 16)
                {
                    this.tintedHelicopterFrames[i] = this.renderer.loadTintedImage("EnemySprites/Helicopter/helicopter_new_" + i + ".png", shadeColors[1][0], shadeColors[1][1], shadeColors[1][2], false, true);
                }
            }

            break;

        case 6:
            this.doublePlaneImages = new Image[8];
            this.tintedDoublePlaneImages = new Image[8];

            for (int i = 0; i < 8; i++)
            {
                this.doublePlaneImages[i] = GameCanvas.loadImage("/EnemySprites/DoublePlane/double_plane_" + i + ".png");

                this.tintedDoublePlaneImages[i] = this.renderer.loadTintedImage("EnemySprites/DoublePlane/double_plane_" + i + ".png", shadeColors[2][0], shadeColors[2][1], shadeColors[2][2], false, true);
            }

            break;

        case 7:
            this.battleshipSprite = GameCanvas.loadImage("/EnemySprites/SmallBattleship/battleship_small.png");

            break;

        // Four tank body frames with tinted copies, followed by 16 turret frames with no tinted
        // set.
        case 8:
            this.smallTankImages = new Image[4];
            this.tintedSmallTankImages = new Image[4];

            for (int i = 0; i < 4; i++)
            {
                this.smallTankImages[i] = GameCanvas.loadImage("/EnemySprites/SmallTank/tank_small_0" + i + ".png");

                this.tintedSmallTankImages[i] = this.renderer.loadTintedImage("EnemySprites/SmallTank/tank_small_0" + i + ".png", shadeColors[1][0], shadeColors[1][1], shadeColors[1][2], false, true);
            }

            this.smallTankTurretImages = new Image[16];

            for (int i = 0; i < 16; i++)
            {
                this.smallTankTurretImages[i] = GameCanvas.loadImage("/EnemySprites/Turrets/SmallTank/tank_small_turret_" + i + ".png");
            }

            break;
        }
    }

    /**
     * Creates the 32-row, 24-column enemy table and the enemy group slots. Both must exist before any
     * spawn or allocation.
     */
    public void initEnemyTable() { this.enemies = new int[32][24];

        for (byte i = 0; i < 32; i++)
        {
            // Column 8 is the free marker used by findFreeEnemySlot; column 14, the shot kind,
            // also starts at -1.
            this.enemies[i][8] = -1;

            this.enemies[i][14] = -1;
        }

        this.powerupSlots = new byte[5];

        for (byte i = 0; i < 5; i++)
        {
            this.powerupSlots[i] = -1;
        }
    }

    /**
     * Loads the explosion frames on the first call only, but recreates every per-slot array on
     * each call, which frees all 32 slots.
     */
    private void initExplosions()
    {
        if (this.explosionFrames == null)
        {
            this.explosionFrameCount = 6;
            this.explosionFrames = new Image[this.explosionFrameCount];

            for (int i = 0; i < this.explosionFrameCount; i++) {

                this.explosionFrames[i] = GameCanvas.loadImage("/ExplosionSprites/Large/large_explosion_" + i + ".png");
            }
        }

        this.explosionActive = new byte[32];
        this.explosionPhase = new byte[32];
        this.explosionX = new int[32];
        this.explosionY = new int[32];
        this.explosionTicks = new byte[32];
        this.explosionKind = new byte[32];

        for (byte i = 0; i < 32; i++)
        {
            this.explosionActive[i] = -1;

            this.explosionTicks[i] = 0;

            this.explosionPhase[i] = 0;

            // The step value stays -1 while a slot is idle; setScrollTarget sets it to 1 when an
            // explosion starts.
            this.explosionKind[i] = -1;
        }
    }

    /**
     * First-fit scan over explosionActive; returns -1 when all 32 explosions are running.
     */
    private byte findFreeExplosionSlot() { for (byte i = 0; i < 32; i++)
        {
            if (this.explosionActive[i] == -1)
            {
                return i;
            }
        }
        return -1;
    }

    // Starts an explosion at the given position in the first free slot.
    private void setScrollTarget(int x, int y)
    {
        // When every slot is busy, the explosion is dropped and the count is left unchanged.
        byte nFreeSlot = findFreeExplosionSlot();

        if (nFreeSlot > -1)
        {
            this.explosionActive[nFreeSlot] = nFreeSlot;

            this.explosionPhase[nFreeSlot] = 0;

            this.explosionX[nFreeSlot] = x;

            this.explosionY[nFreeSlot] = y;

            this.explosionTicks[nFreeSlot] = 0;

            this.explosionKind[nFreeSlot] = 1;

            this.activeExplosionCount = (byte)(this.activeExplosionCount + 1);
        }
    }

    /**
     * Marks slot j free and lowers the active count. The caller must pass a slot that is currently
     * active, or the count drifts.
     */
    private void releaseExplosion(byte j)
    {
        this.explosionActive[j] = -1;
        this.activeExplosionCount = (byte)(this.activeExplosionCount - 1);
    }

    /**
     * Claims the first free enemy group slot and returns one more than its index as the group id. For example, if
     * index 2 is the first free one, the slot stores and returns 3. Returns -1 when all five are
     * taken.
     */
    private byte allocateGroupId() { for (byte i = 0; i < 5; i++)
        {
            if (this.powerupSlots[i] == -1)
            {
                this.powerupSlots[i] = (byte)(i + 1);

                return this.powerupSlots[i];
            }
        }

        return -1;
    }

    /**
     * First-fit scan on column 8 of enemies; returns -1 when every row is occupied.
     */
    private byte findFreeEnemySlot() { for (byte i = 0; i < 32; i++)
        {
            if (this.enemies[i][8] == -1) {

                return i;
            }
        }

        return -1;
    }

    /**
     * Spawns an enemy of type enemyType at (x, y). It differs from spawnSimpleEnemy in that it also calls
     * setFlag with dropFlags and the slot, and it does not reset column 16.
     */
    public void spawnEnemyWithDrops(byte enemyType, int x, int y, int behavior, int shotType, int groupId, byte dropFlags)
    {
        // Refuses the spawn once 31 enemies are counted. For example, liveEnemyCount = 31 gives 32 >=
        // 32, so at most 31 of the 32 rows are ever in use.
        if (this.liveEnemyCount + 1 >= 32) {
            return;
        }

        byte nFreeSlot = findFreeEnemySlot();

        if (nFreeSlot > -1) {

            this.enemies[nFreeSlot][8] = nFreeSlot;

            // Columns are cleared before setEnemyBehavior runs, so the behavior may then overwrite
            // column 0 with 2 or column 17 with -1.
            this.enemies[nFreeSlot][0] = 0;

            this.enemies[nFreeSlot][1] = 0;

            this.enemies[nFreeSlot][2] = x;

            this.enemies[nFreeSlot][3] = y;

            this.enemies[nFreeSlot][9] = groupId;

            this.enemies[nFreeSlot][18] = 0;

            this.enemies[nFreeSlot][19] = 0;

            this.enemies[nFreeSlot][17] = 0;

            this.enemies[nFreeSlot][20] = 0;

            this.enemies[nFreeSlot][23] = 0;

            setFlag(dropFlags, nFreeSlot);

            setEnemyBehavior(nFreeSlot, behavior);

            // behavior is stored in column 11 unless it is -1. A value of -1 still reaches
            // setEnemyBehavior, which gives it the default case.
            if (behavior != -1) {

                this.enemies[nFreeSlot][11] = behavior;
            }

            this.enemies[nFreeSlot][13] = enemyType;

            // Type must be written to column 13 before setEnemyHealthAndHitbox and setEnemyDrawLayer run,
            // since both switch on that column.
            setEnemySize(nFreeSlot, enemyType);

            setEnemyHealthAndHitbox(nFreeSlot);

            setEnemyDrawLayer(nFreeSlot);

            this.enemies[nFreeSlot][14] = shotType;

            this.enemies[nFreeSlot][15] = 0;

            // Both counters rise here, but removeEnemy lowers only liveEnemyCount.
            this.liveEnemyCount = (byte)(this.liveEnemyCount + 1);

            this.enemiesSpawned = this.enemiesSpawned + 1;
        }
    }

    /**
     * Sets columns 21 and 22 by enemy type; the pair is equal except for types 1 (85 and 75) and 7
     * (21 and 100). Types with no case, such as 4, keep whatever values a reused row held.
     */
    private void setEnemySize(int j, int enemyType) { switch (enemyType) {

        case 0:
            this.enemies[j][21] = 30;
            this.enemies[j][22] = 30;
            break;

        case 2:
            this.enemies[j][21] = 25;
            this.enemies[j][22] = 25;
            break;

        case 1:
            this.enemies[j][21] = 85;
            this.enemies[j][22] = 75;
            break;

        case 3:
            this.enemies[j][21] = 40;
            this.enemies[j][22] = 40;
            break;

        case 6:
            this.enemies[j][21] = 40;
            this.enemies[j][22] = 40;
            break;

        case 5:
            this.enemies[j][21] = 45;
            this.enemies[j][22] = 45;
            break;

        case 8:
            this.enemies[j][21] = 48;
            this.enemies[j][22] = 48;
            break;

        case 7:
            this.enemies[j][21] = 21;
            this.enemies[j][22] = 100;
            break;
        }
    }

    /**
     * Maps the behavior code to column 10 (0, 4, 8 or 12). Most codes also set column 17 to -1,
     * and codes 30 and 31 also set column 0 to 2.
     */
    private void setEnemyBehavior(int j, int behavior) { switch (behavior) {

        case 0:
        case 6:
        case 64:
            this.enemies[j][10] = 4;
            break;

        case 1:
        case 7:
        case 65:
            this.enemies[j][10] = 12;
            break;

        case 14:
            this.enemies[j][10] = 4;
            this.enemies[j][17] = -1;
            break;

        case 15:
            this.enemies[j][10] = 12;
            this.enemies[j][17] = -1;
            break;

        case 18:
        case 19:
            this.enemies[j][10] = 4;
            this.enemies[j][17] = -1;
            break;

        case 30:
            this.enemies[j][10] = 4;
            this.enemies[j][17] = -1;
            this.enemies[j][0] = 2;
            break;

        case 31:
            this.enemies[j][10] = 12;
            this.enemies[j][17] = -1;
            this.enemies[j][0] = 2;
            break;

        case 32:
        case 33:
            this.enemies[j][10] = 8;
            this.enemies[j][17] = -1;
            this.enemies[j][0] = 0;
            break;

        // The default is listed before cases 102 and 101, but a Java switch matches by value, so
        // those two cases are still reached. Code 102 gives the same result as the default.
        default:
            this.enemies[j][10] = 8;
            this.enemies[j][17] = -1;
            break;

        case 102:
            this.enemies[j][10] = 8;
            this.enemies[j][17] = -1;
            break;

        // Code 101 sets only column 10, leaving column 17 at the 0 the spawn method wrote.
        case 101:
            this.enemies[j][10] = 0;
            break;
        }
    }

    /**
     * Sets column 12 and the box in columns 4 to 7 from the type in column 13. Types 3, 5, 6, 7
     * and 8 read column 2 of spawnWeights, and types 7 and 8 both read row 7.
     */
    private void setEnemyHealthAndHitbox(int j) { switch (this.enemies[j][13]) {

        case 0:
            this.enemies[j][12] = 10;
            this.enemies[j][4] = 5;
            this.enemies[j][5] = 5;
            this.enemies[j][6] = 20;
            this.enemies[j][7] = 20;
            break;

        case 1:
            this.enemies[j][12] = 50;
            this.enemies[j][4] = 23;
            this.enemies[j][5] = 9;
            this.enemies[j][6] = 39;
            this.enemies[j][7] = 30;
            break;

        // Requires turretFrames to have been loaded through loadEnemyImages(2); the box is the full
        // size of frame 0 at offset 0, 0.
        case 2:
            this.enemies[j][12] = 120;
            this.enemies[j][4] = 0;
            this.enemies[j][5] = 0;
            this.enemies[j][6] = this.turretFrames[0].getWidth();
            this.enemies[j][7] = this.turretFrames[0].getHeight();
            break;

        case 3:
            this.enemies[j][12] = spawnWeights[3][2];
            this.enemies[j][4] = 23;
            this.enemies[j][5] = 9;
            this.enemies[j][6] = 39;
            this.enemies[j][7] = 30;
            break;

        case 6:
            this.enemies[j][12] = spawnWeights[6][2];
            this.enemies[j][4] = 12;
            this.enemies[j][5] = 4;
            this.enemies[j][6] = 16;
            this.enemies[j][7] = 32;
            break;

        case 5:
            this.enemies[j][12] = spawnWeights[5][2];
            this.enemies[j][4] = 10;
            this.enemies[j][5] = 10;
            this.enemies[j][6] = 10;
            this.enemies[j][7] = 10;

            break;

        case 8:
            this.enemies[j][12] = spawnWeights[7][2];
            this.enemies[j][4] = 18;
            this.enemies[j][5] = 16;
            this.enemies[j][6] = 10;
            this.enemies[j][7] = 12;

            break;

        case 7:
            this.enemies[j][12] = spawnWeights[7][2];
            this.enemies[j][4] = 4;
            this.enemies[j][5] = 42;
            this.enemies[j][6] = 13;
            this.enemies[j][7] = 42;
            break;
        }
    }

    /**
     * Column 23 becomes 0 for types 7 and 8 and 1 for every other type.
     */
    private void setEnemyDrawLayer(int freeSlot) { switch (this.enemies[freeSlot][13]) {

        case 8:
        case 7:
            this.enemies[freeSlot][23] = 0;
            break;

        default:
            this.enemies[freeSlot][23] = 1;
        }
    }

    /**
     * Spawns an enemy with the same steps as spawnEnemyWithDrops, including the 31-enemy limit, but
     * without the setFlag call and with column 16 cleared.
     */
    public void spawnSimpleEnemy(byte enemyType, int x, int y, int behavior, int shotType, int groupId)
    {
        if (this.liveEnemyCount + 1 >= 32) {
            return;
        }

        byte nFreeSlot = findFreeEnemySlot();

        if (nFreeSlot > -1) {

            this.enemies[nFreeSlot][8] = nFreeSlot;

            this.enemies[nFreeSlot][0] = 0;

            this.enemies[nFreeSlot][1] = 0;

            this.enemies[nFreeSlot][2] = x;

            this.enemies[nFreeSlot][3] = y;

            this.enemies[nFreeSlot][9] = groupId;

            this.enemies[nFreeSlot][18] = 0;

            this.enemies[nFreeSlot][19] = 0;

            this.enemies[nFreeSlot][20] = 0;

            this.enemies[nFreeSlot][16] = 0;

            this.enemies[nFreeSlot][17] = 0;

            this.enemies[nFreeSlot][23] = 0;

            setEnemyBehavior(nFreeSlot, behavior);

            if (behavior != -1) {

                this.enemies[nFreeSlot][11] = behavior;
            }

            this.enemies[nFreeSlot][13] = enemyType;

            setEnemySize(nFreeSlot, enemyType);

            setEnemyHealthAndHitbox(nFreeSlot);

            setEnemyDrawLayer(nFreeSlot);

            this.enemies[nFreeSlot][14] = shotType;

            this.enemies[nFreeSlot][15] = 0;

            this.liveEnemyCount = (byte)(this.liveEnemyCount + 1);

            this.enemiesSpawned = this.enemiesSpawned + 1;
        }
    }

    /**
     * Frees enemy row j and sets column 9 to -1. The other columns keep their values until the
     * next spawn overwrites them.
     */
    private void removeEnemy(byte j)
    {
        this.enemies[j][8] = -1;

        this.enemies[j][9] = -1;

        this.enemies[j][16] = 0;

        // Only liveEnemyCount is lowered; enemiesSpawned is not changed here.
        this.liveEnemyCount = (byte)(this.liveEnemyCount - 1);
    }

    /**
     * Three boolean flags, all set to false explicitly even though a new boolean array already
     * starts false.
     */
    private void initEnabledFlags()
    {
        this.enabledFlags = new boolean[3];

        for (byte i = 0; i < 3; i++) {

            this.enabledFlags[i] = false;
        }
    }

    /**
     * Drops the button text arrays and resets both animation counters, so the button data must be
     * built again before it is drawn.
     */
    private void clearMenuItems()
    {
        this.helpTexts = null;
        this.helpTextLines = null;
        this.helpAnimTick = 0;
        this.helpSpriteFrame = 0;
    }

    /*
     * Holds the game's play screen: most of the live game state sits in fields here, and the screen
     * flags gameState, previousScreen, nextScene and screenPhase are static, so other code can read
     * and set them. Key and touch input both end up in keyPressed and keyReleased, which keep a
     * bitmask of held directions and fire in keyState. Text screens set currentMessage and either
     * infoLines or messageBox, and then call loadPauseBars. startLevel is the level entry point: it
     * may reset the game, then if shouldResetLevel allows it, rebuilds the aircraft, attackers,
     * images, enemies and HUD in a fixed order, and finally starts the level music.
     */

    /**
     * Parallel to heartWaveOffsets: loadHudImages fills entry 0 with wave image 0 and start offset 10, and
     * entry 1 with wave image 1 and start offset 50.
     */
    private Image[] heartWaveImages = null;
    private int[] heartWaveOffsets = null;
    private Image livesIcon = null;
    private Image smartBombIcon = null;
    private int levelTicks = 0;
    /**
     * Rows 0 to 3 hold the x,y corner of the on-screen buttons that pointer events turn into key
     * codes -1, -3, -4 and -2. Every button is a square whose side is buttonSizes[0]. Both arrays
     * must be set before the first pointer event, because the pointer handlers index them
     * directly.
     */
    private int[][] buttonBounds = null;
    private byte hudState = 0;
    private int statusCount = 0;
    /**
     * Looked up by fixed index up to 65, so it must hold at least 66 strings before the text
     * screens run.
     */
    private String[] statusLines;
    private String[] infoLines;
    private int lineCount;
    private String endingText = "";
    /**
     * Raw code of the latest press, kept even for keys that set no bit in keyState.
     */
    private int lastKey;
    private MessageDialog dialogScreen = null;
    private static int lastPointerX = 0;
    private static int lastPointerY = 0;

    /**
     * Loads the HUD images and resets the per-level HUD and combat counters. startLevel calls it
     * on every level rebuild, so energy returns to 100 and gameOver is cleared each time.
     */
    public void loadHudImages() {
        scoreHolderImage = GameCanvas.loadImage("/HUD/HUD_score_holder.png");
        bombHolderImage = GameCanvas.loadImage("/HUD/HUD_bomb_holder.png");
        hpStripImage = GameCanvas.loadImage("/HUD/HUD_HP_Strip.png");
        energyStripImage = GameCanvas.loadImage("/HUD/HUD_Energy_Strip.png");
        heartImage = GameCanvas.loadImage("/HUD/HUD_Heart.png");
        heartWaveImages = new Image[2];
        heartWaveOffsets = new int[2];

        // Builds the paths /HUD/HUD_Heart_Rate_Wave_0.png and _1.png from the loop index.
        for (int frame = 0; frame < 2; frame++) {
            heartWaveImages[frame] = GameCanvas.loadImage("/HUD/HUD_Heart_Rate_Wave_" + frame + ".png");
        }

        heartWaveOffsets[0] = 10;
        heartWaveOffsets[1] = 50;
        livesIcon = GameCanvas.loadImage("/HUD/HUD_Lives.png");
        smartBombIcon = GameCanvas.loadImage("/HUD/HUD_Smartbomb.png");
        energyAmount = 100;
        enemiesSpawned = 0;
        enemiesKilled = 0;
        hudState = 0;
        accuracyBonus = 0;
        accuracy = 0;
        accuracyBonusShown = 0;
        timeBonus = 0;
        timeBonusShown = 0;
        smartBombBonus = 0;
        smartBombBonusShown = 0;
        livesBonus = 0;
        livesBonusShown = 0;
        bossDestroyed = true;
        missionBonus = 0;
        missionBonusShown = 0;
        totalBonus = 0;
        gameOver = false;
    }

    /**
     * Drops the view and font references before asking the controller to quit, so nothing draws
     * with them while the app shuts down.
     */
    public void exitGame() {
        suspended = true;
        soundPlayer = null;
        textRenderer = null;
        controller.quit();
    }

    /**
     * Marks the screen for an update. In play state 10, unless screenPhase is exactly 1, it
     * saves 10 in previousScreen, sets nextScene to 13 and switches to state 3.
     */
    public void pause() {
        suspended = true;
        skipPauseSlideIn = true;
        if (soundPlayer != null) {
            stopSound();
        }
        if (gameState == 10 && screenPhase != 1) {
            previousScreen = gameState;
            nextScene = 13;
            setScreenState((byte) 3);
        }
    }

    /**
     * Clears the update flag and restarts music for two states, only when a view is active: state
     * 26 replays track 13 and state 12 replays track 10. Other states resume silently.
     */
    public void resume() {
        suspended = false;
        // nextScene 13 is the value pause leaves, so a resume after an in-play pause keeps
        // skipPauseSlideIn set.
        if (nextScene == 13) {
            skipPauseSlideIn = true;
        }
        if (gameState == 26) {
            if (soundPlayer != null) {
                playSoundEffect(13, 1);
            }
        } else if (gameState == 12 && soundPlayer != null) {
            playSoundEffect(10, 1);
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
        // While the debug screen is open it takes the keys; the right softkey, or a jump to
        // another state, closes it.
        if (debugMenu != null) {
            if (keyCode == -7) {
                debugMenu = null;
            } else {
                debugMenu.onInput(keyCode);
                if (gameState == 3) {
                    debugMenu = null;
                }
            }
            return;
        }
        // Typing codeDigits (2 6 9 2 9) opens the debug screen and sets debugUnlocked for its marks.
        codeIndex = (byte) (keyCode == codeDigits[codeIndex] ? codeIndex + 1 : keyCode == codeDigits[0] ? 1 : 0);
        if (codeIndex == codeDigits.length) {
            codeIndex = 0;
            debugUnlocked = true;
            debugMenu = new DebugMenu(this, textRenderer, renderer, 0);
            return;
        }
        // The nested tests map each key to one bit. KEY_NUM4 (52) or -3 gives 1, KEY_NUM6 (54) or
        // -4 gives 2, KEY_NUM2 (50) or -1 gives 4, KEY_NUM8 (56) or -2 gives 8, and KEY_NUM5 (53)
        // or -5 gives 0x10. Bits are ORed in, so several keys can be held at once: pressing 54 and
        // then 56 leaves keyState at 0x0A.
        if (keyCode != -3 && keyCode != Canvas.KEY_NUM4) {
            if (keyCode != -4 && keyCode != Canvas.KEY_NUM6) {
                if (keyCode != -1 && keyCode != Canvas.KEY_NUM2) {
                    if (keyCode != -2 && keyCode != Canvas.KEY_NUM8) {
                        if (keyCode == -5 || keyCode == Canvas.KEY_NUM5) {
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
        if (keyCode != -3 && keyCode != Canvas.KEY_NUM4) {
            if (keyCode != -4 && keyCode != Canvas.KEY_NUM6) {
                if (keyCode != -1 && keyCode != Canvas.KEY_NUM2) {
                    if (keyCode == -2 || keyCode == Canvas.KEY_NUM8) {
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
     * Builds the intro text, wraps it with textRenderer.splitLines and stores the lines and their
     * count for the text screen to use, then calls loadPauseBars.
     */
    void showAcademyIntro() {
        currentMessage = "TOP GUN ACADEMY";
        String s1 = "WELCOME TO TOP GUN ACADEMY";
        String s2 = s1 + "\n\n";
        String s3 = s2
                + "HERE YOU WILL FIND A SERIES OF CHALLENGES TO TEST YOUR PILOTING SKILLS. ";
        String s4 = s3
                + "DO YOU HAVE WHAT IT TAKES TO BECOME THE BEST FIGHTER IN THE US AIR FORCE!";
        infoLines = textRenderer.splitLines(s4, 220, 0, 200);
        lineCount = infoLines.length;
        loadPauseBars();
    }

    /**
     * Reuses the current messageBox rather than making a new one, so one of the screens that
     * create it must have run first. The scroll offset is reset before the new text is set, so the
     * text starts at its top.
     */
    void showMissionSelect() {
        currentMessage = "MISSION SELECT";
        String s1 = "DEFEAT THE GREY BOMBER!";
        String s2 = s1 + "\n\n";
        String s3 = s2
                + "IN THIS TEST FLIGHT, YOU WILL PIT YOUR WITS AGAINST A FEARSOME PART";
        String s4 = s3 + " OF THE JAPANESE AIR FORCE, THE GREY BOMBER!";
        String s5 = s4 + "\n\n";
        String s6 = s5 + "MISSION OBJECTIVE: DEFEAT THE GREY BOMBER";
        String s7 = s6 + "\n\n";
        String s8 = s7 + "MISSION RESTRICTIONS: NONE";
        messageBox.setScrollOffset(0);
        messageBox.setText(s8, true);
        messageBox.setY(90);
        buildAcademyMissionMenu();
        loadPauseBars();
    }

    /**
     * Builds the about text from the MIDlet-Name and MIDlet-Version app properties and numbered
     * texts entries. getAppProperty returns null for a missing attribute, so MIDlet-Name
     * must be present for toUpperCase to succeed. The logo image is loaded after loadPauseBars.
     */
    void showAbout() {
        headingText = texts[16];
        String s1 = ((MIDlet) controller).getAppProperty("MIDlet-Name").toUpperCase()
                + "\n\n";
        String s2 = s1 + texts[60] + " "
                + ((MIDlet) controller).getAppProperty("MIDlet-Version");
        String s3 = s2 + "\n\n";
        String s4 = s3 + texts[65];
        String s5 = s4 + "\n\n";
        String s6 = s5 + texts[61];
        String s7 = s6 + "\n\n" + texts[62];
        String s8 = s7 + "\n";
        String s9 = s8 + texts[63];
        messageBox = new ScrollPanel(textRenderer, (byte) 0);
        messageBox.setX(20);
        messageBox.setY(90);
        messageBox.setVisibleCount(6);
        messageBox.setText(s9, true);
        loadPauseBars();
        logoImage = GameCanvas.loadImage("/Logo/capcom_2009.png");
    }

    public void initWingmen() {
        if (enemySpriteAlt == null) {}
        // Both slots get the same image size in columns 5 and 6, and -1 in columns 0 to 2.
        // wingmanShotTimer copies shotTimer, which resetAttackers has just set to 0 when startLevel
        // rebuilds the level.
        wingmanImage = GameCanvas.loadImage("/EnemySprites/SmallGreen/small_green.png");
        wingmanShotTimer = shotTimer;
        wingmanShotInterval = 10;
        wingmen = new int[2][8];
        wingmen[0][0] = -1;
        wingmen[0][1] = -1;
        wingmen[0][2] = -1;
        wingmen[0][3] = 0;
        wingmen[0][4] = 0;
        wingmen[0][5] = wingmanImage.getWidth();
        wingmen[0][6] = wingmanImage.getHeight();
        wingmen[0][7] = 0;
        wingmen[1][0] = -1;
        wingmen[1][1] = -1;
        wingmen[1][2] = -1;
        wingmen[1][3] = 0;
        wingmen[1][4] = 0;
        wingmen[1][5] = wingmanImage.getWidth();
        wingmen[1][6] = wingmanImage.getHeight();
        wingmen[1][7] = 0;
    }

    // True when no other enemy slot shares this enemy's group id.
    private boolean isLastOfGroup(int index) {
        boolean last = true;
        // Checks every one of the 32 rows and stops at the first other row with the same group id.
        for (int other = 0; other < 32; other++) {
            if (enemies[other][9] == enemies[index][9] && other != index) {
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
    private void awardEnemyPoints(int index) {
        int points = 0;
        int popupType = 0;
        boolean groupCleared = false;
        if (enemies[index][9] > -1 && (groupCleared = isLastOfGroup(index))) {
            points = 500;
            popupType = 1;
            // The popup x is column 2 plus column 4, and column 6 goes in as the last size
            // argument.
            addLabel(points, enemies[index][2] + enemies[index][4], enemies[index][3], enemies[index][6], (byte) popupType);
        }
        if (!groupCleared) {
            switch (enemies[index][13]) {
                case 0:
                    points = 10;
                    break;
                case 3:
                    {
                        int dropType;
                        if ((dropType = dropTypeFor(index)) > -1) {
                            spawnBullet(enemies[index][2], enemies[index][3], 90, FixedMath.fromInt(1), -1, dropType);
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
                spawnBullet(enemies[index][2], enemies[index][3], 90, FixedMath.fromInt(1), -1, dropType);
            }
        }
        // The 500 group bonus goes only to addLabel and is never added to totalScore here.
        // Only the 10-point kills, or 0 for type 3, are added directly.
        if (popupType != 1) {
            totalScore += points;
        }
    }

    /**
     * Every row starts at zero except column 12, which starts at -1. updateFireInterval runs after
     * shotTimer is cleared.
     */
    private void resetAttackers() {
        playerShots = new int[32][17];
        for (int slot = 0; slot < 32; slot++) {
            playerShots[slot][12] = -1;
        }
        shotTimer = 0;
        updateFireInterval();
    }

    /**
     * The level is unloaded first so its images can be freed before the ending images load.
     * Aircraft 0 and 2 get three images and aircraft 1 gets two. Any other index leaves
     * endingImages as it was. initTextScreen runs before the new ScrollPanel and text are set.
     */
    void showEnding() {
        releaseResources();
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
        loadPauseBars();
        loadFilmRollFrames();
        headingText = texts[20];
        messageBox = new ScrollPanel(textRenderer, (byte) 0);
        messageBox.setY(230);
        messageBox.setVisibleCount(2);
        endingText = texts[21];
        messageBox.setText(endingText, true);
    }

    /**
     * Uses an existing dialogScreen, shows it with three texts strings and preselects entry
     * 1.
     */
    void showClearDataDialog() {
        dialogScreen.setMessage(true, texts[30], texts[31], texts[3]);
        dialogScreen.setSelectedOption((byte) 1);
        headingText = texts[11];
    }

    /**
     * Unlike the other panels, this one uses ScrollPanel style 1, a 40-pixel height and false as
     * the second setText argument.
     */
    void showLevelSelect() {
        headingText = texts[9];
        loadPauseBars();
        messageBox = new ScrollPanel(textRenderer, (byte) 1);
        messageBox.setY(40);
        messageBox.setVisibleCount(6);
        messageBox.setText(texts[10], false);
    }

    /**
     * Screen 11 resets the game and still allows a rebuild, which startLevel then follows with
     * loadCheckpoint. Screens 19 and 13 return false, so the current level is kept as it is. Every
     * other screen returns true.
     */
    private boolean shouldResetLevel() {
        boolean reset = true;
        switch (previousScreen) {
            case 11:
                resetGame();
                break;
            case 19:
                reset = false;
                break;
            default:
                break;
        }
        if (previousScreen == 13) {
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
                playerFrames = SpriteTables.lightningFrames;
                break;
            case 1:
                aircraftName = "Mosquito";
                playerFrames = SpriteTables.mosquitoFrames;
                break;
            case 2:
                aircraftName = "Shinden";
                playerFrames = SpriteTables.shindenFrames;
                break;
            default:
                break;
        }
        loadPlayerSprite(false);
        // Centres the player on a 240-pixel width and puts it 5 pixels above a 302 line. A 40 by
        // 40 sprite lands at x 100 and y 257.
        aircraftX = (240 - getFrameWidth()) / 2;
        aircraftY = 302 - getFrameHeight() - 5;
        // Integer scaling of the stat table: 80 becomes 8 and 85 also becomes 8, since the
        // remainder is dropped.
        aircraftSpeed = (byte) (10 * MapTables.aircraftStats[aircraftIndex][0] / 100);
        powerStat = (byte) (10 * MapTables.aircraftStats[aircraftIndex][1] / 100);
        armorStat = (byte) (10 * MapTables.aircraftStats[aircraftIndex][2] / 100);
        hitboxWidth = SpriteTables.aircraftHitboxes[aircraftIndex][2];
        hitboxHeight = SpriteTables.aircraftHitboxes[aircraftIndex][3];
        playerState = 3;
    }

    /**
     * With defaultOnly set, only the Lightning image is loaded and no sprite sheet is built.
     * Otherwise, with aircraftName "Mosquito", the image comes from
     * /PlayerSprites/Mosquito/Mosquito.png. The sheet path has no leading slash, and its frame
     * data comes from the aircraft's row in MapTables.aircraftTints.
     */
    private void loadPlayerSprite(boolean defaultOnly) {
        if (defaultOnly) {
            playerSprite = GameCanvas.loadImage("/PlayerSprites/Lightning/Lightning.png");
        } else {
            playerSprite = GameCanvas.loadImage("/PlayerSprites/" + aircraftName + "/" + aircraftName + ".png");
            tintedPlayerSprite = renderer.loadTintedImage("PlayerSprites/" + aircraftName + "/" + aircraftName + ".png", MapTables.aircraftTints[aircraftIndex][0], MapTables.aircraftTints[aircraftIndex][1], MapTables.aircraftTints[aircraftIndex][2], false, true);
        }
    }

    private void resetGame() {
        weaponState = -15;
        updateFireInterval();
        totalScore = 0L;
        lives = 2;
        // When the reset comes from screen 11 or the mission select, currentLevel is kept so the
        // game can continue from that level.
        if (previousScreen != 11 && !fromMissionSelect) {
            currentLevel = 1;
        }
        smartBombs = 3;
    }

    /**
     * Loads six shot families with two frames each. Frame 0 comes from the base folder and frame 1
     * from the HighRes folder, and the file number is frame + 1, so frame 1 of the default shot is
     * /PlayerSprites/Bullets/HighRes/default_shot_2.png.
     */
    private void loadBulletImages() {
        int count = 2;
        String basePath = "/PlayerSprites/Bullets/";
        String highResPath = "/PlayerSprites/Bullets/HighRes/";
        defaultShotFrames = new Image[count];
        redLv1Images = new Image[count];
        redLv2Images = new Image[count];
        blueLv1Images = new Image[count];
        blueLv2Images = new Image[count];
        greenLv1Images = new Image[count];
        for (int frame = 0; frame < count; frame++) {
            if (frame == 0) {
                defaultShotFrames[frame] = GameCanvas.loadImage(basePath + "default_shot_" + (frame + 1) + ".png");
                redLv1Images[frame] = GameCanvas.loadImage(basePath + "red_lv_1_" + (frame + 1) + ".png");
                redLv2Images[frame] = GameCanvas.loadImage(basePath + "red_lv_2_" + (frame + 1) + ".png");
                blueLv1Images[frame] = GameCanvas.loadImage(basePath + "blue_lv_1_" + (frame + 1) + ".png");
                blueLv2Images[frame] = GameCanvas.loadImage(basePath + "blue_lv_2_" + (frame + 1) + ".png");
                greenLv1Images[frame] = GameCanvas.loadImage(basePath + "green_lv_1_" + (frame + 1) + ".png");
            } else {
                defaultShotFrames[frame] = GameCanvas.loadImage(highResPath + "default_shot_" + (frame + 1) + ".png");
                redLv1Images[frame] = GameCanvas.loadImage(highResPath + "red_lv_1_" + (frame + 1) + ".png");
                redLv2Images[frame] = GameCanvas.loadImage(highResPath + "red_lv_2_" + (frame + 1) + ".png");
                blueLv1Images[frame] = GameCanvas.loadImage(highResPath + "blue_lv_1_" + (frame + 1) + ".png");
                blueLv2Images[frame] = GameCanvas.loadImage(highResPath + "blue_lv_2_" + (frame + 1) + ".png");
                greenLv1Images[frame] = GameCanvas.loadImage(highResPath + "green_lv_1_" + (frame + 1) + ".png");
            }
        }
    }

    void startLevel() {
        // A new game (level 1) or one continued from the mission select (fromMissionSelect) resets
        // from the intro, screen 24; screen 32 resets the game at any level.
        if (previousScreen == 24 && (currentLevel == 1 || fromMissionSelect) || previousScreen == 32) {
            resetGame();
        }
        fromMissionSelect = false;
        // When returning from screen 13 the mission clock and frame counters are kept, because that path
        // also skips the rebuild below.
        if (previousScreen != 13) {
            missionMinutes = 0;
            missionSeconds = 0;
            frameCounter = 0;
        }
        if (shouldResetLevel()) {
            screenPhase = -1;
            scrollRow = 0;
            levelRow = 0;
            scrollAccum = 0;
            scrollSpeed = 3;
            // Smart bombs are only raised to 3, never lowered, so a count above 3 carries over.
            if (smartBombs < 3) {
                smartBombs = 3;
            }
            // The order matters: setupAircraft picks the sprites and stats, and resetAttackers
            // clears shotTimer before initWingmen copies it.
            setupAircraft();
            resetAttackers();
            loadBulletImages();
            initWingmen();
            initEnemyTable();
            initEnemyBullets();
            loadHudImages();
            initPlayerBullets();
            // Loads each enemy type listed for this level. currentLevel is 1-based, so it must be
            // at least 1 and within MapTables.levelEnemyTypes.
            for (int type = 0; type < MapTables.levelEnemyTypes[currentLevel - 1].length; type++) {
                loadEnemyImages(MapTables.levelEnemyTypes[currentLevel - 1][type]);
            }
            initExplosions();
            loadPowerupImages();
            initScoreLabels();
            initBackgroundLayers();
            // The checkpoint loads after every init call, so it works on the freshly built state.
            if (previousScreen == 11) {
                loadCheckpoint();
            }
            // scrollRow is 0 from the reset above unless loadCheckpoint assigned it.
            backgroundRenderer.renderView(scrollRow);
        }
        // Music plays even when the rebuild was skipped. The flags and counters below are reset on
        // both paths.
        playLevelMusic();
        gameInProgress = true;
        scrollDirection = 0;
        levelTicks = 0;
        statusCount = 0;
    }

    /**
     * With no film roll (screenPhase below 0), levels 1 to 5 and 6 to 10 share tracks in pairs:
     * level 7 plays track 2 and level 10 plays track 5, and any other level plays track 0.
     * screenPhase 0 plays nothing, and 1 or above plays track 6. A rebuild in startLevel sets
     * screenPhase to -1 first, so a rebuilt level always gets its own level track.
     */
    private void playLevelMusic() {
        if (screenPhase < 0) {
            switch (currentLevel) {
                case 1:
                case 6:
                    playSoundEffect(0, 1);
                    break;
                case 2:
                case 7:
                    playSoundEffect(2, 1);
                    break;
                case 3:
                case 8:
                    playSoundEffect(3, 1);
                    break;
                case 4:
                case 9:
                    playSoundEffect(4, 1);
                    break;
                case 5:
                case 10:
                    playSoundEffect(5, 1);
                    break;
                default:
                    playSoundEffect(0, 1);
                    break;
            }
        } else if (screenPhase >= 1) {
            playSoundEffect(6, 1);
        }
    }

    /*
     * Sets up each screen of the game. Every show or init method loads the images that screen draws,
     * sets the headingText heading from the texts string table, and primes shared fields (scroll
     * offset, menu cursor, message panels, dialogs, sprite positions) that drawing and input code read
     * later. Most of them call loadPauseBars for the common bar and map images. Many restore the menu
     * cursor by switching on previousScreen, the screen being left, so previousScreen must still hold
     * that screen when they run. texts must be filled before any method indexes it.
     */
    
    /**
     * Holds all per-screen state as fields; the public static fields (scrollRow, levelRow, currentLevel,
     * gameOver, language, screenPhase, previousScreen) are reachable from other classes without an
     * instance.
     */

  private Image bootImage = null;
  private Image titleImage = null;
  private Image scrollImage = null;
  private Image controlsImage = null;
  private Image pauseActionImage = null;
  private Image fontImage3 = null;
  private Image middleTileImage = null;
  private Image retryImage = null;
  private Image howToPlayImage = null;
  private BackgroundRenderer backgroundRenderer = null;
  private boolean gameRunning = false;
  private static byte languageSlot = -1;
  private static byte clearDataSlot = -1;
  private NameEntryScreen nameEntryPanel = null;

  /**
   * Builds the level intro: picks the picture from the first tileRules entry for currentLevel,
   * sets the heading and opening message, loads the level, resets scrollRow and levelRow, and captures
   * the picture's pixels.
   */
  void loadIntroScreen() {
    // Values 0 and 2 pick the ocean picture, 3 and 4 the harbour, 5 and 6 the city, and anything
    // else falls back to the ocean picture.
    switch (MapTables.tileRules[currentLevel][0]) {
      case 0:
      case 2:
        backdropImage = GameCanvas.loadImage("/Screens/OceanIntro/ocean_intro.png");
        break;
      case 3:
        backdropImage = GameCanvas.loadImage("/Screens/HarbourIntro/harbour_intro.png");
        break;
      case 4:
        backdropImage = GameCanvas.loadImage("/Screens/HarbourIntro/harbour_intro.png");
        break;
      case 5:
      case 6:
        backdropImage = GameCanvas.loadImage("/Screens/CityIntro/city_intro.png");
        break;
      default:
        backdropImage = GameCanvas.loadImage("/Screens/OceanIntro/ocean_intro.png");
        break;
    }
    filmRollImage = backdropImage;
    // Level names start at index 154 for level 1, so level 2 gives texts[59] + " 2: " +
    // texts[155]; currentLevel must be at least 1.
    headingText = texts[59] + " " + currentLevel + ": " + texts[154 + (currentLevel - 1)];
    loadFilmRollFrames();
    // The level is built before the view is rendered and the game state set up.
    initBackgroundLayers();
    scrollRow = 0;
    levelRow = 0;
    backgroundRenderer.renderView(0);
    setupAircraft();
    // Places the player so its frame bottom sits 2 pixels above y 204; a frame 30 high gives 172.
    aircraftY = 204 - getFrameHeight() - 2;
    actionState = 0;
    fadeLevel = 255;
    // keep the intro picture's pixels for the fade
    capturePixels = new int[backdropImage.getWidth() * backdropImage.getHeight()];
    // The scan stride equals the image width, so the array is filled without gaps and needs
    // exactly width times height entries.
    backdropImage.getRGB(capturePixels, 0, backdropImage.getWidth(), 0, 0, backdropImage.getWidth(), backdropImage.getHeight());
    screenPhase = 0;
    introTicks = 0;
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
          // Level n shows texts[139 + n - 1]; level 1 reads index 139.
          currentMessage = texts[139 + (currentLevel - 1)];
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
    headingText = texts[19];
    screenOffsetY = 0;
    // The dialog reuses the two button labels at 30 and 31, with texts[5] as its body.
    dialogScreen.setMessage(true, texts[30], texts[31], texts[5]);
    dialogScreen.setSelectedOption((byte) 0);
    // letterboxTimer starts at 30 and gameOverPhase at 0 each time this screen opens.
    letterboxTimer = 30;
    gameOverPhase = 0;
  }

  /**
   * A six-line panel at y 90 showing texts[107].
   */
  void showMoreGamesError() {
    headingText = texts[29];
    String text = "" + texts[107];
    messageBox = new ScrollPanel(textRenderer, (byte) 0);
    messageBox.setY(90);
    messageBox.setVisibleCount(6);
    messageBox.setText(text, true);
    loadPauseBars();
  }

  /**
   * Heading depends on the screen being left: screen 0 uses bootTexts[0][0], screen 9 also puts the
   * cursor back on language.
   */
  void showLanguageSelect() {
    loadPauseBars();
    buildLanguageMenu();
    switch (previousScreen) {
      case 0:
        headingText = bootTexts[0][0];
        break;
      case 9:
        menu.setSelected(language);
        headingText = texts[37];
        break;
      default:
        break;
    }
  }

  /**
   * Clears bonusTimer and screenPhase and plays sound 10 before the heading is set.
   */
  void showLevelComplete() {
    bonusTimer = 0;
    screenPhase = -1;
    playSoundEffect(10, 1);
    headingText = texts[47];
    loadPauseBars();
    screenOffsetY = 0;
  }

  /**
   * Starts the ship colour from the first aircraftStats row: three channels copied into both
   * statTargets and statValues, each stepping by 1.
   */
  void initShipSelect() {
    chooseShipImage = GameCanvas.loadImage("/Screens/SelectShip/choose_ship.png");
    loadPauseBars();
    buildAircraftMenu();
    statTargets = new byte[3];
    statValues = new byte[3];
    statSteps = new byte[3];
    for (int index = 0; index < 0 + 3; index++) {
      statValues[index - 0] = MapTables.aircraftStats[0][index];
      statTargets[index - 0] = MapTables.aircraftStats[0][index];
      statSteps[index - 0] = 1;
    }
    statLabelFont = 1;
    // statLabelHeight takes the height of font 1, cast to a byte.
    statLabelHeight = (byte) textRenderer.getCharHeight(1);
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
      if (highScoreNames == null) {
        highScoreNames = new String[6];
      }
      // Read Name Records from RMS
      try {
        for (int index = 0; index < 0 + 6; index++) {
          highScoreNames[index - 0] = GameCanvas.getRecordString(3, index);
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
      if (highScoreValues == null) {
        highScoreValues = new String[6];
      }
      try {
        for (int index = 0; index < 0 + 6; index++) {
          highScoreValues[index - 0] = GameCanvas.getRecordString(2, index);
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
    headingText = texts[17];
    loadHighScores();
    slidingScoreRow = 5;
    scoreRowTargetY = new int[6];
    scoreRowY = new int[6];
    scoreRowTargetY[0] = 70;
    int y = 70;
    // With rowHeight 10: index 0 moves y to 82 then 94 without storing; index 1 stores 106, index
    // 2 stores 118. Row 0 keeps 70, so the gap after it is 36. highScoreNames may hold at most six
    // names.
    for (int index = 0; index < highScoreNames.length; index++) {
      // Every name starts its scroll at -20.
      scoreRowY[index] = -20;
      y += rowHeight + 2;
      // the first row is followed by a double gap
      if (index == 0) {
        y += rowHeight + 2;
      } else {
        scoreRowTargetY[index] = y;
      }
    }
    loadPauseBars();
    playSoundEffect(13, 1);
  }

  /**
   * Shows two help paragraphs in a panel at x 20, y 40, 200 wide with six lines, then prepares a
   * name entry screen for totalScore.
   */
  void showNameEntry() {
    headingText = texts[23];
    int flag = 1;
    loadPauseBars();
    if (flag != 0) {
      messageBox = new ScrollPanel(textRenderer, (byte) 0);
      currentMessage = texts[24] + "\n\n" + texts[25];
      messageBox.setY(40);
      messageBox.setX(10 * 2);
      messageBox.setWidth(200);
      messageBox.setVisibleCount(6);
      messageBox.setText(currentMessage, true);
    }
    nameEntryPanel = new NameEntryScreen(textRenderer, (byte) 2, renderer);
    // init runs before clearName, and both before setScore.
    nameEntryPanel.init();
    nameEntryPanel.clearName();
    nameEntryPanel.setScore(totalScore);
    // Strings are immutable, so the panel keeps the text set above; currentMessage now holds
    // texts[26] for later use.
    currentMessage = texts[26];
  }

  /**
   * buildHelpTopicsMenu runs before the cursor is restored; screens 18 to 23 each bring back their own
   * remembered cursor.
   */
  void showHelpMenu() {
    headingText = texts[14];
    buildHelpTopicsMenu();
    switch (previousScreen) {
      case 18:
        menu.setSelected(helpHowToPlaySlot);
        break;
      case 19:
        menu.setSelected(helpWeaponsSlot);
        break;
      case 20:
        menu.setSelected(helpPowerUpsSlot);
        break;
      case 21:
        menu.setSelected(helpSmartBombsSlot);
        break;
      case 22:
        menu.setSelected(helpBossesSlot);
        break;
      case 23:
        menu.setSelected(helpObjectiveSlot);
        break;
      default:
        break;
    }
    loadPauseBars();
  }

  /**
   * Two buttons, each label wrapped at 224 into helpTextLines.
   */
  void showBossesHelp() {
    loadBodanBoss();
    headingText = texts[71];
    clearMenuItems();
    helpTexts = new String[2];
    helpTextLines = new String[2][2];
    helpTexts[0] = texts[91];
    helpTexts[1] = texts[92];
    for (int index = 0; index < helpTextLines.length; index++) {
      helpTextLines[index] = textRenderer.splitLines(helpTexts[index], 224, 0, 200);
    }
  }

  /**
   * Five wrapped labels plus the how-to-play picture and an attacking player sprite shown in row
   * 1.
   */
  void showHowToPlay() {
    headingText = texts[67];
    clearMenuItems();
    if ((false) || (true)) {
      helpTexts = new String[5];
      helpTextLines = new String[5][5];
      helpTexts[0] = texts[76];
      helpTexts[1] = texts[77];
      helpTexts[2] = texts[78];
      helpTexts[3] = texts[79];
      helpTexts[4] = texts[80];
      for (int index = 0; index < helpTextLines.length; index++) {
        helpTextLines[index] = textRenderer.splitLines(helpTexts[index], 224, 0, 200);
      }
      howToPlayImage = GameCanvas.loadImage("/Help/how_to_play.png");
      loadPlayerSprite(true);
      // Centres the sprite on a 240-wide screen; a 40-wide frame gives x 100.
      demoPlaneX = (240 - getFrameWidth()) / 2;
      demoPlaneY = 80;
      demoPlanePose = 1;
      animFrame6 = 0;
      demoPlaneFrames = SpriteTables.lightningFrames;
      helpDemoStep = 0;
      actionState = 1;
    } else {
      currentMessage = texts[76] + "\n\n" + texts[77] + "\n\n" + texts[78] + "\n\n" + texts[79] + "\n\n" + texts[80];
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
  void showObjectiveHelp() {
    headingText = texts[66];
    clearMenuItems();
    helpTexts = new String[3];
    helpTextLines = new String[3][3];
    helpTexts[0] = texts[88];
    helpTexts[1] = texts[89];
    helpTexts[2] = texts[90];
    for (int index = 0; index < helpTextLines.length; index++) {
      helpTextLines[index] = textRenderer.splitLines(helpTexts[index], 224, 0, 200);
    }
  }

  /**
   * Six slots, with slot 2 left null. The null check skips it, so helpTextLines[2] stays the empty
   * six-entry array made above.
   */
  void showPowerUpsHelp() {
    headingText = texts[69];
    clearMenuItems();
    helpTexts = new String[6];
    helpTextLines = new String[6][6];
    helpTexts[0] = texts[101];
    helpTexts[1] = texts[102];
    helpTexts[3] = texts[104];
    helpTexts[4] = texts[105];
    helpTexts[5] = texts[106];
    for (int index = 0; index < helpTextLines.length; index++) {
      int maxWidth;
      // The first two rows wrap at 224, the rest at 194.
      if (index < 2) {
        maxWidth = 224;
      } else {
        maxWidth = 194;
      }
      if (helpTexts[index] != null) {
        helpTextLines[index] = textRenderer.splitLines(helpTexts[index], maxWidth, 0, 200);
      }
    }
    helpSpriteFrame = 0;
    loadPowerupImages();
  }

  /**
   * Five labels with the same 224/194 widths as settings; no null check here, so all five labels
   * must be present.
   */
  void showWeaponsHelp() {
    headingText = texts[68];
    clearMenuItems();
    helpTexts = new String[5];
    helpTextLines = new String[5][5];
    helpTexts[0] = texts[93];
    helpTexts[1] = texts[94];
    helpTexts[2] = texts[95];
    helpTexts[3] = texts[96];
    helpTexts[4] = texts[97];
    for (int index = 0; index < helpTextLines.length; index++) {
      int maxWidth;
      if (index < 2) {
        maxWidth = 224;
      } else {
        maxWidth = 194;
      }
      helpTextLines[index] = textRenderer.splitLines(helpTexts[index], maxWidth, 0, 200);
    }
    helpSpriteFrame = 0;
    loadPowerupImages();
    if (false) {
      currentMessage = texts[94] + "\n\n" + texts[98] + " " + texts[95] + "\n\n" + texts[99] + " " + texts[96] + "\n\n" + texts[100] + " " + texts[97];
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
  void showSmartBombsHelp() {
    headingText = texts[70];
    loadPlayerSprite(true);
    demoPlaneFrames = SpriteTables.lightningFrames;
    demoPlaneX = (240 - getFrameWidth()) / 2;
    demoPlaneY = 85;
    demoPlanePose = 0;
    animFrame6 = 0;
    // Each enemy takes a row of 17 ints; the row count is whatever demoParticleCount holds at this point.
    demoParticles = new int[demoParticleCount][17];
    demoSpinAngle = 0;
    demoParticleCount = 12;
    demoLaunchAngle = 0;
    demoBurstTicks = 0;
    demoBurstState = 0;
    helpDemoStep = 0;
    if (false) {
      currentMessage = texts[80] + "\n\n" + texts[86] + "\n\n" + texts[87];
      messageBox = new ScrollPanel(textRenderer, (byte) 0);
      messageBox.setX(10 * 2);
      messageBox.setY(-1);
      messageBox.setVisibleCount(-1);
      messageBox.setText(currentMessage, false);
    } else {
      clearMenuItems();
      helpTexts = new String[3];
      helpTextLines = new String[3][3];
      helpTexts[0] = texts[80];
      helpTexts[1] = texts[86];
      helpTexts[2] = texts[87];
      for (int index = 0; index < helpTextLines.length; index++) {
        helpTextLines[index] = textRenderer.splitLines(helpTexts[index], 224, 0, 200);
      }
    }
  }

  /**
   * Builds a new confirm dialog each time, with font 0 and state 1, its body being texts[4] and
   * texts[5] split by a blank line.
   */
  void showMainMenuPrompt() {
    currentMessage = texts[4] + "\n\n" + texts[5];
    dialogScreen = new MessageDialog(textRenderer, true, (byte) 1, renderer);
    dialogScreen.setFontIndex((byte) 0);
    dialogScreen.setMessage(true, texts[30], texts[31], currentMessage);
    dialogScreen.setSelectedOption((byte) 1);
  }

  /**
   * Loads the title art and decides from the screen being left whether the logo intro plays or the
   * menu appears in its final place.
   */
  void initTitleScreen() {
    screenPhase = 0;
    buildStartMenu();
    applySoundSetting();
    logoImage = GameCanvas.loadImage("/Screens/Pause/top_bar.png");
    bottomStrip = GameCanvas.loadImage("/Screens/Pause/bottom_bar.png");
    middleTileImage = GameCanvas.loadImage("/Screens/Pause/middle_tile.png");
    backdropImage = GameCanvas.loadImage("/Screens/TitleScreen/sky_tile.png");
    bottomStrip = GameCanvas.loadImage("/Screens/TitleScreen/sea_tile.png");
    titleShipImage = GameCanvas.loadImage("/Screens/TitleScreen/ship.png");
    mosquitoImage = GameCanvas.loadImage("/Screens/TitleScreen/mosquito.png");
    lightningImage = GameCanvas.loadImage("/Screens/TitleScreen/lightning.png");
    logoFrame = 0;
    lightningX = 340;
    lightningY = -100;
    mosquitoX = 280;
    mosquitoY = 60;
    titleTicks = 0;
    int count = 5;
    titleLogoFrames = new Image[count - 0];
    // The logo is five frames, 1942_logo_0.png to 1942_logo_4.png.
    for (int index = 0; index < 0 + count; index++) {
      titleLogoFrames[index - 0] = GameCanvas.loadImage("/Screens/TitleScreen/1942_logo_" + (index) + ".png");
    }
    logoImage = GameCanvas.loadImage("/Logo/publisher_2009.png");
    showTitleLogo = false;
    switch (previousScreen) {
      case 0:
      case 1:
      case 6:
      case 10:
      case 14:
      case 28:
        // Screens 0, 1, 6, 10, 14 and 28 replay the logo; screen 26 does so only when gameInProgress
        // is set.
        showTitleLogo = true;
        break;
      case 5:
        menu.setSelected(optionExit);
        break;
      case 7:
        menu.setSelected(optionAbout);
        break;
      case 8:
        menu.setSelected(optionHelp);
        break;
      case 9:
        menu.setSelected(optionSettings);
        break;
      case 26:
        menu.setSelected(optionHighScores);
        // Read before gameInProgress is cleared below; that order makes this test work.
        if (gameInProgress) {
          showTitleLogo = true;
        }
        break;
      default:
        break;
    }
    if (showTitleLogo) {
      playSoundEffect(11, 1);
    }
    gameInProgress = false;
    gameRunning = false;
    aircraftIndex = 0;
    animFrame6 = 0;
    // Leaving for the title always resets to level 1 with no game running.
    currentLevel = 1;
    // Without the logo, the film roll, ornament, list and menu jump straight to their end
    // positions.
    if (!showTitleLogo) {
      screenPhase = 3;
      lightningX = 0;
      listX = 68;
      lightningY = 38;
      mosquitoX = 136;
    }
    // Runs last so it sees the positions chosen above.
    positionMenu();
  }

  /**
   * Reloads the bar, tile and map images and sets the starting scroll offset.
   */
  private void loadPauseBars() {
    logoImage = GameCanvas.loadImage("/Screens/Pause/top_bar.png");
    bottomStrip = GameCanvas.loadImage("/Screens/Pause/bottom_bar.png");
    helpScreenshot = GameCanvas.loadImage("/Screens/Pause/map01.png");
    middleTileImage = GameCanvas.loadImage("/Screens/Pause/middle_tile.png");
    bottomBannerImage = GameCanvas.loadImage("/Screens/Pause/map02.png");
    if ((previousScreen == 10) && (!gameOver)) {
      // On screen 10 outside a game over the offset starts at 37 * 8 + 6 = 302, unless
      // skipPauseSlideIn is set; that flag is cleared after one use.
      screenOffsetY = 37 * 8 + 6;
      scrollDirection = 0;
      if (skipPauseSlideIn) {
        screenOffsetY = 0;
        skipPauseSlideIn = false;
      }
    } else {
      screenOffsetY = 0;
    }
  }

  /**
   * buildPauseMenu runs before the cursor is restored for screens 5, 8, 9 and 14.
   */
  void showPauseMenu() {
    headingText = texts[18];
    loadPauseBars();
    buildPauseMenu();
    switch (previousScreen) {
      case 5:
        menu.setSelected(pauseExitSlot);
        break;
      case 8:
        menu.setSelected(pauseHelpSlot);
        break;
      case 9:
        menu.setSelected(pauseSettingsSlot);
        break;
      case 14:
        menu.setSelected(pauseMainMenuSlot);
        break;
      default:
        break;
    }
  }

  void showSoundPrompt() {
    loadPauseBars();
    // Coming from any screen but 6 reloads all 164 strings for language language, so the heading
    // below reads the new text.
    if (previousScreen != 6) {
      texts = new String[164];
      renderer.readTextEntry(texts, "text", 5, language, 164, true, -1);
    }
    headingText = texts[12];
    dialogScreen = new MessageDialog(textRenderer, true, (byte) 1, renderer);
    // The dialog body comes from the per-language rows 5 and 6 of bootTexts.
    dialogScreen.setMessage(true, bootTexts[language][5], bootTexts[language][6], texts[6]);
  }

  /**
   * Only sets the heading.
   */
  void showSoundSettings() {
    headingText = texts[34];
  }

  /**
   * Fills texts in place, so it must already be allocated with at least 164 entries.
   */
  public void loadTextBundle() {
    renderer.readTextEntry(texts, "text", 5, language, 164, true, -1);
    Log.logMessage("Load Text");
  }

  /**
   * Captures the publisher logo's pixels and arms a fade from 255, with fadingIn cleared until the
   * fade ends.
   */
  void showThankYou() {
    headingText = "THANK YOU!";
    loadPauseBars();
    bootImage = GameCanvas.loadImage("/Logo/publisher_logo.png");
    capturePixels = new int[bootImage.getWidth() * bootImage.getHeight()];
    bootImage.getRGB(capturePixels, 0, bootImage.getWidth(), 0, 0, bootImage.getWidth(), bootImage.getHeight());
    fadeLevel = 255;
    fadingIn = false;
  }

  /**
   * The settings menu is built before the cursor is restored and the bars are reloaded.
   */
  void showSettings() {
    buildSettingsMenu();
    switch (previousScreen) {
      case 6:
        menu.setSelected(languageSlot);
        break;
      case 15:
        menu.setSelected(soundOptionSlot);
        break;
      case 17:
        menu.setSelected(clearDataSlot);
        break;
      default:
        break;
    }
    loadPauseBars();
  }

  /**
   * Same two buttons as the game-over dialog, with texts[0] as both heading and body.
   */
  void showQuitDialog() {
    loadPauseBars();
    headingText = texts[0];
    dialogScreen = new MessageDialog(textRenderer, true, (byte) 1, renderer);
    dialogScreen.setMessage(true, texts[30], texts[31], texts[0]);
    dialogScreen.setSelectedOption((byte) 1);
  }

  /**
   * Hitbox is the player position plus the current aircraft's offset from aircraftHitboxes; aircraftX 100
   * with offset 8 gives 108.
   */
  public void updateHitboxes() {
    hitboxX = aircraftX + SpriteTables.aircraftHitboxes[aircraftIndex][0];
    hitboxY = aircraftY + SpriteTables.aircraftHitboxes[aircraftIndex][1];
    // For each of the first two slots whose column 0 is above -1, columns 1 and 2 are copied into
    // 3 and 4; slots at -1 are left as they are. wingmen needs at least two rows of five.
    if (wingmen[0][0] > -1) {
      wingmen[0][3] = wingmen[0][1];
      wingmen[0][4] = wingmen[0][2];
    }
    if (wingmen[1][0] > -1) {
      wingmen[1][3] = wingmen[1][1];
      wingmen[1][4] = wingmen[1][2];
    }
  }

    /*
     * Runs the per-frame enemy logic for a level: timers tick, enemy parts turn toward the player, and
     * one attack routine runs, chosen by the level type in MapTables.tileRules. updateBoss is the
     * only entry point. It ticks countdowns, aims, advances the shared bossTicks and phaseTimer
     * counters, then dispatches to updateBodan, updateStage, updateSubmarine or updateBattleship. Those
     * routines are state machines that share bossState and bossPrevState as their state,
     * phaseTimer as frames spent in that state, and bossTicks for modulo firing cadences. Aiming writes
     * a 0..15 heading into column 3 of bossParts rows.
     */

	/**
	 * Rows of at least 14 ints, 32 of which are scanned. Column 13 is a tag (-17, 21, 22, 23 in
	 * updateBattleship). Columns 2 and 3 hold the direction vector filled from cos and sin.
	 */
	/**
	 * Column 3 is a heading from 0 to 15, where 16 and 17 stop aiming. Column 5 is a countdown and
	 * column 6 a flag it clears.
	 */
	/**
	 * Columns 0..3 are x, y, width and height, with centers taken as x + w/2. Column 4 must be
	 * above 0 for the part to act. Column 5 is set to 1 or 2, and column 6 is a per-part frame
	 * counter.
	 */
	/**
	 * Number of bossParts rows updateBoss ticks; at 0 its loop does nothing.
	 */
	private byte phaseStep = 0;
	private int aimTurretsState = 0;
	private int aimBossState = 0;
	private int aimMinionsState = 0;
	private int phaseState = 0;
	private int fireState;
	private static int bossMoveState = 0;
	private static byte frameState = 6;
	private byte stageState = -1;

	private void aimBattleshipTurrets() {
		int playerCenterX = aircraftX + getFrameWidth() / 2;
		int playerCenterY = aircraftY + getFrameHeight() / 2;
		for (int i = 1; i < 7; i++) {
			// Only rows 1 and 4 act as turrets, and a heading of 16 leaves a turret idle. The
			// turret position is the row's top-left corner, not its center.
			if ((i == 1 || i == 4) && bossParts[i][3] != 16) {
				int turretX = bossHitAreas[i][0];
				int turretY = bossHitAreas[i][1];
				int angleVal = computeAngle(playerCenterX, playerCenterY,
						turretX, turretY);
				// The angle is bucketed unevenly into 16 headings: 45 gives 5, 110 gives 9 and 300
				// gives 1. Anything no range catches, including values past 350 or below 0, falls
				// to 4.
				if (angleVal >= 0 && angleVal < 90) {
					if (angleVal >= 0 && angleVal <= 30) {
						bossParts[i][3] = 4;
					} else if (angleVal > 30 && angleVal <= 60) {
						bossParts[i][3] = 5;
					} else if (angleVal > 60 && angleVal <= 70) {
						bossParts[i][3] = 6;
					} else if (angleVal > 70 && angleVal <= 80) {
						bossParts[i][3] = 7;
					} else {
						bossParts[i][3] = 8;
					}
				} else if (angleVal >= 90 && angleVal < 180) {
					if (angleVal < 180 && angleVal >= 170) {
						bossParts[i][3] = 12;
					} else if (angleVal < 170 && angleVal >= 150) {
						bossParts[i][3] = 11;
					} else if (angleVal < 150 && angleVal >= 120) {
						bossParts[i][3] = 10;
					} else if (angleVal < 120 && angleVal >= 100) {
						bossParts[i][3] = 9;
					} else {
						bossParts[i][3] = 8;
					}
				} else if (angleVal >= 180 && angleVal < 270) {
					if (angleVal > 180 && angleVal <= 190) {
						bossParts[i][3] = 12;
					} else if (angleVal > 190 && angleVal <= 220) {
						bossParts[i][3] = 13;
					} else if (angleVal > 220 && angleVal <= 240) {
						bossParts[i][3] = 14;
					} else if (angleVal > 240 && angleVal <= 260) {
						bossParts[i][3] = 15;
					} else {
						bossParts[i][3] = 0;
					}
				} else if (angleVal >= 270 && angleVal <= 280) {
					bossParts[i][3] = 0;
				} else if (angleVal > 280 && angleVal <= 300) {
					bossParts[i][3] = 1;
				} else if (angleVal > 300 && angleVal <= 330) {
					bossParts[i][3] = 2;
				} else if (angleVal > 330 && angleVal <= 350) {
					bossParts[i][3] = 3;
				} else {
					bossParts[i][3] = 4;
				}

				// Turret 1 fires on multiples of 25 and turret 4 on multiples of 35, after which
				// bossTicks resets. updateBoss increments before this runs, so with both turrets
				// alive bossTicks cycles 1..35, firing turret 1 at 25 and turret 4 at 35.
				switch (i) {
				case 1:
					if (bossTicks % 25 == 0) {
						spawnBulletAtSpeed(turretX, turretY, 0, 0, angleVal, 16, 3);
					}
					break;
				case 4:
					if (bossTicks % 35 == 0) {
						spawnBulletAtSpeed(turretX, turretY, 0, 0, angleVal, 16, 3);
						bossTicks = 0;
					}
					break;
				}
			}
		}
	}

	private void aimBodanGun() {
		int playerCenterX = aircraftX + getFrameWidth() / 2;
		int playerCenterY = aircraftY + getFrameHeight() / 2;
		// Unlike the turrets, the boss aims from the center of bossHitAreas[4].
		int bossX = bossHitAreas[4][0] + bossHitAreas[4][2] / 2;
		int bossY = bossHitAreas[4][1] + bossHitAreas[4][3] / 2;
		int angleVal = computeAngle(playerCenterX, playerCenterY, bossX, bossY);

		// Same buckets as aimBattleshipTurrets, written to bossParts row 8.
		if (angleVal >= 0 && angleVal < 90) {
			if (angleVal >= 0 && angleVal <= 30) {
				bossParts[8][3] = 4;
			} else if (angleVal > 30 && angleVal <= 60) {
				bossParts[8][3] = 5;
			} else if (angleVal > 60 && angleVal <= 70) {
				bossParts[8][3] = 6;
			} else if (angleVal > 70 && angleVal <= 80) {
				bossParts[8][3] = 7;
			} else {
				bossParts[8][3] = 8;
			}
		} else if (angleVal >= 90 && angleVal < 180) {
			if (angleVal < 180 && angleVal >= 170) {
				bossParts[8][3] = 12;
			} else if (angleVal < 170 && angleVal >= 150) {
				bossParts[8][3] = 11;
			} else if (angleVal < 150 && angleVal >= 120) {
				bossParts[8][3] = 10;
			} else if (angleVal < 120 && angleVal >= 100) {
				bossParts[8][3] = 9;
			} else {
				bossParts[8][3] = 8;
			}
		} else if (angleVal >= 180 && angleVal < 270) {
			if (angleVal > 180 && angleVal <= 190) {
				bossParts[8][3] = 12;
			} else if (angleVal > 190 && angleVal <= 220) {
				bossParts[8][3] = 13;
			} else if (angleVal > 220 && angleVal <= 240) {
				bossParts[8][3] = 14;
			} else if (angleVal > 240 && angleVal <= 260) {
				bossParts[8][3] = 15;
			} else {
				bossParts[8][3] = 0;
			}
		} else if (angleVal >= 270 && angleVal <= 280) {
			bossParts[8][3] = 0;
		} else if (angleVal > 280 && angleVal <= 300) {
			bossParts[8][3] = 1;
		} else if (angleVal > 300 && angleVal <= 330) {
			bossParts[8][3] = 2;
		} else if (angleVal > 330 && angleVal <= 350) {
			bossParts[8][3] = 3;
		} else {
			bossParts[8][3] = 4;
		}
		// updateBodan increments this counter after aimBodanGun runs. Shots come at 20, 24, ...,
		// 40, six per cycle, and the reset at 41 is followed by that increment, so the next cycle
		// starts at 1.
		if (bossHitAreas[4][6] >= 20 && bossHitAreas[4][6] % 4 == 0) {
			spawnBulletAtSpeed(bossX, bossY, 0, 0, angleVal, 16, 3);
		}
		if (bossHitAreas[4][6] > 40) {
			bossHitAreas[4][6] = 0;
		}
	}

	private void aimTankTurrets() {
		// A negative bossState suspends minion aiming.
		if (bossState < 0)
			return;

		int playerCenterX = aircraftX + getFrameWidth() / 2;
		int playerCenterY = aircraftY + getFrameHeight() / 2;

		for (int i = 0; i < 4; i++) {
			// bossHitAreas rows 0..3 pair with bossParts rows 4..7. A dead minion or a heading of
			// 17 keeps the old heading.
			if (bossHitAreas[0 + i][4] > 0) {
				int turretX = bossHitAreas[0 + i][0] + bossHitAreas[0 + i][2] / 2;
				int turretY = bossHitAreas[0 + i][1] + bossHitAreas[0 + i][3] / 2;
				if (bossParts[4 + i][3] != 17) {

					// This local is separate from the field spiralAngle, so the rotating angle in updateSubmarine is
					// untouched. Same buckets as aimBattleshipTurrets; no firing happens here.
					int angle = computeAngle(playerCenterX, playerCenterY,
							turretX, turretY);

					if (angle >= 0 && angle < 90) {
						if (angle >= 0 && angle <= 30) {
							bossParts[4 + i][3] = 4;
						} else if (angle > 30 && angle <= 60) {
							bossParts[4 + i][3] = 5;
						} else if (angle > 60 && angle <= 70) {
							bossParts[4 + i][3] = 6;
						} else if (angle > 70 && angle <= 80) {
							bossParts[4 + i][3] = 7;
						} else {
							bossParts[4 + i][3] = 8;
						}
					} else if (angle >= 90 && angle < 180) {
						if (angle < 180 && angle >= 170) {
							bossParts[4 + i][3] = 12;
						} else if (angle < 170 && angle >= 150) {
							bossParts[4 + i][3] = 11;
						} else if (angle < 150 && angle >= 120) {
							bossParts[4 + i][3] = 10;
						} else if (angle < 120 && angle >= 100) {
							bossParts[4 + i][3] = 9;
						} else {
							bossParts[4 + i][3] = 8;
						}
					} else if (angle >= 180 && angle < 270) {
						if (angle > 180 && angle <= 190) {
							bossParts[4 + i][3] = 12;
						} else if (angle > 190 && angle <= 220) {
							bossParts[4 + i][3] = 13;
						} else if (angle > 220 && angle <= 240) {
							bossParts[4 + i][3] = 14;
						} else if (angle > 240 && angle <= 260) {
							bossParts[4 + i][3] = 15;
						} else {
							bossParts[4 + i][3] = 0;
						}
					} else if (angle >= 270 && angle <= 280) {
						bossParts[4 + i][3] = 0;
					} else if (angle > 280 && angle <= 300) {
						bossParts[4 + i][3] = 1;
					} else if (angle > 300 && angle <= 330) {
						bossParts[4 + i][3] = 2;
					} else if (angle > 330 && angle <= 350) {
						bossParts[4 + i][3] = 3;
					} else {
						bossParts[4 + i][3] = 4;
					}
				}
			}
		}
	}

	// Update attackPattern Phases

	private void updateBattleship() {
		// Each state waits on phaseTimer. -1 idles, 0 swings four headings, and 1 fires from those
		// parts. 2 swings the headings back to 8 and retags bullets, 3 waits, and 4 fires a
		// turning sweep. 5 releases the retagged bullets, and 6 turns heading 12 back to 0 and
		// returns to -1. A heading of 16 marks a part every step skips.
		switch (bossState) {
		case -1:
			if (phaseTimer > 20) {
				phaseTimer = 0;
				bossState = 0;
				bossPrevState = -1;
			}
			break;
		case 0:
			// Every third frame phaseStep walks patterns 0, 3, 2 and 5, moving each heading one
			// unit toward 11, 5, 10 and 6. For example, pattern 0 at 8 needs three increments plus
			// one more tick to pass to the next step.
			if (phaseTimer % 3 == 0) {
				switch (phaseStep) {
				case 0:
					if (bossParts[0][3] != 16) {
						if (bossParts[0][3] < 11) {
							bossParts[0][3]++;
						} else {
							phaseStep++;
						}
					} else {
						phaseStep++;
					}
					break;
				case 1:
					if (bossParts[3][3] != 16) {
						if (bossParts[3][3] > 5) {
							bossParts[3][3]--;
						} else {
							phaseStep++;
						}
					} else {
						phaseStep++;
					}
					break;
				case 2:
					if (bossParts[2][3] != 16) {
						if (bossParts[2][3] < 10) {
							bossParts[2][3]++;
						} else {
							phaseStep++;
						}
					} else {
						phaseStep++;
					}
					break;
				case 3:
					if (bossParts[5][3] != 16) {
						if (bossParts[5][3] > 6) {
							bossParts[5][3]--;
						} else {
							phaseStep = 0;
							phaseTimer = 0;
							bossState = 1;
							bossPrevState = 0;
						}
					} else {
						phaseStep = 0;
						phaseTimer = 0;
						bossState = 1;
						bossPrevState = 0;

					}

					break;
				}
			}
			break;
		case 1:
			// phaseTimer resets each time it hits 4, so the four parts fire four frames apart. A
			// part at 16 still uses its slot without firing.
			if (phaseTimer == 4) {
				phaseTimer = 0;
				switch (phaseStep) {
				case 0:
					if (bossParts[0][3] == 16) {
						phaseStep++;
					} else {
						spawnBulletWithTarget(bossHitAreas[0][0], bossHitAreas[0][1], 2, 2,
								160, 20, 235, 0);
						phaseStep++;
					}
					break;
				case 1:
					if (bossParts[3][3] == 16) {
						phaseStep++;
					} else {
						spawnBulletWithTarget(bossHitAreas[3][0], bossHitAreas[3][1], 2, 2, 20,
								20, 235, 273);
						phaseStep++;
					}
					break;
				case 2:
					if (bossParts[2][3] == 16) {
						phaseStep++;
					} else {
						spawnBulletWithTarget(bossHitAreas[2][0], bossHitAreas[2][1], 2, 2,
								135, 20, 1, 5);
						phaseStep++;
					}
					break;
				case 3:

					if (bossParts[5][3] == 16) {
						phaseStep = 0;
						phaseTimer = 0;
						bossState = 2;
						bossPrevState = 1;
					} else {
						spawnBulletWithTarget(bossHitAreas[5][0], bossHitAreas[5][1], 2, 2, 45,
								20, 1, 273);
						phaseStep = 0;
						phaseTimer = 0;
						bossState = 2;
						bossPrevState = 1;
					}
					break;
				}
			}
			break;
		case 2:
			// After 10 frames, each live heading moves one unit per frame toward 8 from whichever
			// side it is on.
			if (phaseTimer > 10) {
				if (bossParts[0][3] != 16) {
					if (bossParts[0][3] > 8) {
						bossParts[0][3]--;
					}
				}
				if (bossParts[3][3] != 16) {
					if (bossParts[3][3] < 8) {
						bossParts[3][3]++;
					}
				}
				if (bossParts[2][3] != 16) {
					if (bossParts[2][3] > 8) {
						bossParts[2][3]--;
					}
				}
				if (bossParts[5][3] != 16) {
					if (bossParts[5][3] < 8) {
						bossParts[5][3]++;
					}
				}
			}
			// Past 18 frames, heading 12 climbs to 8. Then every bullet tagged -17 is retagged 21
			// and its direction columns 2 and 3 are zeroed.
			if (phaseTimer > 18) {
				if (bossParts[12][3] < 8) {
					bossParts[12][3]++;
				} else {
					for (int i = 0; i < 32; i++) {
						if (bulletTable[i][13] == -17) {
							bulletTable[i][13] = 21;
							bulletTable[i][2] = FixedMath.fromInt(0);
							bulletTable[i][3] = FixedMath.fromInt(0);
						}
					}
					phaseStep = 0;
					phaseTimer = 0;
					bossState = 3;
					bossPrevState = 2;

				}
			}
			break;
		case 3:
			if (phaseTimer > 20) {
				phaseStep = 0;
				phaseTimer = 0;
				bossState = 4;
				bossPrevState = 3;
			}
			break;
		case 4:
			aimBattleshipTurrets();
			// Every sixth frame heading 12 advances and a row fires from the center of bossHitAreas[6]
			// at 22 * (heading - 4). Heading 9 gives 110 and heading 16 gives 264, after which it
			// wraps to 0, so the next shot uses heading 1 (-66). From 8 the sweep runs 9..16 then
			// 1..8: sixteen rows over 96 frames.
			if (phaseTimer % 6 == 0) {
				bossParts[12][3]++;
				int angle = 22 * (bossParts[12][3] - 4);
				int bulletSpeed = 22;
				int turretX = bossHitAreas[6][0] + bossHitAreas[6][2] / 2;
				int turretY = bossHitAreas[6][1] + bossHitAreas[6][3] / 2;
				spawnBullet(turretX, turretY, 2, 4, angle, bulletSpeed);
				// Bullets still tagged 22 are placed at the turret center and advanced once. They
				// get a direction from cos and sin of the angle scaled by MapTables.degToRad, times
				// 2, and are retagged 23 so later passes skip them.
				for (int i = 0; i < 32; i++) {
					if (bulletTable[i][13] == 22) {
						initSprite(bulletTable[i], FixedMath.fromInt(turretX),
								FixedMath.fromInt(turretY), angle,
								FixedMath.fromInt(bulletSpeed));
						advanceSprite(bulletTable[i]);
						int radians = FixedMath.mul(FixedMath.fromInt(angle),
								MapTables.degToRad);
						bulletTable[i][2] = FixedMath.mul(FixedMath.cos(radians),
								FixedMath.fromInt(2));
						bulletTable[i][3] = FixedMath.mul(FixedMath.sin(radians),
								FixedMath.fromInt(2));
						bulletTable[i][13] = 23;
					}
				}
				if (bossParts[12][3] > 15) {
					bossParts[12][3] = 0;
				}
				// change direction
				if (bossParts[12][3] == 8) {
					bossState = 5;
					bossPrevState = 4;
					phaseTimer = 0;
				}
			}
			break;
		case 5:
			// phaseTimer is not reset here, so it is already past 18 in state 6. State 6 then
			// advances heading 12 every frame, from 8 to 15 in seven frames, before wrapping it to
			// 0.
			if (phaseTimer > 30) {
				for (int i = 0; i < 32; i++) {
					// Only the slots retagged 21 in state 2 are released.
					if (bulletTable[i][13] == 21) {
						releaseBulletSlot((byte) i);
					}
				}
				bossState = 6;
				bossPrevState = 5;
			}
			break;
		case 6:
			if (phaseTimer > 18 && bossParts[12][3] < 16) {
				bossParts[12][3]++;
				if (bossParts[12][3] >= 15) {
					bossParts[12][3] = 0;
					bossState = -1;
					bossPrevState = 6;
					phaseTimer = 0;
				}
			}
			break;

		}
	}

	// Fire bullets

	private void updateSubmarine() {
		// Only state -1 fires; any other bossState makes this a no-op.
		switch (bossState) {
		case -1:
			int i;
			// bossHitAreas[1][4] below 200 picks 2, from 200 to 499 picks 1, and 500 or more keeps the
			// previous value (0 at start).
			if (bossHitAreas[1][4] < 500) {
				if (bossHitAreas[1][4] < 200) {
					speedIndex = 2;
				} else {
					speedIndex = 1;
				}
			}

			spawnBulletAtSpeed(bossHitAreas[1][0] + bossHitAreas[1][2] / 2, bossHitAreas[1][1]
					+ bossHitAreas[1][3] / 2, 2, 10, spiralAngle, 16, 3);

			// The stream from bossHitAreas[1]'s center turns every frame and wraps to 0 only after
			// passing 360.
			spiralAngle += MapTables.streamTurnSteps[0][speedIndex];
			if (spiralAngle > 360) {
				spiralAngle = 0;
			}
			// Nothing in this path resets bossTicks, so the byte wraps from 127 to -128. Negative
			// multiples such as -70 still leave a remainder of 0.
			if (bossHitAreas[0][4] > 0) {
				if (bossTicks % 35 == 0) {
					bossHitAreas[0][5] = 1;
				}
				if (bossTicks % 45 == 0) {
					bossHitAreas[0][5] = 2;
				}
				// Every 40 frames three rows fan out 45 apart, and the fan turns one step per
				// burst. burstIndex 0 gives 0, 45 and 90, and 4 gives 180, 225 and 270 before
				// returning to 0.
				if (bossTicks % 40 == 0) {
					int fanCenterX = bossHitAreas[0][0] + bossHitAreas[0][2] / 2;
					int fanCenterY = bossHitAreas[0][1] + bossHitAreas[0][3] / 2;
					for (i = 0; i < 3; i++) {
						spawnBulletAtSpeed(fanCenterX, fanCenterY, 2, 10, 45
								* (i + burstIndex), 16, 3);
					}
					burstIndex++;
					if (burstIndex == 5) {
						burstIndex = 0;
					}
				}
			}

			if (bossHitAreas[2][4] > 0) {
				// Once phaseTimer passes 50, bossHitAreas[2] acts until bossTicks hits a multiple of 16,
				// which resets phaseTimer. The window lasts at most 16 frames, with an aimed row
				// on multiples of 10 inside it.
				if (phaseTimer > 50) {
					if (bossTicks % 4 == 0) {
						bossHitAreas[2][5] = 1;
					}
					if (bossTicks % 16 == 0) {
						bossHitAreas[2][5] = 2;
						phaseTimer = 0;
					}
					if (bossTicks % 10 == 0) {
						int turretX = bossHitAreas[2][0] + bossHitAreas[2][2] / 2;
						int turretY = bossHitAreas[2][1] + bossHitAreas[2][3] / 2;
						spawnBulletAtSpeed(turretX, turretY, 2, 10,
								getAngleToPlayer(turretX, turretY), 16, 3);
					}
				}
			}
			break;
		}
	}

	// Boss move

	private void updateBodan() {
		// Row 4's counter drives aimBodanGun; rows 0 and 2 time the turrets below.
		for (int i = 0; i < 5; i++) {
			bossHitAreas[i][6]++;
		}
		// Generate bullet on turrets
		if (bossHitAreas[0][6] == MapTables.bodanFireTimes[0][bossVariant]) {
			// Row 0 fires when its counter equals bodanFireTimes[0][phase] and restarts at that plus
			// bodanFireTimes[2][phase]. With 30 and 20, say, it fires on frame 30 and resets on frame
			// 50, and the counter runs even when the part is dead. Phase 1 adds a row 10 pixels to
			// the left.
			if (bossHitAreas[0][4] > 0) {
				spawnBulletAtSpeed(bossHitAreas[0][0] + bossHitAreas[0][2] / 2, bossHitAreas[0][1]
						+ bossHitAreas[0][3] / 2, 2, 10, 75, 17, 3);
				if (bossVariant == 1) {
					spawnBulletAtSpeed(bossHitAreas[0][0] + bossHitAreas[0][2] / 2 - 10,
							bossHitAreas[0][1] + bossHitAreas[0][3] / 2, 2, 10, 75, 17, 3);
				}
			}
		} else if (bossHitAreas[0][6] == MapTables.bodanFireTimes[0][bossVariant]
				+ MapTables.bodanFireTimes[2][bossVariant]) {
			bossHitAreas[0][6] = 0;
		}
		// Mirrors row 0 using bodanFireTimes rows 1 and 3, angle 105 and an extra row 10 pixels to
		// the right.
		if (bossHitAreas[2][6] == MapTables.bodanFireTimes[1][bossVariant]) {
			if (bossHitAreas[2][4] > 0) {
				spawnBulletAtSpeed(bossHitAreas[2][0] + bossHitAreas[2][2] / 2, bossHitAreas[2][1]
						+ bossHitAreas[2][3] / 2, 2, 10, 105, 18, 3);
				if (bossVariant == 1) {
					spawnBulletAtSpeed(bossHitAreas[2][0] + bossHitAreas[2][2] / 2 + 10,
							bossHitAreas[2][1] + bossHitAreas[2][3] / 2, 2, 10, 105, 18,
							3);
				}
			}
		} else if (bossHitAreas[2][6] == MapTables.bodanFireTimes[1][bossVariant]
				+ MapTables.bodanFireTimes[3][bossVariant]) {
			bossHitAreas[2][6] = 0;
		}
		// Boss move handle
		switch (bossState) {
		// The boss holds still for 80 frames, then starts moving originY toward 150.
		case 0:
			if (phaseTimer == 80) {
				bossState = 2;
				bossPrevState = 0;
				phaseTimer = 0;
			}
			break;
		case 1:
			// A pause whose length depends on bossPrevState. After reaching 150 (index 2) it waits
			// past 10 frames and heads to 40. After reaching 40 (index 3) it waits past 50 frames
			// and heads back. phaseTimer resets only on arrival.
			switch (bossPrevState) {
			case 2:
				if (phaseTimer > 10) {
					bossState = 3;
					bossPrevState = 1;
				}
				break;
			case 3:
				if (phaseTimer > 50) {
					bossState = 2;
					bossPrevState = 1;
				}
				break;
			}
			break;
		case 2:
			// Steps by moveStep and clamps instead of overshooting: from 148 the step would give
			// 151, so originY becomes 150 and the pause begins.
			if (originY + moveStep < 150) {
				originY += moveStep;
			} else {
				originY = 150;
				bossState = 1;
				bossPrevState = 2;
				phaseTimer = 0;
			}
			break;
		case 3:
			if (originY - moveStep > 40) {
				originY -= moveStep;
			} else {
				originY = 40;
				bossState = 1;
				bossPrevState = 3;
				phaseTimer = 0;
			}
			break;
		}
	}

	// Per-frame update: timers, aiming and the level's attack logic
	private void updateBoss() {
		// A countdown that reaches 0 clears a 1 in column 6.
		for (int i = 0; i < bossPartCount; i++) {
			if (bossParts[i][5] > 0) {
				bossParts[i][5]--;
				if (bossParts[i][5] == 0 && bossParts[i][6] == 1) {
					bossParts[i][6] = 0;
				}
			}
		}
		positionBossParts();
		// Column 1 of the level's tileRules row picks both the aiming and the routine below. Types
		// 1 and 5 skip aimBodanGun while row 8 is at 16.
		switch (MapTables.tileRules[currentLevel][1]) {
		case 1:
		case 5:

			if (bossParts[8][3] != 16) {
				aimBodanGun();
			}
			break;
		case 2:
			aimTankTurrets();
			break;
		}

		bossTicks++;
		phaseTimer++;
		// Unlisted types run no attack logic.
		switch (MapTables.tileRules[currentLevel][1]) {
		case 1:
		case 5:
			updateBodan();
			break;
		case 2:
			updateStage();
			break;
		case 3:

			updateSubmarine();
			break;
		case 4:
		case 6:
			updateBattleship();
			break;
		}
	}

    /*
     * Mode is the canvas that runs the game's screen state machine: the static gameState picks which
     * draw method paint calls and which update method update calls, and the same switch values pair
     * the two sides (for example 10 draws with drawFrame and advances with updateGameplay). Every
     * drawing call goes through renderer and every text call through textRenderer, using the fixed 240
     * by 302 area as the full surface. Images are held in fields that are loaded per screen and
     * dropped again by releaseResources. The static fields gameState, paused, currentLevel, frameTick
     * and textScrollTick are shared with the rest of the program, so other classes can switch screens or
     * read the animation phase directly.
     */


  private Image helperImage = null;

  private Image[] turretImages = null;

  /**
   * Fills bossHitAreas with screen positions for the layout type read from column 1 of
   * MapTables.tileRules for the current level. Each case sets a different number of rows (five,
   * three or seven), and any other type leaves bossHitAreas unchanged, so rows not written keep their
   * earlier values. With originX 50 and originY 70, layout 3 gives rows (88, 88), (88, 174) and
   * (88, 260): one column with a fixed 86-pixel step.
   */
  public void positionBossParts()
  {
    switch (MapTables.tileRules[currentLevel][1])
    {
      case 1:
      // Rows 2 and 3 are written in swapped order here, so the right-hand upper spot is row 2 and
      // the lower right spot is row 3.
      case 5:
        this.bossHitAreas[0][0] = (originX + 12);
        this.bossHitAreas[0][1] = (originY + 39);
        this.bossHitAreas[1][0] = (originX + 61);
        this.bossHitAreas[1][1] = (originY + 96);
        this.bossHitAreas[3][0] = (originX + 103);
        this.bossHitAreas[3][1] = (originY + 96);
        this.bossHitAreas[2][0] = (originX + 141);
        this.bossHitAreas[2][1] = (originY + 39);
        this.bossHitAreas[4][0] = (originX + 84);
        this.bossHitAreas[4][1] = (originY + 37);
        break;
      case 2:
        this.bossHitAreas[0][0] = (originX + 11);
        this.bossHitAreas[0][1] = (originY + 26);
        this.bossHitAreas[1][0] = (originX + 7);
        this.bossHitAreas[1][1] = (originY + 102);
        this.bossHitAreas[2][0] = (originX + 82);
        this.bossHitAreas[2][1] = (originY + 26);
        this.bossHitAreas[3][0] = (originX + 86);
        this.bossHitAreas[3][1] = (originY + 102);
        this.bossHitAreas[4][0] = (originX + 43);
        this.bossHitAreas[4][1] = (originY + 68);
        break;
      case 3:
        this.bossHitAreas[0][0] = (originX + 38);
        this.bossHitAreas[0][1] = (originY + 18);
        this.bossHitAreas[1][0] = (originX + 38);
        this.bossHitAreas[1][1] = (originY + 104);
        this.bossHitAreas[2][0] = (originX + 38);
        this.bossHitAreas[2][1] = (originY + 190);
        break;
      // Rows 0 to 5 follow the SpriteTables.battleshipTurrets table moved by 7 pixels on each axis, while
      // row 6 has a fixed position of its own.
      case 4:
      case 6:
        this.bossHitAreas[0][0] = (originX + SpriteTables.battleshipTurrets[0][0] + 7);
        this.bossHitAreas[0][1] = (originY + SpriteTables.battleshipTurrets[0][1] + 7);
        this.bossHitAreas[1][0] = (originX + SpriteTables.battleshipTurrets[1][0] + 7);
        this.bossHitAreas[1][1] = (originY + SpriteTables.battleshipTurrets[1][1] + 7);
        this.bossHitAreas[2][0] = (originX + SpriteTables.battleshipTurrets[2][0] + 7);
        this.bossHitAreas[2][1] = (originY + SpriteTables.battleshipTurrets[2][1] + 7);
        this.bossHitAreas[3][0] = (originX + SpriteTables.battleshipTurrets[3][0] + 7);
        this.bossHitAreas[3][1] = (originY + SpriteTables.battleshipTurrets[3][1] + 7);
        this.bossHitAreas[4][0] = (originX + SpriteTables.battleshipTurrets[4][0] + 7);
        this.bossHitAreas[4][1] = (originY + SpriteTables.battleshipTurrets[4][1] + 7);
        this.bossHitAreas[5][0] = (originX + SpriteTables.battleshipTurrets[5][0] + 7);
        this.bossHitAreas[5][1] = (originY + SpriteTables.battleshipTurrets[5][1] + 7);
        this.bossHitAreas[6][0] = (originX + 0 + 26);
        this.bossHitAreas[6][1] = (originY + 84 + 20);
    }
  }

  /**
   * Drops the references to per-level sprites, HUD and film roll frames so the garbage collector
   * can reclaim them. The frame and menu images used by drawScreenFrame (topBarImage, the map
   * and tile images, logoImage, gameOverImage, chooseShipImage) are left in place, so those screens still
   * draw after the call.
   */
  private void releaseResources()
  {
    this.backgroundRenderer = null;

    this.playerSprite = null;
    this.tintedPlayerSprite = null;

    this.defaultShotFrames = null;

    this.redLv1Images = null;

    this.redLv2Images = null;
    this.blueLv1Images = null;
    this.blueLv2Images = null;

    this.greenLv1Images = null;

    this.wingmanImage = null;

    this.enemySpriteAlt = null;
    this.powerupsImage = null;

    this.turretFrames = null;
    this.tintedTurretFrames = null;
    this.smallTankTurretImages = null;

    this.smallTankImages = null;
    this.tintedSmallTankImages = null;

    this.smallTankImages = null;

    this.centralGunImages = null;
    this.tintedCentralGunImages = null;
    this.cannonImages = null;
    this.tintedCannonImages = null;

    this.backdropImage = null;
    this.bottomStrip = null;
    this.titleLogoFrames = null;

    this.titleShipImage = null;
    this.lightningImage = null;

    this.mosquitoImage = null;

    this.smallGreenImage = null;
    this.doublePlaneImages = null;
    this.tintedDoublePlaneImages = null;

    this.battleshipSprite = null;

    this.tintedBattleshipImage = null;
    this.largeGreenImage = null;
    this.tintedLargeGreenImage = null;

    this.helicopterFrames = null;
    this.tintedHelicopterFrames = null;

    this.helperImage = null;
    this.tintedBossSprite = null;

    this.endingImages = null;
    this.bodanPlaneImage = null;

    this.turretImages = null;
    this.wavesImage = null;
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
      Log.logMessage("Exception Unloading Resources: " + ex);
    }
  }

  /**
   * Clears the full area to colour 0 and scrolls the message in font 2, with its y shifted by
   * screenOffsetY.
   */
  private void drawSoundError(Graphics graphics) {
    String message = "SOUND SETTINGS ERROR";
    this.renderer.setColor(graphics, 0);
    this.renderer.fillRect(graphics, 0, 0, 240, 302);
    this.textRenderer.drawTextScrolling(graphics, message, 5, 10 + this.screenOffsetY, 230, 1, 2, textScrollTick, 60, 20);
  }

  /**
   * Returns without drawing while suspended is set or when drawZeroWidthMessage reports that it drew the
   * frame. A soundMode of -1 shows only the sound error. Otherwise the clip is reset to the full
   * area, so each state starts from the whole surface even if the previous frame narrowed it.
   */
  public void paint(Graphics graphics)
  {
    if (this.suspended)
    {
      return;
    }
    if (drawZeroWidthMessage(graphics)) {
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
          drawPublisherLogo(graphics);
          break;
        case 1:
          paintDialog(graphics);
          break;
        case 5:
          drawQuitPrompt(graphics);
          break;
        case 6:
          paintMenu(graphics);
          break;
        case 7:
          drawAboutScreen(graphics);
          break;
        case 8:
          drawMenuScreen(graphics);
          break;
        case 9:
          paintSettingsMenu(graphics);
          break;
        case 2:
          paintTitleScreen(graphics);
          break;
        case 3:
          paintEmpty(graphics);
          break;
        case 10:
          paintGameplay(graphics);
          break;
        case 11:
          drawGameOverScreen(graphics);
          break;
        case 13:
          drawPauseMenu(graphics);
          break;
        case 12:
          paintBonusTally(graphics);
          break;
        case 14:
          drawDialog(graphics);
          break;
        case 15:
          drawSoundSettings(graphics);
          break;
        case 17:
          drawDialogScreen(graphics);
          break;
        case 18:
          drawHowToPlayPage(graphics);
          break;
        case 19:
          drawWeaponsHelpPage(graphics);
          break;
        case 20:
          drawOtherPowerUpsHelpPage(graphics);
          break;
        case 21:
          drawSmartBombsHelpPage(graphics);
          break;
        case 22:
          drawBossesHelpPage(graphics);
          break;
        case 23:
          drawObjectiveHelpPage(graphics);
          break;
        case 24:
          drawLevelIntro(graphics);
          break;
        case 25:
          drawNameEntryScreen(graphics);
          break;
        case 26:
          drawHighScoreTable(graphics);
          break;
        case 27:
          drawShipSelect(graphics);
          break;
        case 28:
          drawCongratulations(graphics);
          break;
        case 29:
          drawAcademyScreen(graphics);
          break;
        case 30:
          drawAcademyMissionSelect(graphics);
          break;
        case 31:
          drawPreviewCarousel(graphics);
          break;
        case 32:
          drawMissionSelect(graphics);
          break;
        case 33:
          drawThankYouScreen(graphics);
      }
    }

    // Marks drawn last over the state's own output: a 2x2 square at the top-left while debugUnlocked,
    // and a second one at the top-right when DebugMenu.invulnerabilityEnabled is also set.
    if (this.debugMenu != null) {
      this.debugMenu.draw(graphics);
    }
    if (this.debugUnlocked)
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
      paintSoftkeys(graphics);
  }

  /**
   * One game tick: it measures elapsed time, runs the handler for gameState, advances the shared
   * frame counters, then lets soundPlayer, the vibration flag and the menu react before
   * updateAnimation and a refresh request. Any exception thrown during the tick is caught here,
   * and the rest of that tick is skipped.
   */
  public void update()
  {
    try
    {
      if (this.suspended) {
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
        this.missionSeconds = ((byte) (this.missionSeconds + 1));
        // Carries a full minute: when missionSeconds reaches 60, missionMinutes goes up by one and missionSeconds
        // drops back to 0.
        if (this.missionSeconds > 59)
        {
          this.missionMinutes = ((byte) (this.missionMinutes + 1));
          this.missionSeconds = ((byte) (this.missionSeconds - 60));
        }
      }

      if (!paused) {
        switch (gameState) {
          case -3:
            updateMoreGamesError();
            break;
          case -2:
            onIdle();
            break;
          case 0:
            fadeInOut();
            break;
          case 1:
            handleSoundPromptInput();
            break;
          case 5:
            updateQuitDialog();
            break;
          case 6:
            handleLanguageMenu();
            break;
          case 7:
            updateTextPanel();
            break;
          case 8:
            handleHelpMenuInput();
            break;
          case 9:
            handleSettingsMenuInput();
            break;
          case 2:
            updateStartMenu();
            break;
          case 3:
            runScreen();
            break;
          case 10:
            updateGameplay();
            break;
          case 11:
            updateGameOverScreen();
            break;
          case 13:
            updatePauseScreen();
            break;
          case 12:
            updateBonusTally();
            break;
          case 14:
            updateReturnToMenuDialog();
            break;
          case 15:
            handleSoundSettingsInput();
            break;
          case 17:
            handleClearDataInput();
            break;
          case 18:
            updateHowToPlay();
            break;
          case 19:
            handleWeaponsHelpInput();
            break;
          case 20:
            handleOtherPowerUpsHelpInput();
            break;
          case 21:
            updateSmartBombHelp();
            break;
          case 22:
            handleBossesHelpInput();
            break;
          case 23:
            handleObjectiveHelpInput();
            break;
          case 24:
            updateLevelIntro();
            break;
          case 25:
            updateNameEntry();
            break;
          case 26:
            updateNameScroll();
            break;
          case 27:
            updateShipSelect();
            break;
          case 28:
            updateCongratulations();
            break;
          case 29:
            handleAcademyInput();
            break;
          case 30:
            handleAcademyMissionSelectInput();
            break;
          case 31:
            updateSelector();
            break;
          case 32:
            updateMissionSelect();
            break;
          case 33:
            updateThankYouScreen();
        }

      }

      frameTick += 1;
      if (frameTick % 1 == 0) {
        textScrollTick += 1;
      }
      // suspended is checked again because the state handler that just ran may have set it.
      if ((!this.suspended) && (this.soundPlayer != null)) {
        this.soundPlayer.processQueue();
      }
      // A one-shot 350 ms vibration: vibrateRequested is cleared first, so it fires once per request
      // and only while vibrationOn is set.
      if ((this.vibrationOn) && (this.vibrateRequested))
      {
        this.vibrateRequested = false;
        GameCanvas.vibrate(350);
      }

      if (this.menu != null) {
        this.menu.clearDirty();
      }
      clearKeys();
      this.renderer.refresh();

      Thread.sleep(1L);
    }
    catch (Exception ex)
    {
      Log.logException("update", ex);
    }
  }

  /**
   * Lines up the label in font 2 vertically within gameOverImage drawn at y 55: with an image 30
   * high and characters 10 high, textY is 55 + 10 = 65. Any gameOverPhase other than 0, 1 or 2 leaves
   * the frame undrawn.
   */
  private void drawGameOverScreen(Graphics graphics)
  {
    int textY = 55 + (this.gameOverImage.getHeight() - this.textRenderer.getCharHeight(2)) / 2;
    switch (this.gameOverPhase) {
      case 0:
        drawScreenFrame(graphics);

        this.renderer.drawImage(graphics, this.gameOverImage, 38, 55, 20);

        this.textRenderer.drawTextScrolling(graphics, this.texts[52], 38, textY, this.gameOverImage.getWidth(), 1, 2, textScrollTick, 20, 10);

        drawBorder(graphics);
        drawLetterbox(graphics);
        break;
      case 1:
        drawScreenFrame(graphics);

        this.renderer.drawImage(graphics, this.gameOverImage, 38, 55, 20);

        this.textRenderer.drawTextScrolling(graphics, this.texts[52], 38, textY, this.gameOverImage.getWidth(), 1, 2, textScrollTick, 20, 10);

        drawBorder(graphics);
        break;
      case 2:
        drawScreenFrame(graphics);
        drawHeading(graphics);

        this.dialogScreen.draw(graphics);
    }
  }

  /**
   * Two black bars of letterboxTimer * 5 pixels, one from the top and one from the bottom edge; with
   * letterboxTimer 4 the bottom bar starts at y 282 and is 20 high.
   */
  private void drawLetterbox(Graphics graphics)
  {
    this.renderer.setColor(graphics, 0);
    this.renderer.fillRect(graphics, 0, 0, 240, this.letterboxTimer * 5);

    this.renderer.fillRect(graphics, 0, 302 - this.letterboxTimer * 5, 240, this.letterboxTimer * 5);
  }

  /**
   * Draws the framed screen, then the film roll content inside a 164-pixel-wide window at (38, 55)
   * whose height grows with filmJitter. In state 0 the scene is drawn underneath only while
   * fadeLevel is below 120. A fresh image is then built from capturePixels at the new alpha level
   * and drawn over it, so the fade cost is paid every frame.
   */
  private void drawLevelIntro(Graphics graphics)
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

    drawScreenFrame(graphics);
    drawHeading(graphics);
    drawBorder(graphics);

    this.renderer.setClip(graphics, 38, 55, 164, 149 + filmJitter);
    switch (screenPhase) {
      case 0:
        System.gc();
        if (this.fadeLevel < 120) {
          paintMap(graphics);
          paintPlayer(graphics);
        }
        GameCanvas.applyAlphaLevel(this.capturePixels, this.fadeLevel);
        Image image = Image.createRGBImage(this.capturePixels, this.filmRollImage.getWidth(), this.filmRollImage.getHeight(), true);
        this.renderer.drawImage(graphics, image, 38, 55, 20);
        break;
      case 1:
        paintMap(graphics);
        paintPlayer(graphics);
        break;
      case 2:
        paintMap(graphics);
        paintPlayer(graphics);
    }

    // The full clip is restored before drawing messageBox, so the message box is not cut off by
    // the film roll window.
    this.renderer.setClip(graphics, 0, 0, 240, 302);

    this.messageBox.draw(graphics);
  }

  /**
   * Shows the two ship images for the selected menu entry, using rows index*2 and index*2+1 of
   * shipSelectPictures (columns 4 and 5 give the source position, 2 and 3 the size). It then draws three
   * labelled bars filled by statValues. Both images are centred as a pair with a 20-pixel gap:
   * widths 60 and 80 give x1 = (240 - 60 - 20 - 80) / 2 = 40 and x2 = 120.
   */
  private void drawShipSelect(Graphics graphics)
  {
    drawScreenFrame(graphics);
    drawHeading(graphics);

    int yOffset = -20;

    int index = this.menu.getSelected() * 2;
    int width1 = shipSelectPictures[index][2];
    int x1 = (240 - width1 - 20 - shipSelectPictures[(index + 1)][2]) / 2;
    int x2 = x1 + 20 + width1;

    GameCanvas.drawRegion(graphics, this.chooseShipImage, shipSelectPictures[index][4], shipSelectPictures[index][5], shipSelectPictures[index][2], shipSelectPictures[index][3], 0, x1, 78 + yOffset, 20);
    GameCanvas.drawRegion(graphics, this.chooseShipImage, shipSelectPictures[(index + 1)][4], shipSelectPictures[(index + 1)][5], shipSelectPictures[(index + 1)][2], shipSelectPictures[(index + 1)][3], 0, x2, 78 + yOffset, 20);

    int labelGap = 8;
    int labelWidth = 69;
    for (int slot = 0; slot < 3; slot++) {
      // Slots start at x 8, 85 and 162, each 69 wide with 8 pixels between them.
      int labelX = labelGap + (labelWidth + labelGap) * slot;

      this.renderer.setColor(graphics, 16777215);
      this.textRenderer.drawTextScrolling(graphics, this.texts[(133 + slot)], labelX, 184 - this.statLabelHeight + yOffset, labelWidth, 4, this.statLabelFont, textScrollTick, 20, 10);

      this.renderer.setColor(graphics, 4602649);
      this.renderer.fillRect(graphics, labelX, 186 + yOffset, labelWidth, 20);

      this.renderer.setColor(graphics, 2366998);
      this.renderer.fillRect(graphics, labelX + 2, 188 + yOffset, labelWidth - 4, 16);

      // The fill area is the inner box less one pixel each side, 63 pixels, scaled by a 0 to 100
      // value: 50 gives 31 pixels through integer division.
      int fillWidth = (labelWidth - 4 - 2) * this.statValues[slot] / 100;

      this.renderer.setColor(graphics, 13479479);
      this.renderer.fillRect(graphics, labelX + 2 + 1, 189 + yOffset, fillWidth, 14);
    }

    this.menu.draw(graphics);
  }

  /**
   * Builds the shared screen frame: topBarImage at the top, midTileImage tiles down the rest of the
   * screen, then the banner and two corner images on top. All positions follow screenOffsetY, so
   * changing it slides the whole frame.
   */
  private void drawScreenFrame(Graphics graphics)
  {
    clearViewport(graphics);

    this.renderer.drawImage(graphics, this.topBarImage, 0, this.screenOffsetY, 20);

    // The division rounds down and the extra tile covers the leftover: 302 - (60 + 40) = 202 over
    // 50-pixel tiles gives 4, plus 1 makes 5.
    int tileCount = (302 - (this.topBarImage.getHeight() + this.bottomBannerImage.getHeight())) / this.midTileImage.getHeight();
    tileCount++;

    for (int t = 0; t < tileCount; t++) {
      this.renderer.drawImage(graphics, this.midTileImage, 0, this.screenOffsetY + this.topBarImage.getHeight() + t * this.midTileImage.getHeight(), 20);
    }

    drawBanner(graphics);

    this.renderer.drawImage(graphics, this.topMapImage, 0, this.screenOffsetY + this.topBarImage.getHeight(), 20);
    // Anchored 4 pixels from the right edge, just above the area taken by bottomBannerImage's height at
    // the bottom.
    this.renderer.drawImage(graphics, this.bottomMapImage, 240 - this.bottomMapImage.getWidth() - 4, this.screenOffsetY + 302 - this.bottomBannerImage.getHeight() - this.bottomMapImage.getHeight(), 20);
  }

  private void drawPauseMenu(Graphics graphics)
  {
    if (this.scrollDirection == 1) {
      paintGameplay(graphics);
    }
    drawScreenFrame(graphics);
    drawHeadingWithSeparator(graphics);

    this.menu.draw(graphics);
  }

  /**
   * Draws the framed message box, then a level line built from texts[59] and currentLevel, and
   * below it the level-specific label texts[154 + currentLevel - 1]; level 1 reads index 154.
   */
  private void drawMissionSelect(Graphics graphics)
  {
    int fontIndex = 2;
    switch (0) {
      case 0:
        fontIndex = 2;
    }

    this.textRenderer.getCharHeight(fontIndex);

    drawScreenFrame(graphics);
    drawHeadingWithSeparator(graphics);

    this.messageBox.draw(graphics);

    int defaultOffset = getDefaultOffset();
    // A failure while building or drawing the level line is logged instead of thrown, so the lines
    // below it are still drawn.
    try {
      this.textRenderer.drawText(graphics, "< " + this.texts[59] + ": " + currentLevel + " \u2019", 0, 190 + defaultOffset, 240, 1, fontIndex); } catch (Exception ex) {
      Log.logMessage("Error: " + ex);
    }

    // The second line sits one font-1 line height plus a 2-pixel gap below the y-230 caption.
    int smallFont = 1;
    int gap = 2;
    int lineHeight = this.textRenderer.getCharHeight(smallFont);

    this.textRenderer.drawText(graphics, this.texts[27] + ": ", 10, 230 + defaultOffset, 240, 4, smallFont);

    int levelOffset = getDefaultOffset();
    this.textRenderer.drawTextScrolling(graphics, this.texts[(154 + (currentLevel - 1))], 10, 230 + lineHeight + gap + levelOffset, 220, 4, smallFont, textScrollTick, 20, 10);
  }

  private void drawDialog(Graphics graphics)
  {
    // Returns before drawing anything, so no background is drawn either while dialogScreen is
    // unset.
    if (this.dialogScreen == null) return;

    drawScreenFrame(graphics);
    drawHeading(graphics);
    this.dialogScreen.draw(graphics);
  }

  private void drawAboutScreen(Graphics graphics)
  {
    drawScreenFrame(graphics);
    drawHeadingWithSeparator(graphics);

    if (this.messageBox != null) {
      this.messageBox.draw(graphics);
    }

    // logoImage is centred horizontally at y 220, below the message box area.
    this.renderer.drawImage(graphics, this.logoImage, (240 - this.logoImage.getWidth()) / 2, 220, 20);
  }

  private void drawAcademyScreen(Graphics graphics)
  {
    drawScreenFrame(graphics);
    drawHeadingWithSeparator(graphics);

    drawTextLines(graphics);
  }

  private void drawAcademyMissionSelect(Graphics graphics)
  {
    drawScreenFrame(graphics);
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
      this.filmFrameUp[i] = GameCanvas.loadImage("/Screens/FilmRoll/frame_up_" + i + ".png");
      this.filmFrameDown[i] = GameCanvas.loadImage("/Screens/FilmRoll/frame_down_" + i + ".png");

      this.filmFrameMiddle[i] = GameCanvas.loadImage("/Screens/FilmRoll/frame_middle_" + i + ".png");
    }
  }

    /*
     * Draws the frames of a 240 by 302 canvas screen: an animated film-strip border, a clipped window
     * that shows the current level's enemy, boss and turret sprites, a sliding health banner, an
     * optional message box, a fading snapshot and a dialog overlay. Sprite placement is driven by
     * tables. Each active row of bossParts picks a bossPartRects entry, and that entry gives both the
     * offset added to originX/originY and the source rectangle on the enemy or boss sheet. Column 1 of
     * the current level's MapTables.tileRules row decides which drawing routine runs. Timing comes
     * from the shared static frameTick, which this code reads but never advances, while blink and
     * banner phases live in fields that carry over between frames.
     */
    
    /**
     * Every draw method takes the caller's Graphics and draws through renderer or
     * GameCanvas.drawRegion, always with anchor 20 (top-left in the MIDP Graphics constants).
     */


   // Draws the animated film strip on both sides, mirrored for the right edge.
   private void drawBorder(Graphics graphics) {
      int left = 14;
      int top = 30;
      if (frameTick % 5 == 0) {
         ++filmRollFrame;
         filmJitter = 1;
         if (filmRollFrame > 1) {
            filmRollFrame = 0;
            filmJitter = 0;
         }
      }

      this.renderer.drawImage(graphics, filmFrameDown[filmRollFrame], left, top, 20);
      // Right-side copies are placed at 240 - left - width, so they sit 14 pixels in from the
      // right edge, matching the left side.
      GameCanvas.drawRegion(graphics, filmFrameDown[filmRollFrame], 0, 0, filmFrameDown[filmRollFrame].getWidth(), filmFrameDown[filmRollFrame].getHeight(), 2, 240 - left - filmFrameDown[filmRollFrame].getWidth(), top, 20);
      int y = top + filmFrameDown[filmRollFrame].getHeight();
      // The second segment repeats filmFrameDown with transforms 1 (left) and 3 (right) directly
      // below the first.
      GameCanvas.drawRegion(graphics, filmFrameDown[filmRollFrame], 0, 0, filmFrameDown[filmRollFrame].getWidth(), filmFrameDown[filmRollFrame].getHeight(), 1, left, y, 20);
      GameCanvas.drawRegion(graphics, filmFrameDown[filmRollFrame], 0, 0, filmFrameDown[filmRollFrame].getWidth(), filmFrameDown[filmRollFrame].getHeight(), 3, 240 - left - filmFrameDown[filmRollFrame].getWidth(), y, 20);

      for(int row = 0; row < 2; ++row) {
         this.renderer.drawImage(graphics, filmFrameMiddle[filmRollFrame], left, y, 20);
         // The right copy uses a fixed source width of 24 and is positioned as if the image were
         // 24 wide.
         GameCanvas.drawRegion(graphics, filmFrameMiddle[filmRollFrame], 0, 0, 24, filmFrameMiddle[filmRollFrame].getHeight(), 2, 240 - left - 24, y, 20);
         y += filmFrameMiddle[filmRollFrame].getHeight();
      }

      this.renderer.drawImage(graphics, filmFrameDown[filmRollFrame], left, y, 20);
      GameCanvas.drawRegion(graphics, filmFrameDown[filmRollFrame], 0, 0, filmFrameDown[filmRollFrame].getWidth(), filmFrameDown[filmRollFrame].getHeight(), 2, 240 - left - filmFrameDown[filmRollFrame].getWidth(), y, 20);
      y += filmFrameDown[filmRollFrame].getHeight();
      this.renderer.drawImage(graphics, filmFrameUp[filmRollFrame], left, y, 20);
      GameCanvas.drawRegion(graphics, filmFrameUp[filmRollFrame], 0, 0, filmFrameUp[filmRollFrame].getWidth(), filmFrameUp[filmRollFrame].getHeight(), 2, 240 - left - filmFrameUp[filmRollFrame].getWidth(), y, 20);
      // The two black bars frame the viewing window. With filmJitter 1 both shift down one pixel,
      // so the film seems to jitter. drawBossIntro clips to y 55 through 204 + filmJitter, which
      // matches the gap between the bars.
      int barWidth = 164;
      this.renderer.setColor(graphics, 0);
      this.renderer.fillRect(graphics, 38, 50 + filmJitter, barWidth, 5);
      this.renderer.fillRect(graphics, 38, 204 + filmJitter, barWidth, 5);
   }

   /**
    * The order matters: background, heading and border first, then the clipped window contents,
    * then the clip is reset so the message box can draw anywhere.
    */
   private void drawBossIntro(Graphics graphics) {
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
      this.drawScreenFrame(graphics);
      this.drawHeading(graphics);
      this.drawBorder(graphics);
      // Clips to the window between the film bars, so overlay and sprites cannot paint over the
      // border.
      this.renderer.setClip(graphics, 38, 55, 164, 149 + filmJitter);
      this.paintMap(graphics);
      if (drawLayer) {
         this.drawBoss(graphics);
         this.renderer.setRgbColor(graphics, 0, 255, 0);
         // The green grid is skipped on every tenth tick, so it flickers.
         if (frameTick % 10 != 0) {
            this.drawBossHitAreas(graphics);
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
    * Draws the icon set for the level's layout kind. The frame comes from bossParts column 3,
    * and column 6 == 1 switches to the alternate image array. Layout 3 and unknown kinds draw
    * nothing.
    */
   private void drawBossTurrets(Graphics graphics) {
      switch (MapTables.tileRules[currentLevel][1]) {
         case 1:
         case 5:
            // Layouts 1 and 5 show a single icon from row 8 at offset (76, 31).
            int frame = this.bossParts[8][3];
            if (this.bossParts[8][6] == 1) {
               this.renderer.drawImage(graphics, this.tintedTurretFrames[frame], this.originX + 76, this.originY + 31, 20);
            } else {
               this.renderer.drawImage(graphics, this.turretFrames[frame], this.originX + 76, this.originY + 31, 20);
            }
            break;
         case 2:
            // Layout 2 places rows 4-7 at four fixed corners and row 8 at the centre (28, 54)
            // using the central-gun arrays.
            frame = this.bossParts[4][3];
            if (this.bossParts[4][6] == 1) {
               this.renderer.drawImage(graphics, this.tintedTurretFrames[frame], this.originX + 0, this.originY + 15, 20);
            } else {
               this.renderer.drawImage(graphics, this.turretFrames[frame], this.originX + 0, this.originY + 15, 20);
            }

            frame = this.bossParts[5][3];
            if (this.bossParts[5][6] == 1) {
               this.renderer.drawImage(graphics, this.tintedTurretFrames[frame], this.originX - 4, this.originY + 90, 20);
            } else {
               this.renderer.drawImage(graphics, this.turretFrames[frame], this.originX - 4, this.originY + 90, 20);
            }

            frame = this.bossParts[6][3];
            if (this.bossParts[6][6] == 1) {
               this.renderer.drawImage(graphics, this.tintedTurretFrames[frame], this.originX + 68, this.originY + 15, 20);
            } else {
               this.renderer.drawImage(graphics, this.turretFrames[frame], this.originX + 68, this.originY + 15, 20);
            }

            frame = this.bossParts[7][3];
            if (this.bossParts[7][6] == 1) {
               this.renderer.drawImage(graphics, this.tintedTurretFrames[frame], this.originX + 72, this.originY + 90, 20);
            } else {
               this.renderer.drawImage(graphics, this.turretFrames[frame], this.originX + 72, this.originY + 90, 20);
            }

            frame = this.bossParts[8][3];
            if (this.bossParts[8][6] == 1) {
               this.renderer.drawImage(graphics, this.tintedCentralGunImages[frame], this.originX + 28, this.originY + 54, 20);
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
            frame = this.bossParts[12][3];
            if (this.bossParts[12][6] == 1) {
               this.renderer.drawImage(graphics, this.tintedCannonImages[frame], this.originX + 0, this.originY + 84, 20);
            } else {
               this.renderer.drawImage(graphics, this.cannonImages[frame], this.originX + 0, this.originY + 84, 20);
            }
      }

   }

   /**
    * Used for layout kind 3. It draws active pattern slots, then the blinking heads, then two icon
    * boxes.
    */
   private void drawSubmarineBoss(Graphics graphics) {
      for(int slot = 0; slot < this.bossPartCount; ++slot) {
         // Only slots with column 2 == 1 are drawn. Slots from bossPartCount upward are never
         // touched.
         if (this.bossParts[slot][2] == 1) {
            int frame = this.bossParts[slot][0];
            if (this.bossParts[slot][6] == 1) {
               if (this.bossParts[slot][1] == 1) {
                  // Boss flips mirror about bossWidth. Example: x 10, width 20, bossWidth 100
                  // gives destination originX + 70.
                  GameCanvas.drawRegion(graphics, this.tintedBossSprite, this.bossPartRects[frame][4], this.bossPartRects[frame][5], this.bossPartRects[frame][2], this.bossPartRects[frame][3], 2, this.originX + this.bossWidth - this.bossPartRects[frame][0] - this.bossPartRects[frame][2], this.originY + this.bossPartRects[frame][1], 20);
               } else {
                  GameCanvas.drawRegion(graphics, this.tintedBossSprite, this.bossPartRects[frame][4], this.bossPartRects[frame][5], this.bossPartRects[frame][2], this.bossPartRects[frame][3], 0, this.originX + this.bossPartRects[frame][0], this.originY + this.bossPartRects[frame][1], 20);
               }
            } else if (this.bossParts[slot][1] == 1) {
               // Enemy-sheet flips are only shifted by the width rather than mirrored. With x 10
               // and width 20 the sprite lands at originX + 30.
               GameCanvas.drawRegion(graphics, this.bossBodyImage, this.bossPartRects[frame][4], this.bossPartRects[frame][5], this.bossPartRects[frame][2], this.bossPartRects[frame][3], 2, this.originX + this.bossPartRects[frame][2] + this.bossPartRects[frame][0], this.originY + this.bossPartRects[frame][1], 20);
            } else {
               GameCanvas.drawRegion(graphics, this.bossBodyImage, this.bossPartRects[frame][4], this.bossPartRects[frame][5], this.bossPartRects[frame][2], this.bossPartRects[frame][3], 0, this.originX + this.bossPartRects[frame][0], this.originY + this.bossPartRects[frame][1], 20);
            }
         }
      }

      // The heads freeze while screenPhase == 1. Otherwise wavePhase toggles between 0 and 1
      // every ten ticks.
      if (screenPhase != 1) {
         if (frameTick % 10 == 0) {
            ++this.wavePhase;
            if (this.wavePhase > 1) {
               this.wavePhase = 0;
            }
         }

         // Heads alternate between two frames, drawn once and mirrored.
         for(int head = 0; head < 4; ++head) {
            if (this.wavePhase == 0) {
               GameCanvas.drawRegion(graphics, this.wavesImage, submarineWaves[head][4], submarineWaves[head][5], submarineWaves[head][2], submarineWaves[head][3], 0, this.originX + submarineWaves[head][0], this.originY + submarineWaves[head][1], 20);
               GameCanvas.drawRegion(graphics, this.wavesImage, submarineWaves[head][4], submarineWaves[head][5], submarineWaves[head][2], submarineWaves[head][3], 2, this.originX + this.bossWidth - submarineWaves[head][2] - submarineWaves[head][0], this.originY + submarineWaves[head][1], 20);
            } else {
               // In the second phase the source rectangle comes from rows 4-7, but the destination
               // still comes from rows 0-3, so both frames appear in the same place.
               GameCanvas.drawRegion(graphics, this.wavesImage, submarineWaves[head + 4][4], submarineWaves[head + 4][5], submarineWaves[head + 4][2], submarineWaves[head + 4][3], 0, this.originX + submarineWaves[head][0], this.originY + submarineWaves[head][1], 20);
               GameCanvas.drawRegion(graphics, this.wavesImage, submarineWaves[head + 4][4], submarineWaves[head + 4][5], submarineWaves[head + 4][2], submarineWaves[head + 4][3], 2, this.originX + this.bossWidth - submarineWaves[head][2] - submarineWaves[head][0], this.originY + submarineWaves[head][1], 20);
            }
         }
      }

      // The boxes are black. The flag in column 5 of bossHitAreas rows 0 and 2 chooses between filled
      // and outlined.
      this.renderer.setColor(graphics, 0);
      if (this.bossHitAreas[0][5] == 1) {
         this.renderer.fillRect(graphics, this.originX + submarineHatches[0][0], this.originY + submarineHatches[0][1], submarineHatches[0][2], submarineHatches[0][3]);
      } else {
         this.renderer.drawRect(graphics, this.originX + submarineHatches[0][0], this.originY + submarineHatches[0][1], submarineHatches[0][2], submarineHatches[0][3]);
      }

      if (this.bossHitAreas[2][5] == 1) {
         this.renderer.fillRect(graphics, this.originX + submarineHatches[1][0], this.originY + submarineHatches[1][1], submarineHatches[1][2], submarineHatches[1][3]);
      } else {
         this.renderer.drawRect(graphics, this.originX + submarineHatches[1][0], this.originY + submarineHatches[1][1], submarineHatches[1][2], submarineHatches[1][3]);
      }

   }

   /**
    * Used for layout kinds 4 and 6. Several slots have hard-wired positions built from other
    * bossPartRects rows, so the slot numbers and bossPartRects rows 2 and 3 must keep their meaning.
    */
   private void drawBattleshipBoss(Graphics graphics) {
      for(int slot = 0; slot < this.bossPartCount; ++slot) {
         if (this.bossParts[slot][2] == 1) {
            int frame = this.bossParts[slot][0];
            if (this.bossParts[slot][4] == 1) {
               // Any slot flagged in column 4 redraws the whole icon set for the layout, so two
               // flagged slots draw it twice.
               this.drawBossTurrets(graphics);
            } else if (slot == 8) {
               // Slots 8 and 11 sit just below row 3's sprite, at row 3's y plus its height.
               GameCanvas.drawRegion(graphics, this.bossBodyImage, this.bossPartRects[frame][4], this.bossPartRects[frame][5], this.bossPartRects[frame][2], this.bossPartRects[frame][3], 1, this.originX + this.bossPartRects[frame][0], this.originY + this.bossPartRects[3][1] + this.bossPartRects[3][3], 20);
            } else if (slot == 11) {
               GameCanvas.drawRegion(graphics, this.bossBodyImage, this.bossPartRects[frame][4], this.bossPartRects[frame][5], this.bossPartRects[frame][2], this.bossPartRects[frame][3], 3, this.originX + this.bossPartRects[frame][2] + this.bossPartRects[frame][0], this.originY + this.bossPartRects[3][1] + this.bossPartRects[3][3], 20);
            } else if (slot == 3) {
               // Slots 3 and 4 are placed to the right of the widths of rows 2 and 3. drawSprite
               // picks the sheet, and the transform is supplied here.
               this.drawSprite(graphics, slot, this.originX + this.bossPartRects[2][2] + this.bossPartRects[frame][2] + this.bossPartRects[frame][0] * 2, this.originY + this.bossPartRects[frame][1], 2);
            } else if (slot == 4) {
               this.drawSprite(graphics, slot, this.originX + this.bossPartRects[3][2] * 2 + this.bossPartRects[frame][2] - 2, this.originY + this.bossPartRects[frame][1], 2);
            } else if (slot == 2) {
               // Slots 2 and 5 are placed vertically from bossHeight, less row 3's height plus
               // its y offset.
               this.drawSprite(graphics, slot, this.originX + this.bossPartRects[frame][0], this.originY + this.bossHeight - this.bossPartRects[3][3] + this.bossPartRects[3][1], 1);
            } else if (slot == 5) {
               this.drawSprite(graphics, slot, this.originX + this.bossPartRects[frame][2] * 2 + this.bossPartRects[2][2], this.originY + this.bossHeight - this.bossPartRects[3][3] + this.bossPartRects[3][1], 3);
            } else if (this.bossParts[slot][6] == 1) {
               if (this.bossParts[slot][1] == 1) {
                  GameCanvas.drawRegion(graphics, this.tintedBossSprite, this.bossPartRects[frame][4], this.bossPartRects[frame][5], this.bossPartRects[frame][2], this.bossPartRects[frame][3], 2, this.originX + this.bossWidth - this.bossPartRects[frame][0] - this.bossPartRects[frame][2], this.originY + this.bossPartRects[frame][1], 20);
               } else {
                  GameCanvas.drawRegion(graphics, this.tintedBossSprite, this.bossPartRects[frame][4], this.bossPartRects[frame][5], this.bossPartRects[frame][2], this.bossPartRects[frame][3], 0, this.originX + this.bossPartRects[frame][0], this.originY + this.bossPartRects[frame][1], 20);
               }
            } else if (this.bossParts[slot][1] == 1) {
               GameCanvas.drawRegion(graphics, this.bossBodyImage, this.bossPartRects[frame][4], this.bossPartRects[frame][5], this.bossPartRects[frame][2], this.bossPartRects[frame][3], 2, this.originX + this.bossPartRects[frame][2] + this.bossPartRects[frame][0], this.originY + this.bossPartRects[frame][1], 20);
            } else {
               GameCanvas.drawRegion(graphics, this.bossBodyImage, this.bossPartRects[frame][4], this.bossPartRects[frame][5], this.bossPartRects[frame][2], this.bossPartRects[frame][3], 0, this.originX + this.bossPartRects[frame][0], this.originY + this.bossPartRects[frame][1], 20);
            }
         }
      }

      // Six icons always follow, whatever bossPartCount is, using column 3 of bossParts rows
      // 0-5 and the battleshipTurrets positions.
      for(int icon = 0; icon < 6; ++icon) {
         this.renderer.drawImage(graphics, this.turretFrames[this.bossParts[0 + icon][3]], this.originX + battleshipTurrets[icon][0], this.originY + battleshipTurrets[icon][1], 20);
      }

   }

   /**
    * Draws up to nine previewBossParts rows relative to previewBossX/Y. Nothing is drawn while
    * bodanPlaneImage is null.
    */
   private void drawHelpBossPlane(Graphics graphics) {
      try {
         if (this.bodanPlaneImage != null) {
            for(int slot = 0; slot < 9; ++slot) {
               if (this.previewBossParts[slot][2] == 1) {
                  int frame = this.previewBossParts[slot][0];
                  if (this.previewBossParts[slot][4] == 1) {
                     this.renderer.drawImage(graphics, this.turretImages[0], this.previewBossX + 76, this.previewBossY + 31, 20);
                  } else if (this.previewBossParts[slot][1] == 1) {
                     // Flipped panels are mirrored about a fixed right edge at 178 rather than
                     // bossWidth.
                     GameCanvas.drawRegion(graphics, this.bodanPlaneImage, bodanParts[frame][4], bodanParts[frame][5], bodanParts[frame][2], bodanParts[frame][3], 2, this.previewBossX + 178 - bodanParts[frame][0] - bodanParts[frame][2], this.previewBossY + bodanParts[frame][1], 20);
                  } else {
                     GameCanvas.drawRegion(graphics, this.bodanPlaneImage, bodanParts[frame][4], bodanParts[frame][5], bodanParts[frame][2], bodanParts[frame][3], 0, this.previewBossX + bodanParts[frame][0], this.previewBossY + bodanParts[frame][1], 20);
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
   private void drawBoss(Graphics graphics) {
      try {
         if (MapTables.tileRules[currentLevel][1] == 3) {
            this.drawSubmarineBoss(graphics);
            this.drawBossHealthBar(graphics);
            return;
         }

         if (MapTables.tileRules[currentLevel][1] == 4 || MapTables.tileRules[currentLevel][1] == 6) {
            this.drawBattleshipBoss(graphics);
            this.drawBossHealthBar(graphics);
            return;
         }

         int slot;
         // The generic loop is skipped while the enemy sprite sheet has not been loaded.
         if (this.bossBodyImage != null) {
            for(slot = 0; slot < this.bossPartCount; ++slot) {
               if (this.bossParts[slot][2] == 1) {
                  int frame = this.bossParts[slot][0];
                  if (this.bossParts[slot][4] == 1) {
                     this.drawBossTurrets(graphics);
                  } else if (this.bossParts[slot][6] == 1) {
                     if (this.bossParts[slot][1] == 1) {
                        GameCanvas.drawRegion(graphics, this.tintedBossSprite, this.bossPartRects[frame][4], this.bossPartRects[frame][5], this.bossPartRects[frame][2], this.bossPartRects[frame][3], 2, this.originX + this.bossWidth - this.bossPartRects[frame][0] - this.bossPartRects[frame][2], this.originY + this.bossPartRects[frame][1], 20);
                     } else {
                        GameCanvas.drawRegion(graphics, this.tintedBossSprite, this.bossPartRects[frame][4], this.bossPartRects[frame][5], this.bossPartRects[frame][2], this.bossPartRects[frame][3], 0, this.originX + this.bossPartRects[frame][0], this.originY + this.bossPartRects[frame][1], 20);
                     }
                  } else {
                     this.drawEnemySheetSlot(slot, frame, graphics);
                  }
               }
            }
         }

         if (gameState == 10) {
            this.drawBossHealthBar(graphics);
         }
      } catch (Exception ex) {
         Log.logMessage("Exception: " + ex);
      }

   }

   /**
    * Advances the banner animation, then draws a 100-pixel health bar at x = healthBarX, y = 20,
    * coloured by the percentage remaining.
    */
   private void drawBossHealthBar(Graphics graphics) {
      int fontId = 0;
      int lineGap = 2;
      // The switch is on a constant, so fontId is always 1.
      switch(0) {
      case 0:
         fontId = 1;
         break;
      }

      int charHeight = this.textRenderer.getCharHeight(fontId);
      int current = 0;
      int maximum = 0;
      int percent = 0;
      // Slides the banner in, holds it, then slides it out again.
      if (screenPhase >= 3) {
         ++this.healthBarTimer;
         switch (this.healthBarPhase) {
            case 0:
               if (this.healthBarTimer > 200) {
                  this.healthBarTimer = 0;
                  this.healthBarPhase = 1;
               }
               break;
            case 1:
               if (this.healthBarX < 6) {
                  this.healthBarX += 10;
                  if (this.healthBarX >= 6) {
                     this.healthBarX = 6;
                     this.healthBarTimer = 0;
                  }
               } else if (this.healthBarTimer > 100) {
                  this.healthBarPhase = 2;
               }
               break;
            case 2:
               if (this.healthBarX > -100) {
                  this.healthBarX -= 10;
                  if (this.healthBarX <= -100) {
                     this.healthBarX = -100;
                     this.healthBarTimer = 0;
                     this.healthBarPhase = 0;
                  }
               }
         }
      }

      // Each layout kind reads a different bossHitAreas row as the current value and a matching limit
      // table, indexed by bossVariant where the table has one.
      switch (MapTables.tileRules[currentLevel][1]) {
         case 1:
         case 5:
            maximum = bodanHealth[4][this.bossVariant];
            current = this.bossHitAreas[4][4];
            break;
         case 2:
            maximum = tankHealth[4];
            current = this.bossHitAreas[4][4];
            break;
         case 3:
            maximum = submarineHealth[1][0];
            current = this.bossHitAreas[1][4];
            break;
         case 4:
         case 6:
            maximum = battleshipHealth[6][this.bossVariant];
            current = this.bossHitAreas[6][4];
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
      this.renderer.fillRect(graphics, this.healthBarX, 20, 100, 12);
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
         this.renderer.fillRect(graphics, this.healthBarX + 1, 21, percent - 1, 10);
      }

      // The label is drawn only while the banner is at or moving to its on-screen position, above
      // the bar at 20 - charHeight - 2.
      if (this.healthBarX > 0) {
         this.renderer.setColor(graphics, 16777215);
         // A different mode argument is passed when the label is wider than the 100-pixel bar.
         if (this.textRenderer.textWidth(this.texts[58], fontId) > 100) {
            this.textRenderer.drawText(graphics, this.texts[58], this.healthBarX, 20 - charHeight - lineGap, 100, 4, fontId);
         } else {
            this.textRenderer.drawText(graphics, this.texts[58], this.healthBarX, 20 - charHeight - lineGap, 100, 1, fontId);
         }
      }

   }

   /**
    * Draws one pattern slot at a position and transform chosen by the caller. The frame comes from
    * column 0, and column 6 == 1 selects the boss sheet.
    */
   private void drawSprite(Graphics graphics, int slot, int x, int y, int transform) {
      int frame = this.bossParts[slot][0];
      if (this.bossParts[slot][6] == 1) {
         GameCanvas.drawRegion(graphics, this.tintedBossSprite, this.bossPartRects[frame][4], this.bossPartRects[frame][5], this.bossPartRects[frame][2], this.bossPartRects[frame][3], transform, x, y, 20);
      } else {
         GameCanvas.drawRegion(graphics, this.bossBodyImage, this.bossPartRects[frame][4], this.bossPartRects[frame][5], this.bossPartRects[frame][2], this.bossPartRects[frame][3], transform, x, y, 20);
      }

   }

   /**
    * Generic enemy-sheet tile. When flagged in column 1 it is mirrored about bossWidth like the
    * boss sprites.
    */
   private void drawEnemySheetSlot(int slot, int frame, Graphics graphics) {
      if (this.bossParts[slot][1] == 1) {
         GameCanvas.drawRegion(graphics, this.bossBodyImage, this.bossPartRects[frame][4], this.bossPartRects[frame][5], this.bossPartRects[frame][2], this.bossPartRects[frame][3], 2, this.originX + this.bossWidth - this.bossPartRects[frame][0] - this.bossPartRects[frame][2], this.originY + this.bossPartRects[frame][1], 20);
      } else {
         GameCanvas.drawRegion(graphics, this.bossBodyImage, this.bossPartRects[frame][4], this.bossPartRects[frame][5], this.bossPartRects[frame][2], this.bossPartRects[frame][3], 0, this.originX + this.bossPartRects[frame][0], this.originY + this.bossPartRects[frame][1], 20);
      }

   }

   /**
    * Outlines the first bossHitAreaCount rows of bossHitAreas in green. Unlike the sprites, these rectangles
    * use screen coordinates without originX/originY.
    */
   private void drawBossHitAreas(Graphics graphics) {
      this.renderer.setRgbColor(graphics, 0, 255, 0);

      for(int bar = 0; bar < this.bossHitAreaCount; ++bar) {
         this.renderer.drawRect(graphics, this.bossHitAreas[bar][0], this.bossHitAreas[bar][1], this.bossHitAreas[bar][2], this.bossHitAreas[bar][3]);
      }

   }

   /**
    * Clears the whole screen to black, then draws capturePixels faded by fadeLevel, centred on
    * screen at bootImage's size.
    */
   private void drawPublisherLogo(Graphics graphics) {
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
   public void drawQuitPrompt(Graphics graphics) {
      if (this.dialogScreen != null) {
         this.drawScreenFrame(graphics);
         this.drawHeading(graphics);
         this.dialogScreen.draw(graphics);
      }

   }

    /*
     * Runs one play screen on a MIDP Canvas: it advances a row counter each frame, spawns enemy waves
     * by wave type, paints the play area, player, cursor, particles and explosions, and shows a
     * summary screen whose lines appear one by one. The static screenPhase is the shared stage value
     * that advanceScroll, paintGameplay, updateExplosions and paintBonusTally all read and set, and it decides which
     * layers get painted. advanceScroll moves scrollRow and levelRow forward and passes the row on to
     * backgroundRenderer. updateExplosions ages the 32 explosion slots and paintExplosions draws them from the
     * same parallel arrays. computeAngle is a fixed-point helper that returns the direction from one
     * point to another.
     */

    private static byte vibrationSlot = -1;

    /**
     * Draws the background and heading, a framed bar, then six labelled rows starting at y = 92,
     * one line height plus one pixel apart. Each row has a label on the left and up to two values
     * at x = 130 and x = 190, and a value appears only once screenPhase has reached its
     * threshold. The total score line is drawn last.
     */
    public void paintBonusTally(Graphics graphics) {
        int fontId = 0;
        int lineGap = 1;

        drawScreenFrame(graphics);
        drawHeadingWithSeparator(graphics);

        switch (0) {
            case 0:
                fontId = 0;
                lineGap = 1;
                break;
            default:
                break;
        }
        // The line height of font fontId sets the row spacing, so a different font changes the whole
        // layout.
        int height = textRenderer.getCharHeight(fontId);
        int x = 20;
        int y = 76;
        int barWidth = 200;
        int barHeight = 4;
        int spacing = height + lineGap;
        graphics.setColor(0, 0, 0);
        // Black 200x4 rectangle, then a white 198x2 one inset by one pixel, which leaves a
        // one-pixel black frame around a white line.
        graphics.fillRect(x, y, barWidth, barHeight);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(x + 1, y + 1, barWidth - 2, barHeight - 2);
        y = 92;


        int amount_x = 130;
        int bonusX = 190;

        // Labels come from texts entries 124 to 131, so those indices must exist; textScrollTick
        // drives the label animation.
        textRenderer.drawTextScrolling(graphics, texts[124] + ":", x, y, 90, 4, fontId, textScrollTick, 20, 10);
        if (screenPhase >= 5)
            textRenderer.drawText(graphics, "" + accuracy, amount_x, y, 240, 4, fontId);
        if (screenPhase >= 6)
            textRenderer.drawText(graphics, "" + accuracyBonusShown, bonusX, y, 20, 8, fontId);

        y += spacing;
        textRenderer.drawTextScrolling(graphics, texts[125] + ":", x, y, 90, 4, fontId, textScrollTick, 20, 10);
        // State 8 shows only the minutes as "xM "; from state 9 on, the seconds follow as "yS".
        if (screenPhase >= 9) {
            textRenderer.drawText(graphics, "" + missionMinutes + "M " + missionSeconds + "S", amount_x, y, 240, 4, fontId);
        } else if (screenPhase == 8) {
            textRenderer.drawText(graphics, "" + missionMinutes + "M ", amount_x, y, 240, 4, fontId);
        }
        if (screenPhase >= 10)
            textRenderer.drawText(graphics, "" + timeBonusShown, bonusX, y, 20, 8, fontId);

        y += spacing;
        textRenderer.drawTextScrolling(graphics, texts[126] + ":", x, y, 90, 4, fontId, textScrollTick, 20, 10);
        if (screenPhase >= 12)
            textRenderer.drawText(graphics, "" + smartBombs, amount_x, y, 240, 4, fontId);
        if (screenPhase >= 13)
            textRenderer.drawText(graphics, "" + smartBombBonusShown, bonusX, y, 20, 8, fontId);

        y += spacing;
        textRenderer.drawTextScrolling(graphics, texts[129] + ":", x, y, 90, 4, fontId, textScrollTick, 20, 10);
        if (screenPhase >= 15)
            textRenderer.drawText(graphics, "" + lives, amount_x, y, 240, 4, fontId);
        if (screenPhase >= 16)
            textRenderer.drawText(graphics, "" + livesBonusShown, bonusX, y, 20, 8, fontId);

        y += spacing;
        textRenderer.drawTextScrolling(graphics, texts[128] + ":", x, y, 90, 4, fontId, textScrollTick, 20, 10);
        if (screenPhase >= 17)
            textRenderer.drawText(graphics, "" + missionBonus, amount_x, y, 240, 4, fontId);
        if (screenPhase >= 18)
            textRenderer.drawText(graphics, "" + missionBonusShown, bonusX, y, 20, 8, fontId);

        y += spacing;
        textRenderer.drawTextScrolling(graphics, texts[127] + ":", x, y, 90, 4, fontId, textScrollTick, 20, 10);
        if (screenPhase >= 21)
            textRenderer.drawText(graphics, "" + totalBonus, bonusX, y, 20, 8, fontId);

        // Tripling the spacing puts the total score three line heights below the last label row,
        // centred across the full width of 240.
        spacing *= 3;
        textRenderer.drawText(graphics, texts[131] + ": " + totalScore, 0, y + spacing, 240, 1, fontId);

    }

    /**
     * Advances the row counter by one scroll step. Each frame adds scrollSpeed to scrollAccum, and
     * a step happens when the total reaches 15. Around row 279 it slows down, starts the stage
     * change and stops. It returns at once while playerState is 3 or 4, which freezes the counter
     * during those states.
     */
    private void advanceScroll() {
        if ((this.playerState == 3) || (this.playerState == 4)) {
            return;
        }
        // slow down while approaching row 279, speed back up after row 280
        if ((levelRow > 274) && (levelRow < 279)) {
            // This runs every frame while the row is 275 to 278, so scrollSpeed falls from 3 to 1
            // within two frames and stays at 1; the four rows up to 279 then take 15 frames each.
            if (this.scrollSpeed - 1 > 0) {
                this.scrollSpeed -= 1;
            }
        }
        // At rows 279 and 280 nothing is added, so scrollAccum stays at the 0 it was reset to and
        // no further step fires from this method; on its own it never moves levelRow past 280.
        if ((levelRow != 279) && (levelRow != 280)) {
            this.scrollAccum += this.scrollSpeed;
        }
        // Above row 280 the speed climbs back by one per frame until it reaches 3.
        if ((levelRow > 280) &&
                (this.scrollSpeed + 1 <= 3)) {
            this.scrollSpeed += 1;
        }
        if (this.scrollAccum >= 15) {
            // The step that reaches 279 resets the counter and increments here; once at 279,
            // neither the reset nor the increments happen.
            if (levelRow != 279) {
                this.scrollAccum = 0;
                scrollRow += 1;
                levelRow += 1;
            }
            // This is reached in the same call whose step made levelRow 279.
            if (levelRow == 279) {
                // A zero in column 1 of the level's tileRules row only moves the stage from -1 to
                // -4 and clears frameCounter; a nonzero value starts stage 0 instead.
                if (MapTables.tileRules[currentLevel][1] == 0) {
                    if (screenPhase == -1) {
                        frameCounter = 0;
                        screenPhase = -4;
                    }
                } else {
                    // On refusal the stage becomes -3 and actionState 4 with loopFrame -1, which
                    // makes paintPlayer draw the row 8 pose.
                    if (!canStartBoss()) {
                        this.screenPhase = -3;
                        this.actionState = 4;
                        this.loopFrame = -1;
                        return;
                    }
                    // The guard makes stage 0 start only once. Bumping levelRow to 280 inside it
                    // also stops scrollAccum from growing, and paintGameplay then counts stageTimer
                    // from the 0 set here.
                    if (screenPhase != 0) {
                        this.screenPhase = 0;

                        removeType3Enemies();
                        this.stageTimer = 0;
                        stopSound();
                        playSoundEffect(7, 1);
                        levelRow += 1;


                        loadPauseBars();
                    }
                }
            }
            // When column 2 of the level's tileRules row is 0, stages 2 to 4 update
            // backgroundRenderer in held mode, and stage -5 switches from scrolling to held once the
            // row reaches 279. When it is nonzero, the update is always scrolling.
            if (MapTables.tileRules[currentLevel][2] == 0) {
                switch (screenPhase) {
                    case 2:
                    case 3:
                    case 4:
                        backgroundRenderer.renderBossView(scrollRow);
                        break;
                    case -5:
                        if (levelRow >= 279) {
                            backgroundRenderer.renderBossView(scrollRow);
                        } else {
                            backgroundRenderer.renderView(scrollRow);
                        }
                        break;
                    default:
                        backgroundRenderer.renderView(scrollRow);
                }
            } else {
                backgroundRenderer.renderView(scrollRow);
            }
            // The row passed on stops at 278, even though levelRow itself can go on to 280.
            if (levelRow < 279) {
                backgroundRenderer.applyEvents(levelRow);
            }
        }
    }

    private boolean canStartBoss() {
        boolean eligible = true;
        switch (MapTables.tileRules[currentLevel][1]) {
            default:
                break;
        }

        return eligible;
    }


    /**
     * Turns a wave type into one or more spawn calls with fixed start positions and arguments. x
     * only matters for the types that place a single enemy or column; unknown types spawn nothing.
     */
    public void triggerEvent(int x, int row, int waveType) {
        switch (waveType) {
            case 0:
                // The five enemies share one group id from allocateGroupId; they start 34
                // pixels apart from x = -10, so they occupy -10 to 126 on the left, and case 1
                // mirrors this from 250 to 386 on the right.
                int groupId = allocateGroupId();
                for (int i = 0; i < 5; i++) {
                    spawnSimpleEnemy((byte) 0, -10 + 34 * i, 20, 1, 3, groupId);
                }
                break;
            case 1:
                groupId = allocateGroupId();
                for (int i = 0; i < 5; i++) {
                    spawnSimpleEnemy((byte) 0, 250 + 34 * i, 20, 1, 3, groupId);
                }
                break;
            case 4:
                spawnSimpleEnemy((byte) 0, x, -10, 4, 3, -1);
                break;
            case 5:
                spawnSimpleEnemy((byte) 0, x, -10, 5, 3, -1);
                break;
            case 6:
                int yOffset = 20;
                switch (0) {
                    case 1:
                        yOffset = 14;
                        break;
                }

                spawnSimpleEnemy((byte) 0, -50, -10 + yOffset, 6,
                        3, -1);

                break;
            case 7:
                yOffset = 20;
                switch (0) {
                    case 1:
                        yOffset = 14;
                        break;
                }

                spawnSimpleEnemy((byte) 0, 290, -10 + yOffset, 7,
                        3, -1);

                break;
            // The fifth argument depends on which half of the 240-pixel width x falls in: 1 below
            // 120, 4 from 120 up.
            case 8:
                if (x < 120)
                    spawnSimpleEnemy((byte) 0, x, -10, 8, 1, -1);
                else
                    spawnSimpleEnemy((byte) 0, x, -10, 8, 4, -1);
                break;
            case 10:
                spawnSimpleEnemy((byte) 7, x, -110 + 0, 10, -1, -1);
                break;
            case 14:
                // Three enemies 50 pixels apart, lined up beyond the left edge at -10, -60 and
                // -110; case 15 places them at 250, 300 and 350 beyond the right edge.
                for (int i = 0; i < 3; i++) {
                    spawnSimpleEnemy((byte) 5, -10 + -50 * i, 40, 14, 16, -1);
                }
                break;
            case 15:
                for (int i = 0; i < 3; i++) {
                    spawnSimpleEnemy((byte) 5, 250 + 50 * i,
                            40, 15, 16, -1);
                }
                break;
            case 18:
                for (int i = 0; i < 3; i++) {
                    spawnSimpleEnemy((byte) 6, -10 + -40 * i,
                            60, 18, -1, -1);
                }
                break;
            case 19:
                for (int i = 0; i < 3; i++) {
                    spawnSimpleEnemy((byte) 6, 250 + 40 * i,
                            60, 19, -1, -1);
                }
                break;
            case 25:
                // Four enemies stacked upward above x, at y = -10, -50, -90 and -130, all passing
                // 5 as the type argument.
                for (int i = 0; i < 4; i++) {
                    spawnSimpleEnemy((byte) 0, x, -10 + -40 * i,
                            5, 3, -1);
                }
                break;
            case 30:
                spawnSimpleEnemy((byte) 8, -48, -52, 30, 3, -1);
                break;
            case 31:
                spawnSimpleEnemy((byte) 8, 288, -52, 31, 3, -1);
                break;
            case 32:
                spawnSimpleEnemy((byte) 8, x, -58, 33, 3, -1);
                break;
            case 64:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
                // Each variant maps to a drop-flag byte for spawnEnemyWithDrops: 64 gives 0, 66 gives 4,
                // 67 gives 1, 68 gives 16, 69 gives 2 and 70 gives 8. Five enemies start 40 pixels
                // apart leftward from x = -10 at y = 80.
                groupId = allocateGroupId();
                int dropFlag = 0;
                if (waveType == 66) {
                    dropFlag = 4;
                } else if (waveType == 67) {
                    dropFlag = 1;
                } else if (waveType == 68) {
                    dropFlag = 16;
                } else if (waveType == 69) {
                    dropFlag = 2;
                } else if (waveType == 70) {
                    dropFlag = 8;
                }
                for (int i = 0; i < 5; i++) {
                    spawnEnemyWithDrops((byte) 0, -10 + -40 * i, 80, 64, -1, groupId, (byte) dropFlag);
                }
                break;
            case 65:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
                // Mirror of the block above: types 74 to 78 use the same argument mapping, and the
                // five enemies start at 250 and continue rightward past the right edge.
                groupId = allocateGroupId();
                dropFlag = 0;
                if (waveType == 74) {
                    dropFlag = 4;
                } else if (waveType == 75) {
                    dropFlag = 1;
                } else if (waveType == 76) {
                    dropFlag = 16;
                } else if (waveType == 77) {
                    dropFlag = 2;
                } else if (waveType == 78) {
                    dropFlag = 8;
                }
                for (int i = 0; i < 5; i++) {
                    spawnEnemyWithDrops((byte) 0, 250 + 40 * i, 80, 65, -1, groupId, (byte) dropFlag);
                }
                break;
            case 100:
                spawnSimpleEnemy((byte) 1, x, -75, 100, -1, -1);
                break;
            case 101:
                // 240 + 62 + 10 = 312, which is below the 302-pixel screen height, so this enemy
                // starts off the bottom.
                spawnSimpleEnemy((byte) 1, x, 240 + 62 + 10, 101, -1, -1);
                break;

            case 102:
                // Levels 1, 4, 7 and 9 pass 10 as the last argument; every other level passes 16.
                int levelDropFlag = 16;
                switch (currentLevel) {
                    case 1:
                    case 4:
                    case 7:
                    case 9:
                        levelDropFlag = 10;
                        break;
                }
                // Centred on the pause image width (for example, width 100 gives x = 70) and
                // placed exactly its own height above the top edge.
                spawnEnemyWithDrops((byte) 3, (240 - largeGreenImage.getWidth()) / 2, -largeGreenImage.getHeight(), 102, 3, -1, (byte) levelDropFlag);
                break;
        }
    }


    private void paintMap(Graphics graphics) {
        // scrollAccum is the accumulator that advanceScroll resets at each row step, so this paint
        // sees how far the scroll has moved since the last step.
        backgroundRenderer.paint(graphics, 0, scrollAccum);
    }

    /**
     * Draws the player at (aircraftX, aircraftY) with top-left anchoring (20 is Graphics.TOP |
     * Graphics.LEFT). playerState 1 takes its source image from tintedPlayerSprite and every other state
     * from playerSprite. actionState picks the playerFrames row: 0 uses 8, 1 uses 1, 2 uses 0, and 4
     * uses 8 when loopFrame is -1, otherwise 2 + loopFrame. Any other actionState draws nothing.
     */
    private void paintPlayer(Graphics graphics) {

        boolean draw = true;

        // blink in some states, hide completely in state 2
        switch (playerState) {
            // In these states the sprite is skipped on every frame where frameTick is a multiple
            // of 10, which gives a short blink once every ten frames.
            case -1:
            case 1:
            case 5:
            case 6:
                if (frameTick % 10 == 0) {
                    draw = false;
                }
                break;
            case 2:
                draw = false;
                break;
        }
        if (draw) {

            switch (playerState) {
                case 1:
                    switch (actionState) {
                        case 0:

                            GameCanvas.drawRegion(graphics, tintedPlayerSprite, playerFrames[8][4],
                                    playerFrames[8][5], playerFrames[8][2],
                                    playerFrames[8][3], 0, this.aircraftX,
                                    this.aircraftY, 20);

                            break;
                        case 1:

                            GameCanvas.drawRegion(graphics, tintedPlayerSprite, playerFrames[1][4],
                                    playerFrames[1][5], playerFrames[1][2],
                                    playerFrames[1][3], 0, this.aircraftX,
                                    this.aircraftY, 20);

                            break;
                        case 2:

                            GameCanvas.drawRegion(graphics, tintedPlayerSprite, playerFrames[0][4],
                                    playerFrames[0][5], playerFrames[0][2],
                                    playerFrames[0][3], 0, this.aircraftX,
                                    this.aircraftY, 20);

                            break;
                        case 4:
                            if (loopFrame == -1) {


                                GameCanvas.drawRegion(graphics, tintedPlayerSprite, playerFrames[8][4],
                                        playerFrames[8][5], playerFrames[8][2],
                                        playerFrames[8][3],
                                        0, this.aircraftX,
                                        this.aircraftY, 20);
                            } else {


                                // loopFrame must stay within the playerFrames rows above 2; for example,
                                // loopFrame 3 reads row 5.
                                GameCanvas.drawRegion(graphics, tintedPlayerSprite, playerFrames[2
                                                + loopFrame][4],
                                        playerFrames[2 + loopFrame][5],
                                        playerFrames[2 + loopFrame][2],
                                        playerFrames[2 + loopFrame][3],
                                        0, this.aircraftX,
                                        this.aircraftY, 20);
                            }
                            break;
                    }
                    return;

                default:
                    switch (actionState) {
                        case 0:

                            GameCanvas.drawRegion(graphics, playerSprite, playerFrames[8][4],
                                    playerFrames[8][5], playerFrames[8][2],
                                    playerFrames[8][3], 0, this.aircraftX,
                                    this.aircraftY, 20);

                            break;
                        case 1:

                            GameCanvas.drawRegion(graphics, playerSprite, playerFrames[1][4],
                                    playerFrames[1][5], playerFrames[1][2],
                                    playerFrames[1][3], 0, this.aircraftX,
                                    this.aircraftY, 20);

                            break;
                        case 2:

                            GameCanvas.drawRegion(graphics, playerSprite, playerFrames[0][4],
                                    playerFrames[0][5], playerFrames[0][2],
                                    playerFrames[0][3], 0, this.aircraftX,
                                    this.aircraftY, 20);

                            break;
                        case 4:
                            if (loopFrame == -1) {


                                GameCanvas.drawRegion(graphics, playerSprite, playerFrames[8][4],
                                        playerFrames[8][5], playerFrames[8][2],
                                        playerFrames[8][3], 0,
                                        this.aircraftX, this.aircraftY, 20);
                            } else {


                                GameCanvas.drawRegion(graphics, playerSprite, playerFrames[2
                                                + loopFrame][4],
                                        playerFrames[2 + loopFrame][5],
                                        playerFrames[2 + loopFrame][2],
                                        playerFrames[2 + loopFrame][3],
                                        0, this.aircraftX,
                                        this.aircraftY, 20);
                            }
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Draws the cursor pose at demoPlaneX and demoPlaneY shifted down by getDefaultOffset(), using
     * demoPlaneFrames rows in the same pattern as paintPlayer: demoPlanePose 0 and 4 use row 8, 1 uses row
     * 1, 2 uses row 0, and any other value draws nothing.
     */
    private void paintHelpPlane(Graphics g) {
        int yPadding = getDefaultOffset();
        switch (demoPlanePose) {
            case 0:
            case 4:
                GameCanvas.drawRegion(g, playerSprite, this.demoPlaneFrames[8][4],
                        this.demoPlaneFrames[8][5],
                        this.demoPlaneFrames[8][2],
                        this.demoPlaneFrames[8][3], 0, this.demoPlaneX,
                        demoPlaneY + yPadding, 20);
                break;
            case 1:
                GameCanvas.drawRegion(g, playerSprite, this.demoPlaneFrames[1][4],
                        this.demoPlaneFrames[1][5],
                        this.demoPlaneFrames[1][2],
                        this.demoPlaneFrames[1][3], 0, this.demoPlaneX,
                        demoPlaneY + yPadding, 20);
                break;
            case 2:
                GameCanvas.drawRegion(g, playerSprite, this.demoPlaneFrames[0][4],
                        this.demoPlaneFrames[0][5],
                        this.demoPlaneFrames[0][2],
                        this.demoPlaneFrames[0][3], 0, this.demoPlaneX,
                        demoPlaneY + yPadding, 20);
                break;
        }
    }

    /**
     * Paints one frame in layers, each under its own clip. The overlay uses 240x332 and is skipped
     * in stage 1. The play layers use 240x278. The HUD and the closing bars use 240x302. Stage 0
     * and stage 1 can return early and skip everything after their switch.
     */
    private void paintGameplay(Graphics g) {
        switch (screenPhase) {
            case 1:


                break;
            default:
                renderer.setClip(g, 0, 0, 240, 332);

                paintMap(g);

                break;
        }
        renderer.setClip(g, 0, 0, 240, 278);
        switch (screenPhase) {

            case -5:
                // Stage -5 draws the game layer only once the row has reached 279.
                if (levelRow >= 279)
                    drawBoss(g);
                break;
            case 0:
                // In stage 0, stageTimer is incremented here and again after the sprites, so it
                // grows by 2 per frame; on frame k this check sees 2k - 1, and the switch to stage
                // 1 happens on frame 51.
                this.stageTimer++;
                if (this.stageTimer >= 100) {
                    loadFilmRollFrames();
                    // backgroundRenderer is reset and put into held mode here only when column 2 of
                    // the level's tileRules row is 0, which matches the condition in advanceScroll.
                    if (MapTables.tileRules[currentLevel][2] == 0) {
                        backgroundRenderer.loadBossLayers();
                        backgroundRenderer.renderBossView(scrollRow);
                    }
                    screenPhase = 1;

                    this.stageTimer = 0;

                    stopSound();
                    startBossStage();
                    // Clearing the stored key and key state keeps a press from the previous stage
                    // from carrying over into the level that starts here.
                    this.lastKey = 0;
                    this.keyState = 0;
                    return;
                }
                break;
            case 2:
            case 3:
            case 4:
                // An exception from drawing the game layer is logged, and the rest of the frame is
                // still painted.
                try {
                    drawBoss(g);
                } catch (Exception e) {
                    Log.logMessage("Exception: " + e);
                }
                break;
            case 1:
                renderer.setClip(g, 0, 0, 240, 302);
                drawBossIntro(g);
                return;
        }
        drawObjects(g);

        // The player sprite is never drawn in stage -5.
        if (this.screenPhase != -5) {
            paintPlayer(g);
        }

        if (this.smartBombPhase >= 1)
            paintParticles(g);

        if (canShoot()) {
            drawPlayerShots(g);

        }

        drawBullets(g);

        paintExplosions(g);

        drawScoreLabels(g);

        if (DebugMenu.renderCollisionRects) {
            renderer.setRgbColor(g, 255, 0, 0);
            renderer.drawRect(g, hitboxX, hitboxY, hitboxWidth, hitboxHeight);
            drawBossHitAreas(g);
        }

        switch (screenPhase) {
            case 0:
                this.stageTimer++;
                // With the double increment, the message shows while stageTimer is 21 to 79, which
                // is roughly frames 11 to 39 of stage 0, and it blinks off whenever frameTick is a
                // multiple of 10.
                if ((this.stageTimer > 20)
                        && (this.stageTimer < 80) &&
                        (frameTick % 10 != 0)) {
                    renderer.setRgbColor(g, 255, 255, 255);

                    textRenderer.drawText(g, this.texts[57], 0, 100, 240, 1, 2);
                }
                break;
        }


        renderer.setClip(g, 0, 0, 240, 302);
        drawHud(g);
        // closing bars from top and bottom
        if (letterboxTimer > 70) {
            renderer.setColor(g, 0);
            renderer.fillRect(g, 0, 0, 240, (letterboxTimer - 70) * 5);
            renderer.fillRect(g, 0, 302 - ((letterboxTimer - 70) * 5), 240, (letterboxTimer - 70) * 5);
        }
    }


    /**
     * Fills a 4x4 red square (0xFF0000) centred on each particle by moving 2 pixels left and up.
     * Each fixed-point part is converted to an integer separately before adding, so the fractions
     * of the two parts are dropped independently.
     */
    private void paintParticles(Graphics g) {
        g.setColor(16711680);
        if (this.particles != null) {
            for (int i = 0; i < this.particleCount; i = (i + 1)) {
                g.fillRect(FixedMath.toInt(this.particles[i][6])
                        + FixedMath.toInt(this.particles[i][0]) - 2,
                        FixedMath.toInt(this.particles[i][7])
                                + FixedMath.toInt(this.particles[i][1]) - 2,
                        4, 4);
            }
        }
    }

    /**
     * Same position sum as paintParticles, but the 2x2 marks are not centred; their top-left
     * corner sits on the point.
     */
    private void paintHelpParticles(Graphics g) {
        g.setColor(16711680);
        if (this.demoParticles != null) {
            for (int i = 0; i < this.demoParticleCount; i++) {
                g.fillRect(FixedMath.toInt(this.demoParticles[i][6])
                        + FixedMath.toInt(this.demoParticles[i][0]),
                        FixedMath.toInt(this.demoParticles[i][7])
                                + FixedMath.toInt(this.demoParticles[i][1]),
                        2, 2);
            }
        }
    }

    /**
     * Ages every active explosion slot by one tick. lastPhase is the last phase and holdTicks is
     * the number of ticks to wait once there. Each tick increments explosionTicks; while the
     * phase is below lastPhase, the phase goes up by one and the frame restarts. For step 0 with
     * six frames, ticks 1 to 5 take the phase from 0 to 5, then the frame counts 1 to 10 and the
     * slot is released on about tick 15.
     */
    private void updateExplosions() {
        int lastPhase = 0;
        int holdTicks = 0;
        byte i = 0;
        for (; i < 32; i = (byte) (i + 1)) {


            if (this.explosionActive[i] > -1) {
                this.explosionTicks[i] = (byte) (this.explosionTicks[i] + 1);
                // Ticks where the frame count is a multiple of 50 are skipped completely, so the
                // phase does not move on those ticks.
                if (this.explosionTicks[i] % 50 == 0) {
                    continue;
                }
                switch (this.explosionKind[i]) {
                    case 0:
                        lastPhase = this.explosionFrameCount - 1;
                        holdTicks = 10;
                        break;
                    case 1:
                        lastPhase = this.explosionFrameCount - 1;
                        if (this.explosionFrameCount == 1) {
                            holdTicks = 10;
                        }
                        break;
                }
                if (this.explosionPhase[i] < lastPhase) {
                    this.explosionPhase[i] = (byte) (this.explosionPhase[i] + 1);
                    // In stages 4 and -5 the frame restarts at randomInt(10) instead of 0, which
                    // makes the waits of different slots fall out of step.
                    if ((screenPhase == 4) || (screenPhase == -5)) {
                        this.explosionTicks[i] = (byte) randomInt(10);
                    } else {
                        this.explosionTicks[i] = 0;
                    }
                } else {
                    if (this.explosionTicks[i] < holdTicks) {
                        continue;
                    }
                    // Releasing the slot comes before a new explosion is started, so in stages
                    // 4 and -5 each finished explosion is followed by a new random target inside
                    // the 240x278 play area; stage 4 shifts it 21 pixels up and left.
                    this.releaseExplosion(i);
                    switch (screenPhase) {
                        case 4:
                            this.setScrollTarget(randomInt(240) - 21, randomInt(278) - 21);
                            break;
                        case -5:
                            this.setScrollTarget(randomInt(240), randomInt(278));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Only step 1 slots are drawn here. Each one uses the image for its current phase, anchored
     * top-left at its stored position; step 0 slots are aged by updateExplosions but never drawn here.
     */
    private void paintExplosions(Graphics g) {
        for (int i = 0; i < 32; i++) {
            if (this.explosionActive[i] > -1) {
                byte phase = this.explosionPhase[i];
                switch (this.explosionKind[i]) {
                    case 1:
                        renderer.drawImage(g, this.explosionFrames[phase], this.explosionX[i], this.explosionY[i], 20);
                        break;
                }
            }
        }
    }

    /**
     * Returns the angle of (x1, y1) as seen from (x2, y2). It picks one of four quadrants in
     * screen coordinates (y grows downward), takes the FixedMath arctangent of a ratio that always
     * has a nonzero divisor, scales it by MapTables.radToDeg, and adds the offset for that quadrant.
     */
    private int computeAngle(int x1, int y1, int x2, int y2) {
        int angle = 0;
        int dx = FixedMath.fromInt(x1 - x2);
        int dy = FixedMath.fromInt(y1 - y2);
        int quadrant;

        // quadrant of (x1, y1) relative to (x2, y2)
        if (x1 > x2) {
            // x1 > x2 with y1 < y2 gives quadrant 0, and the result is 360 minus the scaled angle.
            // x1 > x2 with y1 >= y2 gives quadrant 1 with no offset. In both cases dx is nonzero
            // because x1 > x2.
            if (y1 < y2) {
                quadrant = 0;
            } else {
                quadrant = 1;
            }
        } else if (y1 < y2) {
            quadrant = 3;
        } else {
            // Quadrant 2 also covers x1 == x2, including equal points: for (5, 5) against (5, 5),
            // dx becomes -1 and dy is 0, so atan(0) gives 0 and the result is exactly 180.
            quadrant = 2;
        }
        switch (quadrant) {
            case 0:
                angle = 360 - FixedMath.toInt(FixedMath.mul(FixedMath
                        .atan(FixedMath.div(FixedMath.fromInt(y2 - y1), dx)), MapTables.radToDeg));
                break;
            case 1:
                angle = FixedMath.toInt(FixedMath.mul(FixedMath
                        .atan(FixedMath.div(FixedMath.fromInt(y1 - y2), dx)), MapTables.radToDeg));
                break;
            case 2:
                dy = FixedMath.fromInt(y1 - y2);
                dx = FixedMath.fromInt(x1 - x2);
                // A zero x difference is replaced with -1 so the division has a nonzero divisor;
                // for (5, 10) against (5, 3) the ratio becomes 7 / -1.
                if (FixedMath.toInt(dx) == 0) {
                    dx = FixedMath.fromInt(-1);
                }
                angle = FixedMath.toInt(FixedMath.mul(FixedMath
                        .atan(FixedMath.div(dy, dx)), MapTables.radToDeg));

                angle += 180;

                break;
            case 3:
                // Here the ratio is flipped to (x1 - x2) / (y2 - y1); the divisor is positive
                // because this quadrant only arises when y1 < y2.
                angle = FixedMath.toInt(FixedMath.mul(FixedMath
                        .atan(FixedMath.div(FixedMath.fromInt(x1 - x2),
                                FixedMath.fromInt(y2 - y1))), MapTables.radToDeg));

                angle += 270;
                break;
        }

        return angle;
    }

    /*
     * Advances one frame of game state on a Canvas: a pool of 32 enemy rows in enemies, each driven by
     * a movement pattern code, and a pool of 32 bonus slots that fly to a fixed point and pay into
     * totalScore. updateEntities visits every live row and passes it to updateEntity. updateEntity bumps
     * the row's tick and runs its pattern. A pattern moves the row, steps its frame, calls
     * updateFacing to aim at the player and updateHitFlash to blink, and passes the row to removeEnemy
     * once it crosses a margin past the edge. The global frameTick and the shared Random enemyRandom pace
     * animation and chance-based firing, while each row's own tick paces everything else.
     */


	private GameMidlet mMidlet;
	/**
	 * Fixed-point constants made with FixedMath.fromInt; the movement code below works in plain
	 * integer pixels, with 240 written out as a literal.
	 */
	public static final int SCREEN_WIDTH = FixedMath.fromInt(240);
	public static final int ORIGIN_X = FixedMath.fromInt(0);
	private Image mBg;
	private Image mLife;
	private Image mBg2;
	/**
	 * Only entry 0 is read here, for its width and height when aiming from an enemy's centre.
	 */
	/**
	 * Its width and height serve as the bounding box that keeps pattern 102 inside the 240 by 278
	 * area.
	 */

	/**
	 * Flips between 0 and 1 on each call to updateEntities made while frameTick is a multiple of 3.
	 */
	private byte bladeFrame;
	/**
	 * Top-left of the player; updateFacing adds half the frame size to aim from its centre.
	 */
	/**
	 * Downward pixels per tick for patterns 30 and 31.
	 */
	private int diagonalFallSpeed = 3;
	/**
	 * Grows by labelValue each time a bonus slot finishes its flight.
	 */

	/**
	 * A negative value makes updateFacing skip aiming and return 90.
	 */
	public static byte aimLevel = 2;


	/**
	 * Counts calls to updateEntities.
	 */
	private int entityUpdateCount;

	// per-entity state rows: [1] tick, [2] x, [3] y, [10] frame, [17] roam direction

	/**
	 * Parallel arrays over 32 bonus slots, all read at the same index; a labelSlots of -1 marks a
	 * free slot.
	 */





	/**
	 * Shared by all rows; at its uses, >>> 1 clears the sign bit so that % 10 lands in 0..9, a one
	 * in ten chance.
	 */
	private static Random enemyRandom = new Random();
	private static byte DIR_KEY = -1;

	/**
	 * Sets column 10 of row i to one of 16 facing frames, chosen by the angle that computeAngle
	 * gives from the player's centre to (gunX, gunY), and returns that angle. Sectors are 10 to 30
	 * degrees wide: 45 falls in 31..60 and gives frame 5, 135 gives 10, and 315 falls in 301..330
	 * and gives 2.
	 */
	private int updateFacing(int i, int gunX, int gunY) {
		int dir;
		// With aimLevel below zero the frame is left unchanged and callers get a fixed 90.
		if (aimLevel < 0) {
			return 90;
		}
		dir = computeAngle(
				aircraftX + getFrameWidth() / 2,
				aircraftY + getFrameHeight() / 2, gunX, gunY);
		if (dir >= 0 && dir < 90) {
			if (!(dir < 0 || dir > 30)) {
				enemies[i][10] = 4;
			} else if (dir > 30 && dir <= 60) {
				enemies[i][10] = 5;
			} else if (dir <= 60 || dir > 70) {
				if (dir <= 70 || dir > 80) {
					enemies[i][10] = 8;
				} else {
					enemies[i][10] = 7;
				}
			} else {
				enemies[i][10] = 6;
			}
		} else if (dir >= 90 && dir < 180) {

			if (dir < 180 && dir >= 170) {
				enemies[i][10] = 12;
			} else if (dir < 170 && dir >= 150) {
				enemies[i][10] = 11;
			} else if (dir < 150 && dir >= 120) {
				enemies[i][10] = 10;
			} else if (dir < 120 && dir >= 100) {
				enemies[i][10] = 9;
			} else {
				enemies[i][10] = 8;
			}

		} else if (dir >= 180 && dir < 270) {

			// Within 180..269 the bands are 181..190 to 12, 191..220 to 13, 221..240 to 14,
			// 241..260 to 15, and the rest to 0.
			if (dir <= 180 || dir > 190) {
				if (dir <= 190 || dir > 220) {
					if (dir <= 220 || dir > 240) {
						if (dir <= 240 || dir > 260) {
							enemies[i][10] = 0;
						} else {
							enemies[i][10] = 15;
						}
					} else {
						enemies[i][10] = 14;
					}
				} else {
					enemies[i][10] = 13;
				}

			} else {
				enemies[i][10] = 12;
			}
		} else if (dir < 270 || dir > 280) {
			if (dir <= 280 || dir > 300) {
				if (dir <= 300 || dir > 330) {
					if (dir <= 330 || dir > 350) {
						enemies[i][10] = 4;
					} else {
						enemies[i][10] = 3;
					}
				} else {
					enemies[i][10] = 2;
				}
			} else {
				enemies[i][10] = 1;
			}
		} else {
			enemies[i][10] = 0;
		}

		return dir;
	}

	/**
	 * Stores randomNonZeroByte(8) as the roam direction that the switch in pattern 102 reads.
	 */
	private void chooseRandomDir(int i) {
		byte random = randomNonZeroByte(8);
		enemies[i][17] = random;
	}

	/**
	 * Runs one tick of row i under patternCode, which updateEntities takes from column 11.
	 * Column 1 is bumped first, so every pattern's timer already counts this call.
	 */
	private void updateEntity(byte i, int patternCode) {
		enemies[i][1]++;
		switch (patternCode) {
			case -3:

				break;
			// A row that stays in place and only aims; its tick wraps at 20.
			case -2:
				updateFacing(i, enemies[i][2] + turretFrames[0].getWidth() / 2,
						enemies[i][3] + turretFrames[0].getHeight() / 2);
				if (enemies[i][1] >= 20) {
					enemies[i][1] = 0;
				}
				break;
			case 0:
				enemies[i][2] += 4;
				if (enemies[i][2] > 250) {
					removeEnemy(i);
				}
				break;
			case 1:
				enemies[i][2] -= 4;
				if (enemies[i][2] < -10) {
					removeEnemy(i);
				}
				break;
			// Dive and climb: frame 8 falls 4 per tick, and while on screen it drifts left with a
			// one in ten chance per tick of fireEnemyShot. Past y 183 it switches to frame 16 and
			// rises, stepping frames 16 to 19 every 8 ticks.
			case 4:
				switch (enemies[i][10]) {
					case 8:

						if (enemies[i][3] >= 0) {
							enemies[i][2]--;
							if ((enemyRandom.nextInt() >>> 1) % 10 == 0) {
								fireEnemyShot(i);
							}
						}
						enemies[i][3] += 4;

						if (enemies[i][3] > 183) {
							enemies[i][10] = 16;
						}
						// Holding the tick at 0 during the dive makes the 8-tick frame timer start
						// only when the climb begins.
						enemies[i][1] = 0;
						if (enemies[i][3] < -10) {
							removeEnemy(i);
						}
						break;

					case 16:
					case 17:
					case 18:
					case 19:

						enemies[i][2]--;
						enemies[i][3] -= 4;
						if (enemies[i][1] >= 8) {
							enemies[i][1] = 0;
							if (enemies[i][10] + 1 <= 19) {
								enemies[i][10]++;
							}
						}
						if (enemies[i][3] < -10) {
							removeEnemy(i);
						}
						break;

				}

				break;
			// Mirror of pattern 4, drifting right; this dive has no top-edge exit.
			case 5:
				switch (enemies[i][10]) {
					case 8:
						if (enemies[i][3] >= 0) {
							enemies[i][2]++;
							if ((enemyRandom.nextInt() >>> 1) % 10 == 0) {
								fireEnemyShot(i);
							}
						}
						enemies[i][3] += 4;

						if (enemies[i][3] > 183) {
							enemies[i][10] = 16;
						}
						enemies[i][1] = 0;
						break;

					case 16:
					case 17:
					case 18:
					case 19:
						enemies[i][2]++;
						enemies[i][3] -= 4;
						if (enemies[i][1] >= 8) {
							enemies[i][1] = 0;
							if (enemies[i][10] + 1 <= 19) {
								enemies[i][10]++;
							}
						}
						if (enemies[i][3] < -10) {
							removeEnemy(i);
						}
						break;
				}
				break;
			// Swoop: frame 4 slides right until x 70, frames 5 and 6 then curve down, stepping
			// every 5 ticks, and frame 7 falls straight at 4 per tick until y 312. Frames 4 and 7
			// are kept out of the timed step, so each holds until its own condition is met.
			case 6:
				switch (enemies[i][10]) {
					case 4:
						enemies[i][2] += 4;
						if (enemies[i][2] >= 70) {
							enemies[i][10]++;
							enemies[i][1] = 0;
						}
						break;
					case 5:
						enemies[i][2]++;
						enemies[i][3] += 2;
						break;
					case 6:
						enemies[i][2] += 2;
						enemies[i][3] += 2;
						break;
					case 7:
						enemies[i][2]++;
						enemies[i][3] += 4;
						if (enemies[i][3] > 312) {
							removeEnemy(i);
						}
						break;
					default:
						break;
				}
				if (enemies[i][10] != 4 && enemies[i][10] != 7) {
					if (enemies[i][1] >= 5) {
						enemies[i][10]++;
						enemies[i][1] = 0;
					}
				}
				break;
			// Mirror of pattern 6: frame 12 runs left until x 170, then the frames count down to
			// 9.
			case 7:

				switch (enemies[i][10]) {
					case 9:
						enemies[i][2]--;
						enemies[i][3] += 4;
						if (enemies[i][3] > 312) {
							removeEnemy(i);
						}
						break;
					case 10:
						enemies[i][2] -= 2;
						enemies[i][3] += 2;
						break;
					case 11:
						enemies[i][2]--;
						enemies[i][3] += 2;
						break;

					case 12:

						enemies[i][2] -= 4;
						if (enemies[i][2] <= 170) {
							enemies[i][10]--;
							enemies[i][1] = 0;
						}
						break;

					default:
						break;
				}
				if (enemies[i][10] != 12 && enemies[i][10] != 9) {
					if (enemies[i][1] >= 5) {
						enemies[i][10]--;
						enemies[i][1] = 0;
					}
				}
				break;
			// Falls 4 per tick and calls fireEnemyShot every 10 ticks.
			case 8:

				enemies[i][3] += 4;
				if (enemies[i][1] == 10) {
					enemies[i][1] = 0;
					fireEnemyShot(i);
				}
				if (enemies[i][3] > 312) {
					removeEnemy(i);
				}
				break;
			case 9:
				enemies[i][3] -= 2;
				// Column 22 widens the top margin, so the row leaves only once y is below -10
				// minus that value.
				if (enemies[i][3] < -10 - enemies[i][22]) {
					removeEnemy(i);
				}

				break;

			// Once on screen, the row aims and calls spawnBullet every 20 ticks. While y is 0 or
			// less the tick is held at 0, so the first call comes 20 ticks after it appears.
			case 10:
				updateHitFlash(i);
				enemies[i][3] += 4;

				if (enemies[i][3] > 0) {
					int gunX = enemies[i][2] - 2
							+ turretFrames[0].getWidth() / 2;
					int gunY = enemies[i][3] + 50
							+ turretFrames[0].getHeight() / 2;
					int aimAngle = updateFacing(i, gunX, gunY);
					if (enemies[i][1] == 20) {
						enemies[i][1] = 0;
						spawnBullet(gunX, gunY, 0, 10, aimAngle, 16);
					}
					if (enemies[i][3] > 312) {
						removeEnemy(i);
					}
				} else {
					enemies[i][1] = 0;
				}
				break;

			// Slides right to x 195, then moves up one frame per call once the tick reaches 5,
			// until frame 10. The tick is not reset here, so past 5 the frame changes every call.
			// At frame 10 it dives down-left until y 278.
			case 14:

				updateHitFlash(i);
				if (enemies[i][10] == 10) {
					enemies[i][2] -= 4;
					enemies[i][3] += 4;
					if (enemies[i][3] > 278) {
						removeEnemy(i);
					}
				} else if (enemies[i][2] < 195) {
					enemies[i][2] += 4;
				} else if (enemies[i][1] >= 5 && enemies[i][10] < 10) {
					enemies[i][10]++;
				}
				break;

			// Mirror of pattern 14: left to x 45, frames down to 6, then a dive down-right.
			case 15:
				updateHitFlash(i);
				if (enemies[i][10] == 6) {
					enemies[i][2] += 4;
					enemies[i][3] += 4;
					if (enemies[i][3] > 278) {
						removeEnemy(i);
					}
				} else if (enemies[i][2] > 45) {
					enemies[i][2] -= 4;
				} else if (enemies[i][1] >= 5 && enemies[i][10] > 6) {
					enemies[i][10]--;
				}
				break;
			// Column 1 is bumped here as well as at the top, so the limit of 70 is reached after
			// 35 calls. Until then the row moves right and cycles frames 0 to 7 on every fifth
			// frameTick; after that it falls in frame 4.
			case 18:
				updateHitFlash(i);
				if (enemies[i][1] < 70) {
					enemies[i][2] += 4;
					if (frameTick % 5 == 0) {
						enemies[i][10]++;
						if (enemies[i][10] > 7) {
							enemies[i][10] = 0;
						}
					}
					enemies[i][1]++;
				} else {
					enemies[i][10] = 4;
					enemies[i][3] += 4;
					if (enemies[i][3] > 278) {
						removeEnemy(i);
					}
				}
				break;
			// Mirror of pattern 18, moving left and cycling frames 7 down to 4.
			case 19:
				updateHitFlash(i);
				if (enemies[i][1] < 70) {
					enemies[i][2] -= 4;
					if (frameTick % 5 == 0) {
						enemies[i][10]--;
						if (enemies[i][10] < 4) {
							enemies[i][10] = 7;
						}
					}
					enemies[i][1]++;
				} else {
					enemies[i][10] = 4;
					enemies[i][3] += 4;
					if (enemies[i][3] > 278) {
						removeEnemy(i);
					}
				}
				break;
			// Column 0 alternates between 2 and 3 on every tenth frameTick. The row drifts right 2
			// and down diagonalFallSpeed per tick, aims and shoots through updateShooter, and leaves past
			// x 240 plus column 21.
			case 30:
				if (frameTick % 10 == 0) {
					enemies[i][0]++;
					if (enemies[i][0] > 3) {
						enemies[i][0] = 2;
					}
				}
				enemies[i][2] += 2;

				enemies[i][3] += diagonalFallSpeed;

				updateShooter(i);
				if (enemies[i][2] > 240 + enemies[i][21]) {
					removeEnemy(i);
				}
				break;
			// Column 0 alternates between 0 and 1, and the row falls 3 per tick.
			case 32:
			case 33:
				if (frameTick % 10 == 0) {
					enemies[i][0]++;
					if (enemies[i][0] > 1) {
						enemies[i][0] = 0;
					}
				}

				updateHitFlash(i);
				enemies[i][3] += 3;
				updateShooter(i);
				if (enemies[i][3] > 278) {
					removeEnemy(i);
				}
				break;
			// Mirror of pattern 30, moving left; it leaves once x is below minus column 21.
			case 31:
				if (frameTick % 10 == 0) {
					enemies[i][0]++;
					if (enemies[i][0] > 3) {
						enemies[i][0] = 2;
					}
				}
				enemies[i][2] -= 2;

				enemies[i][3] += diagonalFallSpeed;

				updateShooter(i);
				if (enemies[i][2] < -enemies[i][21]) {
					removeEnemy(i);
				}
				break;
			// Arc: frame 4 runs right to x 130, frames 5 to 11 then step every 5 ticks and bend
			// the path down and back left, and frame 12 runs left until x -10. The +1 > 12 test
			// keeps frame 12 from stepping further.
			case 64:
				switch (enemies[i][10]) {
					case 4:
						enemies[i][2] += 4;
						if (enemies[i][2] >= 130) {
							enemies[i][10]++;
							enemies[i][1] = 0;
						}
						break;
					case 5:
						enemies[i][2]++;
						enemies[i][3] += 2;
						break;
					case 6:
						enemies[i][2] += 2;
						enemies[i][3] += 2;
						break;
					case 7:
						enemies[i][2]++;
						enemies[i][3] += 2;
						break;
					case 8:
						enemies[i][3] += 3;
						break;
					case 9:
						enemies[i][2]--;
						enemies[i][3] += 2;
						break;
					case 10:
						enemies[i][2] -= 2;
						enemies[i][3] += 2;
						break;
					case 11:
						enemies[i][2] -= 2;
						enemies[i][3] += 1;
						break;

					case 12:
						enemies[i][2] -= 4;
						if (enemies[i][2] < -10) {
							removeEnemy(i);
						}
						break;
					default:
						break;
				}
				if (enemies[i][10] != 4) {
					if (enemies[i][10] + 1 > 12) {
						break;
					}
					if (enemies[i][1] >= 5) {
						enemies[i][10]++;
						enemies[i][1] = 0;
					}
				}
				break;
			// Reverse arc: frame 12 runs left to x 110, the frames then step down every 5 ticks,
			// and frame 4 runs right until x 250. The -1 < 4 test stops the countdown at 4.
			case 65:
				switch (enemies[i][10]) {
					case 4:
						enemies[i][2] += 4;
						if (enemies[i][2] > 250) {
							removeEnemy(i);
						}
						break;
					case 5:
						enemies[i][2] += 2;
						enemies[i][3] += 1;
						break;
					case 6:
						enemies[i][2] += 2;
						enemies[i][3] += 2;
						break;
					case 7:
						enemies[i][2]++;
						enemies[i][3] += 2;
						break;
					case 8:
						enemies[i][3] += 3;
						break;
					case 9:
						enemies[i][2]--;
						enemies[i][3] += 2;
						break;
					case 10:
						enemies[i][2] -= 2;
						enemies[i][3] += 2;
						break;
					case 11:
						enemies[i][2]--;
						enemies[i][3] += 2;
						break;

					case 12:
						enemies[i][2] -= 4;
						if (enemies[i][2] <= 110) {
							enemies[i][10]--;
							enemies[i][1] = 0;
						}
						break;
					default:
						break;
				}
				if (enemies[i][10] != 12) {
					if (enemies[i][10] - 1 < 4) {
						break;
					}
					if (enemies[i][1] >= 5) {
						enemies[i][10]--;
						enemies[i][1] = 0;
					}
				}
				break;
			// Falls 2 per tick with blinking until y 312.
			case 100:
				updateHitFlash(i);
				enemies[i][3] += 2;
				if (enemies[i][3] > 312) {
					removeEnemy(i);
				}
				break;
			// Rises 2 per tick, using the same column 22 top margin as pattern 9.
			case 101:
				updateHitFlash(i);
				enemies[i][3] -= 2;
				if (enemies[i][3] < -10 - enemies[i][22]) {
					removeEnemy(i);
				}
				break;
			// Roaming shooter: aims from a point offset into its sprite and calls spawnBullet
			// every roamerStats[3][1] ticks. That value must not be zero, since % by zero throws
			// ArithmeticException.
			case 102:

				int gunX = enemies[i][2] + 30 + turretFrames[0].getWidth() / 2;
				int gunY = enemies[i][3] + 13 + turretFrames[0].getHeight() / 2;
				int aimAngle = updateFacing(i, gunX, gunY);
				updateHitFlash(i);

				if (enemies[i][1] % MapTables.roamerStats[3][1] == 0) {
					spawnBullet(gunX, gunY, 0, FixedMath.fromInt(1), aimAngle, 3);
				}
				// Direction -1 is the entry phase and is left alone here. Otherwise a new random
				// direction is drawn every 20 ticks or on touching the left, right or top edge.
				// Once the box's bottom reaches y 220, randomInt(2) replaces the direction.
				if (enemies[i][17] != -1) {
					if (enemies[i][1] % 20 == 0) {

						chooseRandomDir(i);
					} else {
						if (enemies[i][2] <= 0
								|| enemies[i][2] + largeGreenImage.getWidth() >= 240
								|| enemies[i][3] <= 0) {
							chooseRandomDir(i);
						}
						if (enemies[i][3] + largeGreenImage.getHeight() >= 220) {
							enemies[i][17] = randomInt(2);
						}
					}
				}
				// Moves roamerStats[3][0] pixels in the chosen compass direction and clamps the
				// largeGreenImage-sized box inside 240 by 278. Some walls flip the direction: 2 becomes 6
				// at the right edge, 4 becomes 0 at the bottom, and 3 becomes 7.
				switch (enemies[i][17]) {
					case -1:
						// Entry: descends 3 per tick until y 50, then picks a roam direction.
						if (enemies[i][3] < 50) {
							enemies[i][3] += 3;
						} else {
							chooseRandomDir(i);
						}
						break;
					case 0: //top
						enemies[i][3] -= MapTables.roamerStats[3][0];
						if (enemies[i][3] < 0) {
							enemies[i][3] = 0;
						}
						break;
					case 1: // right up
						enemies[i][2] += MapTables.roamerStats[3][0];
						enemies[i][3] -= MapTables.roamerStats[3][0];
						if (enemies[i][2]
								+ largeGreenImage.getWidth() >= 240) {
							enemies[i][2] = 240 - largeGreenImage.getWidth();
						}

						if (enemies[i][3] <= 0) {
							enemies[i][3] = 0;
						}
						break;
					case 2: // right
						enemies[i][2] += MapTables.roamerStats[3][0];

						if (enemies[i][2]
								+ largeGreenImage.getWidth() >= 240) {
							enemies[i][2] = 240 - largeGreenImage.getWidth();
							enemies[i][17] = 6;
						}
						break;
					case 3: // right down
						enemies[i][2] += MapTables.roamerStats[3][0];
						enemies[i][3] += MapTables.roamerStats[3][0];
						if (enemies[i][2]
								+ largeGreenImage.getWidth() >= 240) {
							enemies[i][2] = 240 - largeGreenImage.getWidth();
						}

						if (enemies[i][3]
								+ largeGreenImage.getHeight() >= 278) {
							enemies[i][3] = 278 - largeGreenImage.getHeight();
							enemies[i][17] = 7;
						}

						break;
					case 4: // down
						enemies[i][3] += MapTables.roamerStats[3][0];
						if (enemies[i][3]
								+ largeGreenImage.getHeight() > 278) {
							enemies[i][3] = 278 - largeGreenImage.getHeight();
							enemies[i][17] = 0;
						}
						break;
					case 5: // left down
						enemies[i][2] -= MapTables.roamerStats[3][0];
						enemies[i][3] += MapTables.roamerStats[3][0];
						if (enemies[i][2] < 0) {
							enemies[i][2] = 0;
						}
						if (enemies[i][3]
								+ largeGreenImage.getHeight() >= 278) {
							enemies[i][3] = 278 - largeGreenImage.getHeight();
							enemies[i][17] = 1;
						}
						break;
					case 6: // left
						enemies[i][2] -= MapTables.roamerStats[3][0];

						if (enemies[i][2] < 0) {
							enemies[i][2] = 0;
							enemies[i][17] = 2;
						}
						break;
					case 7: // left up
						enemies[i][2] -= MapTables.roamerStats[3][0];
						enemies[i][3] -= MapTables.roamerStats[3][0];
						if (enemies[i][2] <= 0) {
							enemies[i][2] = 0;
						}
						if (enemies[i][3] <= 0) {
							enemies[i][3] = 0;
						}
						break;
				}
				break;
		}
	}

	/**
	 * Blinks row i and aims at the point 24 pixels right of and below its corner. Every 20 ticks
	 * it resets the tick and calls spawnBullet with that facing.
	 */
	private void updateShooter(int i) {
		updateHitFlash(i);
		int fireX = enemies[i][2] + 24;
		int fireY = enemies[i][3] + 24;
		int aimAngle = updateFacing(i, fireX, fireY);
		if (enemies[i][1] == 20) {
			enemies[i][1] = 0;
			spawnBullet(fireX, fireY, 0, 10, aimAngle, 16);
		}
	}

	/**
	 * While column 18 is 1, column 19 counts calls and column 20 toggles between 0 and 1 on each
	 * even count. Once column 19 passes 10, the flash ends and columns 18 and 20 are cleared.
	 */
	private void updateHitFlash(int i) {
		if (enemies[i][18] == 1) {
			enemies[i][19]++;
			if (enemies[i][19] % 2 == 0) {
				enemies[i][20]++;
				if (enemies[i][20] > 1) {
					enemies[i][20] = 0;
				}
			}
			if (enemies[i][19] > 10) {
				enemies[i][18] = 0;
				enemies[i][20] = 0;
			}
		}
	}

	/**
	 * Rows are live while column 8 is above -1 and are stepped in order from 0 to 31. frameTick is
	 * read but not advanced here.
	 */
	private void updateEntities() {
		entityUpdateCount++;
		if (frameTick % 3 == 0) {
			bladeFrame = (byte) (bladeFrame + 1);
			if (bladeFrame > 1) {
				bladeFrame = 0;
			}

		}
		for (int i = 0; i < 32; i++) {
			if (enemies[i][8] > -1) {
				updateEntity((byte) i, enemies[i][11]);
			}
		}
	}

	private void updateScoreLabels() {
		for (int i = 0; i < 32; i++) {
			if (labelSlots[i] > -1) {
				// A slot with labelFliesToScore 0 frees itself on its 11th call.
				if (labelFliesToScore[i] == 0) {
					labelTimer[i] = (byte) (labelTimer[i] + 1);
					if (labelTimer[i] > 10) {
						labelTimer[i] = 0;
						labelSlots[i] = -1;
					}
				} else if (labelTimer[i] >= 10) {
					labelTimer[i] = (byte) (labelTimer[i] + 1);
					int dx = 188 - labelX[i];
					int dy = 302 - labelY[i];
					int stepsLeft = 10 - (labelTimer[i] - 10);
					if (stepsLeft > 0) {
						int stepX = FixedMath.fromInt(dx / stepsLeft);
						int stepY = FixedMath.fromInt(dy / stepsLeft);
						labelX[i] += FixedMath.toInt(stepX);
						labelY[i] += FixedMath.toInt(stepY);
					} else {
						totalScore += labelValue[i];
						labelTimer[i] = 0;
						labelSlots[i] = -1;
						playSoundEffect(21, 1);
					}
				} else {
					labelTimer[i] = (byte) (labelTimer[i] + 1);
				}
			}
		}
	}

    /*
     * Draws the game's screens onto a MIDP Canvas and runs a scripted boss-style stage sequence. Every
     * draw goes through the GameCanvas renderer and the BitmapFont. Objects live in fixed 32-row int
     * tables, and a row is live when its marker column is above -1. updateStage is a per-frame state
     * machine keyed by bossState: it spawns, relaunches and releases rows of bulletTable,
     * rewrites bossParts entries and shifts originY. The static fields (weaponState, frameIndex,
     * frameTick, nextScene, previousScreen) are shared with the rest of the program and steer what gets
     * drawn and which scene comes next.
     */


	private Image gameImage = null;


	/**
	 * Draws every live enemies row in two passes, layer 0 first, so layer-1 objects appear on
	 * top. Kind 4 and any unlisted kind draw nothing.
	 */
	private void drawObjects(Graphics graphics) {
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 32; j++) {
				if (this.enemies[j][8] > -1 && this.enemies[j][23] == i)
					switch (this.enemies[j][13]) {
						case 0:
							// Kind 0 draws a region of smallGreenImage picked by the smallGreenFrames row in
							// column 10. Entries 4 and 5 fill the source-position arguments and
							// entries 2 and 3 the size arguments.
							this.renderer.drawRegion(graphics, this.smallGreenImage, (this.smallGreenFrames[this.enemies[j][10]])[4], (this.smallGreenFrames[this.enemies[j][10]])[5], (this.smallGreenFrames[this.enemies[j][10]])[2], (this.smallGreenFrames[this.enemies[j][10]])[3], 0, this.enemies[j][2], this.enemies[j][3], 20);
							break;
						case 1:
							// When column 20 is neither 0 nor 1, the base image is skipped while
							// column 18 is 1.
							if (this.enemies[j][18] == 1) {
								switch (this.enemies[j][20]) {
									case 0:
										this.renderer.drawImage(graphics, this.tintedLargeGreenImage, this.enemies[j][2], this.enemies[j][3], 20);
										break;
									case 1:
										this.renderer.drawImage(graphics, this.largeGreenImage, this.enemies[j][2], this.enemies[j][3], 20);
										break;
								}
							} else {
								this.renderer.drawImage(graphics, this.largeGreenImage, this.enemies[j][2], this.enemies[j][3], 20);
							}
							break;
						case 2:
							this.renderer.drawImage(graphics, this.turretFrames[this.enemies[j][10]], this.enemies[j][2], this.enemies[j][3], 20);
							break;
						case 3:
							if (this.enemies[j][18] == 1) {
								switch (this.enemies[j][20]) {
									case 0:
										this.renderer.drawImage(graphics, this.tintedLargeGreenImage, this.enemies[j][2], this.enemies[j][3], 20);
										break;
									case 1:
										this.renderer.drawImage(graphics, this.largeGreenImage, this.enemies[j][2], this.enemies[j][3], 20);
										break;
								}
							} else {
								this.renderer.drawImage(graphics, this.largeGreenImage, this.enemies[j][2], this.enemies[j][3], 20);
							}
							// Kind 3 draws the enemy frame 30 right and 13 down from the base
							// image.
							this.renderer.drawImage(graphics, this.turretFrames[this.enemies[j][10]], this.enemies[j][2] + 30, this.enemies[j][3] + 13, 20);
							break;
						case 5:
							if (this.enemies[j][18] == 1) {
								switch (this.enemies[j][20]) {
									case 0:
										this.renderer.drawImage(graphics, this.tintedHelicopterFrames[this.enemies[j][10]], this.enemies[j][2], this.enemies[j][3], 20);
										break;
									case 1:
										this.renderer.drawImage(graphics, this.helicopterFrames[this.enemies[j][10]], this.enemies[j][2], this.enemies[j][3], 20);
										break;
								}
							} else {
								this.renderer.drawImage(graphics, this.helicopterFrames[this.enemies[j][10]], this.enemies[j][2], this.enemies[j][3], 20);
							}
							// The blinking overlay is drawn after the base frame so that it sits
							// on top.
							this.renderer.drawImage(graphics, this.helicopterFrames[16 + this.bladeFrame], this.enemies[j][2], this.enemies[j][3], 20);
							break;
						case 6:
							if (this.enemies[j][18] == 1) {
								switch (this.enemies[j][20]) {
									case 0:
										this.renderer.drawImage(graphics, this.tintedDoublePlaneImages[this.enemies[j][10]], this.enemies[j][2], this.enemies[j][3], 20);
										break;
									case 1:
										this.renderer.drawImage(graphics, this.doublePlaneImages[this.enemies[j][10]], this.enemies[j][2], this.enemies[j][3], 20);
										break;
								}
							} else {
								this.renderer.drawImage(graphics, this.doublePlaneImages[this.enemies[j][10]], this.enemies[j][2], this.enemies[j][3], 20);
							}
							break;
						case 7:
							if (this.enemies[j][18] == 1) {
								switch (this.enemies[j][20]) {
									case 0:
										this.renderer.drawImage(graphics, this.tintedBattleshipImage, this.enemies[j][2], this.enemies[j][3], 20);
										break;
									case 1:
										this.renderer.drawImage(graphics, this.battleshipSprite, this.enemies[j][2], this.enemies[j][3], 20);
										break;
								}
							} else {
								this.renderer.drawImage(graphics, this.battleshipSprite, this.enemies[j][2], this.enemies[j][3], 20);
							}
							// Kind 7 draws the enemy frame 2 left and 50 below the battleship.
							this.renderer.drawImage(graphics, this.turretFrames[this.enemies[j][10]], this.enemies[j][2] - 2, this.enemies[j][3] + 50, 20);
							break;
						case 8:
							if (this.enemies[j][18] == 1) {
								switch (this.enemies[j][20]) {
									case 0:
										// Kind 8 indexes the small tank images by column 0, not column
										// 10; column 10 picks the turret frame drawn over it.
										this.renderer.drawImage(graphics, this.tintedSmallTankImages[this.enemies[j][0]], this.enemies[j][2], this.enemies[j][3], 20);
										break;
									case 1:
										this.renderer.drawImage(graphics, this.smallTankImages[this.enemies[j][0]], this.enemies[j][2], this.enemies[j][3], 20);
										break;
								}
							} else {
								this.renderer.drawImage(graphics, this.smallTankImages[this.enemies[j][0]], this.enemies[j][2], this.enemies[j][3], 20);
							}
							this.renderer.drawImage(graphics, this.smallTankTurretImages[this.enemies[j][10]], this.enemies[j][2], this.enemies[j][3], 20);
							break;
					}
			}
		}
	}


	/**
	 * Draws the two-row options menu: sound on/off and volume. The selected row is red and the
	 * other white.
	 */
	private void drawSoundSettings(Graphics graphics) {
		int font = 1;
		textRenderer.getCharHeight(font);
		drawScreenFrame(graphics);
		drawHeading(graphics);
		if (cursor == 0) {
			renderer.setRgbColor(graphics, 255, 0, 0);
		} else {
			renderer.setRgbColor(graphics, 255, 255, 255);
		}
		textRenderer.drawText(graphics, texts[34], 10, 50, 240, 4, font);
		String soundValue = "";
		if (soundOn) {
			soundValue = texts[32];
		} else {
			soundValue = texts[33];
		}
		// The value column starts at 220 minus the width of texts[33], whichever value is shown,
		// so the sound and volume values share one left edge.
		textRenderer.drawText(graphics, soundValue, 220 - textRenderer.textWidth(texts[33], font), 50, 10, 4, font);
		if (cursor == 1) {
			renderer.setRgbColor(graphics, 255, 0, 0);
		} else {
			renderer.setRgbColor(graphics, 255, 255, 255);
		}
		textRenderer.drawText(graphics, texts[35], 10, 70, 240, 4, font);
		textRenderer.drawText(graphics, "" + volume, 220 - textRenderer.textWidth(texts[33], font), 70, 10, 4, font);
	}


	// Measured from the centre of the player's aircraft to the given point.
	private int getAngleToPlayer(int x, int y) {
		// updateStage passes the result as the direction for spawnBulletAtSpeed. With a 24-pixel-wide
		// frame, for example, the centre x is aircraftX + 12.
		return computeAngle(aircraftX + getFrameWidth() / 2, aircraftY + getFrameHeight() / 2, x, y);
	}


	// Advances the stage's scripted phases, one step per frame.
	private void updateStage() {
		// Whenever bossTicks is a multiple of 3, tankAnimFrame flips between 0 and 1, and column 0 of
		// pattern rows 2 and 3 is set to 2 or 1 to match.
		if (bossTicks % 3 == 0) {
			tankAnimFrame++;
			if (tankAnimFrame > 1) {
				tankAnimFrame = 0;
			}
			if (tankAnimFrame == 1) {
				bossParts[2][0] = 2;
				bossParts[2][1] = 0;
				bossParts[2][2] = 1;
				bossParts[2][3] = -1;
				bossParts[3][0] = 2;
				bossParts[3][1] = 1;
				bossParts[3][2] = 1;
				bossParts[3][3] = -1;
			} else {
				bossParts[2][0] = 1;
				bossParts[2][1] = 0;
				bossParts[2][2] = 1;
				bossParts[2][3] = -1;
				bossParts[3][0] = 1;
				bossParts[3][1] = 1;
				bossParts[3][2] = 1;
				bossParts[3][3] = -1;
			}
		}
		// Only in phase 5, and only on multiples of 7, does row 8 blink.
		if (bossState == 5 && bossTicks % 7 == 0) {
			blinkFrame++;
			if (blinkFrame > 1) {
				blinkFrame = 0;
			}
			if (bossHitAreas[4][4] > 0) {
				if (blinkFrame == 1) {
					bossParts[8][3] = 1;
				} else {
					bossParts[8][3] = 0;
				}
			}
		}
		switch (bossState) {
			// After more than 50 ticks the stage restarts at phase 0 with both counters cleared.
			case -1:
				if (phaseTimer > 50) {
					bossTicks = 0;
					phaseTimer = 0;
					bossState = 0;
					bossPrevState = -1;
				}
				break;
			case 0:
				// Once phaseTimer passes 10, a row in state 17 drops to 8 and restarts the timer,
				// which blocks the remaining rows this call. So phase 1 begins only on a call
				// where no row was still 17.
				for (byte b = 4; b < 8; b++) {
					if (phaseTimer > 10) {
						if (bossParts[b][3] == 17) {
							bossParts[b][3] = 8;
							phaseTimer = 0;
						}
						if (b == 7) {
							bossState = 1;
							bossPrevState = 0;
							phaseTimer = 0;
							bossTicks = 0;
						}
					}
				}
				break;
			case 1:
				// After every 11 ticks, the first row among 4-7 not in state 17 or 16 becomes 17
				// and fires from its bar's centre toward the player. Resetting bossTicks blocks
				// later rows, so phase 2 starts only once all four are 17 or 16.
				for (byte b = 0; b < 4; b++) {
					if (bossTicks > 10) {
						if (bossParts[b + 4][3] != 17 && bossParts[b + 4][3] != 16) {
							bossParts[b + 4][3] = 17;
							bossTicks = 0;
							// Centre of the bar. For example, x 100 with width 20 gives 110.
							int barCenterX = bossHitAreas[0 + b][0] + bossHitAreas[0 + b][2] / 2;
							int barCenterY = bossHitAreas[0 + b][1] + bossHitAreas[0 + b][3] / 2;
							int aimAngle = getAngleToPlayer(barCenterX, barCenterY);
							bossTicks = 0;
							spawnBulletAtSpeed(barCenterX, barCenterY, 0, 20, aimAngle, 16, 4);
						}
						if (b == 3) {
							bossState = 2;
							bossPrevState = 1;
							phaseTimer = 0;
							bossTicks = 0;
						}
					}
				}
				break;
			case 2:
				originY += 2;
				// Phase 2 lasts until phaseTimer exceeds 40, then hands over to the short wait of
				// phase 3.
				if (phaseTimer > 40) {
					bossState = 3;
					bossPrevState = 2;
					phaseTimer = 0;
					bossTicks = 0;
				}
				break;
			case 3:
				if (phaseTimer > 10) {
					bossState = 4;
					bossPrevState = 3;
					phaseTimer = 0;
					bossTicks = 0;
				}
				break;
			case 4: {
				// Centre of bar row 4. The three rows tagged -17, -18 and -19 spread down, up-left
				// and up-right, 5 pixels further per bossTicks step.
				int barCenterX = bossHitAreas[4][0] + bossHitAreas[4][2] / 2;
				int barCenterY = bossHitAreas[4][1] + bossHitAreas[4][3] / 2;
				if (bossTicks % 1 == 0) {
					spawnBullet(barCenterX, barCenterY + bossTicks * 5, 0, FixedMath.fromInt(1), 90, -17);
					spawnBullet(barCenterX - bossTicks * 5, barCenterY - bossTicks * 5, 0, FixedMath.fromInt(1), 90, -18);
					spawnBullet(barCenterX + bossTicks * 5, barCenterY - bossTicks * 5, 0, FixedMath.fromInt(1), 90, -19);
				}
				// After more than 10 steps, every bullet tagged -17, -18 or -19 is relaunched from
				// the bar centre at 90, 225 or 315 degrees. All of them get the same random kind,
				// 24 when kindChoice is 0 and 19 otherwise.
				if (bossTicks > 10) {
					bossState = 5;
					bossPrevState = 4;
					int kindChoice = randomInt(2);
					for (byte b2 = 0; b2 < 32; b2++) {
						int launchAngle = -1;
						if (bulletTable[b2][13] == -17) {
							launchAngle = 90;
						} else if (bulletTable[b2][13] == -18) {
							launchAngle = 225;
						} else if (bulletTable[b2][13] == -19) {
							launchAngle = 315;
						}
						if (launchAngle > -1) {
							if (kindChoice == 0) {
								bulletTable[b2][13] = 24;
							} else {
								bulletTable[b2][13] = 19;
							}
							// Speed grows with the slot index, so slot 3, for example, gets
							// FixedMath.fromInt(17).
							initSprite(bulletTable[b2], FixedMath.fromInt(barCenterX), FixedMath.fromInt(barCenterY), launchAngle, FixedMath.fromInt(2 + b2 * 5));
							advanceSprite(bulletTable[b2]);
						}
					}
					phaseTimer = 0;
					bossTicks = 0;
				}
				break;
			}
			case 5:
				// hazardStep starts at 1, so phase 5 ends after bossTicks passes 20 and one 22-tick
				// boundary has raised it to 2.
				if (bossTicks > 20) {
					if (frameTick % 22 == 0) {
						hazardStep++;
					}
					if (hazardStep >= 2) {
						bossState = 6;
						bossPrevState = 5;
						phaseTimer = 0;
						bossTicks = 0;
					}
				}
				break;
			case 6:
				if (frameTick % 22 == 0) {
					hazardStep--;
				}
				// Once the count is back to 0, every bullet of kind 19 or 24 from phase 4 is
				// released before phase 7 begins.
				if (hazardStep == 0) {
					for (byte b2 = 0; b2 < 32; b2++) {
						if (bulletTable[b2][13] == 19 || bulletTable[b2][13] == 24) {
							releaseBulletSlot(b2);
						}
					}
					bossState = 7;
					bossPrevState = 6;
					phaseTimer = 0;
					bossTicks = 0;
					hazardAngle = 0;
				}
				break;
			case 7:
				// Phase 7 reverses the drift of phase 2, moving originY up 2 per call.
				originY -= 2;
				if (phaseTimer > 40) {
					bossState = 8;
					bossPrevState = 2;
					phaseTimer = 0;
					bossTicks = 0;
				}
				break;
			case 8:
				if (phaseTimer > 10) {
					bossState = 0;
					bossPrevState = 8;
					phaseTimer = 0;
					bossTicks = 0;
				}
				break;
		}
	}


	private void onIdle() {
	}


	private void drawBackground(Graphics graphics) {
		renderer.setRgbColor(graphics, 0, 0, 0);
		// Clears the full 240x320 area. The game layer and grid are drawn only once gameImage
		// exists.
		renderer.fillRect(graphics, 0, 0, 240, 320);
		if (this.gameImage != null) {
			drawBoss(graphics);
			drawBossHitAreas(graphics);
		}
	}


	private void drawThankYouScreen(Graphics graphics) {
		drawScreenFrame(graphics);
		drawHeadingWithSeparator(graphics);
		// Centres the boot image in a 240x302 area. A 100-pixel-wide image, for example, lands at
		// x 70.
		int x = (240 - bootImage.getWidth()) / 2;
		int y = (302 - bootImage.getHeight()) / 2;
		renderer.drawImage(graphics, bootImage, x, y, 20);
	}


	private void updateThankYouScreen() {
		boolean fadeFinished = false;
		fadeLevel -= 20;
		if (fadeLevel <= 0) {
			fadeLevel = 0;
			fadingIn = true;
			fadeFinished = true;
		}
		if (fadeFinished) {
			// When the fade finishes, the boot image is dropped and a collection is requested. The
			// next scene is then chosen by whether a rank is selected, and screen state 3 is
			// entered.
			this.bootImage = null;
			System.gc();
			this.newScoreRank = findHighScoreRank();
			if (this.newScoreRank != -1) {
				nextScene = 25;
				previousScreen = 33;
			} else {
				nextScene = 26;
				previousScreen = 33;
			}
			setScreenState((byte) 3);
		}
	}


	private void drawCongratulations(Graphics graphics) {
		drawScreenFrame(graphics);
		drawHeading(graphics);
		drawBorder(graphics);
		// Phases 2 and 3 add endingImages[2] over the second picture only for aircraft 0 or 2. The
		// message box is drawn last, over the pictures.
		switch (endingPhase) {
			case 0:
			case 1:
				renderer.drawImage(graphics, endingImages[0], 38, 55, 20);
				break;
			case 2:
			case 3:
				renderer.drawImage(graphics, endingImages[1], 38, 55, 20);
				switch (aircraftIndex) {
					case 0:
					case 2:
						renderer.drawImage(graphics, endingImages[2], 38, 55, 20);
						break;
				}
				break;
		}
		messageBox.draw(graphics);
	}


	private void drawDialogScreen(Graphics graphics) {
		drawScreenFrame(graphics);
		drawHeading(graphics);
		dialogScreen.draw(graphics);
	}


	private void drawScoreLabels(Graphics graphics) {
		int altFont = 2;
		int font = 0;
		renderer.setRgbColor(graphics, 255, 255, 255);
		for (int j = 0; j < 32; j++) {
			if (labelSlots[j] > -1) {
				// A labelFliesToScore flag of 0 uses font 0; any other value uses font 2.
				if (labelFliesToScore[j] == 0) {
					textRenderer.drawText(graphics, "" + labelValue[j], labelX[j], labelY[j], 0, 4, font);
				} else {
					textRenderer.drawText(graphics, "" + labelValue[j], labelX[j], labelY[j], 0, 4, altFont);
				}
			}
		}
	}


	private int getFrameWidth() {
		// aircraftFrameSizes column 0 is the width and column 1 the height of the aircraft's frame.
		return aircraftFrameSizes[aircraftIndex][0];
	}


	private int getFrameHeight() {
		return aircraftFrameSizes[aircraftIndex][1];
	}


	public int getCenteredX() {
		int frameWidth = getFrameWidth();
		int shotWidth = -1;
		switch (weaponState) {
			case -15:
				shotWidth = defaultShotFrames[0].getWidth();
				break;
			case -11:
				shotWidth = redLv2Images[0].getWidth();
				break;
			case -10:
				shotWidth = greenLv1Images[0].getWidth();
				break;
			case -9:
				shotWidth = greenLv1Images[0].getWidth();
				break;
			case -12:
				shotWidth = redLv1Images[0].getWidth();
				break;
			case -14:
				shotWidth = blueLv1Images[0].getWidth();
				break;
			case -13:
				shotWidth = blueLv2Images[0].getWidth();
				break;
			default:
				shotWidth = redLv1Images[0].getWidth();
				break;
		}
		// Centres the chosen image under the aircraft. A 30-wide frame and a 10-wide image, for
		// example, give aircraftX + 10.
		return aircraftX + (frameWidth - shotWidth) / 2;
	}


	public int getTopY() {
		// Two pixels above the top of the aircraft.
		return aircraftY - 2;
	}


	public int findFreeShotSlot() {
		for (byte b = 0; b < 32; b++) {
			if (playerShots[b][12] == -1) {
				return b;
			}
		}
		// Returns -1 when all 32 rows are taken, so callers must check for it before indexing.
		return -1;
	}


	private void drawBullets(Graphics graphics) {
		for (byte b = 0; b < 32; b++) {
			if (bulletTable[b][12] > -1) {
				// The integer parts of the two column pairs are added to give the drawn position.
				int x = FixedMath.toInt(bulletTable[b][6]) + FixedMath.toInt(bulletTable[b][0]);
				int y = FixedMath.toInt(bulletTable[b][7]) + FixedMath.toInt(bulletTable[b][1]);
				switch (bulletTable[b][13]) {
					default:
						// Every kind without its own case, including 19 and 24 from updateStage,
						// uses the shared enemy bullet frame.
						renderer.drawImage(graphics, enemyBulletImages[frameIndex], x, y, 20);
						break;
					case 17:
						renderer.drawImage(graphics, bossBulletSouthEast, x, y, 20);
						break;
					case 7:
						// Kinds 7 to 14 draw region rows 0 to 7 of pickupIcons, the row being the
						// kind minus 7.
						renderer.drawRegion(graphics, powerupsImage, (pickupIcons[0])[4], (pickupIcons[0])[5], (pickupIcons[0])[2], (pickupIcons[0])[3], 0, x, y, 20);
						break;
					case 8:
						renderer.drawRegion(graphics, powerupsImage, (pickupIcons[1])[4], (pickupIcons[1])[5], (pickupIcons[1])[2], (pickupIcons[1])[3], 0, x, y, 20);
						break;
					case 9:
						renderer.drawRegion(graphics, powerupsImage, (pickupIcons[2])[4], (pickupIcons[2])[5], (pickupIcons[2])[2], (pickupIcons[2])[3], 0, x, y, 20);
						break;
					case 10:
						renderer.drawRegion(graphics, powerupsImage, (pickupIcons[3])[4], (pickupIcons[3])[5], (pickupIcons[3])[2], (pickupIcons[3])[3], 0, x, y, 20);
						break;
					case 11:
						renderer.drawRegion(graphics, powerupsImage, (pickupIcons[4])[4], (pickupIcons[4])[5], (pickupIcons[4])[2], (pickupIcons[4])[3], 0, x, y, 20);
						break;
					case 12:
						renderer.drawRegion(graphics, powerupsImage, (pickupIcons[5])[4], (pickupIcons[5])[5], (pickupIcons[5])[2], (pickupIcons[5])[3], 0, x, y, 20);
						break;
					case 13:
						renderer.drawRegion(graphics, powerupsImage, (pickupIcons[6])[4], (pickupIcons[6])[5], (pickupIcons[6])[2], (pickupIcons[6])[3], 0, x, y, 20);
						break;
					case 14:
						renderer.drawRegion(graphics, powerupsImage, (pickupIcons[7])[4], (pickupIcons[7])[5], (pickupIcons[7])[2], (pickupIcons[7])[3], 0, x, y, 20);
						break;
					case 18:
						// Kind 18 draws the whole boss bullet image with transform 2, which in
						// MIDP's Sprite constants is TRANS_MIRROR.
						renderer.drawRegion(graphics, bossBulletSouthEast, 0, 0, bossBulletSouthEast.getWidth(), bossBulletSouthEast.getHeight(), 2, x, y, 20);
						break;
				}
			}
		}
	}

    /*
     * Moves, spawns, culls and draws two sets of up to 32 sprites kept as int rows, and draws a
     * scrolling heading panel on a Canvas. Each row holds an origin, a velocity and an offset in
     * FixedMath fixed point, and the draw position is always origin plus offset. initSprite and
     * spawnSprite fill a row, and advanceSprite steps it each frame. rotateSprite and
     * swaySprite then overwrite the draw offset to rotate or sway the sprite. updatePlayerShots and
     * updateBullets step and free the rows, firePlayerShots and fireWingmen claim free rows, and drawPlayerShots
     * reads the result, so rows must be allocated before any of them run. Static frame counters and
     * state bytes are shared between the update and draw paths.
     */


    private Image extraImage = null;

    private Image headingImage = null;

    private Image separatorImage = null;

    private Image panelImage = null;

    /**
     * Steps every live bullet by its type in column 13, then frees the rows that have left the
     * screen. x and y are the fixed-point draw position, taken before the move.
     */
    private void updateBullets()
    {
        for(byte slot = 0; slot < 32; slot++)
            if(bulletTable[slot][12] > -1)
            {
                int x = bulletTable[slot][6] + bulletTable[slot][0];
                int y = bulletTable[slot][7] + bulletTable[slot][1];
                switch(bulletTable[slot][13])
                {
                // Adds the velocity to the offset without advanceSprite, so the draw offset in
                // columns 6 and 7 is not refreshed.
                case -1:
                    bulletTable[slot][4] += bulletTable[slot][2];
                    bulletTable[slot][5] += bulletTable[slot][3];
                    break;

                case 1:
                    advanceSprite(bulletTable[slot]);
                    break;

                case 2:
                    // Horizontal homing with a 30-unit dead zone, done only while the bullet is
                    // more than 30 above the player. For example, an x offset of 10 with the
                    // player centre at 100 gives 10+30 < 100, so the x speed becomes +2. The
                    // bullet always falls by 2.
                    if(bulletTable[slot][5] + 30 < aircraftY)
                        if(bulletTable[slot][4] + 30 < aircraftX + hitboxWidth / 2)
                            bulletTable[slot][2] = 2;
                        else
                        if(bulletTable[slot][4] - 30 > aircraftX + hitboxWidth / 2)
                            bulletTable[slot][2] = -2;
                    bulletTable[slot][4] += bulletTable[slot][2];
                    bulletTable[slot][5] += 2;
                    break;

                case 3:
                    advanceSprite(bulletTable[slot]);
                    break;

                case 4:
                    advanceSprite(bulletTable[slot]);
                    break;

                case 5:
                    advanceSprite(bulletTable[slot]);
                    swaySprite(bulletTable[slot], FixedMath.fromInt(30), FixedMath.fromInt(20));
                    break;

                case 6:
                    advanceSprite(bulletTable[slot]);
                    // The angle comes from the shared spinAngle, which changes after each
                    // type-6 bullet, so two type-6 bullets in one frame get different rotations.
                    int type6Angle = FixedMath.div(FixedMath.fromInt(spinAngle), FixedMath.fromInt(10));
                    rotateSprite(bulletTable[slot], type6Angle);
                    spinAngle -= 2;
                    launchAngle += 30;
                    break;

                case 7:
                case 8:
                case 9:
                    advanceSprite(bulletTable[slot]);
                    swaySprite(bulletTable[slot], FixedMath.fromInt(50), FixedMath.fromInt(20));
                    // Column 14 counts frames, and every 41st update the type steps 7→8→9 and
                    // wraps back to 7.
                    bulletTable[slot][14]++;
                    if(bulletTable[slot][14] > 40)
                    {
                        bulletTable[slot][14] = 0;
                        bulletTable[slot][13]++;
                        if(bulletTable[slot][13] > 9)
                            bulletTable[slot][13] = 7;
                    }
                    // Past the lower limit, the vertical speed is set to -1 so the bullet climbs
                    // back up; once above the top, it is freed. The other bullets still move.
                    if(y > FixedMath.fromInt(278))
                    {
                        bulletTable[slot][3] = FixedMath.fromInt(-1);
                        break;
                    }
                    if(y < 0)
                        releaseBulletSlot(slot);
                    break;

                case 10:
                case 11:
                    advanceSprite(bulletTable[slot]);
                    swaySprite(bulletTable[slot], FixedMath.fromInt(50), FixedMath.fromInt(20));
                    break;

                case 12:
                case 13:
                case 14:
                    advanceSprite(bulletTable[slot]);
                    swaySprite(bulletTable[slot], FixedMath.fromInt(50), FixedMath.fromInt(20));
                    break;

                case 16:
                case 17:
                case 18:
                case 23:
                    bulletTable[slot][4] += bulletTable[slot][2];
                    bulletTable[slot][5] += bulletTable[slot][3];
                    advanceSprite(bulletTable[slot]);
                    break;

                case 19:
                    // Rotates the offset by hazardAngle/10 and then shifts the shared
                    // hazardAngle. The shift makes each later type-19 bullet in the same frame
                    // turn a little further.
                    int type19Angle = FixedMath.div(FixedMath.fromInt(hazardAngle), FixedMath.fromInt(10));
                    rotateSprite(bulletTable[slot], type19Angle);
                    hazardAngle += hazardStep;
                    break;

                case 24:
                    int type24Angle = FixedMath.div(FixedMath.fromInt(hazardAngle), FixedMath.fromInt(10));
                    rotateSprite(bulletTable[slot], type24Angle);
                    hazardAngle -= hazardStep;
                    break;

                case 20:
                    // This case uses whole pixels. A bullet within 5 pixels of any edge (x 0–5 or
                    // 236–239, y 0–5 or 274–277) becomes type -17. No case here handles -17, so it
                    // stops moving.
                    x = FixedMath.toInt(bulletTable[slot][6]) + FixedMath.toInt(bulletTable[slot][0]);
                    y = FixedMath.toInt(bulletTable[slot][7]) + FixedMath.toInt(bulletTable[slot][1]);
                    if(x >= 0 && x <= 5)
                    {
                        bulletTable[slot][13] = -17;
                        break;
                    }
                    if(x > 235 && x < 240)
                    {
                        bulletTable[slot][13] = -17;
                        break;
                    }
                    if(y >= 0 && y <= 5)
                    {
                        bulletTable[slot][13] = -17;
                        break;
                    }
                    if(y > 273 && y < 278)
                    {
                        bulletTable[slot][13] = -17;
                        break;
                    }
                    bulletTable[slot][4] += bulletTable[slot][2];
                    bulletTable[slot][5] += bulletTable[slot][3];
                    advanceSprite(bulletTable[slot]);
                    break;

                case 21:
                    // Walks the border clockwise in 5-unit steps, using column 15 as the x target
                    // and 16 as the y target; -1 means that axis is inactive. Velocity is zeroed
                    // so advanceSprite only copies the offset. Each leg ends by setting the next
                    // target: right ends with y target 273, down ends with x target 0, left ends
                    // with y target 0, and up stops at 20 with x target 235.
                    int stepSize = FixedMath.fromInt(5);
                    if(x < bulletTable[slot][15] && bulletTable[slot][15] != -1)
                    {
                        bulletTable[slot][2] = FixedMath.fromInt(0);
                        bulletTable[slot][3] = FixedMath.fromInt(0);
                        if(FixedMath.add(x, stepSize) > FixedMath.fromInt(235))
                        {
                            bulletTable[slot][15] = -1;
                            bulletTable[slot][16] = FixedMath.fromInt(273);
                        } else
                        {
                            bulletTable[slot][4] += stepSize;
                        }
                    }
                    if(x > bulletTable[slot][15] && bulletTable[slot][15] != -1)
                    {
                        bulletTable[slot][2] = FixedMath.fromInt(0);
                        bulletTable[slot][3] = FixedMath.fromInt(0);
                        if(FixedMath.sub(x, stepSize) < 0)
                        {
                            bulletTable[slot][15] = -1;
                            bulletTable[slot][16] = 0;
                        } else
                        {
                            bulletTable[slot][4] -= stepSize;
                        }
                    }
                    if(y > bulletTable[slot][16] && bulletTable[slot][16] != -1)
                    {
                        bulletTable[slot][2] = FixedMath.fromInt(0);
                        bulletTable[slot][3] = FixedMath.fromInt(0);
                        if(FixedMath.sub(y, stepSize) < FixedMath.fromInt(20))
                        {
                            bulletTable[slot][16] = -1;
                            bulletTable[slot][15] = FixedMath.fromInt(235);
                        } else
                        {
                            bulletTable[slot][5] -= stepSize;
                        }
                    }
                    if(y < bulletTable[slot][16] && bulletTable[slot][16] != -1)
                    {
                        bulletTable[slot][2] = FixedMath.fromInt(0);
                        bulletTable[slot][3] = FixedMath.fromInt(0);
                        if(FixedMath.add(y, stepSize) > FixedMath.fromInt(273))
                        {
                            bulletTable[slot][16] = -1;
                            bulletTable[slot][15] = FixedMath.fromInt(0);
                        } else
                        {
                            bulletTable[slot][5] += stepSize;
                        }
                    }
                    advanceSprite(bulletTable[slot]);
                    break;
                }
                // Types 7–13 are freed only when they fall below the bottom. Every other type is
                // freed when it leaves any edge, for example an x past fixed 240.
                if(bulletTable[slot][13] >= 7 && bulletTable[slot][13] <= 13)
                {
                    if(y > SCREEN_HEIGHT)
                        releaseBulletSlot(slot);
                } else
                if(x < 0 || x > SCREEN_WIDTH || y > SCREEN_HEIGHT || y < 0)
                    releaseBulletSlot(slot);
            }
    }

    /**
     * slot is the row index stored in column 12, which firePlayerShots sets equal to the row number. A
     * negative value is ignored, so freeing a row twice does not lower the count again.
     */
    private void releaseShotSlot(int slot)
    {
        if(slot > -1)
        {
            playerShotCount--;
            playerShots[slot][12] = -1;
        }
    }

    /**
     * Per-frame attacker update in a fixed order: toggle the frame, cull, step the survivors, then
     * maybe spawn.
     */
    public void updatePlayerShots()
    {
        if(frameTick % 5 == 0)
        {
            frameIndex++;
            if(frameIndex > 1)
                frameIndex = 0;
        }
        for(int i = 0; i < 32; i++)
            if(playerShots[i][12] != -1)
            {
                // Culling uses last frame's draw position with a 2-pixel inset, before this
                // frame's step.
                int x = (playerShots[i][6] + playerShots[i][0]) - 2;
                int y = (playerShots[i][7] + playerShots[i][1]) - 2;
                if(y < FIXED_MINUS_20 || x < screenLeft || x > SCREEN_WIDTH)
                    releaseShotSlot(playerShots[i][12]);
            }

        for(int l = 0; l < 32; l++)
            if(playerShots[l][12] > -1)
                advanceSprite(playerShots[l]);

        if(actionState == 4)
            return;
        shotTimer++;
        // A screenPhase of -3 pauses timed spawning. Passing -1 to firePlayerShots selects the
        // weaponState pattern.
        if(screenPhase != -3 && shotTimer > shotInterval)
        {
            shotTimer = 0;
            if(actionState != 4)
                firePlayerShots(-1);
        }
    }

    /**
     * Places each unplaced marker beside the player: the left one a wingman (wingmanImage) width plus 4
     * pixels to the left, and the right one a frame width plus 4 to the right. Each then goes to
     * state 2 so it is placed only once.
     */
    private void updateWingmen()
    {
        switch(wingmen[0][0])
        {
        case 0:
            wingmen[0][1] = aircraftX - wingmanImage.getWidth() - 4;
            wingmen[0][2] = aircraftY;
            wingmen[0][0] = 2;
            break;
        }
        switch(wingmen[1][0])
        {
        case 0:
            wingmen[1][1] = aircraftX + getFrameWidth() + 4;
            wingmen[1][2] = aircraftY;
            wingmen[1][0] = 2;
            break;
        }
        fireWingmen();
    }

    /**
     * Each placed marker fires one type-15 sprite, one wingman (wingmanImage) width right of the
     * marker's x. That x is in pixels, because firePlayerShots converts it with fromInt.
     */
    public void fireWingmen()
    {
        wingmanShotTimer++;
        if(wingmanShotTimer > wingmanShotInterval)
        {
            wingmanShotTimer = 0;
            if(actionState != 4)
            {
                if(wingmen[0][0] == 2)
                    firePlayerShots(wingmen[0][1] + wingmanImage.getWidth());
                if(wingmen[1][0] == 2)
                    firePlayerShots(wingmen[1][1] + wingmanImage.getWidth());
            }
        }
    }

    /**
     * Sets the origin, clears the offset and sets the velocity from an angle in degrees and a
     * fixed-point speed. The four axis angles get exact values without cos/sin. Because y grows
     * downward, 90 moves down and 270 moves up. For example, 90 with speed fromInt(30) gives
     * velocity (0, 30).
     */
    public void initSprite(int data[], int xStart, int yStart, int angle, int speed)
    {
        data[0] = xStart;
        data[1] = yStart;
        data[4] = 0;
        data[5] = 0;
        switch(angle)
        {
        case 0:
            data[2] = FixedMath.mul(FixedMath.fromInt(1), speed);
            data[3] = FixedMath.fromInt(0);
            break;

        case 180:
            data[2] = FixedMath.mul(FixedMath.fromInt(-1), speed);
            data[3] = FixedMath.fromInt(0);
            break;

        case 90:
            data[2] = FixedMath.fromInt(0);
            data[3] = FixedMath.mul(FixedMath.fromInt(1), speed);
            break;

        case 270: 
            data[2] = FixedMath.fromInt(0);
            data[3] = FixedMath.mul(FixedMath.fromInt(-1), speed);
            break;

        default:
            // Other angles are scaled by MapTables.degToRad before cos and sin.
            int radians = FixedMath.mul(FixedMath.fromInt(angle), MapTables.degToRad);
            data[2] = FixedMath.mul(FixedMath.cos(radians), speed);
            data[3] = FixedMath.mul(FixedMath.sin(radians), speed);
            break;
        }
    }

    /**
     * Copying the offset to columns 6/7 makes it the draw offset. Callers that sway or rotate a
     * sprite overwrite those columns after this call.
     */
    public void advanceSprite(int data[])
    {
        data[4] = FixedMath.add(data[4], data[2]);
        data[5] = FixedMath.add(data[5], data[3]);
        data[6] = data[4];
        data[7] = data[5];
    }

    /**
     * Rotates the offset vector (columns 4/5) by the scaled angle into the draw offset, using x' =
     * x·cos − y·sin and y' = x·sin + y·cos. The stored offset is left unchanged, so the rotation
     * does not add up from frame to frame.
     */
    public void rotateSprite(int data[], int angle)
    {
        int radians = FixedMath.mul(angle, MapTables.degToRad);
        int cosine = FixedMath.cos(radians);
        int sine = FixedMath.sin(radians);
        data[6] = FixedMath.sub(FixedMath.mul(data[4], cosine), FixedMath.mul(data[5], sine));
        data[7] = FixedMath.add(FixedMath.mul(data[4], sine), FixedMath.mul(data[5], cosine));
    }

    // Sways the sprite sideways along a sine wave of its vertical travel
    public void swaySprite(int data[], int amplitude, int period)
    {
        // Only the draw x is changed: the offset x plus amplitude times the sine of offset y
        // divided by period. The draw y from advanceSprite stays as it was.
        data[6] = FixedMath.add(data[4], FixedMath.mul(amplitude, FixedMath.sin(FixedMath.div(data[5], period))));
    }

    /**
     * Resets a row for a new sprite of the given type. Size comes from frame 0 of that type's
     * images, from a row of pickupIcons, or by default from the current enemy bullet frame.
     */
    public void spawnSprite(int data[], int xStart, int yStart, int angle, int speed, int type)
    {
        data[0] = xStart;
        data[1] = yStart;
        data[4] = 0;
        data[5] = 0;
        data[13] = type;
        data[14] = 0;
        switch(type)
        {
        case -15: 
            data[9] = defaultShotFrames[0].getWidth();
            data[10] = defaultShotFrames[0].getHeight();
            break;

        case -14: 
            data[9] = blueLv1Images[0].getWidth();
            data[10] = blueLv1Images[0].getHeight();
            break;

        case -13: 
            data[9] = blueLv2Images[0].getWidth();
            data[10] = blueLv2Images[0].getHeight();
            break;

        case -12: 
            data[9] = redLv1Images[0].getWidth();
            data[10] = redLv1Images[0].getHeight();
            break;

        case -11: 
            data[9] = redLv2Images[0].getWidth();
            data[10] = redLv2Images[0].getHeight();
            break;

        case -10: 
        case -8: 
        case -7: 
        case -6: 
            data[9] = greenLv1Images[0].getWidth();
            data[10] = greenLv1Images[0].getHeight();
            break;

        case -9: 
        case -5: 
        case -4: 
        case -3: 
        case -2: 
            data[9] = greenLv1Images[0].getWidth();
            data[10] = greenLv1Images[0].getHeight();
            break;

        case 7:
        case 8:
        case 9:
            data[9] = pickupIcons[0][2];
            data[10] = pickupIcons[0][3];
            break;

        case 10:
            data[9] = pickupIcons[3][2];
            data[10] = pickupIcons[3][3];
            break;

        case 11:
            data[9] = pickupIcons[4][2];
            data[10] = pickupIcons[4][3];
            break;

        case 12:
            data[9] = pickupIcons[5][2];
            data[10] = pickupIcons[5][3];
            break;

        case 13:
            data[9] = pickupIcons[6][2];
            data[10] = pickupIcons[6][3];
            break;

        case 14:
            data[9] = pickupIcons[7][2];
            data[10] = pickupIcons[7][3];
            break;

        case 15: 
            data[9] = wingmanImage.getWidth();
            data[10] = wingmanImage.getHeight();
            break;

        default:
            data[9] = enemyBulletImages[frameIndex].getWidth();
            data[10] = enemyBulletImages[frameIndex].getHeight();
            break;
        }
        // Type 16 keeps its border targets in columns 15/16, and every other type clears them to
        // -1.
        if(type != 16)
        {
            data[15] = -1;
            data[16] = -1;
        }
        // Types 19 and 24 ignore the angle and speed passed in and always get a downward speed of
        // 30 through initSprite.
        if(type == 19 || type == 24)
        {
            data[2] = FixedMath.fromInt(0);
            data[3] = FixedMath.fromInt(0);
            initSprite(data, xStart, yStart, 90, FixedMath.fromInt(30));
        } else
        {
            switch(angle)
            {
            case 0:
                data[2] = FixedMath.mul(FixedMath.fromInt(1), speed);
                data[3] = FixedMath.fromInt(0);
                break;

            case 180:
                data[2] = FixedMath.mul(FixedMath.fromInt(-1), speed);
                data[3] = FixedMath.fromInt(0);
                break;

            case 90:
                data[2] = FixedMath.fromInt(0);
                data[3] = FixedMath.mul(FixedMath.fromInt(1), speed);
                break;

            case 270: 
                data[2] = FixedMath.fromInt(0);
                data[3] = FixedMath.mul(FixedMath.fromInt(-1), speed);
                break;

            default:
                int radians = FixedMath.mul(FixedMath.fromInt(angle), MapTables.degToRad);
                data[2] = FixedMath.mul(FixedMath.cos(radians), speed);
                data[3] = FixedMath.mul(FixedMath.sin(radians), speed);
                break;
            }
        }
    }

    /**
     * Does nothing while playerState is 2–7 or 32 attackers are counted. A pixel x other than -1
     * fires one upward type-15 sprite at that x. Otherwise weaponState picks a single sprite or a
     * fan from the centred top position.
     */
    public void firePlayerShots(int x)
    {
        switch(playerState)
        {
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            return;
        }
        if(playerShotCount >= 32)
            return;
        if(x != -1)
        {
            int slot = findFreeShotSlot();
            if(slot != -1)
            {
                playerShots[slot][12] = slot;
                playerShotCount++;
                spawnSprite(playerShots[slot], FixedMath.fromInt(x), FixedMath.fromInt(getTopY()), 270, FixedMath.fromInt(8), 15);
                // A new sprite is advanced once because draw reads columns 6/7, and spawnSprite
                // does not set them. Without this step, the row's previous values would be drawn.
                advanceSprite(playerShots[slot]);
            }
            return;
        }
        int slot = findFreeShotSlot();
        if(slot != -1)
        {
            if(weaponState < -10)
            {
                playerShots[slot][12] = slot;
                playerShotCount++;
                spawnSprite(playerShots[slot], FixedMath.fromInt(getCenteredX()), FixedMath.fromInt(getTopY()), 270, FixedMath.fromInt(8), weaponState);
                advanceSprite(playerShots[slot]);
            } else
            {
                if(weaponState == -10)
                {
                    slot = findFreeShotSlot();
                    if(slot != -1)
                    {
                        playerShots[slot][12] = slot;
                        playerShotCount++;
                        // Spreads the fan across angles 240, 270 and 302 around straight up, with
                        // a different type for each side.
                        spawnSprite(playerShots[slot], FixedMath.fromInt(getCenteredX()), FixedMath.fromInt(getTopY()), 240, FixedMath.fromInt(8), -8);
                        advanceSprite(playerShots[slot]);
                    }
                    slot = findFreeShotSlot();
                    if(slot != -1)
                    {
                        playerShots[slot][12] = slot;
                        playerShotCount++;
                        spawnSprite(playerShots[slot], FixedMath.fromInt(getCenteredX()), FixedMath.fromInt(getTopY()), 270, FixedMath.fromInt(8), weaponState);
                        advanceSprite(playerShots[slot]);
                    }
                    slot = findFreeShotSlot();
                    if(slot != -1)
                    {
                        playerShots[slot][12] = slot;
                        playerShotCount++;
                        spawnSprite(playerShots[slot], FixedMath.fromInt(getCenteredX()), FixedMath.fromInt(getTopY()), 302, FixedMath.fromInt(8), -6);
                        advanceSprite(playerShots[slot]);
                    }
                }
                if(weaponState == -9)
                {
                    // A four-way fan at 240, 265, 280 and 305 degrees, with type -8 for the first
                    // two and -6 for the last two.
                    slot = findFreeShotSlot();
                    if(slot != -1)
                    {
                        playerShots[slot][12] = slot;
                        playerShotCount++;
                        spawnSprite(playerShots[slot], FixedMath.fromInt(getCenteredX()), FixedMath.fromInt(getTopY()), 240, FixedMath.fromInt(8), -8);
                        advanceSprite(playerShots[slot]);
                    }
                    slot = findFreeShotSlot();
                    if(slot != -1)
                    {
                        playerShots[slot][12] = slot;
                        playerShotCount++;
                        spawnSprite(playerShots[slot], FixedMath.fromInt(getCenteredX()), FixedMath.fromInt(getTopY()), 265, FixedMath.fromInt(8), -8);
                        advanceSprite(playerShots[slot]);
                    }
                    slot = findFreeShotSlot();
                    if(slot != -1)
                    {
                        playerShots[slot][12] = slot;
                        playerShotCount++;
                        spawnSprite(playerShots[slot], FixedMath.fromInt(getCenteredX()), FixedMath.fromInt(getTopY()), 280, FixedMath.fromInt(8), -6);
                        advanceSprite(playerShots[slot]);
                    }
                    slot = findFreeShotSlot();
                    if(slot != -1)
                    {
                        playerShots[slot][12] = slot;
                        playerShotCount++;
                        spawnSprite(playerShots[slot], FixedMath.fromInt(getCenteredX()), FixedMath.fromInt(getTopY()), 305, FixedMath.fromInt(8), -6);
                        advanceSprite(playerShots[slot]);
                    }
                }
            }
        }
    }

    /**
     * Draws each live attacker at the pixel sum of its origin and draw offset, picking an image by
     * type and animating with frameIndex. The anchor 20 is Graphics.TOP | Graphics.LEFT. Type -7
     * and any type without a case are not drawn.
     */
    public void drawPlayerShots(Graphics g)
    {
        for(int i = 0; i < 32; i++)
        {
            if(playerShots[i][12] <= -1)
                continue;
            int x = FixedMath.toInt(playerShots[i][6]) + FixedMath.toInt(playerShots[i][0]);
            int y = FixedMath.toInt(playerShots[i][7]) + FixedMath.toInt(playerShots[i][1]);
            switch(playerShots[i][13])
            {
            case -15: 
                renderer.drawImage(g, defaultShotFrames[frameIndex], x, y, 20);
                break;

            case -14: 
                renderer.drawImage(g, blueLv1Images[frameIndex], x, y, 20);
                break;

            case -13: 
                renderer.drawImage(g, blueLv2Images[frameIndex], x, y, 20);
                break;

            case -12: 
                renderer.drawImage(g, redLv1Images[frameIndex], x, y, 20);
                break;

            case -11: 
                renderer.drawImage(g, redLv2Images[frameIndex], x, y, 20);
                break;

            case -10: 
                renderer.drawImage(g, greenLv1Images[frameIndex], x, y, 20);
                break;

            case -9: 
                renderer.drawImage(g, greenLv1Images[frameIndex], x, y, 20);
                break;

            case -8: 
                renderer.drawImage(g, greenLv1Images[frameIndex], x, y, 20);
                break;

            case -7: 
            default:
                break;

            case -6: 
                renderer.drawImage(g, greenLv1Images[frameIndex], x, y, 20);
                break;

            case -5: 
                renderer.drawImage(g, greenLv1Images[frameIndex], x, y, 20);
                break;

            case -4: 
                renderer.drawImage(g, greenLv1Images[frameIndex], x, y, 20);
                break;

            case -3: 
                renderer.drawImage(g, greenLv1Images[frameIndex], x, y, 20);
                break;

            case -2: 
                renderer.drawImage(g, greenLv1Images[frameIndex], x, y, 20);
                break;

            case 15: 
                renderer.drawImage(g, wingmanImage, x, y, 20);
                break;
            }
        }

    }

    /**
     * Draws headingText in white, scrolling with textScrollTick and moved down by screenOffsetY.
     */
    private void drawHeading(Graphics g)
    {
        int fontStyle = 2;
        textRenderer.getCharHeight(fontStyle);
        renderer.setRgbColor(g, 255, 255, 255);
        textRenderer.drawTextScrolling(g, headingText, 5, 10 + screenOffsetY, 230, Graphics.HCENTER, fontStyle, textScrollTick, 60, 20);
    }

    /**
     * Draws the scrolling heading text and the separator image below it.
     */
    private void drawHeadingWithSeparator(Graphics g)
    {
        int fontStyle = 2;
        // Draw the text with scrolling animation
        renderer.setRgbColor(g, 255, 255, 255);
        textRenderer.drawTextScrolling(g, headingText, 5, 10 + screenOffsetY, 230, Graphics.HCENTER, fontStyle, textScrollTick, 60, 20);
        // Draw Separator image below heading
        if(separatorImage == null)
            separatorImage = GameCanvas.loadImage("/Screens/Heading/seperator.png");
        // The separator is loaded on first use and then reused. It is centred on the 240-pixel
        // width, so a 200-pixel image sits at x = 20, and it sits 30 pixels below the text's y.
        renderer.drawImage(g, separatorImage, (240 - separatorImage.getWidth()) / 2, 40 + screenOffsetY, 20);
    }

    /**
     * The order sets the layers: background first, then the heading, with the menu drawn on top.
     */
    private void drawMenuScreen(Graphics g)
    {
        drawScreenFrame(g);
        drawHeadingWithSeparator(g);
        menu.draw(g);
    }

    /**
     * Returns -20, since the switch is on the constant 0 and only that case runs.
     */
    public static int getDefaultOffset()
    {
        int offset = 0;
        switch(0)
        {
        default:
            break;

        case 0: 
            offset = -20;
            break;

        case 2: 
            offset = -10;
            break;
        }
        return offset;
    }

    /*
     * Renders the game's help pages, info and preview screens and the in-game status bar onto a 240 by
     * 302 drawing area, using GameCanvas for images, clipping and shapes and BitmapFont for text. Most
     * page painters lay out the pre-wrapped text blocks held in helpTextLines, stacking each block under
     * the one before with a blank line between them. helpTextLines must therefore hold at least as many
     * blocks as a page reads before that page is drawn. Blinking is timed by the shared static
     * frameTick, which each painter tests with a modulus instead of keeping its own timer. drawHud
     * chains the banner, energy bar, bottom tiles, bomb slot and score counter, and is skipped while
     * screenPhase is 1.
     */


    /**
     * Draws the help screenshot centered at y 120, the text block for the current mode below it
     * from y 260, and red outlines around the feature being explained.
     */
    private void drawHowToPlayPage(Graphics graphics) {
        this.drawScreenFrame(graphics);
        int drawContent = 1;

        this.drawHeading(graphics);
        if (drawContent == 0) {
            this.messageBox.draw(graphics);
        } else {
            this.paintHelpPlane(graphics);
            int index = 0;
            // index is still 0 here, so this is the height of font 0; each text line then advances
            // by this plus 2, so with a height of 10 lines fall at 260, 272, 284.
            int lineHeight = this.textRenderer.getCharHeight(index);
            int yOffset = Mode.getDefaultOffset();
            // Centers the screenshot horizontally, e.g. an image 200 wide gives cursorX = 20; the
            // rectangles below are offsets from this x so they follow the picture.
            int cursorX = (240 - this.helpScreenshot.getWidth()) / 2;
            this.renderer.drawImage(graphics, this.helpScreenshot, cursorX, 120 + yOffset, 20);
            ++this.helpAnimTick;
            // Each help page highlights a different part of the pictured screen with blinking rectangles.
            switch (this.helpDemoStep) {
                // Modes come in pairs that share one text block and one highlight; mode 8 alone
                // uses block 4 and a single rectangle.
                case 0:
                case 1: {
                    index = 0;
                    while (index < this.helpTextLines[0].length) {
                        this.textRenderer.drawText(graphics, this.helpTextLines[0][index], 10, 260 + index * (lineHeight + 2) + yOffset, 0, 4, 0);
                        ++index;
                    }
                    this.renderer.setRgbColor(graphics, 255, 0, 0);
                    // The text is already drawn, so on every tenth frame only the outlines are
                    // skipped, which makes them flicker.
                    if (Mode.frameTick % 10 == 0) break;
                    this.renderer.drawRect(graphics, cursorX + 41, 139 + yOffset, 16, 16);
                    this.renderer.drawRect(graphics, cursorX + 11, 198 + yOffset, 36, 22);
                    break;
                }
                case 2:
                case 3: {
                    index = 0;
                    while (index < this.helpTextLines[1].length) {
                        this.textRenderer.drawText(graphics, this.helpTextLines[1][index], 10, 260 + index * (lineHeight + 2) + yOffset, 0, 4, 0);
                        ++index;
                    }
                    this.renderer.setRgbColor(graphics, 255, 0, 0);
                    if (Mode.frameTick % 10 == 0) break;
                    this.renderer.drawRect(graphics, cursorX + 70, 139 + yOffset, 16, 16);
                    this.renderer.drawRect(graphics, cursorX + 81, 198 + yOffset, 36, 22);
                    break;
                }
                case 4:
                case 5: {
                    index = 0;
                    while (index < this.helpTextLines[2].length) {
                        this.textRenderer.drawText(graphics, this.helpTextLines[2][index], 10, 260 + index * (lineHeight + 2) + yOffset, 0, 4, 0);
                        ++index;
                    }
                    this.renderer.setRgbColor(graphics, 255, 0, 0);
                    if (Mode.frameTick % 10 == 0) break;
                    this.renderer.drawRect(graphics, cursorX + 53, 126 + yOffset, 20, 16);
                    this.renderer.drawRect(graphics, cursorX + 46, 182 + yOffset, 36, 22);
                    break;
                }
                case 6:
                case 7: {
                    index = 0;
                    while (index < this.helpTextLines[3].length) {
                        this.textRenderer.drawText(graphics, this.helpTextLines[3][index], 10, 260 + index * (lineHeight + 2) + yOffset, 0, 4, 0);
                        ++index;
                    }
                    this.renderer.setRgbColor(graphics, 255, 0, 0);
                    if (Mode.frameTick % 10 == 0) break;
                    this.renderer.drawRect(graphics, cursorX + 53, 152 + yOffset, 20, 16);
                    this.renderer.drawRect(graphics, cursorX + 46, 214 + yOffset, 36, 22);
                    break;
                }
                case 8: {
                    index = 0;
                    while (index < this.helpTextLines[4].length) {
                        this.textRenderer.drawText(graphics, this.helpTextLines[4][index], 10, 260 + index * (lineHeight + 2) + yOffset, 0, 4, 0);
                        ++index;
                    }
                    this.renderer.setRgbColor(graphics, 255, 0, 0);
                    if (Mode.frameTick % 10 == 0) break;
                    this.renderer.drawRect(graphics, cursorX + 16, 126 + yOffset, 24, 16);
                    break;
                }
            }
        }
    }



    /**
     * Draws two text blocks from y 166 with one pixel between lines; switch (0) always runs the
     * default branch. The second block starts after the first plus one blank line, e.g. 3 lines of
     * height 12 put it at 166 + 4 * 13 = 218.
     */
    private void drawBossesHelpPage(Graphics graphics) {
        int y = 0;
        int lineHeight = this.textRenderer.getCharHeight(y);
        int spacing = 1;
        switch (0) {
            default: {
                this.drawScreenFrame(graphics);
                this.drawHeading(graphics);
                this.drawHelpBossPlane(graphics);
                y = 166;
                int line = 0;
                this.renderer.setRgbColor(graphics, 255, 255, 255);
                line = 0;
                while (line < this.helpTextLines[0].length) {
                    this.textRenderer.drawText(graphics, this.helpTextLines[0][line], 10, y + line * (lineHeight + spacing), 0, 4, 0);
                    ++line;
                }
                y += (this.helpTextLines[0].length + 1) * (lineHeight + spacing);
                int row = 0;
                while (row < this.helpTextLines[1].length) {
                    this.textRenderer.drawText(graphics, this.helpTextLines[1][row], 10, y + row * (lineHeight + spacing), 0, 4, 0);
                    ++row;
                }
            }
        }
    }

    /**
     * Draws blocks 0, 1 and 2 from y 50 with two pixels between lines, each block starting one
     * blank line below the last. For example, a height of 10 and two lines in block 0 put block 1
     * at 50 + 3 * 12 = 86.
     */
    private void drawObjectiveHelpPage(Graphics graphics) {
        int font = 0;
        int lineHeight = this.textRenderer.getCharHeight(font);
        this.drawScreenFrame(graphics);
        this.drawHeading(graphics);
        this.renderer.setRgbColor(graphics, 255, 255, 255);
        int y = 50;
        int line = 0;
        while (line < this.helpTextLines[0].length) {
            this.textRenderer.drawText(graphics, this.helpTextLines[0][line], 10, y + line * (lineHeight + 2), 0, 4, 0);
            ++line;
        }
        y += (this.helpTextLines[0].length + 1) * (lineHeight + 2);
        line = 0;
        while (line < this.helpTextLines[1].length) {
            this.textRenderer.drawText(graphics, this.helpTextLines[1][line], 10, y + line * (lineHeight + 2), 0, 4, 0);
            ++line;
        }
        y += (this.helpTextLines[1].length + 1) * (lineHeight + 2);
        line = 0;
        while (line < this.helpTextLines[2].length) {
            this.textRenderer.drawText(graphics, this.helpTextLines[2][line], 10, y + line * (lineHeight + 2), 0, 4, 0);
            ++line;
        }
    }

    /**
     * Draws a six-row ranked table whose rows sit at the y values in scoreRowY, so moving those
     * values scrolls the rows. Each row shows its rank, a name at x 60 and a description at x 180
     * in font 1.
     */
    private void drawHighScoreTable(Graphics graphics) {
        int font = 1;
        this.textRenderer.getCharHeight(1);
        this.drawScreenFrame(graphics);
        this.drawHeadingWithSeparator(graphics);
        this.renderer.setRgbColor(graphics, 255, 255, 255);
        // The clip starts below the heading and arrow image, so rows scrolled above it are hidden
        // instead of drawn over the heading.
        this.renderer.setClip(graphics, 0, 40 + this.headingSeparatorImage.getHeight(), 240, 302);
        for (int i = 0; i < 6; ++i) {
            int visible = 0;
            this.renderer.setRgbColor(graphics, 255, 255, 255);
            // The first entry is drawn in red and blinks once it has stopped scrolling.
            if (i == 0) {
                this.renderer.setRgbColor(graphics, 255, 0, 0);
                // With the row settled, it is hidden on frames where frameTick is a multiple of
                // 10.
                if (Mode.frameTick % 10 != 0) {
                    visible = 1;
                }
                if (this.scoreRowY[0] != this.scoreRowTargetY[0]) {
                    visible = 1;
                }
            } else {
                visible = 1;
            }
            if (visible == 0) continue;
            this.textRenderer.drawText(graphics, "" + (i + 1) + ".", 10, this.scoreRowY[i], 224, 4, font);
            this.textRenderer.drawText(graphics, this.highScoreNames[i], 60, this.scoreRowY[i], 224, 4, font);
            this.textRenderer.drawText(graphics, this.highScoreValues[i], 180, this.scoreRowY[i], 30, 8, font);
        }
        // Restores the full-screen clip so drawing done after this table is not cut off.
        this.renderer.setClip(graphics, 0, 0, 240, 302);
    }

    /**
     * messageBox may be null here, in which case only the background and heading are drawn.
     */
    private void drawOverlay(Graphics graphics) {
        this.drawScreenFrame(graphics);
        this.drawHeadingWithSeparator(graphics);
        if (this.messageBox != null) {
            this.messageBox.draw(graphics);
        }
    }

    /**
     * Clears the screen to black, titles it and shows one enemy sprite with a scrolling label
     * chosen by previewPage. Sprites are loaded the first time their page is drawn; for the small
     * enemy the break skips the label on that loading call, so the page appears a call later.
     */
    private void drawPreviewCarousel(Graphics graphics) {
        this.renderer.setColor(graphics, 0);
        this.renderer.fillRect(graphics, 0, 0, 240, 302);
        this.textRenderer.drawText(graphics, "IMAGE PREVIEWER", 0, 10, 240, 1, 2);
        switch (this.previewPage) {
            case 0: {
                if (this.smallGreenImage == null) {
                    this.smallGreenImage = GameCanvas.loadImage("/EnemySprites/SmallGreen/small_green.png");
                    break;
                }
                // Cuts the sprite out of the sheet using columns 4, 5, 2 and 3 of the selected
                // smallGreenFrames row and places it at 110, 100 untransformed; 20 is the MIDP value of
                // TOP | LEFT.
                this.renderer.drawRegion(graphics, this.smallGreenImage, SpriteTables.smallGreenFrames[this.previewFrame][4], SpriteTables.smallGreenFrames[this.previewFrame][5], SpriteTables.smallGreenFrames[this.previewFrame][2], SpriteTables.smallGreenFrames[this.previewFrame][3], 0, 110, 100, 20);
                this.textRenderer.drawTextScrolling(graphics, "SMALL ENEMY", 0, 190, 240, 1, 2, Mode.textScrollTick, 60, 20);
                break;
            }
            case 1: {
                this.doublePlaneImages = new Image[8];
                for (int i = 0; i < 8; ++i) {
                    this.doublePlaneImages[i] = GameCanvas.loadImage("/EnemySprites/DoublePlane/double_plane_" + i + ".png");
                }
                this.textRenderer.drawTextScrolling(graphics, "DOUBLE PLANE", 0, 190, 240, 1, 2, Mode.textScrollTick, 60, 20);
                break;
            }
            case 2: {
                if (this.turretFrames == null) {
                    this.turretFrames = new Image[15];
                    this.tintedTurretFrames = new Image[15];
                    for (int i = 0; i < 15; ++i) {
                        this.turretFrames[i] = GameCanvas.loadImage("/EnemySprites/Turrets/Small/Turret_" + i + ".png");
                        // A tinted copy of each turret is built at the same time, using row 2 of
                        // shadeColors as its red, green and blue.
                        this.tintedTurretFrames[i] = this.renderer.loadTintedImage("EnemySprites/Turrets/Small/Turret_" + i + ".png", shadeColors[2][0], shadeColors[2][1], shadeColors[2][2], false, true);
                    }
                } else {
                    // An index outside 0 to 14, or any other failure while drawing, is caught and
                    // logged with the index, so the rest of the page still paints.
                    try {
                        this.renderer.drawImage(graphics, this.turretFrames[this.previewFrame], (240 - this.turretFrames[this.previewFrame].getWidth()) / 2, 100, 20);
                    }
                    catch (Exception ex) {
                        Log.logMessage("Turret Draw Error: " + ex);
                        Log.logMessage("IP: " + this.previewFrame);
                    }
                }
                this.textRenderer.drawTextScrolling(graphics, "SMALL TURRET", 0, 190, 240, 1, 2, Mode.textScrollTick, 60, 20);
                break;
            }
            case 3: {
                if (this.largeGreenImage == null) {
                    this.largeGreenImage = GameCanvas.loadImage("/EnemySprites/LargeGreen/enemy_large_green.png");
                } else {
                    this.renderer.drawImage(graphics, this.largeGreenImage, (240 - this.largeGreenImage.getWidth()) / 2, 100, 20);
                }
                this.textRenderer.drawTextScrolling(graphics, "LARGE BOMBER", 0, 190, 240, 1, 2, Mode.textScrollTick, 60, 20);
                break;
            }
        }
        // The navigation labels are drawn for every page type, including ones with no sprite.
        this.textRenderer.drawTextScrolling(graphics, "\u2019 NEXT", 10, 242, 240, 4, 2, Mode.textScrollTick, 60, 20);
        this.textRenderer.drawTextScrolling(graphics, "< PREVIOUS", 10, 272, 240, 4, 2, Mode.textScrollTick, 60, 20);
    }

    /**
     * Draws the message box, the high-score panel and then the scrolling currentMessage at y 140;
     * messageBox and nameEntryPanel must both be non-null, since neither is checked.
     */
    private void drawNameEntryScreen(Graphics graphics) {
        this.drawScreenFrame(graphics);
        this.drawHeading(graphics);
        boolean showMessage = true;
        if (showMessage) {
            this.messageBox.draw(graphics);
        }
        this.nameEntryPanel.draw(graphics);
        this.textRenderer.drawTextScrolling(graphics, this.currentMessage, 5, 140, 230, 1, 0, Mode.textScrollTick, 60, 20);
    }

    /**
     * Lists block 0 at the top, then a column of icons with a text block beside each. Icons come
     * from pickupIcons rows 3, 5, 6 and 7 (row 4 is skipped), spaced three row-6 heights apart.
     * Blocks 1, 3, 4 and 5 start 0, 3, 6 and 9 such heights below the same top, so each lines up
     * with its icon. For example, a height of 16 puts them at top, +48, +96 and +144.
     */
    private void drawOtherPowerUpsHelpPage(Graphics graphics) {
        this.drawScreenFrame(graphics);
        this.drawHeading(graphics);
        this.renderer.setRgbColor(graphics, 255, 255, 255);
        int y = 50;
        for (int i = 0; i < this.helpTextLines[0].length; ++i) {
            this.textRenderer.drawText(graphics, this.helpTextLines[0][i], 10, y, 224, 4, 0);
            y += 2 + this.textRenderer.getCharHeight(0);
        }
        y += 10;
        int textY = y;
        for (int i2 = 0; i2 < 5; ++i2) {
            // The skip also skips the y step, so the four drawn icons stay evenly spaced with no
            // gap.
            if (i2 == 1) continue;
            this.renderer.drawRegion(graphics, this.powerupsImage, SpriteTables.pickupIcons[3 + i2][4], SpriteTables.pickupIcons[3 + i2][5], SpriteTables.pickupIcons[3 + i2][2], SpriteTables.pickupIcons[3 + i2][3], 0, 10, y, 20);
            y += SpriteTables.pickupIcons[6][3] * 3;
        }
        int top = textY;
        int count1 = this.helpTextLines[1].length;
        for (int i3 = 0; i3 < count1; ++i3) {
            // Text is indented past the icon column: 10 pixels margin, the icon width from row 6,
            // then 10 more.
            this.textRenderer.drawText(graphics, this.helpTextLines[1][i3], 10 + SpriteTables.pickupIcons[6][2] + 10, textY, 224, 4, 0);
            textY += 2 + this.textRenderer.getCharHeight(0);
        }
        int y3 = top + SpriteTables.pickupIcons[6][3] * 3;
        int count3 = this.helpTextLines[3].length;
        for (int i4 = 0; i4 < count3; ++i4) {
            this.textRenderer.drawText(graphics, this.helpTextLines[3][i4], 10 + SpriteTables.pickupIcons[6][2] + 10, y3, 224, 4, 0);
            y3 += 2 + this.textRenderer.getCharHeight(0);
        }
        int y4 = top + SpriteTables.pickupIcons[6][3] * 6;
        int count4 = this.helpTextLines[4].length;
        for (int i5 = 0; i5 < count4; ++i5) {
            this.textRenderer.drawText(graphics, this.helpTextLines[4][i5], 10 + SpriteTables.pickupIcons[6][2] + 10, y4, 224, 4, 0);
            y4 += 2 + this.textRenderer.getCharHeight(0);
        }
        int y5 = top + SpriteTables.pickupIcons[6][3] * 9;
        int count5 = this.helpTextLines[5].length;
        for (int i6 = 0; i6 < count5; ++i6) {
            this.textRenderer.drawText(graphics, this.helpTextLines[5][i6], 10 + SpriteTables.pickupIcons[6][2] + 10, y5, 224, 4, 0);
            y5 += 2 + this.textRenderer.getCharHeight(0);
        }
    }

    /**
     * Draws block 0, an animated sprite centered under it, block 1, and then three icons with
     * blocks 2, 3 and 4 beside them; helpPageOffsetY shifts the layout vertically.
     */
    private void drawWeaponsHelpPage(Graphics graphics) {
        this.drawScreenFrame(graphics);
        this.drawHeading(graphics);
        this.renderer.setRgbColor(graphics, 255, 255, 255);
        int y = 50 + this.helpPageOffsetY;
        for (int i = 0; i < this.helpTextLines[0].length; ++i) {
            this.textRenderer.drawText(graphics, this.helpTextLines[0][i], 10, y, 224, 4, 0);
            y += 2 + this.textRenderer.getCharHeight(0);
        }
        // Advance the animated sprite every 25 frames, cycling through three frames.
        if (this.helpAnimTick > 24) {
            ++this.helpSpriteFrame;
            if (this.helpSpriteFrame > 2) {
                this.helpSpriteFrame = 0;
            }
            this.helpAnimTick = 0;
        }
        // Leaves a gap of two pixels less than one line height between block 0 and the sprite.
        y += this.textRenderer.getCharHeight(0) - 2;
        int transform = 0;
        // Frames come from pickupIcons rows 0 to 2, but centering uses row 0's width, so frames
        // of other widths are placed from that one width.
        this.renderer.drawRegion(graphics, this.powerupsImage, SpriteTables.pickupIcons[0 + this.helpSpriteFrame][4], SpriteTables.pickupIcons[0 + this.helpSpriteFrame][5], SpriteTables.pickupIcons[0 + this.helpSpriteFrame][2], SpriteTables.pickupIcons[0 + this.helpSpriteFrame][3], transform, (240 - SpriteTables.pickupIcons[0][2]) / 2, y, 20);
        ++this.helpAnimTick;
        y += SpriteTables.pickupIcons[0][3] + this.textRenderer.getCharHeight(0);
        if (transform != 0) {
            this.messageBox.draw(graphics);
        } else {
            for (int i = 0; i < this.helpTextLines[1].length; ++i) {
                this.textRenderer.drawText(graphics, this.helpTextLines[1][i], 10, y, 224, 4, 0);
                y += 2 + this.textRenderer.getCharHeight(0);
            }
            y += 10;
            int textY = y;
            for (int i2 = 0; i2 < 3; ++i2) {
                // The three icons use rows 0 to 2 and are spaced three row-0 heights apart,
                // whatever the text lengths.
                this.renderer.drawRegion(graphics, this.powerupsImage, SpriteTables.pickupIcons[0 + i2][4], SpriteTables.pickupIcons[0 + i2][5], SpriteTables.pickupIcons[0 + i2][2], SpriteTables.pickupIcons[0 + i2][3], 0, 10, y, 20);
                y += SpriteTables.pickupIcons[0][3] * 3;
            }
            int top = textY;
            for (int i3 = 0; i3 < this.helpTextLines[2].length; ++i3) {
                this.textRenderer.drawText(graphics, this.helpTextLines[2][i3], 10 + SpriteTables.pickupIcons[0][2] + 10, textY, 224, 4, 0);
                textY += 2 + this.textRenderer.getCharHeight(0);
            }
            // Block 3 starts (block 2 length + 1) icon heights below the top, and block 4 a
            // further (block 3 length + 1). For example, lengths 2 and 1 with height 20 give top +
            // 60 and top + 100.
            int y3 = top + SpriteTables.pickupIcons[0][3] * (this.helpTextLines[2].length + 1);
            for (int i4 = 0; i4 < this.helpTextLines[3].length; ++i4) {
                this.textRenderer.drawText(graphics, this.helpTextLines[3][i4], 10 + SpriteTables.pickupIcons[0][2] + 10, y3, 224, 4, 0);
                y3 += 2 + this.textRenderer.getCharHeight(0);
            }
            int y4 = top + SpriteTables.pickupIcons[0][3] * (this.helpTextLines[2].length + 1 + (this.helpTextLines[3].length + 1));
            for (int i5 = 0; i5 < this.helpTextLines[4].length; ++i5) {
                this.textRenderer.drawText(graphics, this.helpTextLines[4][i5], 10 + SpriteTables.pickupIcons[0][2] + 10, y4, 224, 4, 0);
                y4 += 2 + this.textRenderer.getCharHeight(0);
            }
        }
    }

    /**
     * Draws the cursor, the targets overlay when helpDemoStep is 1 and demoBurstState is at least 1, and three
     * text blocks from y 125 with two-pixel spacing and a blank line between blocks.
     */
    private void drawSmartBombsHelpPage(Graphics graphics) {
        int y = 0;
        int lineHeight = this.textRenderer.getCharHeight(y);
        this.drawScreenFrame(graphics);
        this.drawHeadingWithSeparator(graphics);
        if (this.helpDemoStep == 1 && this.demoBurstState >= 1) {
            this.paintHelpParticles(graphics);
        }
        this.paintHelpPlane(graphics);
        if (0 != 0) {
            this.messageBox.draw(graphics);
        } else {
            this.renderer.setRgbColor(graphics, 255, 255, 255);
            int line = 0;
            int font = 0;
            y = 85 + 40;
            line = 0;
            while (line < this.helpTextLines[0].length) {
                this.textRenderer.drawText(graphics, this.helpTextLines[0][line], 10, y + line * (lineHeight + 2), 0, 4, font);
                ++line;
            }
            y += (this.helpTextLines[0].length + 1) * (lineHeight + 2);
            line = 0;
            while (line < this.helpTextLines[1].length) {
                this.textRenderer.drawText(graphics, this.helpTextLines[1][line], 10, y + line * (lineHeight + 2), 0, 4, font);
                ++line;
            }
            y += (this.helpTextLines[1].length + 1) * (lineHeight + 2);
            line = 0;
            while (line < this.helpTextLines[2].length) {
                this.textRenderer.drawText(graphics, this.helpTextLines[2][line], 10, y + line * (lineHeight + 2), 0, 4, font);
                ++line;
            }
        }
    }

    /**
     * Draws the energy bar at the bottom left: a border, a fill clipped to energyAmount percent, a
     * flashing marker and two scrolling waves. For playerState 2, 5, 6 and 7 only the empty border
     * is drawn.
     */
    private void drawEnergyBar(Graphics graphics) {
        this.renderer.drawImage(graphics, this.energyStripImage, 1, 302 - this.energyStripImage.getHeight() - 2, 20);
        switch (this.playerState) {
            case 2: 
            case 5: 
            case 6: 
            case 7: {
                return;
            }
        }
        // Integer arithmetic truncates, e.g. energy 60 on an image 120 wide gives a fill 72 pixels
        // wide.
        int fillWidth = this.energyAmount * this.hpStripImage.getWidth() / 100;
        int blinkInterval = 15;
        int waveSpeed = 1;
        boolean showBar = true;
        // The lower the energy, the faster the bar blinks and the wave scrolls.
        if (this.energyAmount <= 80 && this.energyAmount > 50) {
            if (Mode.frameTick % 15 == 0) {
                showBar = false;
            }
        } else if (this.energyAmount <= 50 && this.energyAmount > 25) {
            blinkInterval = 10;
            waveSpeed = 3;
            if (Mode.frameTick % 10 == 0) {
                showBar = false;
            }
        } else if (this.energyAmount <= 25 && this.energyAmount > 10) {
            blinkInterval = 5;
            waveSpeed = 5;
            if (Mode.frameTick % 5 == 0) {
                showBar = false;
            }
        } else if (this.energyAmount <= 10) {
            blinkInterval = 2;
            waveSpeed = 5;
            if (Mode.frameTick % 2 == 0) {
                showBar = false;
            }
        }
        if (showBar) {
            // The clip width, not the image, sets how much of the fill shows; the full clip is
            // restored straight after.
            this.renderer.setClip(graphics, 5, 294, fillWidth, this.hpStripImage.getHeight());
            this.renderer.drawImage(graphics, this.hpStripImage, 5, 294, 20);
            this.renderer.setClip(graphics, 0, 0, 240, 302);
        }
        // The marker's phase flips on frames divisible by the interval chosen above, so low energy
        // makes it flash more often.
        if (Mode.frameTick % blinkInterval == 0) {
            ++this.heartBlinkPhase;
            if (this.heartBlinkPhase > 1) {
                this.heartBlinkPhase = 0;
            }
        }
        if (this.heartBlinkPhase == 1) {
            this.renderer.drawImage(graphics, this.heartImage, 3, 302 - this.energyStripImage.getHeight() + 1, 20);
        }
        // Clips to the strip right of the marker so the waves scroll only inside the border, below
        // the marker's width.
        this.renderer.setClip(graphics, 1 + this.heartImage.getWidth() + 3, 302 - this.energyStripImage.getHeight() + 1, this.energyStripImage.getWidth(), this.heartWaveImages[1].getHeight());
        // Each wave moves right by waveSpeed per call and returns to 1 once its offset reaches the
        // border width, e.g. width 100 and speed 3 go 97, 100, then 1.
        for (int i = 0; i < 2; ++i) {
            this.renderer.drawImage(graphics, this.heartWaveImages[i], 1 + this.heartWaveOffsets[i], 302 - this.energyStripImage.getHeight(), 20);
            this.heartWaveOffsets[i] += waveSpeed;
            if (this.heartWaveOffsets[i] >= this.energyStripImage.getWidth()) {
                this.heartWaveOffsets[i] = 1;
            }
        }
        this.renderer.setClip(graphics, 0, 0, 240, 302);
    }

    /**
     * Draws the score panel and totalScore at the bottom right, left of pauseSoftkey's width; nothing
     * is drawn while pauseSoftkey is null. The text y works out to 302 minus the line height minus 4,
     * e.g. 288 for a height of 10.
     */
    public void drawScore(Graphics graphics) {
        int font = 2;
        int lineHeight = this.textRenderer.getCharHeight(font);
        if (this.pauseSoftkey != null) {
            int x = 240 - this.scoreHolderImage.getWidth() - this.pauseSoftkey.getWidth() - 2;
            if (this.pauseSoftkey != null) {
                this.renderer.drawImage(graphics, this.scoreHolderImage, x, 302 - this.scoreHolderImage.getHeight() - 2, 20);
            }
            int y = 302 - lineHeight - 4;
            y--;
            this.textRenderer.drawText(graphics, "" + this.totalScore, x, y + 1, this.scoreHolderImage.getWidth() - 3, 8, font);
        }
    }

    /**
     * The banner is drawn first so the bar, tiles, bomb slot and score are painted over it.
     */
    private void drawHud(Graphics graphics) {
        if (Mode.screenPhase == 1) {
            return;
        }
        this.drawBanner(graphics);
        this.drawEnergyBar(graphics);
        this.drawLivesIcons(graphics);
        this.drawBombSlot(graphics);
        this.drawScore(graphics);
    }

    private void drawBanner(Graphics graphics) {
        // Bottom-aligns the banner to the 302-pixel screen, shifted by screenOffsetY.
        this.renderer.drawImage(graphics, this.bottomBannerImage, 0, this.screenOffsetY + 302 - this.bottomBannerImage.getHeight(), 20);
    }

    private void drawLivesIcons(Graphics graphics) {
        // Tiles run left to right with a one-pixel gap and their bottoms at y 274, e.g. width 12
        // gives x 1, 14 and 27.
        for (int i = 0; i < Mode.lives; ++i) {
            this.renderer.drawImage(graphics, this.livesIcon, 1 + i * (this.livesIcon.getWidth() + 1), 274 - this.livesIcon.getHeight(), 20);
        }
    }

    private void drawBombSlot(Graphics graphics) {
        if (this.pauseSoftkey != null) {
            // Places the bomb holder directly left of the score panel, using the same x formula
            // minus the holder's width, so the two stay side by side.
            int x = 240 - this.scoreHolderImage.getWidth() - this.pauseSoftkey.getWidth() - 2 - this.bombHolderImage.getWidth();
            this.renderer.drawImage(graphics, this.bombHolderImage, x, 302 - this.bombHolderImage.getHeight() - 2, 20);
            this.renderer.drawImage(graphics, this.smartBombIcon, x + 3, 302 - this.smartBombIcon.getHeight() - 4, 20);
            this.renderer.setColor(graphics, 14663227);
            this.textRenderer.drawText(graphics, "X" + this.smartBombs, x, 302 - this.smartBombIcon.getHeight(), this.bombHolderImage.getWidth() - 3, 8, 0);
        }
    }

    private void clearViewport(Graphics graphics) {
        this.renderer.setColor(graphics, 0);
        // Fills a 240 by 302 black area starting at screenOffsetY, so a non-zero offset moves the
        // cleared area down with the banner.
        this.renderer.fillRect(graphics, 0, this.screenOffsetY, 240, 302);
    }

    private void drawTextLines(Graphics graphics) {
        int font = 0;
        // The switch is on the constant 0, so font 0 is always used.
        switch (0) {
            case 0: {
                font = 0;
                break;
            }
            case 1: {
                font = 0;
            }
        }
        int lineHeight = this.textRenderer.getCharHeight(font);
        this.renderer.setRgbColor(graphics, 255, 255, 255);
        for (int i = 0; i < this.lineCount; ++i) {
            // Lines start just below the heading arrow image at 40 plus its height and advance by
            // line height plus 2.
            this.textRenderer.drawText(graphics, this.infoLines[i], 10, 40 + this.headingSeparatorImage.getHeight() + i * (lineHeight + 2), 220, 4, font);
        }
    }

    /*
     * Draws and drives the game's menu screens, softkey hints, a tiled title background and a movable
     * cursor on a 240 by 302 pixel area, and changes scene by setting the static nextScene and
     * previousScreen pair and then calling setScreenState(3). Each menu builder refills the shared
     * static menuLabels array from texts entries, stores the slot of each option in an index field,
     * and calls layoutMenu to set the Layout statics before passing the labels to menu.setOptions. The
     * update methods later compare menu.getSelected() against those stored slots, so a builder must
     * run before its matching update. Level progress is kept as a single byte in record group 5.
     */
    
    /**
     * Most scene and option state is static, so every instance sees the same values.
     */

   private static byte settingsBackSlot = -1;

   /**
    * Draws the background and heading first so that the optional message box and menu appear on
    * top; either of those two may be null.
    */
   private void paintMenu(Graphics g) {
      this.drawScreenFrame(g);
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
   private void paintSettingsMenu(Graphics g) {
      this.drawScreenFrame(g);
      this.drawHeadingWithSeparator(g);
      this.menu.draw(g);
   }

   /**
    * With no dialog, nothing at all is painted, not even the background.
    */
   private void paintDialog(Graphics g) {
      if(this.dialogScreen != null) {
         this.drawScreenFrame(g);
         this.drawHeading(g);
         this.dialogScreen.draw(g);
      }

   }

   /**
    * Picks the softkey hints for the current state. Key ids 0, 1 and 2 select the select, back and
    * quit images in drawSoftkey, and the colour argument -1 is passed through unchanged.
    */
   private void paintSoftkeys(Graphics g) {
      byte CLR_WHITE = -1;
      byte selectKey = 0;
      byte backKey = 1;
      byte quitKey = 2;
      if(paused) {
         this.drawSoftkey(g, selectKey, CLR_WHITE);
         this.drawSoftkey(g, backKey, CLR_WHITE);
      } else {
         switch(gameState) {
         case 1:
         case 2:
            this.drawSoftkey(g, selectKey, CLR_WHITE);
            this.drawSoftkey(g, quitKey, CLR_WHITE);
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
            this.drawSoftkey(g, selectKey, CLR_WHITE);
            this.drawSoftkey(g, backKey, CLR_WHITE);
            break;
         case 6:
            // While no screen is pending the right softkey reads quit; otherwise it reads back.
            if(previousScreen == -1) {
               this.drawSoftkey(g, selectKey, CLR_WHITE);
               this.drawSoftkey(g, quitKey, CLR_WHITE);
            } else {
               this.drawSoftkey(g, selectKey, CLR_WHITE);
               this.drawSoftkey(g, backKey, CLR_WHITE);
            }
            break;
         case 7:
            this.drawSoftkey(g, backKey, CLR_WHITE);
            break;
         case 8:
            this.drawSoftkey(g, selectKey, CLR_WHITE);
            this.drawSoftkey(g, backKey, CLR_WHITE);
            break;
         case 10:
            // When screenPhase is 1, select appears only once frameCounter passes 20. In any
            // other film state the pause icon (key 6) is shown instead.
            if(screenPhase == 1) {
               if(this.frameCounter > 20) {
                  this.drawSoftkey(g, selectKey, CLR_WHITE);
               }
            } else {
               this.drawSoftkey(g, (byte)6, CLR_WHITE);
            }
            break;
         case 11:
            // frameTick % 10 != 0 hides the key on one frame in ten (frameTick 10, 20, ...), which
            // makes it blink.
            if(this.gameOverPhase == 2 && frameTick % 10 != 0) {
               this.drawSoftkey(g, selectKey, CLR_WHITE);
            }
            break;
         case 12:
            this.drawSoftkey(g, selectKey, CLR_WHITE);
            break;
         case 18:
            // Odd modes 1 to 7 add a blinking select key; every mode, including the odd ones after
            // falling through, then gets back.
            switch(helpDemoStep) {
            case 1:
            case 3:
            case 5:
            case 7:
               // blink the select key
               if(frameTick % 10 != 0) {
                  this.drawSoftkey(g, selectKey, CLR_WHITE);
               }
            }

            this.drawSoftkey(g, backKey, CLR_WHITE);
            break;
         case 19:
         case 20:
         case 21:
         case 22:
         case 23:
         case 29:
         case 30:
            // On screen 10 a blinking select replaces the back key.
            if(previousScreen != 10) {
               this.drawSoftkey(g, backKey, CLR_WHITE);
            } else if(frameTick % 10 != 0) {
               this.drawSoftkey(g, selectKey, CLR_WHITE);
            }
            break;
         case 24:
            this.drawSoftkey(g, selectKey, CLR_WHITE);
            this.drawSoftkey(g, backKey, CLR_WHITE);
            break;
         case 25:
            this.drawSoftkey(g, selectKey, CLR_WHITE);
            // Key 7 draws the delete image on the right.
            this.drawSoftkey(g, (byte)7, CLR_WHITE);
            break;
         case 26:
            this.drawSoftkey(g, backKey, CLR_WHITE);
            break;
         case 28:
            this.drawSoftkey(g, selectKey, CLR_WHITE);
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
         if(this.selectSoftkey == null) {
            this.selectSoftkey = GameCanvas.loadImage("/Softkeys/SK_select.png");
         }

         this.renderer.drawImage(g, this.selectSoftkey, padding, 302 - this.selectSoftkey.getHeight() - padding, 20);
         break;
      case 1:
         if(this.backSoftkey == null) {
            this.backSoftkey = GameCanvas.loadImage("/Softkeys/SK_back.png");
         }

         this.renderer.drawImage(g, this.backSoftkey, 240 - this.backSoftkey.getWidth() - padding, 302 - this.backSoftkey.getHeight() - padding, 20);
         break;
      case 2:
         if(this.quitSoftkey == null) {
            this.quitSoftkey = GameCanvas.loadImage("/Softkeys/SK_quit.png");
         }

         this.renderer.drawImage(g, this.quitSoftkey, 240 - this.quitSoftkey.getWidth() - padding, 302 - this.quitSoftkey.getHeight() - padding, 20);
         break;
      case 3:
         if(this.questionSoftkey == null) {
            this.questionSoftkey = GameCanvas.loadImage("/Icons/SK_question_icon.png");
         }

         this.renderer.drawImage(g, this.questionSoftkey, 240 - this.questionSoftkey.getWidth() - padding, 302 - this.questionSoftkey.getHeight() - padding, 20);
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
         if(this.pauseSoftkey == null) {
            this.pauseSoftkey = GameCanvas.loadImage("/Softkeys/SK_pause.png");
         } else if(gameState == 10) {
            // In gameState 10 the pause icon is raised one extra pixel.
            this.renderer.drawImage(g, this.pauseSoftkey, 240 - this.pauseSoftkey.getWidth() - padding, 302 - this.pauseSoftkey.getHeight() - padding - 1, 20);
         } else {
            this.renderer.drawImage(g, this.pauseSoftkey, 240 - this.pauseSoftkey.getWidth() - padding, 302 - this.pauseSoftkey.getHeight() - padding, 20);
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
    * Copies a 172-pixel-wide strip of topBarImage at listX, y 146, then repeats midTileImage below
    * it while a whole tile still ends above 302. With heights of 30 and 20, tiles land at 176,
    * 196, and so on up to 276; the next one, at 296, would end at 316 and is skipped.
    */
   private void paintMenuPanel(Graphics g) {
      int tileY = 146 + this.topBarImage.getHeight();
      GameCanvas.drawRegion(g, this.topBarImage, 0, 0, 172, this.topBarImage.getHeight(), 0, this.listX, 146, 20);

      // repeat the tile down to the bottom of the screen
      while(tileY + this.midTileImage.getHeight() < 302) {
         GameCanvas.drawRegion(g, this.midTileImage, 0, 0, 172, this.midTileImage.getHeight(), 0, this.listX, tileY, 20);
         tileY += this.midTileImage.getHeight();
      }

   }

   private void paintTitleLogo(Graphics g) {
      this.renderer.drawImage(g, this.titleLogoFrames[0], 0, 0, 20);
      if(this.logoFrame > 0) {
         this.renderer.drawImage(g, this.titleLogoFrames[this.logoFrame], 0, 0, 20);
      }

   }

   /**
    * Covers the width with tiles using ceiling division. With a 50-pixel tile, 240 / 50 = 4 and 4
    * × 50 = 200 < 240, so 5 tiles are drawn, reaching 250. The drawing order sets the layering:
    * the top row, the strip beneath it, fixed decorations, frames, list tiles, footer, the menu,
    * and last the centred logoImage 1 pixel above the bottom.
    */
   private void paintTitleScreen(Graphics g) {
      int tileCount = 240 / this.backdropImage.getWidth();
      if(tileCount * this.backdropImage.getWidth() < 240) {
         ++tileCount;
      }

      int i2;
      for(i2 = 0; i2 < tileCount; ++i2) {
         this.renderer.drawImage(g, this.backdropImage, i2 * this.backdropImage.getWidth(), 0, 20);
      }

      tileCount = 240 / this.bottomStrip.getWidth();
      if(tileCount * this.bottomStrip.getWidth() < 240) {
         ++tileCount;
      }

      for(i2 = 0; i2 < tileCount; ++i2) {
         this.renderer.drawImage(g, this.bottomStrip, i2 * this.bottomStrip.getWidth(), this.backdropImage.getHeight(), 20);
      }

      this.renderer.drawImage(g, this.titleShipImage, 0, 186, 20);
      this.renderer.drawImage(g, this.mosquitoImage, this.mosquitoX, this.mosquitoY, 20);
      this.renderer.drawImage(g, this.lightningImage, this.lightningX, this.lightningY, 20);
      this.paintTitleLogo(g);
      this.paintMenuPanel(g);
      this.paintFooter(g);
      // The menu is drawn only while a film state is active and the list has slid onto the screen.
      if(screenPhase != -1 && this.listX < 240) {
         this.menu.draw(g);
      }

      this.renderer.drawImage(g, this.logoImage, (240 - this.logoImage.getWidth()) / 2, 302 - this.logoImage.getHeight() - 1, 20);
   }

   private void paintFooter(Graphics g) {
      int x = 0;
      int y = 302 - this.bottomBannerImage.getHeight();
      this.renderer.drawImage(g, this.bottomBannerImage, x, y, 20);
   }

   /**
    * Back stops the sound and, unless screenPhase is 1, requests scene 13. It does not return,
    * so movement is still processed on the same frame. Inside the canControlPlayer gate, select or '*' (key
    * 42) drops a smart bomb and uses up one of them. Otherwise each direction bit moves the
    * player.
    */
   private void handlePlayerInput() {
      if(this.lastKey == -7) {
         stopSound();
         if(screenPhase != 1) {
            previousScreen = 10;
            nextScene = 13;
            this.setScreenState((byte)3);
         }
      }

      int prevX = this.aircraftX;
      int prevY = this.aircraftY;
      if(this.canControlPlayer()) {
         if((this.lastKey == -6 || this.lastKey == Canvas.KEY_STAR) && smartBombs > 0 && lives >= 0 && this.smartBombTimer == 0 && screenPhase != 4) {
            this.startSmartBomb();
            --smartBombs;
         } else {
            int rightLimit = 218;
            int bottomLimit = 258;
            int leftLimit = -4;
            int topLimit = 20;
            // direction bits: 1 left, 2 right, 4 up, 8 down
            if((this.keyState & 2) != 0) {
               this.aircraftX += this.aircraftSpeed;
               if(this.aircraftX >= rightLimit) {
                  this.aircraftX = prevX;
               }

               this.actionState = 2;
            }

            if((this.keyState & 1) != 0) {
               this.aircraftX -= this.aircraftSpeed;
               if(this.aircraftX <= leftLimit) {
                  this.aircraftX = prevX;
               }

               this.actionState = 1;
            }

            if((this.keyState & 8) != 0) {
               this.aircraftY += this.aircraftSpeed;
               if(this.aircraftY >= bottomLimit) {
                  this.aircraftY = prevY;
               }
            }

            if((this.keyState & 4) != 0) {
               this.aircraftY -= this.aircraftSpeed;
               if(this.aircraftY <= topLimit) {
                  this.aircraftY = prevY;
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
   private void updatePauseScreen() {
      if(this.scrollDirection == 0) {
         if(this.screenOffsetY > 0) {
            this.screenOffsetY -= 16;

            if(this.screenOffsetY < 0) {
               this.screenOffsetY = 0;
            }

            if(menuStyle == 0) {
               ((SpinnerMenu)this.menu).setOffsetY(this.screenOffsetY);
            }
         }
      } else if(this.screenOffsetY < 302) {
         this.screenOffsetY += 16;
         if(this.screenOffsetY >= 302) {
            this.loadPlayerSprite(false);
            this.scrollDirection = 0;
            this.screenOffsetY = 0;
            nextScene = 10;
            previousScreen = 13;
            this.setScreenState((byte)3);
            return;
         }

         if(menuStyle == 0) {
            ((SpinnerMenu)this.menu).setOffsetY(this.screenOffsetY);
         }
      }

      if(this.menu != null) {
         this.menu.tick();
         // Menu input is taken only while the menu is fully in place at offset 0.
         if (this.screenOffsetY == 0) {
             this.menu.onInput(this.lastKey);
             if(this.lastKey == -6){
                  this.menu.setDirty(true);

             }
             
             // Back marks the menu as chosen and forces the selection to the pauseContinueSlot slot, so it
             // behaves like picking the first entry and starts the scroll-out.
             if(this.lastKey == -7) {
                  this.menu.setDirty(true);
                  this.menu.setSelected(this.pauseContinueSlot);

             }
         }

         // The first entry starts the scroll. The other four slots request scenes 9, 8, 14 and 5,
         // all passing through previousScreen 13.
         if(this.menu.isDirty()) {
             
               if(this.menu.getSelected() == this.pauseContinueSlot) {
                  this.scrollDirection = 1;
               } else {
                  if(this.menu.getSelected() == this.pauseSettingsSlot) {
                     nextScene = 9;
                     previousScreen = 13;
                     this.setScreenState((byte)3);
                  }

                  if(this.menu.getSelected() == this.pauseHelpSlot) {
                     nextScene = 8;
                     previousScreen = 13;
                     this.setScreenState((byte)3);
                  }

                  if(this.menu.getSelected() == this.pauseMainMenuSlot) {
                     previousScreen = 13;
                     nextScene = 14;
                     this.setScreenState((byte)3);
                  }

                  if(this.menu.getSelected() == this.pauseExitSlot) {
                     previousScreen = 13;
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
   private void updateReturnToMenuDialog() {
      if(this.dialogScreen != null) {
         this.dialogScreen.tick();
         this.dialogScreen.onInput(this.lastKey);
         if(this.dialogScreen.isDismissed()) {
            if(this.dialogScreen.getSelectedOption() == 0) {
               nextScene = 2;
               previousScreen = 14;
               this.setScreenState((byte)3);
            } else {
               nextScene = 13;
               previousScreen = 14;
               this.setScreenState((byte)3);
            }
         }
      }

   }

   private void updateMissionSelect() {
      this.messageBox.tick();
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

      // Bit 16 or select sets fromMissionSelect and moves on to scene 27. Back, checked afterwards,
      // overrides that with scene 2 if both arrive on the same frame.
      if((this.keyState & 16) != 0 || this.lastKey == -6) {
         this.fromMissionSelect = true;
         nextScene = 27;
         previousScreen = 32;
         this.setScreenState((byte)3);
      }

      if(this.lastKey == -7) {
         nextScene = 2;
         previousScreen = 32;
         this.setScreenState((byte)3);
      }

   }

   /**
    * Only back is handled here; it returns to scene 2 with previousScreen -3.
    */
   private void updateMoreGamesError() {
      this.messageBox.tick();
      this.messageBox.onInput(this.lastKey);
      if(this.lastKey == -7) {
         nextScene = 2;
         previousScreen = -3;
         this.setScreenState((byte)3);
      }

   }

   /**
    * Builds six entries: a fixed first line followed by placeholders. It also zeroes countA
    * through countF before laying out in mode 2.
    */
   private void buildAcademyMissionMenu() {
      menuLabels = null;
      short NUM_ITEMS = 6;
      menuLabels = new String[NUM_ITEMS];

      for(byte slot = 0; slot < NUM_ITEMS; ++slot) {
         if(slot == 0) {
            menuLabels[slot] = "DEFEAT THE GREY BOMBER";
         } else {
            menuLabels[slot] = "??????";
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
      this.menu.setOptions(menuLabels);
   }

   /**
    * Fills seven slots, 0..6, from texts entries 66 to 71 and 123, recording each slot in helpObjectiveSlot
    * and helpHowToPlaySlot through helpBackSlot.
    */
   private void buildHelpTopicsMenu() {
      menuLabels = null;
      menuLabels = new String[this.optionCount];
      byte POS_0 = 0;
      this.helpObjectiveSlot = POS_0;
      menuLabels[this.helpObjectiveSlot] = this.texts[66];
      byte POS_1 = (byte)(POS_0 + 1);
      this.helpHowToPlaySlot = POS_1;
      menuLabels[this.helpHowToPlaySlot] = this.texts[67];
      byte POS_2 = (byte)(POS_1 + 1);
      this.helpWeaponsSlot = POS_2;
      menuLabels[this.helpWeaponsSlot] = this.texts[68];
      byte POS_3 = (byte)(POS_2 + 1);
      this.helpPowerUpsSlot = POS_3;
      menuLabels[this.helpPowerUpsSlot] = this.texts[69];
      byte POS_4 = (byte)(POS_3 + 1);
      this.helpSmartBombsSlot = POS_4;
      menuLabels[this.helpSmartBombsSlot] = this.texts[70];
      byte POS_5 = (byte)(POS_4 + 1);
      this.helpBossesSlot = POS_5;
      menuLabels[this.helpBossesSlot] = this.texts[71];
      byte POS_6 = (byte)(POS_5 + 1);
      this.helpBackSlot = POS_6;
      menuLabels[this.helpBackSlot] = this.texts[123];
      this.layoutMenu((byte)2);
      this.menu.setFlag(1);
      this.menu.setOptions(menuLabels);
   }

   /**
    * Fills five entries in slots 0..4 and records them in the fields that updatePauseScreen compares.
    * It reapplies screenOffsetY so that a rebuild during a scroll keeps the menu where it was.
    */
   private void buildPauseMenu() {
      menuLabels = null;
      byte NUM_ITEMS = 5;
      menuLabels = new String[NUM_ITEMS];
      byte targetIndex = 0;
      menuLabels[targetIndex] = this.texts[40];
      this.pauseContinueSlot = targetIndex;
      targetIndex = (byte)(targetIndex + 1);
      menuLabels[targetIndex] = this.texts[13];
      this.pauseSettingsSlot = targetIndex;
      targetIndex = (byte)(targetIndex + 1);
      menuLabels[targetIndex] = this.texts[42];
      this.pauseHelpSlot = targetIndex;
      targetIndex = (byte)(targetIndex + 1);
      menuLabels[targetIndex] = this.texts[43];
      this.pauseMainMenuSlot = targetIndex;
      targetIndex = (byte)(targetIndex + 1);
      menuLabels[targetIndex] = this.texts[44];
      this.pauseExitSlot = targetIndex;
      targetIndex = (byte)(targetIndex + 1);
      this.layoutMenu((byte)2);
      this.menu.setFlag(1);
      this.menu.setOptions(menuLabels);
      if(menuStyle == 0) {
         ((SpinnerMenu)this.menu).setOffsetY(this.screenOffsetY);
      }

   }

   /**
    * Three entries go into slots 0..2 in soundOptionSlot, vibrationSlot and languageSlot. After layout mode
    * 0, topY is moved from 122 to 170. Unless menuStyle is 1, the arrows are then placed again
    * around the new top; with rowHeight 23 and rowGap 2, downArrowY = 170 + 75 + 2 = 247.
    */
   private void buildAircraftMenu() {
      menuLabels = null;
      short NUM_ITEMS = 3;
      menuLabels = new String[NUM_ITEMS];
      short index = 0;
      menuLabels[index] = this.texts[137];
      byte slot = (byte)index;
      soundOptionSlot = slot;
      index = (short)(index + 1);
      menuLabels[index] = this.texts[136];
      slot = (byte)index;
      vibrationSlot = slot;
      index = (short)(index + 1);
      menuLabels[index] = this.texts[138];
      slot = (byte)index;
      languageSlot = slot;
      this.headingText = this.texts[132];
      short SHIFT_Y = -20;
      this.layoutMenu((byte)0);
      Layout.topY = 190 + SHIFT_Y;
      if(menuStyle != 1){
         Layout.upArrowY = 190 - Layout.padding - 2 + SHIFT_Y;
         Layout.downArrowY = 190 + (Layout.rowHeight + Layout.rowGap) * 3 + 2 + SHIFT_Y;
      }
      
      this.menu.setOptions(menuLabels);
   }

   /**
    * Holds four entries, or five when there is no save data. The second entry gets texts[32] or
    * [33] appended depending on vibrationOn. The final entry, texts[123], goes to settingsBackSlot, which is
    * slot 4 without save data and slot 3 with it, when clearDataSlot is -1.
    */
   private void buildSettingsMenu() {
      menuLabels = null;
      byte NUM_ITEMS = 1;
      ++NUM_ITEMS;
      ++NUM_ITEMS;
      ++NUM_ITEMS;
      if(!this.gameInProgress) {
         ++NUM_ITEMS;
      }

      menuLabels = new String[NUM_ITEMS];
      byte slot = 0;
      menuLabels[slot] = this.texts[34];
      soundOptionSlot = slot;
      ++slot;
      menuLabels[slot] = this.texts[36];
      vibrationSlot = slot;
      this.headingText = this.texts[13];
      if(this.vibrationOn) {
         menuLabels[slot] = menuLabels[slot] + " " + this.texts[32];
      } else {
         menuLabels[slot] = menuLabels[slot] + " " + this.texts[33];
      }

      ++slot;
      menuLabels[slot] = this.texts[37];
      languageSlot = slot;
      ++slot;
      if(!this.gameInProgress) {
         menuLabels[slot] = this.texts[38];
         clearDataSlot = slot;
         ++slot;
      } else {
         clearDataSlot = -1;
      }

      menuLabels[slot] = this.texts[123];
      settingsBackSlot = slot;
      ++slot;
      this.layoutMenu((byte)2);
      this.menu.setOptions(menuLabels);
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
         if(menuStyle == 1) {
            Layout.visibleRows = 5;
            menuStyle = 1;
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
         return GameCanvas.getRecordByte(5, 0);
      }
   }

   /**
    * Keeps the highest level reached. With 3 stored, currentLevel 2 writes nothing and 4
    * overwrites it; when no record exists the current level is written.
    */
   private void saveLevelProgress() {
      GameCanvas.initRecordGroup(5, 1);
      boolean recordFound = GameCanvas.loadRecords(5, "1942LevellCleared");
      if(recordFound) {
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
    * texts[40] at slot 1. Back always comes last: with savedLevels 3 and no bonuses, optionExit
    * is 6. When an optional entry is left out, its OPTION_ field keeps whatever value it held
    * before.
    */
   private void buildStartMenu() {
      menuLabels = null;
      // Refreshes the bound that updateMissionSelect uses for level cycling.
      savedLevels = this.loadLevelCount();
      byte itemCount = 6;
      if(this.moreGamesEnabled && this.hasMoreGamesUrl) {
         ++itemCount;
      }

      boolean showContinue = false;
      if(savedLevels > 1) {
         showContinue = true;
      }

      if(showContinue) {
         ++itemCount;
      }

      menuLabels = new String[itemCount];
      byte slot = 0;
      menuLabels[slot] = this.texts[8];
      optionPlay = slot;
      slot = (byte)(slot + 1);
      if(showContinue) {
         menuLabels[slot] = this.texts[40];
         optionContinue = slot;
         ++slot;
      }

      menuLabels[slot] = this.texts[17];
      optionHighScores = slot;
      slot = (byte)(slot + 1);
      menuLabels[slot] = this.texts[13];
      optionSettings = slot;
      slot = (byte)(slot + 1);
      menuLabels[slot] = this.texts[42];
      optionHelp = slot;
      slot = (byte)(slot + 1);
      menuLabels[slot] = this.texts[49];
      optionAbout = slot;
      slot = (byte)(slot + 1);
      if(this.moreGamesEnabled && this.hasMoreGamesUrl) {
         menuLabels[slot] = this.texts[51];
         optionMoreGames = slot;
         slot = (byte)(slot + 1);
      }

      menuLabels[slot] = this.texts[44];
      optionExit = slot;
      slot = (byte)(slot + 1);
      this.menu.setFlag(1);
      this.layoutMenu((byte)1);
      this.menu.setOptions(menuLabels);
   }

    /*
     * Runs the per-frame logic for several game screens on a Canvas: a boot fade, scrolling text and
     * dialog panels, an intro countdown, animated high-score lists and name entry, and the main
     * gameplay step. Every screen change works the same way: set the static nextScene and
     * previousScreen, then call setScreenState(3). Gameplay is a pair of state machines, screenPhase
     * for the stage phase and playerState for the player's animation, plus a sway sequence driven by
     * actionState and loopFrame and a burst effect driven by smartBombPhase. Collision passes compare live
     * shots in playerShots against enemies rows and bossHitAreas rectangles, and compare the player
     * hitbox against hazard rectangles offset by originX and originY.
     */

    /**
     * Needs renderer, menu and bootTexts to be set first, because it reads the boot lines, uppercases
     * them in place, hands them to the menu and builds a five-line ScrollPanel at (20,40).
     */
    public void buildLanguageMenu() {
        menuLabels=null;
        menuLabels=renderer.readTextLines("boot",5);
        for (int i = 0; i < menuLabels.length; i++) {
            menuLabels[i] = menuLabels[i].toUpperCase();
        }
        menu.setFlag(1);
        layoutMenu((byte)0);
        menu.setOptions(menuLabels);
        messageBox=new ScrollPanel(textRenderer,(byte)1);
        messageBox.setX(20);
        messageBox.setY(40);
        messageBox.setVisibleCount(5);
        // On screen 9 the panel shows column 2 of the bootTexts row chosen by language. Every other
        // screen falls back to row 0.
        if(previousScreen==9){
            messageBox.setText(bootTexts[language][2], true);
        }else
        messageBox.setText(bootTexts[0][2], true);
    }
    /**
     * Resets the panel each frame and then feeds it the latest key. Key code -7 leaves the panel
     * for scene 2 through screen 7.
     */
    private void updateTextPanel() {
        messageBox.tick();
        messageBox.onInput(lastKey);
        if(lastKey==-7) {
            nextScene=2;
            previousScreen=7;
            setScreenState((byte)3);
        }
    }
    // Fades the boot image in and out, then picks the next scene depending on whether a language record was saved.
    private void fadeInOut() {
        boolean fadedOut=false;
        // fadingIn true means the rising half. At steps of 20 the level goes 0, 20 … 240, then 260
        // is clamped to 255 on the 13th frame. The falling half takes another 13 frames to clamp
        // at 0, so the switch happens about 26 frames in.
        if(fadingIn) {
            fadeLevel+=20;
            if(fadeLevel>=255) {
                fadeLevel=255;
                fadingIn=false;
            }
        } else {
            fadeLevel-=20;
            if(fadeLevel<=0) {
                fadeLevel=0;
                fadingIn=true;
                fadedOut=true;
            }
        }
        if(fadedOut) {
            // Drops the boot image once it has fully faded out and asks for a collection before
            // the record store is read.
            bootImage=null;
            System.gc();
            // If no record group can be loaded the flow goes to scene 6. Otherwise language is
            // restored from byte 0 of group 0 and the flow goes to scene 1.
            if(!GameCanvas.loadRecords(0, "1942Lang"))
            nextScene=6;
            else {
            language=GameCanvas.getRecordByte(0,0);
            nextScene=1;
            }
            previousScreen=0;
            setScreenState((byte)3);
        }
    }
    /**
     * Does nothing while there is no dialog. A dismissed dialog in state 0 is cancelled. Any other
     * state leaves through screen 5 to scene 13 if the current screen is 13, or to scene 2
     * otherwise.
     */
    private void updateQuitDialog()
    {
        if(dialogScreen!=null) {
            dialogScreen.tick();
            dialogScreen.onInput(lastKey);
            if(dialogScreen.isDismissed()) {
                if(dialogScreen.getSelectedOption()==0) {
                    exitGame();
                } else {
                    switch(previousScreen) {
                        case 13: {
                            nextScene=13;
                            break;
                        }
                        default: {
                            nextScene=2;
                            break;
                        }
                    }
                    previousScreen=5;
                    setScreenState((byte)3);
                }
            }
        }
    }
    /**
     * Phase 0 counts letterboxTimer down until it equals exactly zero. Phase 1 then counts up from 0,
     * and 71 frames later (letterboxTimer 71 > 70) it resets the counter, sets the status text and opens
     * phase 2, where the dialog result decides the next scene.
     */
    private void updateGameOverScreen() {
        switch(gameOverPhase) {
            case 0: {
                letterboxTimer--;
                if(letterboxTimer==0) {
                    gameOverPhase=1;
                }
                break;
            }
            case 1: {
                letterboxTimer++;
                if(letterboxTimer > 70) {
                    letterboxTimer=0;
                    gameOverPhase=2;
                    headingText=texts[55];
                }
                break;
            }
            case 2: {
                dialogScreen.tick();
                dialogScreen.onInput(lastKey);
                if(dialogScreen.isDismissed()) {
                    if(dialogScreen.getSelectedOption()==0) {
                        nextScene=10;
                        previousScreen=11;
                    } else {
                        // newScoreRank is reused to hold the rank from findHighScoreRank.
                        // updateNameEntry later passes it to insertScore as the insert position,
                        // and -1 means no rank, which leads to scene 26.
                        newScoreRank=findHighScoreRank();
                        if(newScoreRank != -1) {
                            nextScene=25;
                            previousScreen=11;
                        } else {
                            nextScene=26;
                            previousScreen=11;
                        }
                    }
                    setScreenState((byte)3);
                }
                break;
            }
        }
    }
    /**
     * Animates one list entry at a time, from index slidingScoreRow down to 0. Each entry's
     * scoreRowY value climbs by 12 per frame toward scoreRowTargetY. Once it is equal, the next
     * frame moves on to the entry above, and at -1 the animation stops. Key -7 exits at any point.
     */
    private void updateNameScroll() {
        if(slidingScoreRow >= 0) {
            if(scoreRowY[slidingScoreRow] < scoreRowTargetY[slidingScoreRow]) {
                // Clamps instead of overshooting. For a target of 30 the value goes 0, 12, 24, and
                // then 24+12=36 ≥ 30 sets it to 30.
                if(scoreRowY[slidingScoreRow]+12 >= scoreRowTargetY[slidingScoreRow])
                    scoreRowY[slidingScoreRow]=scoreRowTargetY[slidingScoreRow];
                else
                    scoreRowY[slidingScoreRow]+=12;
            }
            else {
                scoreRowY[slidingScoreRow]=scoreRowTargetY[slidingScoreRow];
                    slidingScoreRow--;
            }
        }
        if(lastKey==-7) {
            stopSound();
            previousScreen=26;
            nextScene=2;
            setScreenState((byte)3);
        }
    }
    /**
     * Every fifth frameTick advances the highlighted index, wrapping per page. Page 0 cycles 0..15
     * because it tests >15, page 1 cycles 0..5 and page 2 cycles 0..14.
     */
    private void updateSelector() {
        switch(previewPage) {
            case 0:
            {
                if(frameTick%5==0) {
                    previewFrame++;
                    if(previewFrame>15) {
                        previewFrame=0;
                    }
                }
                break;
            }
            case 1:
            {
                if(frameTick%5==0) {
                    previewFrame++;
                    if(previewFrame >=6) {
                        previewFrame=0;
                    }
                }
                break;
            }
            case 2:
            {
                if(frameTick%5==0) {
                    previewFrame++;
                    if(previewFrame>=15) {
                        previewFrame=0;
                    }
                }
                break;
            }
        }
        // Bit 2 of keyState moves to the next page and bit 1 to the previous one. Both restart the
        // index at 0 so that it stays inside the new page's range.
        if((keyState&2) != 0) {
            previewPage++;
            previewFrame=0;
        }
            if((keyState&1) != 0) {
            previewPage--;
            previewFrame=0;
        }
    }
    // Inserts a name and the current score at the given rank, shifting lower entries down.
    private void insertScore(int rank, String name) {
        // Copies entries rank..5 aside before overwriting slot rank, then writes them back one slot
        // lower. With rank=2, four entries are copied; old 2, 3 and 4 land in 3, 4 and 5, and old 5
        // is dropped because 2+3+1 is not below 6.
        String[] movedNames = new String[6];
        String[] movedScores=new String[6];
        int count=0;
        for(int i=0; i<6; i++) {
            if(i>=rank) {
                movedNames[count]=highScoreNames[i];
                movedScores[count]=highScoreValues[i];
                count++;
            }
        }
        highScoreNames[rank]=name;
        // The stored score is the string form of totalScore, so names and scores stay parallel
        // six-entry string arrays.
        highScoreValues[rank]=GameCanvas.longToString(totalScore);
        for(int i=0; i<count; i++) {
            if(rank+i+1 < 6) {
                highScoreNames[rank+i+1]=movedNames[i];
                highScoreValues[rank+i+1]=movedScores[i];
            }
        }
    }
    private void updateNameEntry() {
        if(1 != 0) {
            messageBox.tick();
        }
        nameEntryPanel.tick();
        nameEntryPanel.onInput(lastKey);
        // Nothing is written until the name panel reports full. Then the name is inserted at the
        // rank held in newScoreRank and both tables are saved.
        if(nameEntryPanel.isFull()) {
            insertScore(newScoreRank,nameEntryPanel.getName());
            // Each group is set up for six entries, loaded, overwritten at indexes 0..5 and saved.
            // Names go to group 3 and scores to group 2, under separate store names.
            GameCanvas.initRecordGroup(3,6);
            GameCanvas.loadRecords(3,"1942Names");
            for(int i=0; i<6; i++) {
                GameCanvas.setRecordString(3, 0+i, highScoreNames[i]);
            }
            GameCanvas.saveRecords(3, "1942Names");
            GameCanvas.initRecordGroup(2,6);
            GameCanvas.loadRecords(2,"1942Scores");
            for(int i=0; i<6; i++) {
                GameCanvas.setRecordString(2, 0+i, highScoreValues[i]);
            }
            GameCanvas.saveRecords(2, "1942Scores");
            nextScene=26;
            previousScreen=25;
            setScreenState((byte)3);
        }
    }
    /**
     * Firing is refused in playerState 3, 4, 5 and 7, during the sway (actionState 4) and in stage
     * phase 1.
     */
    private boolean canControlPlayer() {
        switch(playerState) {
            case 3:
            case 4:
            case 5:
            case 7:
                return false;
            default:
            if(actionState==4) {
                return false;
            }
            switch(screenPhase) {
                case 1:
                    return false;
                default:
                    return true;
            }
        }
    }
    /**
     * Movement input is ignored while the player flies off (-2), in phase 1 and after the
     * formation is cleared (4).
     */
    private boolean canShoot() {
        if(actionState==4) { }
        switch(screenPhase) {
            case -2:
            case 1:
            case 4:
                return false;
            default:
                return true;
        }
    }
    /**
     * Starts the sway with its upward phase (loopFrame -1) and arms the burst (smartBombPhase 1).
     * updateSwayCycle raises it to 2 when loopFrame reaches 3.
     */
    private void startSmartBomb() {
        actionState=4;
        loopFrame=-1;
        smartBombPhase=1;
        playSoundEffect(20,1);
    }
    private void startShake() {
        demoPlanePose=4;
        demoBurstState=1;
    }
    /**
     * One gameplay frame. It advances the stage phase, then the player animation, then sway,
     * burst, entities, movement and shots, and only after that runs the collision and hit passes,
     * so hits are tested against this frame's positions.
     */
    private void updateGameplay() {
        frameCounter++;
        switch(screenPhase) {
            case -4:
            {
                // Phase -4 waits until frameCounter passes 20, then moves to -3 and starts a sway.
                // When that sway ends in phase -3, updateSwayCycle moves the stage to -2.
                if(frameCounter>20) {
                    screenPhase=-3;
                    actionState=4;
                    loopFrame=-1;
                }
                break;
            }
            case -2:
            {
                // Phase -2 flies the player upward at twice aircraftSpeed per frame. The level ends
                // once aircraftY is above minus playerFrames[8][3].
                aircraftY-=aircraftSpeed*2;
                if(aircraftY < -playerFrames[8][3]) {
                    stopSound();
                    previousScreen=10;
                    nextScene=12;
                    setScreenState((byte)3);
                }
                break;
            }
            case 2:
            {
                // Phase 2 moves originY down 3 per frame until it reaches 20, then gameplay proper
                // (3) starts. From -100 that takes 40 frames.
                if(originY < 20) {
                    // Because originY only grows in steps of 3, this sound change fires at most
                    // once, and only if originY passes through exactly -100.
                    if(originY == -100) {
                        stopSound();
                        playSoundEffect(6,1);
                    }
                    originY+=3;
                    positionBossParts();
                } else
                if(originY >= 20)
                    screenPhase=3;
                break;
            }
            case 3:
                updateBoss();
                break;
            case 1:
                updateBossIntro();
                break;
            case 4:
            {
                // Phase 4 is set by checkBossDefeated. It lets 60 frames pass before leaving
                // for scene 12.
                if(frameCounter >= 60) {
                    stopSound();
                    previousScreen=10;
                    nextScene=12;
                    setScreenState((byte)3);
                }
                break;
            }
        }
        switch(playerState) {
            case -1: {
                // animTicks is incremented before the test, so state -1 lasts 26 frames and state
                // 1 lasts 31 frames before returning to 0.
                animTicks++;
                if(animTicks>25) {
                    playerState=0;
                    animTicks=0;
                }
                break;
            }
            case 1: {
                animTicks++;
                if(animTicks>30) {
                    playerState=0;
                    animTicks=0;
                }
                break;
            }
            case 2: {
                animTicks++;
                if(animTicks>25) {
                    // Recentres the player at the bottom of the 240-wide play area. A 30×40 frame
                    // gives x = (240-30)/2 = 105 and y = 302-40-5 = 257. State 5 then flies it up.
                    aircraftX=(240-getFrameWidth())/2;
                    aircraftY=302-getFrameHeight()-5;
                    playerState=5;
                    animTicks=0;
                }
                break;
            }
            case 3:
            case 5: {
                // States 3 and 5 climb aircraftSpeed per frame until y ≤ 202, then start a sway. 3
                // moves to 4 and 5 moves to 6, and each of those waits for the sway to finish
                // (actionState back to 0).
                if(aircraftY<=202) {
                    actionState=4;
                    loopFrame=-1;
                    if(playerState==3) {
                        playerState=4;
                    } else {
                        playerState=6;
                    }
                    animTicks=0;
                } else {
                    aircraftY-=aircraftSpeed;
                }
                break;
            }
            case 4: {
                if(actionState==0) {
                    playerState=0;
                    animTicks=0;
                }
                break;
            }
            case 6: {
                if(actionState==0) {
                    playerState=-1;
                    animTicks=0;
                }
                break;
            }
            case 7:
            {
                letterboxTimer++;
                // Leaves once (letterboxTimer-70)*5 reaches 221, which first happens at letterboxTimer 115
                // (225); 114 gives only 220. The return skips the rest of this frame.
                if((letterboxTimer-70)*5 >= 221) {
                    stopSound();
                    nextScene=11;
                    previousScreen=10;
                    setScreenState((byte)3);
                    return;
                }
                break;
            }
        }
        if(actionState==4) {
            updateSwayCycle();
        }
        if(smartBombPhase > 0) {
            updateSmartBomb();
        }
        handlePlayerInput();
        advanceScroll();
        updateEntities();
        updateBullets();
        if(canShoot()) {
            updatePlayerShots();
        }
        updateWingmen();
        updateExplosions();
        updateHitboxes();
        // No return follows, so the collision passes below still run on the frame game over is
        // detected.
        if(gameOver) {
            stopSound();
            previousScreen=10;
            nextScene=12;
            setScreenState((byte)3);
        }
        checkBulletCollisions();
        // Boss and hazard checks run only in phase 3. Once checkBossDefeated sets phase 4
        // they stop, so clearing fires once. Hazards apply only to level kinds 1 and 5.
        if(screenPhase==3 && screenPhase!=4) {
            checkBossCollisions();
            switch(MapTables.tileRules[currentLevel][1]) {
                case 1:
                case 5: {
                    checkHazardCollisions();
                    break;
                }
            }
        }
        if(screenPhase != -5) {
            processHits();
            // Items are collected only while playerState is 0, and phase -5 skips hit processing
            // entirely.
            if(playerState==0) {
                checkEnemyContact();
            }
        }
        updateScoreLabels();
    }
    // Phase 2 spawns the particle ring and damages everything on screen; phase 3 animates the ring.
    private void updateSmartBomb() {
        switch(smartBombPhase) {
            case 2:
            {
                // The ring starts at the centre of the player's frame. launchAngle is never reset,
                // so the 12 launch angles go up by 30 each (360 per burst) from wherever the
                // previous burst ended.
                int centerX=aircraftX + getFrameWidth()/2;
                int centerY=aircraftY + getFrameHeight()/2;
                for(byte slot=0; slot < particleCount; slot++) {
                    initSprite(particles[slot],FixedMath.fromInt(centerX),FixedMath.fromInt(centerY),launchAngle,FixedMath.fromInt(5));
                    launchAngle+=30;
                }
                smartBombTimer=0;
                smartBombPhase=3;
                // Before phase 3 the burst takes 50 from the health column (12) of every live
                // enemy. Enemies at zero or below are killed like shot-down ones. From phase 3
                // onward every bar is damaged with shot index -1 instead.
                if(screenPhase < 3) {
                    for(byte enemySlot=0; enemySlot < 32; enemySlot++) {
                        if(enemies[enemySlot][8] > -1) {
                            enemies[enemySlot][12]-=50;
                            if(enemies[enemySlot][12] <= 0) {
                                awardEnemyPoints(enemySlot);
                                removeEnemy(enemySlot);
                                int x=0;
                                int y=0;
                                // Centres a 42-pixel box on the enemy, using columns 21 and 22 as
                                // its size. A width of 60 gives x = left + 9, and a width of 30
                                // gives x = left - 6.
                                if(enemies[enemySlot][21] >= 42) {
                                    x=enemies[enemySlot][2]+(enemies[enemySlot][21]-42)/2;
                                    y=enemies[enemySlot][3]+(enemies[enemySlot][22]-42)/2;
                                } else {
                                    x=enemies[enemySlot][2]-(42-enemies[enemySlot][21])/2;
                                    y=enemies[enemySlot][3]-(42-enemies[enemySlot][22])/2;
                                }
                                setScrollTarget(x,y);
                            }
                        }
                    }
                } else {
                    for(byte barIndex = 0; barIndex < bossHitAreaCount; barIndex++) {
                        switch(MapTables.tileRules[currentLevel][1]) {
                            case 1:
                            case 5:
                                damageBase(barIndex,-1);
                                break;
                            case 2:
                                damageFort(barIndex,-1);
                                break;
                            case 3:
                                damageSubmarinePart(barIndex,-1);
                                break;
                            case 4:
                            case 6:
                                damageBattleshipPart(barIndex,-1);
                                break;
                        }
                        int x=0;
                        int y=0;
                        if(bossHitAreas[barIndex][2] > 42) {
                            x=bossHitAreas[barIndex][0]+(bossHitAreas[barIndex][2]-42)/2;
                            y=bossHitAreas[barIndex][1]+(bossHitAreas[barIndex][3]-42)/2;
                        } else {
                            x=bossHitAreas[barIndex][0]-(42-bossHitAreas[barIndex][2])/2;
                            y=bossHitAreas[barIndex][1]-(42-bossHitAreas[barIndex][3])/2;
                        }
                        setScrollTarget(x,y);
                    }
                }
                for(byte bulletIndex=0; bulletIndex < 32;bulletIndex++) {
                    // Clears every live bullet except types 7 to 14, which survive the burst.
                    if(bulletTable[bulletIndex][12] > -1) {
                        switch(bulletTable[bulletIndex][13]) {
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                break;
                            default:
                            releaseBulletSlot(bulletIndex);
                            break;
                        }
                    }
                }
                break;
            }
            case 3:
            {
                // Each particle advances and turns to spinAngle/10 in fixed point. spinAngle
                // grows once per particle per frame and wraps at 2160. After 45 frames the effect
                // switches off.
                for(byte particle=0; particle < particleCount; particle++) {
                    advanceSprite(particles[particle]);
                    rotateSprite(particles[particle],FixedMath.div(FixedMath.fromInt(spinAngle),FixedMath.fromInt(10)));
                    spinAngle++;
                    if(spinAngle >= 2160)
                        spinAngle-=2160;
                }
                smartBombTimer++;
                if(smartBombTimer == 45) {
                    smartBombPhase=0;
                    smartBombTimer=0;
                }
                break;
            }
        }
    }
    /**
     * The sway runs loopFrame through -1, 0, 1, 2, 3, 4, 5 and back to 0. In phase -1 the player
     * and both wingmen rows rise by shiftStep until 40 has accumulated, and in phase 3 they
     * drop back until the total returns to 0.
     */
    private void updateSwayCycle() {
        swayTicks++;
        switch(loopFrame) {
            case -1: {
                if(swayTicks%3 != 0) {
                    aircraftY-=shiftStep;
                    wingmen[0][2]-=shiftStep;
                    wingmen[1][2]-=shiftStep;
                    shiftAccum+=shiftStep;
                }
                if(shiftAccum >= 40) {
                    loopFrame=0;
                }
                break;
            }
            case 0: case 1: case 2: {
                // Resetting swayTicks to 0 means the next call sees 1, which is not a multiple of
                // 3, so after the first step loopFrame advances one per frame.
                if(swayTicks%3 != 0) {
                    swayTicks=0;
                    loopFrame++;
                    if(loopFrame >= 6) {
                        loopFrame=0;
                   }
                   // The burst fires at step 3 only if startSmartBomb armed it with smartBombPhase 1.
                   // Otherwise the sway runs without it.
                   if(loopFrame==3 && smartBombPhase==1) {
                        smartBombPhase=2;
                   }
                }
                break;
            }
            case 3: {
                if(swayTicks%3 != 0) {
                    aircraftY+=shiftStep;
                    wingmen[0][2]+=shiftStep;
                    wingmen[1][2]+=shiftStep;
                    shiftAccum-=shiftStep;
                }
                if(shiftAccum <= 0) {
                 loopFrame++;
                }
                break;
            }
            default: {
                if(swayTicks%3 != 0) {
                    swayTicks=0;
                    loopFrame++;
                    if(loopFrame >= 6) {
                        // Wrapping to 0 ends the sway (actionState 0), which releases playerState 4
                        // and 6. During the opening phase -3 it also starts the fly-off.
                        loopFrame=0;
                        actionState=0;
                        if(screenPhase == -3) {
                            playSoundEffect(9,1);
                            screenPhase=-2;
                        }
                    }
                }
                break;
             }
        }
    }
    private void checkBulletCollisions() {
        for(byte enemyIndex=0; enemyIndex < 32; enemyIndex++) {
            for(byte i=0; i<32; i++) {
            if(enemies[enemyIndex][8] > -1 && playerShots[i][12] > -1) {
                // A shot's rectangle is its two fixed-point position columns (6 and 0, 7 and 1)
                // added together and moved 2 pixels up-left, with size columns 9 and 10. A shot at
                // 100 plus 3 has its left edge at 101.
                int shotX=FixedMath.toInt(playerShots[i][6])+FixedMath.toInt(playerShots[i][0])-2;
                int shotY=FixedMath.toInt(playerShots[i][7])+FixedMath.toInt(playerShots[i][1])-2;
                int shotLeft=shotX;
                int enemyLeft=enemies[enemyIndex][2]+enemies[enemyIndex][4];
                int shotRight=shotX+playerShots[i][9];
                int enemyRight=enemies[enemyIndex][2]+enemies[enemyIndex][4]+enemies[enemyIndex][6];
                int shotTop=shotY;
                int enemyTop=enemies[enemyIndex][3]+enemies[enemyIndex][5];
                int shotBottom=shotY+playerShots[i][10];
                int enemyBottom=enemies[enemyIndex][3]+enemies[enemyIndex][5]+enemies[enemyIndex][7];
                // Inclusive comparisons, so rectangles that only share an edge still count as a
                // hit.
                if(shotBottom >= enemyTop&&shotTop <= enemyBottom&&shotRight >= enemyLeft&&shotLeft <= enemyRight) {
                    // A killed enemy adds to enemiesKilled, sets an explosion point and plays sound
                    // 15. A surviving one gets columns 18 and 19 set to 1 and 0. The shot is
                    // removed in both cases.
                    damageEnemy(enemyIndex,i);
                    if(enemies[enemyIndex][12]<=0) {
                        awardEnemyPoints(enemyIndex);
                        enemiesKilled++;
                        removeEnemy(enemyIndex);
                        int x=0,y=0;
                        if(enemies[enemyIndex][21] >= 42) {
                            x=enemies[enemyIndex][2]+(enemies[enemyIndex][21]-42)/2;
                            y=enemies[enemyIndex][3]+(enemies[enemyIndex][22]-42)/2;
                        } else {
                            x=enemies[enemyIndex][2]-(42-enemies[enemyIndex][21])/2;
                            y=enemies[enemyIndex][3]-(42-enemies[enemyIndex][22])/2;
                        }
                        setScrollTarget(x,y);
                        playSoundEffect(15,1);
                    } else {
                        enemies[enemyIndex][18]=1;
                        enemies[enemyIndex][19]=0;
                    }
                    releaseShotSlot(i);
                    }
                }
            }
        }
    }
    private void checkBossCollisions() {
        for(byte barIndex=0; barIndex < bossHitAreaCount; barIndex++) {
            for(byte i=0; i<32; i++) {
                // Only bars with health (column 4) above 0 are tested, using columns 0 to 3 as x,
                // y, width and height. The level's tileRules kind picks the damage routine.
                if(bossHitAreas[barIndex][4] > 0 && playerShots[i][12] > -1) {
                    int shotX=FixedMath.toInt(playerShots[i][6])+FixedMath.toInt(playerShots[i][0])-2;
                    int shotY=FixedMath.toInt(playerShots[i][7])+FixedMath.toInt(playerShots[i][1])-2;
                    int shotLeft=shotX;
                    int barLeft=bossHitAreas[barIndex][0];
                    int shotRight=shotX+playerShots[i][9];
                    int barRight=bossHitAreas[barIndex][0]+bossHitAreas[barIndex][2];
                    int shotTop=shotY;
                    int barTop=bossHitAreas[barIndex][1];
                    int shotBottom=shotY+playerShots[i][10];
                    int barBottom=bossHitAreas[barIndex][1]+bossHitAreas[barIndex][3];
                    if(shotBottom >= barTop&&shotTop <= barBottom&&shotRight >= barLeft&&shotLeft <= barRight) {
                        switch(MapTables.tileRules[currentLevel][1]) {
                            case 1:
                            case 5:
                            damageBase(barIndex,i);
                            break;
                            case 2: {
                            damageFort(barIndex,i);
                            break;
                            }
                            case 3: {
                            damageSubmarinePart(barIndex,i);
                            break;
                            }
                            case 4:
                            case 6: {
                            damageBattleshipPart(barIndex,i);
                            break;
                            }
                        }
                    }
                }
            }
        }
        checkBossDefeated();
    }
    /**
     * Each level kind has one key bar whose destruction defeats the boss: bar 4 for kinds 1, 2
     * and 5, bar 1 for kind 3, and bar 6 for kinds 4 and 6. Other bars may still have health.
     */
    private void checkBossDefeated() {
        boolean cleared=false;
        switch(MapTables.tileRules[currentLevel][1]) {
            case 1:
            case 5: {
                if(bossHitAreas[4][4] <= 0) {
                    screenPhase=4;
                    fillScreenWithExplosions();
                    cleared=true;
                }
                break;
            }
            case 2: {
                if(bossHitAreas[4][4] <= 0) {
                    screenPhase=4;
                    fillScreenWithExplosions();
                    cleared=true;
                }
                break;
            }
            case 3: {
                if(bossHitAreas[1][4] <= 0) {
                    screenPhase=4;
                    fillScreenWithExplosions();
                    cleared=true;
                }
                break;
            }
            case 4:
            case 6: {
                if(bossHitAreas[6][4] <= 0) {
                    screenPhase=4;
                    fillScreenWithExplosions();
                    cleared=true;
                }
                break;
            }
        }
        if(cleared) {
            healthBarPhase=2;
            checkAllBossPartsDestroyed();
            playSoundEffect(9,1);
        }
    }
    /**
     * bossDestroyed ends true only when no bar has health left, and a single surviving bar makes it
     * false.
     */
    private void checkAllBossPartsDestroyed() {
        bossDestroyed = true;
        for(int i=0;i < bossHitAreaCount;i++) {
            if(bossHitAreas[i][4] > 0)
                bossDestroyed=false;
        }
    }
    // Player hitbox against the hazard rectangles placed around the current origin.
    private void checkHazardCollisions() {
        // Skipped while playerState is 1. Every overlapping hazard calls damagePlayer, so touching
        // two rectangles reports twice in one frame.
        if(playerState != 1) {
            for(byte i=0;i< hazardCount;i++) {
                int hazardLeft=originX+SpriteTables.bodanHitAreas[i][0];
                int hazardTop=originY+SpriteTables.bodanHitAreas[i][1];
                int playerLeft=hitboxX;
                int hazardRight=hazardLeft+SpriteTables.bodanHitAreas[i][2];
                int playerRight=playerLeft+hitboxWidth;
                int playerTop=hitboxY;
                int hazardBottom=hazardTop+SpriteTables.bodanHitAreas[i][3];
                int playerBottom=playerTop+hitboxHeight;
                // Strict comparisons, so rectangles that merely touch at an edge count as
                // overlapping.
                if(playerBottom < hazardTop||playerTop > hazardBottom||playerRight < hazardLeft||playerLeft > hazardRight) {
                } else {
                    damagePlayer((byte)-1);
                }
            }
        }
    }

    /*
     * Resolves collisions and damage for one round of play. processHits tests the 32 bullet slots
     * against the player hitbox and hands each overlap to damagePlayer or applyPickup.
     * checkEnemyContact does the same for the 32 enemy slots. The four damage methods (damageSubmarinePart,
     * damageBattleshipPart, damageBase, damageFort) each subtract a shot's damage from column 4 of bossHitAreas. That
     * damage comes from getShotDamage: a weaponStats row chosen by a state code, plus powerStat.
     * Each method then writes reaction or destruction codes into bossParts, adds a score label
     * and centers a 42-pixel box. weaponState selects the weaponStats row for both shot damage and
     * the shot interval, and pickups move weaponState.
     */

    private Image hudImage = null;
    private Image mapImage = null;
    private int[] rgbBuffer = null;
    private Image overlayImage = null;
    private Image effectImage = null;
    /**
     * Any nonzero value makes checkEnemyContact return before scanning.
     */
    private byte contactLock = 0;

    /**
     * Tests every active bullet against the player hitbox and applies its effect on overlap.
     */
    public void processHits() {
        // Scans all 32 slots on each call; pickups and bullets are told apart only by the type in
        // column 13.
        for (byte idx = 0; idx < 32; ++idx) {
            if (bulletTable[idx][12] <= -1) continue;
            // Each fixed-point part is converted to whole pixels before adding, so fractions are
            // dropped from each part rather than from the sum. The sprite size in columns 9 and 10
            // is already in pixels.
            int bulletX = FixedMath.toInt(bulletTable[idx][6]) + FixedMath.toInt(bulletTable[idx][0]);
            int bulletY = FixedMath.toInt(bulletTable[idx][7]) + FixedMath.toInt(bulletTable[idx][1]);
            int hitLeftEdge = hitboxX;
            int spriteLeftEdge = bulletX;
            int hitRightEdge = hitboxX + hitboxWidth;
            int spriteRightEdge = bulletX + bulletTable[idx][9];
            int hitTopEdge = hitboxY;
            int spriteTopEdge = bulletY;
            int hitBottomEdge = hitboxY + hitboxHeight;
            int spriteBottomEdge = bulletY + bulletTable[idx][10];
            // Strict comparisons mean boxes that share only an edge still count as a hit. Example:
            // a hitbox at x 10 with width 8 has its right edge at 18, so a bullet starting at x 18
            // overlaps it.
            if (hitBottomEdge < spriteTopEdge ||
                    hitTopEdge > spriteBottomEdge ||
                    hitRightEdge < spriteLeftEdge ||
                    hitLeftEdge > spriteRightEdge) continue; // no overlap
            // Types 7 to 14 are pickups. The listed negative types and types 19 and 24 call
            // damagePlayer without leaving their slot, so they reach it again on every scan while
            // they still overlap.
            int type = bulletTable[idx][13];
            switch (type) {
                case -19:
                case -18:
                case -17:
                case 19:
                case 24:
                    // these bullets stay in their slot
                    damagePlayer((byte) bulletTable[idx][12]);
                    break;
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    // applyPickup reads the type from the slot again, so it must run before
                    // releaseBulletSlot frees the slot. Type 11 falls in this range but changes no
                    // stat in applyPickup; it still reloads the shot interval and plays the pickup
                    // sound.
                    applyPickup(idx);
                    releaseBulletSlot(idx);
                    break;
                default:
                    // Column 12 is read and passed before the slot is released.
                    damagePlayer((byte) bulletTable[idx][12]);
                    releaseBulletSlot(idx);
                    break;
            }
        }
    }

    /**
     * Tests every active enemy against the player hitbox; enemies of type 7 or 8 are skipped.
     */
    private void checkEnemyContact() {
        if (contactLock != 0) {
            return;
        }
        // Slots are scanned from 0 upward, and the scan does not stop at the first contact, so
        // several overlapping enemies each call damagePlayer in one pass.
        for (byte slot = 0; slot < 32; ++slot) {
            int kind = enemies[slot][13];
            // Kinds 7 and 8 never touch the player and are skipped.
            if (kind == 7 || kind == 8) continue;
            if (enemies[slot][8] <= -1) continue;
            // Enemy columns are plain pixels, unlike the fixed-point bullet columns; the box
            // starts at position plus offset.
            int hitLeftEdge = hitboxX;
            int enemyLeftEdge = enemies[slot][2] + enemies[slot][4];
            int hitRightEdge = hitboxX + hitboxWidth;
            int enemyRightEdge = enemies[slot][2] + enemies[slot][4] + enemies[slot][6];
            int hitTopEdge = hitboxY;
            int enemyTopEdge = enemies[slot][3] + enemies[slot][5];
            int hitBottomEdge = hitboxY + hitboxHeight;
            int enemyBottomEdge = enemies[slot][3] + enemies[slot][5] + enemies[slot][7];
            if (hitBottomEdge >= enemyTopEdge &&
                    hitTopEdge <= enemyBottomEdge &&
                    hitRightEdge >= enemyLeftEdge &&
                    hitLeftEdge <= enemyRightEdge) {
                // The position in columns 2 and 3 is read after removeEnemy has already run for
                // this slot. damagePlayer receives -1 here rather than a bullet's column 12 value.
                removeEnemy(slot);
                setScrollTarget(enemies[slot][2], enemies[slot][3]);
                playSoundEffect(15, 1);
                damagePlayer((byte) -1);
            }
        }
    }

    /**
     * Loads the shot interval for the current weapon state from weaponStats.
     */
    public void updateFireInterval() {
        // Maps state codes to weaponStats rows exactly as getShotDamage does, but reads column
        // 1 where getShotDamage reads column 0. Rows 4 and 5 are shared by several codes. An
        // unlisted code, such as -7 or -1, leaves shotInterval at its previous value.
        switch (weaponState) {
            case -16:
                shotInterval = weaponStats[0][1];
                break;
            case -15:
                shotInterval = weaponStats[1][1];
                break;
            case -14:
                shotInterval = weaponStats[2][1];
                break;
            case -13:
                shotInterval = weaponStats[3][1];
                break;
            case -12:
                shotInterval = weaponStats[6][1];
                break;
            case -11:
                shotInterval = weaponStats[7][1];
                break;
            case -10:
            case -8:
            case -6:
                shotInterval = weaponStats[4][1];
                break;
            case -9:
            case -5:
            case -4:
            case -3:
            case -2:
                shotInterval = weaponStats[5][1];
                break;
        }
    }

    /**
     * Damage dealt by a shot of the given state: table value plus the power stat.
     */
    private int getShotDamage(int shotType) {
        // Stays 0 for an unlisted code, so such a shot deals exactly powerStat. Example: code -14
        // with weaponStats[2][0] equal to 4 and powerStat 1 returns 5.
        byte base = 0;
        switch (shotType) {
            case -16:
                base = weaponStats[0][0];
                break;
            case -15:
                base = weaponStats[1][0];
                break;
            case -14:
                base = weaponStats[2][0];
                break;
            case -13:
                base = weaponStats[3][0];
                break;
            case -12:
                base = weaponStats[6][0];
                break;
            case -11:
                base = weaponStats[7][0];
                break;
            case -10:
            case -8:
            case -6:
                base = weaponStats[4][0];
                break;
            case -9:
            case -5:
            case -4:
            case -3:
            case -2:
                base = weaponStats[5][0];
                break;
        }
        // Both operands are bytes, so the int sum cannot overflow.
        return base + powerStat;
    }

    /**
     * Subtracts the damage of shot shotIndex from the enemy's column 12. There is no lower bound, so
     * the value can go negative, and this method does not remove the enemy.
     */
    private void damageEnemy(int unit, int shotIndex) {
        enemies[unit][12] -= getShotDamage(playerShots[shotIndex][13]);
    }

    /**
     * Applies a pickup: weapon upgrades (7..9), extra smart bomb (10), energy (12), score (13), extra life (14).
     */
    private void applyPickup(int bullet) {
        int pickupType = bulletTable[bullet][13];
        switch (pickupType) {
            // Weapon pickups step through a pair of states. The first pickup of a kind, from any
            // other state, selects the lower code of the pair (here -14). A repeat while already
            // in the pair selects the higher code (-13), and further repeats keep it there.
            case 7:
                if (weaponState == -14 || weaponState == -13) {
                    weaponState = -13;
                } else {
                    weaponState = -14;
                }
                shotInterval = 5;
                break;
            case 8:
                if (weaponState == -12 || weaponState == -11) {
                    weaponState = -11;
                } else {
                    weaponState = -12;
                }
                break;
            case 9:
                if (weaponState == -10 || weaponState == -9) {
                    weaponState = -9;
                } else {
                    weaponState = -10;
                }
                break;
            // Types 10, 13 and 14 add to their counters, while type 12 sets energy to 100
            // outright, replacing the current amount.
            case 10:
                ++smartBombs;
                break;
            case 12:
                energyAmount = 100;
                break;
            case 13:
                totalScore += 1000L;
                break;
            case 14:
                ++lives;
                break;
        }
        // Runs for every pickup, not just weapon ones, so the shot interval is reloaded from the
        // current state's row each time.
        updateFireInterval();
        // Reads the type from the slot again, which is another reason the caller must not release
        // the slot first.
        if (bulletTable[bullet][13] == 14) {
            playSoundEffect(14, 1);
        } else {
            playSoundEffect(17, 1);
        }
    }

    /**
     * Damages a unit; shotIndex > -1 uses that shot's damage, otherwise a fixed 50.
     */
    private void damageSubmarinePart(int unit, int shotIndex) {
        boolean showExplosion = true;
        // A shot (shotIndex above -1) always subtracts its table damage, even from a unit already at
        // or below zero. In that case the destroyed branch below runs again and repeats its label.
        // Only the fixed 50 path returns early for such a unit.
        if (shotIndex > -1) {
            int damage = getShotDamage(playerShots[shotIndex][13]);
            bossHitAreas[unit][4] -= damage;
        } else {
            // This early return also skips the effect and releaseShotSlot.
            if (bossHitAreas[unit][4] <= 0) return;
            bossHitAreas[unit][4] -= 50;
        }
        if (bossHitAreas[unit][4] > 0) {
            // still alive: start the hit reaction of its attack patterns
            switch (unit) {
                // Unit 0 drives pattern rows 0 and 4. The reaction starts only when every linked
                // row's column 5 is zero, so a hit while any of them is nonzero does not restart
                // it.
                case 0:
                    if (bossParts[0][5] == 0
                            && bossParts[4][5] == 0) {
                        bossParts[0][6] = 1;
                        bossParts[4][6] = 1;
                        bossParts[0][5] = 10;
                        bossParts[4][5] = 10;
                    }
                    break;
                // Unit 1 drives four rows (1, 2, 5 and 6) and needs all four at zero before
                // restarting.
                case 1:
                    if (bossParts[1][5] == 0
                            && bossParts[5][5] == 0
                            && bossParts[2][5] == 0
                            && bossParts[6][5] == 0) {
                        bossParts[1][6] = 1;
                        bossParts[5][6] = 1;
                        bossParts[2][6] = 1;
                        bossParts[6][6] = 1;
                        bossParts[1][5] = 10;
                        bossParts[5][5] = 10;
                        bossParts[2][5] = 10;
                        bossParts[6][5] = 10;
                    }
                    break;
                // Unit 2 drives rows 3 and 7; units above 2 get no reaction.
                case 2:
                    if (bossParts[3][5] == 0
                            && bossParts[7][5] == 0) {
                        bossParts[3][6] = 1;
                        bossParts[7][6] = 1;
                        bossParts[3][5] = 10;
                        bossParts[7][5] = 10;
                    }
                    break;
            }
        }
        if (bossHitAreas[unit][4] <= 0) {
            // destroyed: switch its patterns, award score and spawn the drop
            switch (unit) {
                case 0:
                    bossParts[0][0] = 4;
                    bossParts[4][0] = 4;
                    addLabel(1000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    spawnBullet(bossHitAreas[unit][0], bossHitAreas[unit][1], 90, FixedMath.fromInt(1), -1, 12);
                    break;
                case 1:
                    bossParts[1][0] = 5;
                    bossParts[5][0] = 5;
                    bossParts[2][0] = 6;
                    bossParts[6][0] = 6;
                    addLabel(5000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    break;
                case 2:
                    bossParts[3][0] = 7;
                    bossParts[7][0] = 7;
                    addLabel(1000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    spawnBullet(bossHitAreas[unit][0], bossHitAreas[unit][1], 90, FixedMath.fromInt(1), -1, 7);
                    break;
            }
        }
        // center a 42-pixel effect on the unit
        if (showExplosion) {
            // Example: a unit at x 100 with width 60 gives centerX 100 + 9 = 109, and with width
            // 20 it gives 100 - 11 = 89. The width test alone chooses the branch for the height as
            // well.
            int centerX;
            int centerY;
            if (bossHitAreas[unit][2] > 42) {
                centerX = bossHitAreas[unit][0] + (bossHitAreas[unit][2] - 42) / 2;
                centerY = bossHitAreas[unit][1] + (bossHitAreas[unit][3] - 42) / 2;
            } else {
                centerX = bossHitAreas[unit][0] - (42 - bossHitAreas[unit][2]) / 2;
                centerY = bossHitAreas[unit][1] - (42 - bossHitAreas[unit][3]) / 2;
            }
            setScrollTarget(centerX, centerY);
        }
        // Called with shotIndex as passed, after all the table updates.
        releaseShotSlot(shotIndex);
    }

    private void damageBattleshipPart(int unit, int shotIndex) {
        boolean showExplosion = true;
        // While row 0 column 3 is 8, shots on unit 0 are removed without dealing damage; units 2,
        // 3 and 5 all check row 3 instead. Destruction writes 16, not 8, so this guard does not
        // catch destroyed towers.
        switch (unit) {
            case 0:
                if (bossParts[0][3] == 8) {
                    releaseShotSlot(shotIndex);
                    return;
                }
                break;
            case 2:
                if (bossParts[3][3] == 8) {
                    releaseShotSlot(shotIndex);
                    return;
                }
                break;
            case 3:
            case 5:
                if (bossParts[3][3] == 8) {
                    releaseShotSlot(shotIndex);
                    return;
                }
                break;
        }
        if (shotIndex > -1) {
            int damage = getShotDamage(playerShots[shotIndex][13]);
            bossHitAreas[unit][4] -= damage;
        } else {
            if (bossHitAreas[unit][4] <= 0) return;
            bossHitAreas[unit][4] -= 50;
        }
        if (bossHitAreas[unit][4] > 0) {
            // Each unit drives only its own pattern row, except unit 6, which uses row 12. Units
            // above 6 get no reaction.
            switch (unit) {
                case 0:
                    if (bossParts[0][5] == 0) {
                        bossParts[0][6] = 1;
                        bossParts[0][5] = 10;
                    }
                    break;
                case 1:
                    if (bossParts[1][5] == 0) {
                        bossParts[1][6] = 1;
                        bossParts[1][5] = 10;
                    }
                    break;
                case 2:
                    if (bossParts[2][5] == 0) {
                        bossParts[2][6] = 1;
                        bossParts[2][5] = 10;
                    }
                    break;
                case 3:
                    if (bossParts[3][5] == 0) {
                        bossParts[3][6] = 1;
                        bossParts[3][5] = 10;
                    }
                    break;
                case 4:
                    if (bossParts[4][5] == 0) {
                        bossParts[4][6] = 1;
                        bossParts[4][5] = 10;
                    }
                    break;
                case 5:
                    if (bossParts[5][5] == 0) {
                        bossParts[5][6] = 1;
                        bossParts[5][5] = 10;
                    }
                    break;
                case 6:
                    if (bossParts[12][5] == 0) {
                        bossParts[12][6] = 1;
                        bossParts[12][5] = 10;
                    }
                    break;
            }
        }
        if (bossHitAreas[unit][4] <= 0) {
            // Destruction is marked in column 3 rather than column 0. Units 1, 2 and 4 also call
            // spawnBullet with different last arguments (12, 10 and 7), and unit 6 awards 5000.
            switch (unit) {
                case 0:
                    bossParts[0][3] = 16;
                    addLabel(1000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    break;
                case 1:
                    bossParts[1][3] = 16;
                    addLabel(1000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    spawnBullet(bossHitAreas[unit][0], bossHitAreas[unit][1], 90, FixedMath.fromInt(1), -1, 12);
                    break;
                case 2:
                    bossParts[2][3] = 16;
                    addLabel(1000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    spawnBullet(bossHitAreas[unit][0], bossHitAreas[unit][1], 90, FixedMath.fromInt(1), -1, 10);
                    break;
                case 3:
                    bossParts[3][3] = 16;
                    addLabel(1000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    break;
                case 4:
                    bossParts[4][3] = 16;
                    addLabel(1000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    spawnBullet(bossHitAreas[unit][0], bossHitAreas[unit][1], 90, FixedMath.fromInt(1), -1, 7);
                    break;
                case 5:
                    bossParts[5][3] = 16;
                    addLabel(1000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    break;
                case 6:
                    bossParts[12][3] = 16;
                    addLabel(5000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    break;
            }
        }
        if (showExplosion) {
            int centerX;
            int centerY;
            if (bossHitAreas[unit][2] > 42) {
                centerX = bossHitAreas[unit][0] + (bossHitAreas[unit][2] - 42) / 2;
                centerY = bossHitAreas[unit][1] + (bossHitAreas[unit][3] - 42) / 2;
            } else {
                centerX = bossHitAreas[unit][0] - (42 - bossHitAreas[unit][2]) / 2;
                centerY = bossHitAreas[unit][1] - (42 - bossHitAreas[unit][3]) / 2;
            }
            setScrollTarget(centerX, centerY);
        }
        // Runs for every hit that gets past the guard and the damage step, whether the unit
        // survived or not.
        awardEnemyPoints(unit);
        releaseShotSlot(shotIndex);
    }

    private void damageBase(int unit, int shotIndex) {
        boolean showExplosion = true; // unit 4 skips the effect while it survives
        if (shotIndex > -1) {
            bossHitAreas[unit][4] -= getShotDamage(playerShots[shotIndex][13]);
        } else {
            if (bossHitAreas[unit][4] <= 0) return;
            bossHitAreas[unit][4] -= 50;
        }
        if (bossHitAreas[unit][4] > 0) {
            // Units 0 to 4 map to pattern rows 2, 6, 3, 7 and 8 in that order.
            switch (unit) {
                case 0:
                    if (bossParts[2][5] == 0) {
                        bossParts[2][6] = 1;
                        bossParts[2][5] = 10;
                    }
                    break;
                case 1:
                    if (bossParts[6][5] == 0) {
                        bossParts[6][6] = 1;
                        bossParts[6][5] = 10;
                    }
                    break;
                case 2:
                    if (bossParts[3][5] == 0) {
                        bossParts[3][6] = 1;
                        bossParts[3][5] = 10;
                    }
                    break;
                case 3:
                    if (bossParts[7][5] == 0) {
                        bossParts[7][6] = 1;
                        bossParts[7][5] = 10;
                    }
                    break;
                case 4:
                    if (bossParts[8][5] == 0) {
                        bossParts[8][6] = 1;
                        bossParts[8][5] = 10;
                    }
                    showExplosion = false;
                    break;
            }
        }
        if (bossHitAreas[unit][4] <= 0) {
            switch (unit) {
                // Units 0 and 1 form a pair that switches row 4 to 5 once both are destroyed, in
                // either order. Each one checks the code the other writes: 6 in row 2 for unit 0,
                // and 4 in row 6 for unit 1. Units 2 and 3 do the same for row 5, using rows 3 and
                // 7.
                case 0:
                    bossParts[2][0] = 6;
                    if (bossParts[6][0] == 4) bossParts[4][0] = 5;
                    addLabel(1000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    break;
                case 1:
                    bossParts[6][0] = 4;
                    if (bossParts[2][0] == 6) bossParts[4][0] = 5;
                    // From the start value 3, the first of units 1 and 3 to fall leaves 2, and the
                    // second leaves 1. At 1 a further decrement reaches 0 and is reset to 1 at
                    // once.
                    moveStep--;
                    if (moveStep == 0) moveStep = 1;
                    addLabel(1000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    spawnBullet(bossHitAreas[unit][0], bossHitAreas[unit][1], 90, FixedMath.fromInt(1), -1, 7);
                    break;
                case 2:
                    bossParts[3][0] = 6;
                    if (bossParts[7][0] == 4) bossParts[5][0] = 5;
                    addLabel(1000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    spawnBullet(bossHitAreas[unit][0], bossHitAreas[unit][1], 90, FixedMath.fromInt(1), -1, 12);
                    break;
                case 3:
                    bossParts[7][0] = 4;
                    if (bossParts[3][0] == 6) bossParts[5][0] = 5;
                    moveStep--;
                    if (moveStep == 0) moveStep = 1;
                    addLabel(1000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    break;
                case 4:
                    // Unit 4 is marked in column 3 with 16 and awards 5000.
                    bossParts[8][3] = 16;
                    addLabel(5000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    break;
            }
        }
        if (showExplosion) {
            int centerX;
            int centerY;
            if (bossHitAreas[unit][2] > 42) {
                centerX = bossHitAreas[unit][0] + (bossHitAreas[unit][2] - 42) / 2;
                centerY = bossHitAreas[unit][1] + (bossHitAreas[unit][3] - 42) / 2;
            } else {
                centerX = bossHitAreas[unit][0] - (42 - bossHitAreas[unit][2]) / 2;
                centerY = bossHitAreas[unit][1] - (42 - bossHitAreas[unit][3]) / 2;
            }
            setScrollTarget(centerX, centerY);
        }
        awardEnemyPoints(unit);
        // The fixed-damage path (shot index -1) does not call releaseShotSlot here.
        if (shotIndex != -1) releaseShotSlot(shotIndex);
    }

    private void damageFort(int unit, int shotIndex) {
        boolean showExplosion = true;
        // Units 0 to 3 absorb shots without damage while their row (4 to 7) holds 17 or 2 in
        // column 3. Destruction writes 16, so this guard does not catch a destroyed fort. Unit 4
        // has no guard.
        switch (unit) {
            case 0:
                if (bossParts[4][3] == 17
                        || bossParts[4][3] == 2) {
                    releaseShotSlot(shotIndex);
                    return;
                }
                break;
            case 1:
                if (bossParts[5][3] == 17
                        || bossParts[5][3] == 2) {
                    releaseShotSlot(shotIndex);
                    return;
                }
                break;
            case 2:
                if (bossParts[6][3] == 17
                        || bossParts[6][3] == 2) {
                    releaseShotSlot(shotIndex);
                    return;
                }
                break;
            case 3:
                if (bossParts[7][3] == 17
                        || bossParts[7][3] == 2) {
                    releaseShotSlot(shotIndex);
                    return;
                }
                break;
        }
        if (shotIndex > -1) {
            bossHitAreas[unit][4] -= getShotDamage(playerShots[shotIndex][13]);
        } else {
            if (bossHitAreas[unit][4] <= 0) return;
            bossHitAreas[unit][4] -= 50;
        }
        if (bossHitAreas[unit][4] > 0) {
            // Units 0 to 4 map to pattern rows 4 to 8 in order.
            switch (unit) {
                case 0:
                    if (bossParts[4][5] == 0) {
                        bossParts[4][6] = 1;
                        bossParts[4][5] = 10;
                    }
                    break;
                case 1:
                    if (bossParts[5][5] == 0) {
                        bossParts[5][6] = 1;
                        bossParts[5][5] = 10;
                    }
                    break;
                case 2:
                    if (bossParts[6][5] == 0) {
                        bossParts[6][6] = 1;
                        bossParts[6][5] = 10;
                    }
                    break;
                case 3:
                    if (bossParts[7][5] == 0) {
                        bossParts[7][6] = 1;
                        bossParts[7][5] = 10;
                    }
                    break;
                case 4:
                    if (bossParts[8][5] == 0) {
                        bossParts[8][6] = 1;
                        bossParts[8][5] = 10;
                    }
                    break;
            }
        }
        if (bossHitAreas[unit][4] <= 0) {
            switch (unit) {
                // Units 0 and 1 form a pair: whichever is destroyed second finds the other's
                // health at or below zero and sets row 0 column 0 to 3. Units 2 and 3 do the same
                // for row 1. Unlike damageBase, this pair check reads bossHitAreas health rather than
                // pattern codes.
                case 0:
                    bossParts[4][0] = 16;
                    bossParts[4][3] = 16;
                    addLabel(1000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    if (bossHitAreas[1][4] <= 0) bossParts[0][0] = 3;
                    break;
                case 1:
                    bossParts[5][0] = 16;
                    bossParts[5][3] = 16;
                    addLabel(1000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    if (bossHitAreas[0][4] <= 0) bossParts[0][0] = 3;
                    spawnBullet(bossHitAreas[unit][0], bossHitAreas[unit][1], 90, FixedMath.fromInt(1), -1, 7);
                    break;
                case 2:
                    bossParts[6][0] = 16;
                    bossParts[6][3] = 16;
                    addLabel(1000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    if (bossHitAreas[3][4] <= 0) bossParts[1][0] = 3;
                    spawnBullet(bossHitAreas[unit][0], bossHitAreas[unit][1], 90, FixedMath.fromInt(1), -1, 12);
                    break;
                case 3:
                    bossParts[7][0] = 16;
                    bossParts[7][3] = 16;
                    addLabel(1000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    if (bossHitAreas[2][4] <= 0) bossParts[1][0] = 3;
                    spawnBullet(bossHitAreas[unit][0], bossHitAreas[unit][1], 90, FixedMath.fromInt(1), -1, 10);
                    break;
                case 4:
                    // Unit 4 writes 2 to columns 0 and 3 of row 8; the guard above treats the same
                    // value 2 as absorbing for rows 4 to 7.
                    bossParts[8][0] = 2;
                    bossParts[8][3] = 2;
                    addLabel(5000, bossHitAreas[unit][0], bossHitAreas[unit][1], 10, (byte) 1);
                    break;
            }
        }
        if (showExplosion) {
            int centerX;
            int centerY;
            if (bossHitAreas[unit][2] > 42) {
                centerX = bossHitAreas[unit][0] + (bossHitAreas[unit][2] - 42) / 2;
                centerY = bossHitAreas[unit][1] + (bossHitAreas[unit][3] - 42) / 2;
            } else {
                centerX = bossHitAreas[unit][0] - (42 - bossHitAreas[unit][2]) / 2;
                centerY = bossHitAreas[unit][1] - (42 - bossHitAreas[unit][3]) / 2;
            }
            setScrollTarget(centerX, centerY);
        }
        awardEnemyPoints(unit);
        releaseShotSlot(shotIndex);
    }

    /**
     * Removes every active enemy of type 3, centering an effect on it first.
     */
    private void removeType3Enemies() {
        // Every active type-3 enemy is removed in one pass, whatever its position.
        for (byte slot = 0; slot < 32; ++slot) {
            if (enemies[slot][8] <= -1) continue;
            switch (enemies[slot][13]) {
                case 3:
                    int centerX;
                    int centerY;
                    // The effect box takes its size from columns 21 and 22 rather than the
                    // collision size in 6 and 7. The position is read before removeEnemy, unlike
                    // in checkEnemyContact. Example: size 30 at x 50 gives 50 - 6 = 44.
                    if (enemies[slot][21] > 42) {
                        centerX = enemies[slot][2] + (enemies[slot][21] - 42) / 2;
                        centerY = enemies[slot][3] + (enemies[slot][22] - 42) / 2;
                    } else {
                        centerX = enemies[slot][2] - (42 - enemies[slot][21]) / 2;
                        centerY = enemies[slot][3] - (42 - enemies[slot][22]) / 2;
                    }
                    setScrollTarget(centerX, centerY);
                    removeEnemy(slot);
                    break;
            }
        }
    }

    /**
     * Sets both trigger values to -1 unconditionally, including any at 2, whereas addWingmen
     * keeps 2.
     */
    public void removeWingmen() {
        wingmen[0][0] = -1;
        wingmen[1][0] = -1;
    }

    /**
     * Returns both triggers to 0 unless one is 2, so a 2 survives a clear and only removeWingmen
     * removes it.
     */
    public void addWingmen() {
        if (wingmen[0][0] != 2) wingmen[0][0] = 0;
        if (wingmen[1][0] != 2) wingmen[1][0] = 0;
    }

    /*
     * Drives the game's screen flow as one Canvas: each per-frame handler reads lastKey and the
     * keyState bits, updates its fields, and requests a transition by setting nextScene (the scene to
     * build) and previousScreen (the screen being left) before calling setScreenState((byte) 3).
     * runScreen then frees images tied to the screen being left, runs the setup for nextScene and
     * records it in gameState. Several handlers share the mode, screenPhase and introTicks step
     * counters, so a screen's setup must leave them at the value its handler expects. Settings, the
     * chosen language and level progress are written through GameCanvas record groups.
     */

	private GameCanvas    resourceLoader;

	/**
	 * Applies one hit: does nothing while playerState is non-zero, while screenPhase is -2 or
	 * lower, or while smartBombPhase is positive, otherwise sets playerState to 1 and lowers energy by an
	 * amount chosen from aircraftIndex and damage.
	 */
	private void damagePlayer(byte damage) {
		if (this.playerState != 0) {
			return;
		} 
		
		int energyLoss = 0;

		if (this.playerState == -5 || this.playerState == 1) {
			return;
		}
		if (screenPhase <= -2) {
			return;
		}
		if (this.smartBombPhase > 0) {
			return;
		}
		if (DebugMenu.invulnerabilityEnabled) {
			return;
		}
		
		this.playerState       = 1;
		this.vibrateRequested   = true;

		// damage -1 selects the larger losses: 50, 34 or 100 for aircraft 0, 1 or 2, against 34,
		// 25 or 50 for any other value.
		if (damage == -1) {
			switch (aircraftIndex) {
				case 0:
					energyLoss = 50;
				break;

				case 1:
					energyLoss = 34;
				break;

				case 2:
					energyLoss = 100;
				break;
			}
		} else {
			switch (aircraftIndex) {
				case 0:
					energyLoss = 34;
				break;

				case 1:
					energyLoss = 25;
				break;

				case 2:
					energyLoss = 50;
				break;
			}
		}

		// Compound assignment keeps the byte type: aircraft 0 taking non -1 hits goes 100, 66, 32,
		// -2, so the third hit triggers the reset below.
		this.energyAmount -= energyLoss;

		// Running out of energy decrements lives, starts an explosion on the player and
		// refills energy to 100 with smartBombs 3 and shotInterval 8.
		if (this.energyAmount <= 0) {
			this.lives--;
			this.playerState    = 2;
			setScrollTarget(this.aircraftX + this.hitboxWidth / 2, this.aircraftY);
			this.energyAmount   = 100;
			weaponState = -15;
			this.smartBombs     = 3;
			this.shotInterval    = 8;
		}

		// When lives goes below zero, screenPhase -5 and playerState 7 start the ending
		// sequence with letterboxTimer restarted at 0.
		if (this.lives < 0) {
			screenPhase      = -5;
			this.playerState        = 7;
			this.letterboxTimer = 0;
			restartExplosionsOffScreen();
		}
	}

	/**
	 * Passes the key to the menu and, once it is dirty, compares the selected index with each
	 * stored action id; every match leaves with previousScreen 8 so runScreen knows which screen is
	 * closing.
	 */
	private void handleHelpMenuInput() {
		if (this.menu != null) {
			this.menu.tick();
			this.menu.onInput(this.lastKey);

			// Key -6 marks the menu dirty, so the current selection counts as confirmed in the
			// same frame.
			if (this.lastKey == -6) {
				this.menu.setDirty(true);
			}

			if (this.menu.isDirty()) {
				if (this.menu.getSelected() == this.helpBackSlot) {
					if (this.gameInProgress) {
						nextScene      = 13;
						previousScreen = 8;
					} else {
						nextScene      = 2;
						previousScreen = 8;
					}

					setScreenState((byte) 3);
				}

				if (this.menu.getSelected() == this.helpObjectiveSlot) {
					nextScene      = 23;
					previousScreen = 8;
					setScreenState((byte) 3);
				}

				if (this.menu.getSelected() == this.helpHowToPlaySlot) {
					nextScene      = 18;
					previousScreen = 8;
					setScreenState((byte) 3);
				}

				if (this.menu.getSelected() == this.helpWeaponsSlot) {
					nextScene      = 19;
					previousScreen = 8;
					setScreenState((byte) 3);
				}

				if (this.menu.getSelected() == this.helpPowerUpsSlot) {
					nextScene      = 20;
					previousScreen = 8;
					setScreenState((byte) 3);
				}

				if (this.menu.getSelected() == this.helpSmartBombsSlot) {
					nextScene      = 21;
					previousScreen = 8;
					setScreenState((byte) 3);
				}

				if (this.menu.getSelected() == this.helpBossesSlot) {
					nextScene      = 22;
					previousScreen = 8;
					setScreenState((byte) 3);
				}
			}

			// Key -7 leaves for the same scene as the first action: 13 when save data exists, else
			// 2.
			if (this.lastKey == -7) {
				if (this.gameInProgress) {
					nextScene      = 13;
					previousScreen = 8;
				} else {
					nextScene      = 2;
					previousScreen = 8;
				}

				setScreenState((byte) 3);
			}
		}
	}

	/**
	 * Key -7 leaves this screen (22) for scene 8; runScreen then frees bodanPlaneImage and
	 * turretImages because previousScreen is 22.
	 */
	private void handleBossesHelpInput() {
		if (this.lastKey == -7) {
			previousScreen = 22;
			nextScene      = 8;
			setScreenState((byte) 3);
		}
	}

	private void updateHowToPlay() {
		if (0 != 0) {
			this.messageBox.tick();
			this.messageBox.onInput(this.lastKey);
		} else {
			// The switch below moves the sprite one step per frame in even modes and advances mode
			// once the end position is reached; odd modes wait for a key.
			switch (this.helpDemoStep) {
				case 0:
					demoPlaneX -= 2;

					if (demoPlaneX <= 0) {
						demoPlaneX = 0;
						demoPlanePose = 0;
						this.helpDemoStep++;
					}
				break;

				case 2: // '\002'
				{
					this.demoPlaneX += 2;
					demoPlanePose = 2;
					// Centres the frame on a 240-pixel width: a frame width of 40 gives a target x
					// of 100.
					int targetX  = (240 - getFrameWidth()) / 2;

					if (this.demoPlaneX >= targetX) {
						this.demoPlaneX = targetX;
						this.helpDemoStep++;
					}
					break;
				}

				case 4: // '\004'
					// Decrements until demoPlaneY is below 60, so coming from 80 it takes 21 frames
					// and ends at 59.
					demoPlaneY--;
					demoPlanePose = 0;

					if (demoPlaneY < 60) {
						this.helpDemoStep++;
					}
				break;

				case 6: // '\006'
					this.demoPlaneY++;
					demoPlanePose = 0;

					if (this.demoPlaneY > 80) {
						this.helpDemoStep++;
					}
				break;
			}

			// A key press finishes the current step: even modes snap to their end value and skip
			// the following wait mode by adding 2, while wait modes 1, 3, 5 and 7 advance by one.
			// Modes 8 and above do nothing.
			if (this.lastKey == -6 || (this.keyState & 16) != 0) {
				switch (this.helpDemoStep) {
					case 0:
						this.demoPlaneX = 0;
						this.actionState       = 2;
						this.helpDemoStep += 2;
					break;

					case 1:
						demoPlanePose = 2;
						this.helpDemoStep++;
					break;

					case 2: // '\002'
						this.demoPlaneX      = (240 - getFrameWidth()) / 2;
						this.actionState  = 0;
						this.helpDemoStep += 2;
					break;

					case 3:
						this.helpDemoStep++;
						demoPlanePose = 0;
					break;

					case 4: // '\004'
						this.demoPlaneY     = 60;
						this.helpDemoStep += 2;
						this.actionState = 0;
					break;

					case 5: // '\005'
					case 7: // '\007'
						this.helpDemoStep++;
					break;

					case 6: // '\006'
						this.demoPlaneY = 80;
						this.helpDemoStep += 2;
					break;
				}
			}
		}

		// Key -7 leaves at any step, recording 18 as the screen being left.
		if (this.lastKey == -7) {
			previousScreen = 18;
			nextScene      = 8;
			setScreenState((byte) 3);
		}
	}

	private void handleObjectiveHelpInput() {
		if (this.lastKey == -7) {
			previousScreen = 23;
			nextScene      = 8;
			setScreenState((byte) 3);
		}
	}

	/**
	 * While previousScreen is 10 only key -6 leaves, and it returns to scene 10; otherwise key -7
	 * leaves for scene 8. Either way previousScreen becomes 19.
	 */
	private void handleWeaponsHelpInput() {
		if (0 != 0) {
			this.messageBox.tick();
			this.messageBox.onInput(this.lastKey);
		}

		if (previousScreen == 10) {
			if (this.lastKey == -6) {
				if (previousScreen == 10) {
					nextScene = 10;
				} else {
					nextScene = 8;
				}

				previousScreen = 19;
				setScreenState((byte) 3);
			}
		} else if (this.lastKey == -7) {
			if (previousScreen == 10) {
				nextScene = 10;
			} else {
				nextScene = 8;
			}

			previousScreen = 19;
			setScreenState((byte) 3);
		}
	}

	/**
	 * Key -7 returns to scene 10 when previousScreen is 10 and to scene 8 otherwise, recording 20
	 * as the screen being left.
	 */
	private void handleOtherPowerUpsHelpInput() {
		if (this.lastKey == -7) {
			if (previousScreen == 10) {
				this.nextScene = 10;
			} else {
				this.nextScene = 8;
			}

			previousScreen = 20;
			setScreenState((byte) 3);
		}
	}

	private void updateSmartBombHelp() {
		if (0 != 0) {
			this.messageBox.tick();
			this.messageBox.onInput(this.lastKey);
		}

		if (this.lastKey == -7) {
			previousScreen = 21;
			nextScene      = 8;
			setScreenState((byte) 3);
		}

		// Mode 0 runs once: it starts the shake and moves to mode 1, where the demoBurstState cycle
		// below plays.
		if (this.helpDemoStep == 0) {
			startShake();
			this.helpDemoStep++;
		}

		if (this.helpDemoStep == 1) {
			// demoBurstState cycles 1, 2, 3, 1: state 2 places the sprites once, state 3 moves them
			// for 45 frames, then state 1 waits one frame before placing again.
			switch (this.demoBurstState) {
				case 1:
					this.demoBurstState++;
				break;

				case 2:
					// place the sprites around the centre
					for (byte k = 0; k < this.demoParticleCount; k++) {
						// Each sprite starts at the frame centre in fixed point; demoLaunchAngle grows by 30
						// per sprite, so with demoLaunchAngle at 0 and 12 sprites the values passed are 0, 30
						// up to 330. demoLaunchAngle is not reset here, so a later pass continues from the
						// previous total.
						initSprite(this.demoParticles[k], FixedMath.fromInt(this.demoPlaneX + getFrameWidth() / 2), FixedMath.fromInt(this.demoPlaneY + getFrameHeight() / 2), this.demoLaunchAngle, FixedMath.fromInt(5));
						this.demoLaunchAngle += 30;
					}

					this.demoBurstTicks  = 0;
					this.demoBurstState = 3;
				break;

				case 3:
					for (byte l = 0; l < this.demoParticleCount; l++) {
						advanceSprite(this.demoParticles[l]);
						// The angle argument is demoSpinAngle divided by 10 in fixed point;
						// demoSpinAngle grows once per sprite per frame, so with 12 sprites it rises
						// by 12 each frame.
						rotateSprite(this.demoParticles[l], FixedMath.div(FixedMath.fromInt(this.demoSpinAngle), FixedMath.fromInt(10)));
						this.demoSpinAngle++;

						// Wrapping at 2160 keeps the argument below 216.
						if (this.demoSpinAngle >= 2160) {
							this.demoSpinAngle -= 2160;
						}
					}

					this.demoBurstTicks++;

					if (this.demoBurstTicks == 45) {
						this.demoBurstState = 1;
						this.demoBurstTicks = 0;
					}
				break;
			}
		}
	}

	/**
	 * Selection is read before the menu handles the key so a change can be detected; on a change
	 * the help box and status text are refreshed for the new entry.
	 */
	private void handleLanguageMenu() {
		if (this.menu != null) {
			byte previousSelection = this.menu.getSelected();
			this.menu.tick();
			this.menu.onInput(this.lastKey);

			if (this.menu.getSelected() != previousSelection) {
				this.messageBox.setText(this.bootTexts[this.menu.getSelected()][2], true);

				if (previousScreen == 9) {
					this.headingText = this.texts[37];
				} else {
					this.headingText = this.bootTexts[this.menu.getSelected()][0];
				}
			}
		}

		// This block and the one below use menu without the null check, so menu must be set before
		// this runs.
		if (this.menu.isDirty() || this.lastKey == -6) {
			language  = this.menu.getSelected();
			this.settingsSaved = true;
			// Stores the choice in slot 0 of record group 0 and saves it, so the language survives
			// a restart.
			GameCanvas.setRecordByte(0, 0, language);
			GameCanvas.saveRecords(0, "1942Lang");

			// previousScreen is read here before it is overwritten with 6, so entries from screens
			// 9 or 16 return to those scenes and any other returns to scene 1.
			switch (previousScreen) {
				case 9:
					nextScene = 9;
				break;

				case 16:
					nextScene = 16;
				break;

				default:
					nextScene = 1;
				break;
			}

			// Reloads all 164 text entries in the chosen language so later screens use the new
			// strings.
			this.texts = new String[164];
			this.renderer.readTextEntry(this.texts, "text", 5, language, 164, true, -1);
			previousScreen = 6;
			setScreenState((byte) 3);
		}

		// Key -7 leaves without saving; from screens other than 9 or 16 exitGame handles it and the
		// method returns before any transition is set.
		if (this.lastKey == -7) {
			switch (previousScreen) {
				case 9:
					nextScene = 9;
				break;

				case 16:
					nextScene = 16;
				break;

				default:
					exitGame();
				return;
			}

			previousScreen = 6;
			setScreenState((byte) 3);
		}
	}

	/**
	 * Previews the selected aircraft by fading three colour channels towards that entry's
	 * aircraftStats row, then confirms or backs out.
	 */
	private void updateShipSelect() {
		this.menu.tick();
		byte previousSelection = this.menu.getSelected();
		this.menu.onInput(this.lastKey);

		if (this.menu.getSelected() != previousSelection) {
			this.statTargets[0] = aircraftStats[this.menu.getSelected()][0];
			this.statTargets[1] = aircraftStats[this.menu.getSelected()][1];
			this.statTargets[2] = aircraftStats[this.menu.getSelected()][2];

			// Each channel's step is a tenth of its distance, rounded up: a gap of 50 gives a step
			// of 5 and a gap of 4 a step of 1, so the target is reached within 10 frames.
			for (int i = 0; i < 3; i++) {
				int gap = Math.abs(this.statTargets[i] - this.statValues[i]);
				this.statSteps[i] = (byte) ((gap + 9) / 10);
			}
		}

		{
			// Moves each channel one step per frame and clamps at the target so an uneven step
			// cannot overshoot it.
			for (int k = 0; k < 3; k++) {
				if (this.statValues[k] < this.statTargets[k]) {
					this.statValues[k] += this.statSteps[k];

					if (this.statValues[k] > this.statTargets[k]) {
						this.statValues[k] = this.statTargets[k];
					}
				} else if (this.statValues[k] > this.statTargets[k]) {
					this.statValues[k] -= this.statSteps[k];

					if (this.statValues[k] < this.statTargets[k]) {
						this.statValues[k] = this.statTargets[k];
					}
				}
			}

			// Key -6 or bit 16 of keyState confirms: the selection becomes aircraftIndex and scene
			// 24 follows.
			if (this.lastKey == -6 || (this.keyState & 16) != 0) {
				aircraftIndex     = this.menu.getSelected();
				nextScene  = 24;
				previousScreen = 27;
				setScreenState((byte) 3);
			}

			// Key -7 returns to scene 32 when fromMissionSelect is set, else to scene 2.
			if (this.lastKey == -7) {
				if (this.fromMissionSelect) {
					nextScene = 32;
				} else {
					nextScene = 2;
				}

				previousScreen = 27;
				setScreenState((byte) 3);
			}
		}
	}

	/**
	 * Runs a fade out, fade in, then hold: introTicks counts frames within each stage, and
	 * fadeLevel changes by 20 per frame and is clamped to 0 and 255.
	 */
	private void updateLevelIntro() {
		this.messageBox.tick();
		this.messageBox.onInput(this.lastKey);
		introTicks++;

		switch (screenPhase) {
			case 0:
				// After a 20-frame wait, fadeLevel falls from 255 to 0 in 13 frames (15 minus 20
				// clamps to 0); the view is then rendered and the fade-in starts.
				if (introTicks > 20) {
					this.fadeLevel -= 20;

					if (this.fadeLevel <= 0) {
						introTicks = 0;
						this.fadeLevel = 0;
						screenPhase = 1;
						this.backgroundRenderer.renderView(0);
					}
				}
			break;

			case 1:
				// Rising from 0, fadeLevel reaches 255 after 13 frames; introTicks restarts there,
				// so state 2 begins 11 frames later.
				if (this.fadeLevel < 255) {
					this.fadeLevel += 20;

					if (this.fadeLevel >= 255) {
						this.fadeLevel = 255;
						introTicks = 0;
					}
				} else if (introTicks > 10) {
					screenPhase = 2;
				}
			break;

			case 2:
				advanceMapRow();
			break;
		}

		// Key -6 or bit 16 goes to scene 10, recording 24 as the screen being left so runScreen
		// frees filmRollImage.
		if (this.lastKey == -6 || (this.keyState & 16) != 0) {
			this.nextScene = 10;
			previousScreen    = 24;
			setScreenState((byte) 3);
		}

		// Key -7 returns to scene 27 only when previousScreen is 27, otherwise to scene 2; the
		// check runs before previousScreen is overwritten.
		if (this.lastKey == -7) {
			switch (previousScreen) {
				case 27:
					nextScene = 27;
				break;

				default:
					nextScene = 2;
				break;
			}

			previousScreen = 24;
			setScreenState((byte) 3);
		}
	}

	/**
	 * Level-end bonus tally as a step machine on screenPhase: step -1 computes five bonus
	 * targets, then counting steps raise each shown value by 100 per frame to its target and step
	 * 22 moves the sum into totalScore. Step 24 waits for a key.
	 */
	private void updateBonusTally() {
		switch (screenPhase) {
			case -1:
				this.bonusTimer++;

				// Each target uses 0 as "not yet computed", so it is filled only once. Example: 30
				// kills out of 40 gives 75, shown as 7500; with either count 0, accuracy is 100.
				if (this.accuracy == 0) {
					if (this.enemiesKilled != 0 && this.enemiesSpawned != 0) {
						this.accuracy = this.enemiesKilled * 100 / this.enemiesSpawned;

						if (this.accuracy < 0) {
							this.accuracy = 0;
						}

						if (this.accuracy > 100) {
							this.accuracy = 100;
						}
					} else {
						this.accuracy = 100;
					}

					this.accuracyBonus = this.accuracy * 100;
				}

				// missionMinutes below 3 scores 5000, exactly 3 scores 2500, anything higher 1000.
				if (this.timeBonus == 0) {
					if (this.missionMinutes < 3) {
						this.timeBonus = 5000;
					} else if (this.missionMinutes < 4) {
						this.timeBonus = 2500;
					} else {
						this.timeBonus = 1000;
					}
				}

				if (this.smartBombBonus == 0) {
					this.smartBombBonus = this.smartBombs * 3000;
				}

				if (this.livesBonus == 0) {
					this.livesBonus = this.lives * 5000;
				}

				if (this.bossDestroyed) {
					this.missionBonus = 2500;
				}

				if (this.totalBonus == 0) {
					// Every target is a multiple of 100, so the counts below land exactly on them;
					// for example 7500 + 5000 + 6000 + 10000 + 2500 gives 31000.
					this.totalBonus = this.accuracyBonus + this.timeBonus + this.smartBombBonus + this.livesBonus + this.missionBonus;
				}

				if (this.bonusTimer > 10) {
					this.bonusTimer = 0;
					screenPhase  = 5;
				}
			break;

			// Pause steps: after 10 frames they advance without resetting bonusTimer, so the
			// counting step that follows starts at once.
			case 5:
			case 9:
			case 12:
			case 15:
			case 17:
			case 21:
				this.bonusTimer++;

				if (this.bonusTimer > 10) {
					screenPhase++;
				}
			break;

			// Adds 100 per frame until another 100 would pass the target, then resets bonusTimer
			// and moves on; 7500 takes 75 frames.
			case 6:
				this.bonusTimer++;

				if (this.bonusTimer > 10) {
					if (this.accuracyBonusShown + 100 <= this.accuracyBonus) {
						this.accuracyBonusShown += 100;
					} else {
						this.bonusTimer = 0;
						screenPhase++;
					}
				}
			break;

			// Plain wait steps: 11 frames, then bonusTimer restarts for the next step.
			case 7:
			case 8:
			case 11:
			case 14:
			case 19:
			case 20:
			case 23:
				this.bonusTimer++;

				if (this.bonusTimer > 10) {
					this.bonusTimer = 0;
					screenPhase++;
				}
			break;

			case 10:
				this.bonusTimer++;

				if (this.bonusTimer > 10) {
					if (this.timeBonusShown + 100 <= this.timeBonus) {
						this.timeBonusShown += 100;
					} else {
						this.bonusTimer = 0;
						screenPhase++;
					}
				}
			break;

			case 13:
				this.bonusTimer++;

				if (this.bonusTimer > 10) {
					if (this.smartBombBonusShown + 100 <= this.smartBombBonus) {
						this.smartBombBonusShown += 100;
					} else {
						this.bonusTimer = 0;
						screenPhase++;
					}
				}
			break;

			case 16:
				this.bonusTimer++;

				if (this.bonusTimer > 10) {
					if (this.livesBonusShown + 100 <= this.livesBonus) {
						this.livesBonusShown += 100;
					} else {
						this.bonusTimer = 0;
						screenPhase++;
					}
				}
			break;

			case 18:
				this.bonusTimer++;

				if (this.bonusTimer > 10) {
					if (this.missionBonusShown + 100 <= this.missionBonus) {
						this.missionBonusShown += 100;
					} else {
						this.bonusTimer = 0;
						screenPhase++;
					}
				}
			break;

			// Moves the remaining sum into totalScore 100 per frame until totalBonus is used up.
			case 22:
				this.bonusTimer++;

				if (this.bonusTimer > 10) {
					if (this.totalBonus - 100 >= 0) {
						this.totalBonus -= 100;
						this.totalScore += 100;
					} else {
						this.bonusTimer = 0;
						screenPhase++;
					}
				}
			break;
		}

		// A key before step 23 completes every count at once; adding totalBonus is correct even
		// mid-transfer because it holds only the untransferred part. The state then ends at 24.
		if ((this.keyState & 16) != 0 || this.lastKey == -6) {
			if (screenPhase < 23) {
				this.accuracyBonusShown  = this.accuracyBonus;
				this.timeBonusShown    = this.timeBonus;
				this.smartBombBonusShown        = this.smartBombBonus;
				this.livesBonusShown       = this.livesBonus;
				this.missionBonusShown    = this.missionBonus;
				this.totalScore += this.totalBonus;
				screenPhase    = 23;

				switch (screenPhase) {
					case 6:
					case 7:
					case 8:
					case 10:
					case 11:
					case 13:
					case 14:
					case 16:
					case 18:
					case 19:
					case 20:
					case 22:
						this.bonusTimer = 0;
					default:
						break;
				}

				screenPhase++;
			} else if (screenPhase == 24) {
				scrollRow       = 0;
				this.scrollAccum    = 0;
				levelRow = 0;
				stopSound();
				if (currentLevel < 10) {
					currentLevel++;
					saveLevelProgress();
					releaseResources();
					previousScreen = 12;
					this.nextScene  = 24;
				} else {
					releaseResources();
					this.nextScene      = 28;
					previousScreen = 12;
				}

				setScreenState((byte) 3);
			}
		}
	}

	/**
	 * Initializes the next screen.
	 */
	private void runScreen() {
		// Unless skipGc is set, and except when entering scene 4, images of the screen being left
		// (22 or 24) are dropped and System.gc runs before the next scene's setup allocates.
		if (this.skipGc == 0) {
			boolean freeImages = true;

			switch (this.nextScene) {
				case 4:
					freeImages = false;
				break;

				default:
					freeImages = true;
				break;
			}

			if (freeImages) {
				switch (previousScreen) {
					case 22:
						releaseBossImages();
					break;

					case 24:
						releaseIntroImage();
					break;
				}

				System.gc();
			}
		}

		// Builds the requested scene; values with no case, such as 4 or 16, build nothing but
		// still become gameState below.
		switch (this.nextScene) {
			case -3:
				showMoreGamesError();
			break;

			case 1:
				showSoundPrompt();
			break;

			case 2:
				initTitleScreen();
			break;

			case 5:
				showQuitDialog();
			break;

			case 6:
				showLanguageSelect();
			break;

			case 7:
				showAbout();
			break;

			case 8:
				showHelpMenu();
			break;

			case 9:
				showSettings();
			break;

			case 10:
				startLevel();
			break;

			case 11:
				showGameOver();
			break;

			case 12:
				showLevelComplete();
			break;

			case 13:
				showPauseMenu();
			break;

			case 14:
				showMainMenuPrompt();
			break;

			case 15:
				showSoundSettings();
			break;

			case 17:
				showClearDataDialog();
			break;

			case 18:
				showHowToPlay();
			break;

			case 19:
				showWeaponsHelp();
			break;

			case 20:
				showPowerUpsHelp();
			break;

			case 21:
				showSmartBombsHelp();
			break;

			case 22:
				showBossesHelp();
			break;

			case 23:
				showObjectiveHelp();
			break;

			case 24:
				loadIntroScreen();
			break;

			case 25:
				showNameEntry();
			break;

			case 26:
				initHighScoreTable();
			break;

			case 27:
				initShipSelect();
			break;

			case 28:
				showEnding();
			break;

			case 29:
				showAcademyIntro();
			break;

			case 30:
				showMissionSelect();
			break;

			case 32:
				showLevelSelect();
			break;

			case 33:
				showThankYou();
			break;
		}

		// The new scene becomes current and both frame counters restart from zero.
		gameState    = this.nextScene;
		frameTick    = 0;
		textScrollTick        = 0;
	}

	/**
	 * Releases memory.
	 */
	private void releaseIntroImage() {
		this.filmRollImage = null;
	}

	/**
	 * Releases current screen buffers.
	 */
	private void releaseBossImages() {
		this.bodanPlaneImage = null;
		this.turretImages = null;
	}

	/**
	 * Settings menu: key -6 marks the selection confirmed, then each stored option id picks its
	 * action; the help toggle also responds to bits 1 and 2 of keyState.
	 */
	private void handleSettingsMenuInput() {
		if (this.menu != null) {
			this.menu.tick();
			this.menu.onInput(this.lastKey);

			if (this.lastKey == -6) {
				this.menu.setDirty(true);
			}

			if (this.menu.getSelected() == settingsBackSlot && this.menu.isDirty()) {
				saveSettings();

				if (this.gameInProgress) {
					this.nextScene = 13;
				} else {
					this.nextScene = 2;
				}

				previousScreen = 9;
				setScreenState((byte) 3);
			}

			if (this.menu.getSelected() == soundOptionSlot && this.menu.isDirty()) {
				this.previousScreen    = 9;
				this.nextScene = 15;
				setScreenState((byte) 3);
			}

			if (this.menu.getSelected() == languageSlot && this.menu.isDirty()) {
				this.previousScreen    = 9;
				this.nextScene = 6;
				setScreenState((byte) 3);
			}

			if (this.menu.getSelected() == clearDataSlot && this.menu.isDirty()) {
				previousScreen = 9;
				this.nextScene      = 17;
				setScreenState((byte) 3);
			}

			if (this.menu.getSelected() == vibrationSlot && ((this.keyState & 2) != 0 || (this.keyState & 1) != 0 || this.menu.isDirty())) {
				// Flipping vibrationOn rewrites the option label as texts entry 36 followed by entry
				// 32 when on or entry 33 when off.
				this.vibrationOn = !this.vibrationOn;

				if (this.vibrationOn) {
					this.menu.setOption(vibrationSlot, texts[36] + " " + texts[32]);
					this.vibrateRequested = true;
				} else {
					this.menu.setOption(vibrationSlot, texts[36] + " " + texts[33]);
				}
			}

			// Leaving by key -7 saves settings first, then goes to scene 13 with save data or
			// scene 2 without.
			if (this.lastKey == -7) {
				saveSettings();

				if (this.gameInProgress) {
					this.nextScene = 13;
				} else {
					this.nextScene = 2;
				}

				previousScreen = 9;
				setScreenState((byte) 3);
			}
		}
	}

	/**
	 * Saves game settings.
	 */
	private void saveSettings() {
		// Loads record group 1 (four slots) before writing slots 0 to 2, so the sound flag, volume
		// and help flag written here replace the loaded values before it is saved.
		GameCanvas.initRecordGroup(1, 4);
		GameCanvas.loadRecords(1, "1942Settings");
		GameCanvas.setRecordBool(1, 2, this.vibrationOn);
		GameCanvas.setRecordBool(1, 0, this.soundOn);
		GameCanvas.setRecordByte(1, 1, this.volume);
		GameCanvas.saveRecords(1, "1942Settings");
	}

	/**
	 * Sound prompt: key -6 sets the dialog state to 0 if it is 0 and to 1 for any other value;
	 * once dismissed, state 0 turns sound on and scene 2 follows.
	 */
	private void handleSoundPromptInput() {
		if (this.dialogScreen != null) {
			this.dialogScreen.tick();
			this.dialogScreen.onInput(this.lastKey);

			// exitGame does not end the method, so the dismissal check below still runs in the same
			// frame.
			if (this.lastKey == -7) {
				exitGame();
			}

			if (this.lastKey == -6) {
				if (this.dialogScreen.getSelectedOption() == 0) {
					this.dialogScreen.setSelectedOption((byte) 0);
				} else {
					this.dialogScreen.setSelectedOption((byte) 1);
				}
			}

			if (this.dialogScreen.isDismissed()) {
				if (this.dialogScreen.getSelectedOption() == 0) {
					this.soundOn = true;
				} else {
					this.soundOn = false;
				}

				applySoundSetting();
				this.nextScene = 2;
				previousScreen = 1;
				setScreenState((byte) 3);
			}
		}
	}

    /*
     * Runs the game's screen logic on a MIDP Canvas: per-frame update methods read the key bitmask in
     * keyState and the raw code in lastKey, advance small state machines, and leave a screen by
     * setting nextScene and previousScreen and then calling setScreenState(3). The title menu slides
     * in, blinks, takes a choice and slides out through screenPhase. Sound goes through the single
     * soundPlayer player, which is built and filtered according to soundMode. Settings, names, scores
     * and the cleared level live in numbered GameCanvas record groups, and the statics scrollRow,
     * gameState, screenPhase and currentLevel are shared across the game.
     */


  /**
   * Sound settings screen: toggles sound on row 0 and changes the volume on row 1.
   */
  private void handleSoundSettingsInput() {
    switch (cursor) {
      case 0:
        if ( (keyState & 2) != 0 ||
            (keyState & 1) != 0 ||
            (keyState & 0x10) != 0 ||
            lastKey == -6) {
          soundOn = !soundOn;

          if (soundOn) {
            playSoundEffect(1, 1);
          } else {
            stopSound();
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
        byte oldVolume = volume;
        if ( (keyState & 1) != 0) {
          // Key bit 1 lowers the volume with a floor of 1; for example, 3 becomes 2 and the player
          // receives status 20.
          volume = (byte) ( (volume - 1) < 1 ? 1 : (volume - 1));
          if (oldVolume != 1) {
        	  soundPlayer.setVolumeScale((byte) (volume * 10));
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
          if (oldVolume != 10) {
        	  soundPlayer.setVolumeScale((byte) (volume * 10));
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
      if (gameInProgress) {
        nextScene = 13;
      }
      else {
        nextScene = 9;
      }
      previousScreen = 15;
      setScreenState((byte) 3);
    }
  }

  /**
   * Two-step text screen: a select press in phase 0 shows texts[22] from the top, and a second
   * press in phase 3 checks the score against the high-score table and leaves for scene 25 when it
   * ranks or 26 when it does not.
   */
  private void updateCongratulations() {
    endingTimer++;

    switch (endingPhase) {
      case 0:
        if (lastKey == -6 || (keyState & 0x10) != 0) {
          endingTimer = 0;
          endingPhase = 3;
          currentMessage = texts[22];

          messageBox.setScrollOffset(0);
          messageBox.setText(currentMessage, true);
        }

        break;

      case 3:

        if (lastKey == -6 ||
            (keyState & 0x10) != 0) {
          newScoreRank = findHighScoreRank();
          if (newScoreRank != -1) {
            nextScene = 25;
            previousScreen = 33;
          }
          else {
            nextScene = 26;
            previousScreen = 33;
          }

          setScreenState((byte) 3);
        }
        break;
    }

    // Runs every frame in both phases, so messageBox must be set before this screen runs.
    messageBox.tick();
    messageBox.onInput(lastKey);
  }

    /**
     * Key -6 goes to scene 30 and key -7 to scene 2, both through screen 29.
     */
    private void handleAcademyInput() {
        if (lastKey == -6) {
            nextScene = 30;
            previousScreen = 29;
            setScreenState((byte) 3);
        }
        if (lastKey == -7) {
          nextScene = 2;
          previousScreen = 29;
          setScreenState((byte) 3);
      }
    }

  private void handleAcademyMissionSelectInput() {

    if (messageBox != null) {
      messageBox.tick();
    }

    menu.tick();
    menu.onInput(lastKey);

    // Either softkey goes back to scene 29 through screen 30.
    if (lastKey == -7 || lastKey == -6) {
        nextScene = 29;
        previousScreen = 30;
        setScreenState((byte) 3);
    }

  }

  /**
   * Example: after 30 calls scrollRow has risen by 2. gameState 24 always uses renderView; otherwise,
   * once screenPhase is 1 or more, a level whose tileRules column 2 is 0 uses renderBossView
   * instead.
   */
  private void advanceMapRow() {
    scrollAccum++;
    if (scrollAccum >= 15) {
      scrollAccum = 0;
      scrollRow++;
      if (gameState == 24) {
        backgroundRenderer.renderView(scrollRow);
      }
      else if (screenPhase >= 1) {
        if (MapTables.tileRules[currentLevel][2] == 0) {
          backgroundRenderer.renderBossView(scrollRow);
        }
        else {
          backgroundRenderer.renderView(scrollRow);
        }
      }
      else {
        backgroundRenderer.renderView(scrollRow);
      }
    }
  }

  /**
   * tileRules column 1 of the current level switches scoring on when it is non-zero and the
   * vertical oscillation on for values 3, 4 and 6.
   */
  private void updateBossIntro() {
    if (MapTables.tileRules[currentLevel][1] != 0) {
      advanceMapRow();
    }
    stageTimer++;

    if (MapTables.tileRules[currentLevel][1] == 4 ||
        MapTables.tileRules[currentLevel][1] == 3 ||
        MapTables.tileRules[currentLevel][1] == 6) {
      positionBossParts();

      bossDriftTimer++;
      // Waits 20 ticks, then moves up (state 1) when originY is at 40, or back down to 40 (state
      // 2) when it is not. Example: with bossHeight at 159, state 1 lowers originY while 40 -
      // originY < 10, stopping at 30.
      switch (bossDriftState) {
        case 0:

          if (bossDriftTimer > 20) {
            bossDriftTimer = 0;

            if (originY == 40) {
              bossDriftState = 1;
            }
            else {
              bossDriftState = 2;
            }
          }
          break;

        case 1:
          if (40 - originY < bossHeight - 149) {
            originY--;
          }
          else {
            bossDriftTimer = 0;
            bossDriftState = 0;
          }
          break;

        case 2:
          if (originY < 40) {
            originY++;
          }
          else {
            bossDriftTimer = 0;
            bossDriftState = 0;
          }
          break;
      }

    }

    // Fire is ignored for the first 20 frames of the stage; after that, a level with tileRules
    // column 2 equal to 0 restarts scrollRow at 0 in the boss view, and every press adds one to
    // levelRow.
    if ( ( (keyState & 0x10) != 0 || lastKey == -6) && stageTimer > 20) {
        if (MapTables.tileRules[currentLevel][2] == 0) {
          scrollRow = 0;
          scrollAccum = 0;
          backgroundRenderer.renderBossView(scrollRow);
        }
        else {
          backgroundRenderer.renderView(scrollRow);
        }
        screenPhase = 2;
        originY = -100;
        positionBossParts();
        clearKeys();
        levelRow++;
    }
    else {
      if (messageBox != null) {
        messageBox.tick();
        messageBox.onInput(lastKey);
      }

    }
  }

  /**
   * A dismissed dialog with state 0 wipes and rewrites every saved group before returning; any
   * other dismissal or key -7 returns to scene 9 through screen 17 without changes.
   */
  private void handleClearDataInput() {
    if (dialogScreen != null) {
      dialogScreen.tick();
      dialogScreen.onInput(lastKey);

      if (dialogScreen.isDismissed()) {
        if (dialogScreen.getSelectedOption() == 0) {
          resetSaveData();
          // resetSaveData writes group 1 but does not store it, so it is saved here.
          GameCanvas.saveRecords(1, "1942Settings");
          nextScene = 9;
          previousScreen = 17;
          setScreenState((byte) 3);
        }
        else {
          nextScene = 9;
          previousScreen = 17;
          setScreenState((byte) 3);
        }
      }

      if (lastKey == -7) {
        nextScene = 9;
        previousScreen = 17;
        setScreenState((byte) 3);
      }
    }
  }

  /**
   * Returns the first of six indices whose threshold the total meets, so the list must run highest
   * first. Example with the defaults: 45000 fails 100000 and 50000, then meets 40000 and gives 2;
   * anything under 5000 gives -1.
   */
  private int findHighScoreRank() {
    loadHighScores();
    for (int i = 0; i < 6; i++) {
      if (totalScore >= GameCanvas.parseLongValue(highScoreValues[i])) {
    	  return i;
      }
    }
    return -1;
  }

  private void updateStartMenu() {
    if (lastKey == Canvas.KEY_NUM0) {
    }

    int distanceX = 0;
    int distanceY = 0;
    int stepX = 0;
    int stepY = 0;

    // Frames left in the current slide: 18 for state 0 and 10 for states 1 and 4, counted by
    // titleTicks, which each state change resets to 0.
    int frames = 0;
    if (screenPhase == 0) {
      titleTicks++;
      frames = 18 - titleTicks;
    }
    else if (screenPhase == 1) {

      titleTicks++;
      frames = 10 - titleTicks;
    }
    else if (screenPhase == 4) {

      titleTicks++;
      frames = 10 - titleTicks;

    }

    switch (screenPhase) {

      case 0:
        if (lightningX < 0) {
          lightningX = 0;
        }
        else {
          distanceX = lightningX - 0;
          distanceY = 38 - lightningY;

          // Each frame moves the remaining distance divided by the frames left, so the last frame
          // (frames 1) covers whatever is left and lands exactly on the target.
          if (frames > 0) {
            stepX = FixedMath.fromInt(distanceX / frames);
            stepY = FixedMath.fromInt(distanceY / frames);
            lightningX = lightningX - FixedMath.toInt(stepX);
            lightningY = lightningY + FixedMath.toInt(stepY);
          }
        }

        if (mosquitoX < 136) {
          mosquitoX = 136;
        }
        else {
          distanceX = mosquitoX - 136;
          distanceY = mosquitoY;

          if (frames > 0) {
            stepX = FixedMath.fromInt(distanceX / frames);
            stepY = FixedMath.fromInt(distanceY / frames);
            mosquitoX = mosquitoX - FixedMath.toInt(stepX);
            mosquitoY = mosquitoY - FixedMath.toInt(stepY);
          }
        }

        break;

      case 1:
        menu.tick();

        // Eases listX toward 68. Example from 412: at frames 9 the step is 344 / 9 = 38, giving
        // 374; the final step puts it at 68.
        if (listX > 0) {
          distanceX = listX - 68;
          if (frames > 0) {
            stepX = FixedMath.fromInt(distanceX / frames);
            listX = listX - FixedMath.toInt(stepX);
          }
        }
        if (listX < 0) {
          listX = 0;
        }
        distanceX = listX - 68;
        // The offset from the resting position is passed on only when menu is a SpinnerMenu, which
        // menuStyle 0 marks.
        if (menuStyle == 0) {
          ( (SpinnerMenu) menu).setOffsetX(distanceX);
        }
        break;

      case 4:

        menu.tick();

        // Slides the list back out to 412 and, once it is there, acts on the chosen option.
        if (listX < 412) {
          distanceX = 412 - listX;
          if (frames > 0) {
            stepX = FixedMath.fromInt(distanceX / frames);
            listX = listX + FixedMath.toInt(stepX);
          }
        }
        else {
          if (listX > 412) {
            listX = 412;
          }
          updateMenuSelection();
        }

        if (menuStyle == 0) {
          distanceX = listX - 68;
          ( (SpinnerMenu) menu).setOffsetX(distanceX);
        }
        break;

    }

    if (screenPhase == 3) {
      menu.tick();
      menu.onInput(lastKey);

      // Key -7 picks optionExit and key -6 confirms the current item; either one marks the menu
      // dirty, plays sound 12 and starts the slide-out.
      if (lastKey == -7) {
        menu.setSelected(optionExit);
        menu.setDirty(true);
      }
      if (lastKey == -6) {
        menu.setDirty(true);
      }

      if (menu.isDirty()) {
        playSoundEffect(12, 1);
        screenPhase = 4;
        titleTicks = 0;
      }
    }

    // A finished slide moves state 0 to 1 and state 1 to 2; the check comes after the move, so the
    // final step is always applied first.
    switch (screenPhase) {
      case 0:
        if (frames <= 0) {
          screenPhase = 1;
          titleTicks = 0;
        }

        break;

      case 1:
        if (frames <= 0) {
          screenPhase = 2;
          titleTicks = 0;
        }
        break;
    }

    if (screenPhase == 2) {

      // logoFrame rises only on even frameTick values and the blink ends after its fifth rise,
      // about ten frames, before input is allowed in state 3.
      if (logoFrame < 5) {
        if (frameTick % 2 == 0) {
          logoFrame++;
        }

        if (logoFrame > 4) {
          logoFrame = 0;
          screenPhase = 3;
        }
      }
    }

    else if (screenPhase == 3) {
      // While waiting for input, the item blinks again after every 40 ticks by running the same
      // five-step count and then restarting the wait.
      titleTicks++;
      if (titleTicks > 40) {

        if (logoFrame < 5) {
          if (frameTick % 2 == 0) {
            logoFrame++;
          }

          if (logoFrame > 4) {
            logoFrame = 0;
            titleTicks = 0;
          }
        }
      }
    }
  }

  /**
   * Every choice sets screen 2 and a target scene before setScreenState(3); PLAY and HELP call
   * releaseResources first. A value matching no option only logs it, and menuLabels must cover
   * that value.
   */
  private void updateMenuSelection() {
    if (menu.getSelected() == optionExit) {
      nextScene = 5;
      previousScreen = 2;
      setScreenState((byte) 3);
    }
    else if (menu.getSelected() == optionAbout) {
      nextScene = 7;
      previousScreen = 2;
      setScreenState((byte) 3);
    }
    else if (menu.getSelected() == optionHelp) {
      nextScene = 8;
      previousScreen = 2;
      setScreenState((byte) 3);
    }
    else if (menu.getSelected() == optionHighScores) {
      nextScene = 26;
      previousScreen = 2;
      setScreenState((byte) 3);
    }
    else if (menu.getSelected() == optionSettings) {
      nextScene = 9;
      previousScreen = 2;
      setScreenState((byte) 3);
    }
    else if (menu.getSelected() == optionPlay) {
    	nextScene = 27;
        previousScreen = 2;
      releaseResources();
      setScreenState((byte) 3);
    }
    else if (menu.getSelected() == optionContinue) {
        nextScene = 32;
        previousScreen = 2;
        releaseResources();
        setScreenState((byte) 3);
      }
    else if (menu.getSelected() == optionMoreGames) {
      // When openPlatformUrl returns true, exitGame runs; otherwise the scene is set to -3.
      if (GameCanvas.openPlatformUrl(moreGamesUrl)) {
        exitGame();
      }
      else {
        nextScene = -3;
        previousScreen = 2;
        setScreenState((byte) 3);
      }
      setScreenState((byte) 3);
    } else {
    	Log.logMessage("");
    	Log.logMessage("Option: " + menu.getSelected());
    	Log.logMessage(menuLabels[menu.getSelected()]);
    	Log.logMessage("");
      }
  }

  /**
   * Draws the wrapped message text when the canvas reports no width.
   *
   * @param g Graphics
   * @return true if the message was drawn
   */
  private boolean drawZeroWidthMessage(Graphics g) {
    if (getWidth() == 0) {
      renderer.setClip(g, 0, 0, 0, 0);
      renderer.setColor(g, 0);
      renderer.fillRect(g, 0, 0, 0, 0);
      renderer.setColor(g, 16777215);

      int textLineCount = textRenderer.countLines(bootTexts[language][7], getWidth() - 20, 0);

      textRenderer.drawTextWrapped(g, bootTexts[language][7] , 10, (0 - (textLineCount * textRenderer.getCharHeight(0) + 4)) / 2, getWidth() - 20, 1, 0, textRenderer.getCharHeight(0) + 4, false);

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

  private void chooseSoundMode() {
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
    if (soundPlayer == null) {
      soundPlayer = new SoundPlayer(8, 22, 6);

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
      soundPlayer.setSounds(enabledSndTypes, SoundNames.allSounds, origSndTypes,
                            loopsOrFX);
      soundPlayer.setVolumes(volumeLevels);

      soundPlayer.setVolumeScale((byte) (volume * 10));
      for (byte i = 15; i <= 16; i++) {
        soundPlayer.prepareSound(i);
      }

      soundPlayer.prepareSound( (byte) 19);
      soundPlayer.prepareSound( (byte) 15);
      soundPlayer.prepareSound( (byte) 17);
      soundPlayer.prepareSound( (byte) 20);
      // Passes the player to the spinner menu only when menu is a SpinnerMenu.
      if (menuStyle == 0) {
        ( (SpinnerMenu) menu).setListener(soundPlayer);
      }
    }
  }

  /**
   * Reuses any existing player and gives it the 14-entry subset table; all arrays must stay at 14
   * entries.
   */
  private void initMidiOnlySequencer() {
    if (soundPlayer == null) {
      soundPlayer = new SoundPlayer(1, 14, 5);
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
    soundPlayer.setSounds(enabledSndTypes, SoundNames.subsetSounds, origSndTypes, loopsOrFX);
    soundPlayer.setVolumes(volumeLevels);

    soundPlayer.setVolumeScale((byte) (volume * 10));
  }

  /**
   * Keeps only two sounds, ids 0 and 1, which playSoundEffect relies on in mode 2.
   */
  private void initBasicSoundSequencer() {
    if (soundPlayer == null) {
      soundPlayer = new SoundPlayer(1, 2, 1);
    }
    byte[] enabledSndTypes = { 0, 0};
    byte[] origSndTypes = { 0, 0};
    byte[] loopsOrFX = { ( -1), 1};
    byte[] volumeLevels = { 100, 100,};
    soundPlayer.setSounds(enabledSndTypes, SoundNames.basicSounds, origSndTypes, loopsOrFX);
    soundPlayer.setVolumes(volumeLevels);

    soundPlayer.setVolumeScale((byte) (volume * 10));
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
    if (soundId == 15 && screenPhase == 0){
    	return;
    }

    if (soundOn) {
      // Flag bit 1 calls stopSound with the id in mode 0 and stopAll in the other modes; bit 4 then
      // selects enqueueUnlessPlaying instead of enqueue.
      if ( (flags & 1) != 0) {
        if (soundMode == 0) {
          soundPlayer.stopSound((byte) soundId);
        }
        else {
          soundPlayer.stopAll();
        }
      }

      if ( (flags & 4) != 0) {
        soundPlayer.enqueueUnlessPlaying((byte) soundId);
      }
      else {
        soundPlayer.enqueue((byte) soundId);
      }

    }

  }

  public void stopSound(){
	    soundPlayer.stopAll();
  }

  /**
   * Draws remainders until one is non-zero, so maxRandom must be at least 2 for the loop to end;
   * the result is 1 to maxRandom - 1, cast to a byte.
   */
  private static byte randomNonZeroByte(int maxRandom) {
    int value = random.nextInt() % maxRandom;
    while (value == 0) {
      value = random.nextInt() % maxRandom;
    }
    return (byte) Math.abs(value);
  }

  /**
   * Gives 0 to maxRandom - 1; a maxRandom of 0 throws ArithmeticException from the remainder.
   */
  public static int randomInt(int maxRandom) {
    return Math.abs(random.nextInt() % maxRandom);
  }

  /**
   * Needs soundPlayer to exist already. It restores sound on, help on and volume 10 in group 1
   * without storing that group, then rebuilds and stores the names, the scores and a cleared level
   * of 1.
   */
  private void resetSaveData() {

    soundOn = true;
    
    vibrationOn = true;
    
    volume = 10;
    soundPlayer.setVolumeScale((byte) (volume * 10));

    GameCanvas.setRecordBool(1, 0, soundOn);

    GameCanvas.setRecordByte(1, 1, volume);

    GameCanvas.setRecordBool(1, 2, vibrationOn);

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
   * Keeps highScoreNames the same as the six name records just written.
   */
  private void initDefaultNames() {
    GameCanvas.initRecordGroup(3, 6);
    GameCanvas.setRecordString(3, 0, "KESTREL");
    GameCanvas.setRecordString(3, 1, "FALCON");
    GameCanvas.setRecordString(3, 2, "HAWK");
    GameCanvas.setRecordString(3, 3, "OSPREY");
    GameCanvas.setRecordString(3, 4, "MERLIN");
    GameCanvas.setRecordString(3, 5, "CONDOR");
    highScoreNames = new String[6];
    highScoreNames[0] = "KESTREL";
    highScoreNames[1] = "FALCON";
    highScoreNames[2] = "HAWK";
    highScoreNames[3] = "OSPREY";
    highScoreNames[4] = "MERLIN";
    highScoreNames[5] = "CONDOR";
  }

  /**
   * The defaults run highest first, which findHighScoreRank needs; the strings are read back as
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

    highScoreValues = new String[6];
    highScoreValues[0] = "100000";
    highScoreValues[1] = "50000";
    highScoreValues[2] = "40000";
    highScoreValues[3] = "30000";
    highScoreValues[4] = "20000";
    highScoreValues[5] = "5000";
  }

  /**
   * ORs the given bits into the enemy's flag column, so several flags can be set at once and
   * setting a flag twice changes nothing.
   */
  void setFlag(final byte flag, final int enemyId) {
    enemies[enemyId][16] |= flag;
  }

  boolean hasFlag(final byte flag, final int enemyId) {
	  return (enemies[enemyId][16] & flag) != 0;
  }

/**
 * Gives the same result as returning renderer directly.
 */
/** Cleared by DebugMenu when it asks for a new state. */
public boolean stateInitialized = false;

public GameCanvas getCanvas() {
  if (renderer != null) {
    return renderer;
  }
  else {
    return null;
  }
}
}

/*
 * Holds the live state of one level in fixed-size slot pools: 32 bullet rows, 32 enemy rows of 24
 * columns, 32 explosions, 32 floating labels and 5 powerup slots. Every pool marks a free slot
 * with -1 and is searched first-fit from index 0. Spawn methods claim the first free slot and fill
 * its row, and release methods mark the slot free again. The image loaders must run before the
 * spawns that read image sizes, and the init methods must run before any spawn, since they create
 * the tables. startLevel reads tileRules at row currentLevel to choose the boss setup and the
 * banner mode, then builds the message panel.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class Mode
        extends Canvas
        implements Screen, MapTables, SpriteTables, SoundNames
{
    private GameCanvas renderer;
    private TextRenderer textRenderer;
    /**
     * Pixel values passed through FixedMath.fromInt, for code that works in that fixed-point form
     * rather than in plain pixels.
     */
    public static final int SCREEN_WIDTH_FIXED = FixedMath.fromInt(240);
    public static final int ZERO_FIXED = FixedMath.fromInt(0);
    public static final int TOP_OFFSET_FIXED = FixedMath.fromInt(-20);

    private Image bannerImage = null;
    private Image bgImage2 = null;
    private Image borderImage = null;

    private Image powerupsImage = null;
    private Image[] enemyImages = null;
    private Image[] smallTurretScaled = null;
    private Image[] enemyBadgeImages = null;

    private Image[] itemImages = null;
    private Image[] itemBadgeImages = null;

    private Image fireImage = null;

    private Image[] bulletImages = null;
    private Image[] bulletHitImages = null;

    private Image battleshipSprite = null;
    private Image arrowImage2 = null;

    private Image pauseImage = null;
    private Image fontImage2 = null;
    private Image[] helicopterFrames = null;
    private Image[] helicopterScaled = null;

    private Image[] enemyBulletImages = null;
    private Image bossBulletSouthWest = null;
    private Image bossBulletSouthEast = null;

    private Image[] explosionFrames = null;
    /**
     * Number of frames in the large explosion animation; initExplosions sets it to 6 again before
     * it allocates explosionFrames.
     */
    private byte explosionFrameCount = 6;
    /**
     * Per-slot arrays indexed 0..31. A slot is free when explosionActive holds -1; otherwise it
     * holds its own index.
     */
    private byte[] explosionActive = null;
    private byte[] explosionPhase = null;
    private int[] explosionX = null;
    private int[] explosionY = null;
    private byte[] explosionFrame = null;
    private byte[] explosionStep = null;
    /**
     * Kept as a byte: setScrollTarget adds one for each explosion it starts and releaseExplosion
     * subtracts one.
     */
    private byte activeExplosionCount = 0;

    private Image bulletSprite = null;
    // One row per bullet; column 12 holds the slot index, -1 when the slot is free.
    private int[][] bulletTable = null;

    private byte bossType = 0;
    /**
     * Left edge of the layout. startLevel recomputes it by centring slotRightX within 240 pixels.
     */
    private int originX = 50;
    private int originY = 70;
    /**
     * Starts at -1. If no boss setup changes it, startLevel computes (240 - (-1)) / 2 = 120 for
     * originX.
     */
    private int slotRightX = -1;
    private byte scrollX = 0;
    private byte phaseTimer = 0;
    private byte bannerDirection = 0;
    private byte bannerIndex = -1;
    private byte menuSelection = 0;
    private byte blinkFrame = 0;

    private int bannerY;
    private int bannerTimer = 0;
    private byte currentTankWeapon = 0;
    private byte cycleStep = 0;

    /**
     * Static and read as both tileRules[currentLevel] and layerMap[currentLevel - 1], so it must
     * be at least 1 whenever those tables are indexed.
     */
    public static byte currentLevel = 1;
    private byte livesLeft = 3;
    private int activeEnemyCount = 0;
    private byte ammoTimer = 0;
    private byte ammoCount = 0;
    private int ammo = 0;
    private int comboMultiplier = 0;
    private int comboTimer = 0;
    private int score = 0;
    private int coins = 0;
    private int frameCounter = 0;

    private byte enemyCount2 = 0;
    // One row per enemy; column 8 holds the slot index, -1 when the slot is free.
    private int[][] enemyTable2 = null;
    /**
     * Five slots, -1 when free. allocatePowerupSlot stores the index plus one in a claimed slot.
     */
    private byte[] powerupSlots = null;

    /**
     * Floating-number labels, 32 slots. labelSlots holds -1 for a free slot or the slot's own
     * index when it is in use.
     */
    private int[] labelX = null;
    private int[] labelY = null;
    /**
     * Per-label flag copied from the showScore argument of addLabel; initLabels clears it to 0.
     */
    private byte[] active = null;
    private int[] labelSlots = null;
    private int[] labelValue = null;
    private byte[] labelTimer = null;

    private String currentMessage = "";

    private String[] buttonLabels = null;
    private String[][] buttonWraps = null;
    private byte animTick2 = 0;
    private byte animFrame3 = 0;
    private boolean[] enabledFlags = null;

    /**
     * Static and shared. When it is -2, startLevel skips creating a new message panel.
     */
    public static byte gameState = 0;

    private ScrollPanel messageBox = null;

    // Sets up the boss of the current level and resets the level state.
    private void startLevel()
    {
        // Cleared first so that cases 2 and 3, which never assign it, leave bossType at 0.
        this.bossType = 0;

        // Column 1 of the level's tileRules row selects the boss. Cases 2, 3, 4 and 6 move originY
        // to 40; cases 1 and 5 leave originY at whatever value it already holds (70 at
        // construction).
        switch (tileRules[currentLevel][1]) {

        case 1:
            this.bossType = 0;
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
            this.bossType = 0;
            setupBattleshipBoss();
            this.originY = 40;
            break;

        case 5:
            this.bossType = 1;
            setupBodanBoss();
            break;

        case 6:
            this.bossType = 1;
            setupBattleshipBoss();
            this.originY = 40;
            break;
        }

        // The boss setup above is expected to set slotRightX, and this centres that width on the
        // 240-pixel screen. For example, a width of 180 gives (240 - 180) / 2 = 30.
        this.originX = (240 - this.slotRightX) / 2;

        this.scrollX = 0;
        this.phaseTimer = 0;

        // The same tileRules column also picks the banner mode: levels using setup cases 1 and 5
        // get direction 0, all others -1. The banner index is reset to -1 either way.
        switch (tileRules[currentLevel][1]) {

        case 1:
        case 5:
            this.bannerDirection = 0;
            this.bannerIndex = -1;
            break;

        default:
            this.bannerDirection = -1;
            this.bannerIndex = -1;
            break;
        }

        this.menuSelection = 0;

        initScreenLayout();

        // Runs after initScreenLayout. A new panel is placed at y 230 with two visible lines and
        // given currentMessage; when gameState is -2 the earlier panel object, if any, is kept.
        if (gameState != -2)
        {
            this.messageBox = new ScrollPanel(this.textRenderer, (byte)0);

            this.messageBox.setY(230);
            this.messageBox.setVisibleCount(2);
            this.messageBox.setVisibleCount(2);

            this.messageBox.setText(this.currentMessage, true);
        }

        // Parks the banner well above the top edge and restarts its timer.
        this.bannerY = -100;
        this.bannerTimer = 0;
        this.currentTankWeapon = 0;
    }

    /**
     * Releases every active explosion and then starts 32 new ones at positions from randomInt
     * shifted by -21 on each axis, so each one can begin partly off the left or top edge.
     */
    private void clearExplosions()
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

        // Only this variant resets frameCounter; clearExplosionsAt leaves it unchanged.
        this.frameCounter = 0;
    }

    /**
     * Releases every active explosion in the same way as clearExplosions, then refills all 32
     * slots at the fixed point (240, 278) rather than at random spots.
     */
    private void clearExplosionsAt()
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
    private void loadBulletImages()
    {
        byte nX2imgs = 2;

        this.enemyBulletImages = new Image[nX2imgs];

        for (byte i = 0; i < nX2imgs; i++) {

            if (i == 0) {
                this.enemyBulletImages[i] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Bullets/enemy_bullet_").append((int)(i + 1)).append(".png").toString());
            } else {
                this.enemyBulletImages[i] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Bullets/HighEnd/enemy_bullet_").append((int)(i + 1)).append(".png").toString());
            }
        }

        this.bossBulletSouthWest = GameCanvas.loadImage("/EnemySprites/Bullets/boss_bullet_south_west.png");
        this.bossBulletSouthEast = GameCanvas.loadImage("/EnemySprites/Bullets/boss_bullet_south_east.png");

        // Each row has 17 columns. Column 12 marks free slots, column 13 starts at -1 and is
        // cleared again on release, and columns 15 and 16 receive extra values from
        // drawStageLayers.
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
     * Spawns one bullet at (x, y) in the first free bullet slot and then stores p7 and p8, as
     * fixed-point values, in columns 15 and 16.
     */
    private void drawStageLayers(int x, int y, int p3, int p4, int dir, int sprite, int p7, int p8) { byte nFreeSlot = findFreeBulletSlot();

        if (nFreeSlot > -1)
        {
            this.bulletTable[nFreeSlot][12] = nFreeSlot;

            // A direction of -1 selects the default of 90 with speed 1; any other direction is
            // used as given with speed 2.
            if (dir == -1)
            {
                dir = 90;

                spawnSprite(this.bulletTable[nFreeSlot], FixedMath.fromInt(x), FixedMath.fromInt(y), dir, FixedMath.fromInt(1), sprite);
            }
            else
            {
                spawnSprite(this.bulletTable[nFreeSlot], FixedMath.fromInt(x), FixedMath.fromInt(y), dir, FixedMath.fromInt(2), sprite);
            }

            advanceSprite(this.bulletTable[nFreeSlot]);

            // Written after spawnSprite and advanceSprite have run on the row, so those calls
            // cannot overwrite these two columns.
            this.bulletTable[nFreeSlot][15] = FixedMath.fromInt(p7);
            this.bulletTable[nFreeSlot][16] = FixedMath.fromInt(p8);
        }
    }

    /**
     * Same spawn as drawStageLayers (direction -1 becomes 90 at speed 1, otherwise speed 2), but
     * columns 15 and 16 are not written and keep whatever the slot held before.
     */
    private void drawEnemyRow(int x, int y, int p3, int p4, int dir, int sprite) { byte nFreeSlot = findFreeBulletSlot();

        if (nFreeSlot > -1)
        {
            this.bulletTable[nFreeSlot][12] = nFreeSlot;

            if (dir == -1)
            {
                dir = 90;

                spawnSprite(this.bulletTable[nFreeSlot], FixedMath.fromInt(x), FixedMath.fromInt(y), dir, FixedMath.fromInt(1), sprite);
            }
            else
            {
                spawnSprite(this.bulletTable[nFreeSlot], FixedMath.fromInt(x), FixedMath.fromInt(y), dir, FixedMath.fromInt(2), sprite);
            }

            advanceSprite(this.bulletTable[nFreeSlot]);
        }
    }

    /**
     * Spawns a bullet with a caller-chosen speed. Direction -1 still becomes 90; both branches
     * pass the same speed.
     */
    private void drawBulletRow(int x, int y, int p3, int p4, int dir, int sprite, int speed) { byte nFreeSlot = findFreeBulletSlot();

        if (nFreeSlot > -1)
        {
            this.bulletTable[nFreeSlot][12] = nFreeSlot;

            if (dir == -1)
            {
                dir = 90;

                spawnSprite(this.bulletTable[nFreeSlot], FixedMath.fromInt(x), FixedMath.fromInt(y), dir, FixedMath.fromInt(speed), sprite);
            }
            else
            {
                spawnSprite(this.bulletTable[nFreeSlot], FixedMath.fromInt(x), FixedMath.fromInt(y), dir, FixedMath.fromInt(speed), sprite);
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
        if (nFreeSlot > -1 && this.enemyTable2[j][15] == 0)
        {
            this.bulletTable[nFreeSlot][12] = nFreeSlot;

            int dir = 0;
            int speed = 0;

            // Column 14 of the enemy row sets the angle. For example, with layerMap[currentLevel -
            // 1][0] = 2, case 4 fires at 105 with speed 4 + 2 = 6. Values 19 and 24, and any value
            // without a case, fire with direction 0 and speed 0.
            switch (this.enemyTable2[j][14]) {

            case 1:
                dir = 75;
                speed = 4 + layerMap[currentLevel - 1][0];
                break;

            case 24:
            case 19:
                speed = 0;
                break;

            case 3:
                dir = 90;
                speed = 4 + layerMap[currentLevel - 1][0];
                break;

            case 4:
                dir = 105;
                speed = 4 + layerMap[currentLevel - 1][0];
                break;
            }

            // Column 14 is also passed on as the bullet's sprite value, and the enemy's pixel
            // position in columns 2 and 3 is the start point.
            spawnSprite(this.bulletTable[nFreeSlot], FixedMath.fromInt(this.enemyTable2[j][2]), FixedMath.fromInt(this.enemyTable2[j][3]), dir, FixedMath.fromInt(speed), this.enemyTable2[j][14]);

            advanceSprite(this.bulletTable[nFreeSlot]);

            this.enemyTable2[j][15]++;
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
    private void addLabel(int value, int x, int y, int w, byte showScore) { int nFreeSlot = findFreeLabelSlot();

        if (nFreeSlot > -1)
        {
            this.labelSlots[nFreeSlot] = nFreeSlot;

            this.labelValue[nFreeSlot] = value;

            // The value is turned into a string by appending it to an empty string, so negative
            // numbers include their minus sign in the measured width.
            int textWidth = this.textRenderer.textWidth(new StringBuffer().append("").append(this.labelValue[nFreeSlot]).toString(), 0);

            int pad = (w - textWidth) / 2;

            // Centre the label horizontally within the given width.
            this.labelX[nFreeSlot] = x + (w - textWidth) / 2;

            // For example, w = 40, a measured width of 16 and y = 100 put the label at x + 12, 90.
            this.labelY[nFreeSlot] = y - 10;

            this.labelTimer[nFreeSlot] = 0;

            this.active[nFreeSlot] = showScore;
        }
    }

    private void initLabels()
    {
        this.labelX = new int[32];
        this.labelY = new int[32];
        this.active = new byte[32];
        this.labelValue = new int[32];

        this.labelSlots = new int[32];

        for (int i = 0; i < 32; i++)
        {
            this.labelSlots[i] = -1;
        }

        for (int i = 0; i < 32; i++)
        {
            this.active[i] = 0;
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
    public void loadEnemyImages(byte EnemyIndex)
    {
        switch (EnemyIndex) {

        case 0:
            this.fireImage = GameCanvas.loadImage("/EnemySprites/SmallGreen/small_green.png");

            // The tinted paths leave out the leading slash that the GameCanvas.loadImage paths
            // use.
            this.arrowImage2 = this.renderer.loadTintedImage("EnemySprites/SmallBattleship/battleship_small.png", shadeColors[2][0], shadeColors[2][1], shadeColors[2][2], false, true);

            break;

        case 1:
            this.pauseImage = GameCanvas.loadImage("/EnemySprites/LargeGreen/enemy_large_green.png");
            this.fontImage2 = this.renderer.loadTintedImage("EnemySprites/LargeGreen/enemy_large_green.png", shadeColors[1][0], shadeColors[1][1], shadeColors[1][2], false, true);

            break;

        case 2:
            // Seventeen turret frames. setEnemyBounds reads the size of frame 0 for enemy type 2,
            // so this case must be loaded before such an enemy spawns.
            this.enemyImages = new Image[17];
            this.smallTurretScaled = new Image[17];

            for (int i = 0; i < 17; i++)
            {
                this.enemyImages[i] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/Small/Turret_").append(i).append(".png").toString());

                this.smallTurretScaled[i] = this.renderer.loadTintedImage(new StringBuffer().append("EnemySprites/Turrets/Small/Turret_").append(i).append(".png").toString(), shadeColors[2][0], shadeColors[2][1], shadeColors[2][2], false, true);
            }

            break;

        case 5:
            this.helicopterFrames = new Image[18];
            this.helicopterScaled = new Image[18];

            for (int i = 0; i < 18; i++)
            {
                // The first 16 frames are the body, the last two the blades.
                if (i < 16)
                {
                    this.helicopterFrames[i] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Helicopter/helicopter_new_").append(i).append(".png").toString());
                }
                else
                {
                    this.helicopterFrames[i] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Helicopter/blades_new_").append((int)(i - 16)).append(".png").toString());
                }

                // Only the 16 body frames get tinted copies, so helicopterScaled at indexes 16 and
                // 17 stays null.
                if (i < 16)
                {
                    this.helicopterScaled[i] = this.renderer.loadTintedImage(new StringBuffer().append("EnemySprites/Helicopter/helicopter_new_").append(i).append(".png").toString(), shadeColors[1][0], shadeColors[1][1], shadeColors[1][2], false, true);
                }
            }

            break;

        case 6:
            this.bulletImages = new Image[8];
            this.bulletHitImages = new Image[8];

            for (int i = 0; i < 8; i++)
            {
                this.bulletImages[i] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/DoublePlane/double_plane_").append(i).append(".png").toString());

                this.bulletHitImages[i] = this.renderer.loadTintedImage(new StringBuffer().append("EnemySprites/DoublePlane/double_plane_").append(i).append(".png").toString(), shadeColors[2][0], shadeColors[2][1], shadeColors[2][2], false, true);
            }

            break;

        case 7:
            this.battleshipSprite = GameCanvas.loadImage("/EnemySprites/SmallBattleship/battleship_small.png");

            break;

        // Four tank body frames with tinted copies, followed by 16 turret frames with no tinted
        // set.
        case 8:
            this.itemImages = new Image[4];
            this.itemBadgeImages = new Image[4];

            for (int i = 0; i < 4; i++)
            {
                this.itemImages[i] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/SmallTank/tank_small_0").append(i).append(".png").toString());

                this.itemBadgeImages[i] = this.renderer.loadTintedImage(new StringBuffer().append("EnemySprites/SmallTank/tank_small_0").append(i).append(".png").toString(), shadeColors[1][0], shadeColors[1][1], shadeColors[1][2], false, true);
            }

            this.enemyBadgeImages = new Image[16];

            for (int i = 0; i < 16; i++)
            {
                this.enemyBadgeImages[i] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/SmallTank/tank_small_turret_").append(i).append(".png").toString());
            }

            break;
        }
    }

    /**
     * Creates the 32-row, 24-column enemy table and the powerup slots. Both must exist before any
     * spawn or allocation.
     */
    public void initEnemyTable() { this.enemyTable2 = new int[32][24];

        for (byte i = 0; i < 32; i++)
        {
            // Column 8 is the free marker used by findFreeEnemySlot; column 14, the shot kind,
            // also starts at -1.
            this.enemyTable2[i][8] = -1;

            this.enemyTable2[i][14] = -1;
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

                this.explosionFrames[i] = GameCanvas.loadImage(new StringBuffer().append("/ExplosionSprites/Large/large_explosion_").append(i).append(".png").toString());
            }
        }

        this.explosionActive = new byte[32];
        this.explosionPhase = new byte[32];
        this.explosionX = new int[32];
        this.explosionY = new int[32];
        this.explosionFrame = new byte[32];
        this.explosionStep = new byte[32];

        for (byte i = 0; i < 32; i++)
        {
            this.explosionActive[i] = -1;

            this.explosionFrame[i] = 0;

            this.explosionPhase[i] = 0;

            // The step value stays -1 while a slot is idle; setScrollTarget sets it to 1 when an
            // explosion starts.
            this.explosionStep[i] = -1;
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
            this.explosionActive[nFreeSlot] = (byte)nFreeSlot;

            this.explosionPhase[nFreeSlot] = 0;

            this.explosionX[nFreeSlot] = x;

            this.explosionY[nFreeSlot] = y;

            this.explosionFrame[nFreeSlot] = 0;

            this.explosionStep[nFreeSlot] = 1;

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
     * Claims the first free powerup slot and returns one more than its index. For example, if
     * index 2 is the first free one, the slot stores and returns 3. Returns -1 when all five are
     * taken.
     */
    private byte allocatePowerupSlot() { for (byte i = 0; i < 5; i++)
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
     * First-fit scan on column 8 of enemyTable2; returns -1 when every row is occupied.
     */
    private byte findFreeEnemySlot() { for (byte i = 0; i < 32; i++)
        {
            if (this.enemyTable2[i][8] == -1) {

                return i;
            }
        }

        return -1;
    }

    /**
     * Spawns an enemy of type b2 at (x, y). It differs from spawnSimpleEnemy in that it also calls
     * setFlag with p6b and the slot, and it does not reset column 16.
     */
    public void drawMenuPanel(byte b2, int x, int y, int p4, int p5, int p6, byte p6b)
    {
        // Refuses the spawn once 31 enemies are counted. For example, enemyCount2 = 31 gives 32 >=
        // 32, so at most 31 of the 32 rows are ever in use.
        if (this.enemyCount2 + 1 >= 32) {
            return;
        }

        byte nFreeSlot = findFreeEnemySlot();

        if (nFreeSlot > -1) {

            this.enemyTable2[nFreeSlot][8] = nFreeSlot;

            // Columns are cleared before setEnemyBehavior runs, so the behavior may then overwrite
            // column 0 with 2 or column 17 with -1.
            this.enemyTable2[nFreeSlot][0] = 0;

            this.enemyTable2[nFreeSlot][1] = 0;

            this.enemyTable2[nFreeSlot][2] = x;

            this.enemyTable2[nFreeSlot][3] = y;

            this.enemyTable2[nFreeSlot][9] = p6;

            this.enemyTable2[nFreeSlot][18] = 0;

            this.enemyTable2[nFreeSlot][19] = 0;

            this.enemyTable2[nFreeSlot][17] = 0;

            this.enemyTable2[nFreeSlot][20] = 0;

            this.enemyTable2[nFreeSlot][23] = 0;

            setFlag(p6b, nFreeSlot);

            setEnemyBehavior(nFreeSlot, p4);

            // p4 is stored in column 11 unless it is -1. A value of -1 still reaches
            // setEnemyBehavior, which gives it the default case.
            if (p4 != -1) {

                this.enemyTable2[nFreeSlot][11] = p4;
            }

            this.enemyTable2[nFreeSlot][13] = b2;

            // Type must be written to column 13 before setEnemyBounds and setEnemyCollidable run,
            // since both switch on that column.
            setEnemyHealth(nFreeSlot, b2);

            setEnemyBounds(nFreeSlot);

            setEnemyCollidable(nFreeSlot);

            this.enemyTable2[nFreeSlot][14] = p5;

            this.enemyTable2[nFreeSlot][15] = 0;

            // Both counters rise here, but removeEnemy lowers only enemyCount2.
            this.enemyCount2 = (byte)(this.enemyCount2 + 1);

            this.activeEnemyCount = this.activeEnemyCount + 1;
        }
    }

    /**
     * Sets columns 21 and 22 by enemy type; the pair is equal except for types 1 (85 and 75) and 7
     * (21 and 100). Types with no case, such as 4, keep whatever values a reused row held.
     */
    private void setEnemyHealth(int j, int enemyType) { switch (enemyType) {

        case 0:
            this.enemyTable2[j][21] = 30;
            this.enemyTable2[j][22] = 30;
            break;

        case 2:
            this.enemyTable2[j][21] = 25;
            this.enemyTable2[j][22] = 25;
            break;

        case 1:
            this.enemyTable2[j][21] = 85;
            this.enemyTable2[j][22] = 75;
            break;

        case 3:
            this.enemyTable2[j][21] = 40;
            this.enemyTable2[j][22] = 40;
            break;

        case 6:
            this.enemyTable2[j][21] = 40;
            this.enemyTable2[j][22] = 40;
            break;

        case 5:
            this.enemyTable2[j][21] = 45;
            this.enemyTable2[j][22] = 45;
            break;

        case 8:
            this.enemyTable2[j][21] = 48;
            this.enemyTable2[j][22] = 48;
            break;

        case 7:
            this.enemyTable2[j][21] = 21;
            this.enemyTable2[j][22] = 100;
            break;
        }
    }

    /**
     * Maps the behavior code p2 to column 10 (0, 4, 8 or 12). Most codes also set column 17 to -1,
     * and codes 30 and 31 also set column 0 to 2.
     */
    private void setEnemyBehavior(int j, int p2) { switch (p2) {

        case 0:
        case 6:
        case 64:
            this.enemyTable2[j][10] = 4;
            break;

        case 1:
        case 7:
        case 65:
            this.enemyTable2[j][10] = 12;
            break;

        case 14:
            this.enemyTable2[j][10] = 4;
            this.enemyTable2[j][17] = -1;
            break;

        case 15:
            this.enemyTable2[j][10] = 12;
            this.enemyTable2[j][17] = -1;
            break;

        case 18:
        case 19:
            this.enemyTable2[j][10] = 4;
            this.enemyTable2[j][17] = -1;
            break;

        case 30:
            this.enemyTable2[j][10] = 4;
            this.enemyTable2[j][17] = -1;
            this.enemyTable2[j][0] = 2;
            break;

        case 31:
            this.enemyTable2[j][10] = 12;
            this.enemyTable2[j][17] = -1;
            this.enemyTable2[j][0] = 2;
            break;

        case 32:
        case 33:
            this.enemyTable2[j][10] = 8;
            this.enemyTable2[j][17] = -1;
            this.enemyTable2[j][0] = 0;
            break;

        // The default is listed before cases 102 and 101, but a Java switch matches by value, so
        // those two cases are still reached. Code 102 gives the same result as the default.
        default:
            this.enemyTable2[j][10] = 8;
            this.enemyTable2[j][17] = -1;
            break;

        case 102:
            this.enemyTable2[j][10] = 8;
            this.enemyTable2[j][17] = -1;
            break;

        // Code 101 sets only column 10, leaving column 17 at the 0 the spawn method wrote.
        case 101:
            this.enemyTable2[j][10] = 0;
            break;
        }
    }

    /**
     * Sets column 12 and the box in columns 4 to 7 from the type in column 13. Types 3, 5, 6, 7
     * and 8 read column 2 of spawnWeights, and types 7 and 8 both read row 7.
     */
    private void setEnemyBounds(int j) { switch (this.enemyTable2[j][13]) {

        case 0:
            this.enemyTable2[j][12] = 10;
            this.enemyTable2[j][4] = 5;
            this.enemyTable2[j][5] = 5;
            this.enemyTable2[j][6] = 20;
            this.enemyTable2[j][7] = 20;
            break;

        case 1:
            this.enemyTable2[j][12] = 50;
            this.enemyTable2[j][4] = 23;
            this.enemyTable2[j][5] = 9;
            this.enemyTable2[j][6] = 39;
            this.enemyTable2[j][7] = 30;
            break;

        // Requires enemyImages to have been loaded through loadEnemyImages(2); the box is the full
        // size of frame 0 at offset 0, 0.
        case 2:
            this.enemyTable2[j][12] = 120;
            this.enemyTable2[j][4] = 0;
            this.enemyTable2[j][5] = 0;
            this.enemyTable2[j][6] = this.enemyImages[0].getWidth();
            this.enemyTable2[j][7] = this.enemyImages[0].getHeight();
            break;

        case 3:
            this.enemyTable2[j][12] = spawnWeights[3][2];
            this.enemyTable2[j][4] = 23;
            this.enemyTable2[j][5] = 9;
            this.enemyTable2[j][6] = 39;
            this.enemyTable2[j][7] = 30;
            break;

        case 6:
            this.enemyTable2[j][12] = spawnWeights[6][2];
            this.enemyTable2[j][4] = 12;
            this.enemyTable2[j][5] = 4;
            this.enemyTable2[j][6] = 16;
            this.enemyTable2[j][7] = 32;
            break;

        case 5:
            this.enemyTable2[j][12] = spawnWeights[5][2];
            this.enemyTable2[j][4] = 10;
            this.enemyTable2[j][5] = 10;
            this.enemyTable2[j][6] = 10;
            this.enemyTable2[j][7] = 10;

            break;

        case 8:
            this.enemyTable2[j][12] = spawnWeights[7][2];
            this.enemyTable2[j][4] = 18;
            this.enemyTable2[j][5] = 16;
            this.enemyTable2[j][6] = 10;
            this.enemyTable2[j][7] = 12;

            break;

        case 7:
            this.enemyTable2[j][12] = spawnWeights[7][2];
            this.enemyTable2[j][4] = 4;
            this.enemyTable2[j][5] = 42;
            this.enemyTable2[j][6] = 13;
            this.enemyTable2[j][7] = 42;
            break;
        }
    }

    /**
     * Column 23 becomes 0 for types 7 and 8 and 1 for every other type.
     */
    private void setEnemyCollidable(int freeSlot) { switch (this.enemyTable2[freeSlot][13]) {

        case 8:
        case 7:
            this.enemyTable2[freeSlot][23] = 0;
            break;

        default:
            this.enemyTable2[freeSlot][23] = 1;
        }
    }

    /**
     * Spawns an enemy with the same steps as drawMenuPanel, including the 31-enemy limit, but
     * without the setFlag call and with column 16 cleared.
     */
    public void spawnSimpleEnemy(byte enemyType, int x, int y, int p4, int p5, int p6)
    {
        if (this.enemyCount2 + 1 >= 32) {
            return;
        }

        byte nFreeSlot = findFreeEnemySlot();

        if (nFreeSlot > -1) {

            this.enemyTable2[nFreeSlot][8] = nFreeSlot;

            this.enemyTable2[nFreeSlot][0] = 0;

            this.enemyTable2[nFreeSlot][1] = 0;

            this.enemyTable2[nFreeSlot][2] = x;

            this.enemyTable2[nFreeSlot][3] = y;

            this.enemyTable2[nFreeSlot][9] = p6;

            this.enemyTable2[nFreeSlot][18] = 0;

            this.enemyTable2[nFreeSlot][19] = 0;

            this.enemyTable2[nFreeSlot][20] = 0;

            this.enemyTable2[nFreeSlot][16] = 0;

            this.enemyTable2[nFreeSlot][17] = 0;

            this.enemyTable2[nFreeSlot][23] = 0;

            setEnemyBehavior(nFreeSlot, p4);

            if (p4 != -1) {

                this.enemyTable2[nFreeSlot][11] = p4;
            }

            this.enemyTable2[nFreeSlot][13] = enemyType;

            setEnemyHealth(nFreeSlot, enemyType);

            setEnemyBounds(nFreeSlot);

            setEnemyCollidable(nFreeSlot);

            this.enemyTable2[nFreeSlot][14] = p5;

            this.enemyTable2[nFreeSlot][15] = 0;

            this.enemyCount2 = (byte)(this.enemyCount2 + 1);

            this.activeEnemyCount = this.activeEnemyCount + 1;
        }
    }

    /**
     * Frees enemy row j and sets column 9 to -1. The other columns keep their values until the
     * next spawn overwrites them.
     */
    private void removeEnemy(byte j)
    {
        this.enemyTable2[j][8] = -1;

        this.enemyTable2[j][9] = -1;

        this.enemyTable2[j][16] = 0;

        // Only enemyCount2 is lowered; activeEnemyCount is not changed here.
        this.enemyCount2 = (byte)(this.enemyCount2 - 1);
    }

    /**
     * Three boolean flags, all set to false explicitly even though a new boolean array already
     * starts false.
     */
    private void initKeyStates()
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
        this.buttonLabels = null;
        this.buttonWraps = null;
        this.animTick2 = 0;
        this.animFrame3 = 0;
    }
}

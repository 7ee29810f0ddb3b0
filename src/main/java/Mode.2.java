/*
 * Loads the images and fills the per-boss tables that a boss stage reads: each setup method picks
 * a body image and a tinted copy, turret frame sets, an attack-pattern table, a hit-area table,
 * two fixed coordinates and two text strings for one boss. The methods share instance state.
 * bossType chooses whether the body is tinted and which column of the health tables is read, and
 * originX/originY anchor every hit-area position. When labels2 is non-null, it supplies the text.
 * Each method allocates fresh attackPatterns and barData arrays sized from patternCount and
 * barCount, so those counts are set first and the rows are filled afterwards. renderer must be set
 * before any setup method runs, because every one of them calls its tinted-image loader.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

// Setup routines for the boss stages: how each boss's images, attack patterns,
// paths and hit areas are prepared.
public class Mode extends Canvas implements Screen, MapTables, SpriteTables, SoundNames {

    /**
     * Dereferenced by every setup method through loadTintedImage, so it must be non-null before
     * any of them is called.
     */
    private GameCanvas renderer;
    /**
     * Passed to the ScrollPanel built by the Submarine setup; it is not read anywhere else in this
     * code.
     */
    private BitmapFont textRenderer;
    public static final int originX2 = FixedMath.fromInt(0);
    private Image bgImage2 = null;
    private Image borderImage = null;
    /**
     * Plain turret frames, filled in step with smallTurretScaled at the same index. The length
     * depends on the boss: 17 for Bodan and Battleship, 18 for Tank. Any code indexing these
     * frames should use the array length.
     */
    private Image[] enemyImages = null;
    /**
     * Despite its name, this array holds tinted copies of the enemyImages frames, tinted with
     * shadeColors[2]. It is never scaled here.
     */
    private Image[] smallTurretScaled = null;
    private Image[] centralGunImages = null;
    /**
     * Tinted twins of centralGunImages, index for index. Only the Tank setup fills them.
     */
    private Image[] centralGunSprites = null;
    private Image[] cannonImages = null;
    /**
     * Tinted twins of cannonImages, index for index. Only the Battleship setup fills them.
     */
    private Image[] cannonSprites = null;
    /**
     * The body image is loaded plain, or tinted when bossType is 1 (Bodan and Battleship only).
     */
    private Image bodyImage = null;
    /**
     * Always a tinted copy of the same body file, using colorPairs row 0 (row 1 for Tank).
     */
    private Image bossSprite = null;
    /**
     * The Submarine setup stores the waves image here; the other bosses leave it as it was.
     */
    private Image castleImage = null;
    private Image bulletSprite = null;
    /**
     * Each row holds seven ints describing one attack pattern. The row count equals patternCount
     * at the moment the array was allocated.
     */
    private int[][] attackPatterns = (int[][]) null;
    /**
     * Each row holds one hit area: columns 0 and 1 are positions offset from originX/originY,
     * columns 2 and 3 are fixed sizes, and column 4 is read from a per-boss table. Columns 5 and 6
     * start at 0.
     */
    private int[][] barData = (int[][]) null;
    /**
     * Points at a shared SpriteTables array chosen per boss. The assignment copies the reference,
     * not the data.
     */
    private short[][] pathTable = (short[][]) null;
    private byte patternCount = 0;
    private byte bossType = 0;
    /**
     * Added to every hit-area x position. With the default 50, Bodan's first area starts at x =
     * 62.
     */
    private int originX = 50;
    /**
     * Added to every hit-area y position. The Bodan, Submarine and Battleship setups reset it only
     * at their end, so their own areas use the value held on entry.
     */
    private int originY = 70;
    private int slotRightX = -1;
    private int planeTargetY = -1;
    /**
     * The default of 3 matches the value the Bodan setup writes. No other setup changes it.
     */
    private byte moveStep = 3;
    private byte barCount = 0;
    /**
     * Set only by the Bodan setup, from the length of buttonRectsD.
     */
    private byte hazardCount = 0;
    private byte animFrame2 = 0;
    private byte blinkFrame = 0;
    private byte cycleStep = 0;
    private byte energyAmount = 0;
    /**
     * When null, all setups skip the text lines. When non-null, it needs at least 123 entries,
     * because the Battleship setup reads index 122.
     */
    private String[] labels2;
    private String statusText = "";
    private String currentMessage = "";
    /**
     * Created only by the Submarine setup, and only when labels2 is non-null.
     */
    private ScrollPanel messageBox = null;

    /** Configure the Bodan boss: sprites, attack patterns and hit areas. */
    private void setupBodanBoss() {
        // Only bossType 1 gets a tinted body, using tintOffsets[1]. Every other value, including
        // 0, loads the plain file.
        switch (this.bossType) {
            case 1:
                // The tinted loader is given the path without the leading slash that
                // GameCanvas.loadImage receives for the same file.
                this.bodyImage = this.renderer.loadTintedImage("Bosses/Bodan/boss_plane.png", MapTables.tintOffsets[this.bossType][0], MapTables.tintOffsets[this.bossType][1], MapTables.tintOffsets[this.bossType][2], false, true);
                break;
            default:
                this.bodyImage = GameCanvas.loadImage("/Bosses/Bodan/boss_plane.png");
                break;
        }
        this.bossSprite = this.renderer.loadTintedImage("Bosses/Bodan/boss_plane.png", MapTables.colorPairs[0][0], MapTables.colorPairs[0][1], MapTables.colorPairs[0][2], false, true);
        this.enemyImages = new Image[17];
        this.smallTurretScaled = new Image[17];
        // Frame i of the plain and tinted arrays comes from the same Turret_i file, so both arrays
        // stay index-aligned for all 17 frames.
        for (int i = 0; i < 17; i++) {
            this.enemyImages[i] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/Small/Turret_").append(i).append(".png").toString());
            this.smallTurretScaled[i] = this.renderer.loadTintedImage(new StringBuffer().append("EnemySprites/Turrets/Small/Turret_").append(i).append(".png").toString(), MapTables.shadeColors[2][0], MapTables.shadeColors[2][1], MapTables.shadeColors[2][2], false, true);
        }
        // These counts are set before the arrays below are allocated. Changing a count without
        // adding or removing row assignments leaves rows zeroed or causes an index error.
        this.patternCount = 9;
        this.barCount = 5;
        this.pathTable = SpriteTables.effectRectsD;
        this.slotRightX = 178;
        this.planeTargetY = 122;
        // The cast narrows the array length to a byte, so buttonRectsD must stay below 128 entries
        // for the count to keep its value.
        this.hazardCount = (byte) SpriteTables.buttonRectsD.length;
        this.moveStep = 3;
        // A new int array starts at zero, so every cell left unassigned below reads 0.
        this.attackPatterns = new int[this.patternCount][7];
        this.barData = new int[this.barCount][7];
        // Rows 0 to 7 all have column 2 set to 1 and column 3 set to -1. Column 0 steps through 0,
        // 3, 2 and 1 in pairs, and column 1 alternates between 0 and 1 within each pair.
        this.attackPatterns[0][0] = 0;
        this.attackPatterns[0][1] = 0;
        this.attackPatterns[0][2] = 1;
        this.attackPatterns[0][3] = -1;
        this.attackPatterns[0][4] = 0;
        this.attackPatterns[0][5] = 0;
        this.attackPatterns[0][6] = 0;
        this.attackPatterns[1][0] = 0;
        this.attackPatterns[1][1] = 1;
        this.attackPatterns[1][2] = 1;
        this.attackPatterns[1][3] = -1;
        this.attackPatterns[1][4] = 0;
        this.attackPatterns[1][5] = 0;
        this.attackPatterns[1][6] = 0;
        this.attackPatterns[2][0] = 3;
        this.attackPatterns[2][1] = 0;
        this.attackPatterns[2][2] = 1;
        this.attackPatterns[2][3] = -1;
        this.attackPatterns[2][4] = 0;
        this.attackPatterns[2][5] = 0;
        this.attackPatterns[2][6] = 0;
        this.attackPatterns[3][0] = 3;
        this.attackPatterns[3][1] = 1;
        this.attackPatterns[3][2] = 1;
        this.attackPatterns[3][3] = -1;
        this.attackPatterns[3][4] = 0;
        this.attackPatterns[3][5] = 0;
        this.attackPatterns[3][6] = 0;
        this.attackPatterns[4][0] = 2;
        this.attackPatterns[4][1] = 0;
        this.attackPatterns[4][2] = 1;
        this.attackPatterns[4][3] = -1;
        this.attackPatterns[4][4] = 0;
        this.attackPatterns[4][5] = 0;
        this.attackPatterns[4][6] = 0;
        this.attackPatterns[5][0] = 2;
        this.attackPatterns[5][1] = 1;
        this.attackPatterns[5][2] = 1;
        this.attackPatterns[5][3] = -1;
        this.attackPatterns[5][4] = 0;
        this.attackPatterns[5][5] = 0;
        this.attackPatterns[5][6] = 0;
        this.attackPatterns[6][0] = 1;
        this.attackPatterns[6][1] = 0;
        this.attackPatterns[6][2] = 1;
        this.attackPatterns[6][3] = -1;
        this.attackPatterns[6][4] = 0;
        this.attackPatterns[6][5] = 0;
        this.attackPatterns[6][6] = 0;
        this.attackPatterns[7][0] = 1;
        this.attackPatterns[7][1] = 1;
        this.attackPatterns[7][2] = 1;
        this.attackPatterns[7][3] = -1;
        this.attackPatterns[7][4] = 0;
        this.attackPatterns[7][5] = 0;
        this.attackPatterns[7][6] = 0;
        // Row 8 is the only row with a non-negative column 3 (8) and column 4 set to 1.
        this.attackPatterns[8][0] = 4;
        this.attackPatterns[8][1] = 0;
        this.attackPatterns[8][2] = 1;
        this.attackPatterns[8][3] = 8;
        this.attackPatterns[8][4] = 1;
        this.attackPatterns[8][5] = 0;
        this.attackPatterns[8][6] = 0;
        // Hit areas come in mirrored pairs. Rows 0 and 2 are 25x25 at y+39, with x offsets 12 and
        // 141. Rows 1 and 3 are 14x17 at y+96, with x offsets 61 and 103. Row 4 is an 8x15 area at
        // x+84. With origin (50, 70), row 0 starts at (62, 109).
        this.barData[0][0] = this.originX + 12;
        this.barData[0][1] = this.originY + 39;
        this.barData[0][2] = 25;
        this.barData[0][3] = 25;
        // Column 4 reads bossRanges[row][bossType], so bossType must be a valid column index in
        // every one of the first five rows.
        this.barData[0][4] = MapTables.bossRanges[0][this.bossType];
        this.barData[0][5] = 0;
        this.barData[0][6] = 0;
        this.barData[1][0] = this.originX + 61;
        this.barData[1][1] = this.originY + 96;
        this.barData[1][2] = 14;
        this.barData[1][3] = 17;
        this.barData[1][4] = MapTables.bossRanges[1][this.bossType];
        this.barData[1][5] = 0;
        this.barData[1][6] = 0;
        this.barData[3][0] = this.originX + 103;
        this.barData[3][1] = this.originY + 96;
        this.barData[3][2] = 14;
        this.barData[3][3] = 17;
        this.barData[3][4] = MapTables.bossRanges[3][this.bossType];
        this.barData[3][5] = 0;
        this.barData[3][6] = 0;
        this.barData[2][0] = this.originX + 141;
        this.barData[2][1] = this.originY + 39;
        this.barData[2][2] = 25;
        this.barData[2][3] = 25;
        this.barData[2][4] = MapTables.bossRanges[2][this.bossType];
        this.barData[2][5] = 0;
        // This write replaces the originY+39 value stored two lines earlier, so row 2 ends with
        // column 1 equal to 1.
        this.barData[2][1] = 1;
        this.barData[2][6] = 0;
        this.barData[4][0] = this.originX + 84;
        this.barData[4][1] = this.originY + 37;
        this.barData[4][2] = 8;
        this.barData[4][3] = 15;
        this.barData[4][4] = MapTables.bossRanges[4][this.bossType];
        this.barData[4][5] = 0;
        // This write replaces the originY+37 value stored above, so row 4 also ends with column 1
        // equal to 1.
        this.barData[4][1] = 1;
        this.barData[4][6] = 0;
        if (this.labels2 != null) {
            // The four setups use consecutive text indices: messages 119 to 122 and statuses 115
            // to 118, in the order Bodan, Tank, Submarine, Battleship.
            this.currentMessage = this.labels2[119];
            this.statusText = this.labels2[115];
        }
        // This runs after the hit areas are computed, so it affects only later readers of originY,
        // not the rows just filled.
        this.originY = 70;
    }

    /** Configure the Tank boss: corner turret and central gun sprites, attack patterns and hit areas. */
    private void setupTankBoss() {
        // Unlike Bodan and Battleship, the Tank body is always loaded plain, whatever bossType
        // holds. Its tinted copy uses colorPairs row 1.
        this.bodyImage = GameCanvas.loadImage("/Bosses/Tank/boss_tank.png");
        this.bossSprite = this.renderer.loadTintedImage("Bosses/Tank/boss_tank.png", MapTables.colorPairs[1][0], MapTables.colorPairs[1][1], MapTables.colorPairs[1][2], false, true);
        this.enemyImages = new Image[18];
        this.smallTurretScaled = new Image[18];
        // There are 18 corner-turret frames, one more than the small set, so these arrays replace
        // any earlier 17-entry ones.
        for (int i = 0; i < 18; i++) {
            this.enemyImages[i] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/Large/boss_tank_turret_CNR_").append(i).append(".png").toString());
            this.smallTurretScaled[i] = this.renderer.loadTintedImage(new StringBuffer().append("EnemySprites/Turrets/Large/boss_tank_turret_CNR_").append(i).append(".png").toString(), MapTables.shadeColors[2][0], MapTables.shadeColors[2][1], MapTables.shadeColors[2][2], false, true);
        }
        this.centralGunImages = new Image[3];
        this.centralGunSprites = new Image[3];
        // Loads three central-gun frames, plain and tinted, at matching indices.
        for (int i = 0; i < 3; i++) {
            this.centralGunImages[i] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/TankGun/boss_tank_turret_central_").append(i).append(".png").toString());
            this.centralGunSprites[i] = this.renderer.loadTintedImage(new StringBuffer().append("EnemySprites/Turrets/TankGun/boss_tank_turret_central_").append(i).append(".png").toString(), MapTables.shadeColors[2][0], MapTables.shadeColors[2][1], MapTables.shadeColors[2][2], false, true);
        }
        // Resets the frame counter so that it stays within the three central-gun frames just
        // loaded.
        this.animFrame2 = 0;
        this.patternCount = 9;
        this.barCount = 5;
        this.pathTable = SpriteTables.hudRectsD;
        this.slotRightX = 108;
        this.planeTargetY = 134;
        this.attackPatterns = new int[this.patternCount][7];
        this.barData = new int[this.barCount][7];
        // Rows 0 to 3 mirror Bodan's first rows, with column 0 stepping through 0 and 1. Rows 4 to
        // 7 are identical copies with column 0 = 6 and column 3 = 17.
        this.attackPatterns[0][0] = 0;
        this.attackPatterns[0][1] = 0;
        this.attackPatterns[0][2] = 1;
        this.attackPatterns[0][3] = -1;
        this.attackPatterns[0][4] = 0;
        this.attackPatterns[0][5] = 0;
        this.attackPatterns[0][6] = 0;
        this.attackPatterns[1][0] = 0;
        this.attackPatterns[1][1] = 1;
        this.attackPatterns[1][2] = 1;
        this.attackPatterns[1][3] = -1;
        this.attackPatterns[1][4] = 0;
        this.attackPatterns[1][5] = 0;
        this.attackPatterns[1][6] = 0;
        this.attackPatterns[2][0] = 1;
        this.attackPatterns[2][1] = 0;
        this.attackPatterns[2][2] = 1;
        this.attackPatterns[2][3] = -1;
        this.attackPatterns[2][4] = 0;
        this.attackPatterns[2][5] = 0;
        this.attackPatterns[2][6] = 0;
        this.attackPatterns[3][0] = 1;
        this.attackPatterns[3][1] = 1;
        this.attackPatterns[3][2] = 1;
        this.attackPatterns[3][3] = -1;
        this.attackPatterns[3][4] = 0;
        this.attackPatterns[3][5] = 0;
        this.attackPatterns[3][6] = 0;
        this.attackPatterns[4][0] = 6;
        this.attackPatterns[4][1] = 0;
        this.attackPatterns[4][2] = 1;
        this.attackPatterns[4][3] = 17;
        this.attackPatterns[4][4] = 1;
        this.attackPatterns[4][5] = 0;
        this.attackPatterns[4][6] = 0;
        this.attackPatterns[5][0] = 6;
        this.attackPatterns[5][1] = 0;
        this.attackPatterns[5][2] = 1;
        this.attackPatterns[5][3] = 17;
        this.attackPatterns[5][4] = 1;
        this.attackPatterns[5][5] = 0;
        this.attackPatterns[5][6] = 0;
        this.attackPatterns[6][0] = 6;
        this.attackPatterns[6][1] = 0;
        this.attackPatterns[6][2] = 1;
        this.attackPatterns[6][3] = 17;
        this.attackPatterns[6][4] = 1;
        this.attackPatterns[6][5] = 0;
        this.attackPatterns[6][6] = 0;
        this.attackPatterns[7][0] = 6;
        this.attackPatterns[7][1] = 0;
        this.attackPatterns[7][2] = 1;
        this.attackPatterns[7][3] = 17;
        this.attackPatterns[7][4] = 1;
        this.attackPatterns[7][5] = 0;
        this.attackPatterns[7][6] = 0;
        // Column 3 is written last, after columns 4 to 6. Each write touches a different cell, so
        // the order has no effect and row 8 ends as 7, 0, 1, 0, 1, 0, 0.
        this.attackPatterns[8][0] = 7;
        this.attackPatterns[8][1] = 0;
        this.attackPatterns[8][2] = 1;
        this.attackPatterns[8][4] = 1;
        this.attackPatterns[8][5] = 0;
        this.attackPatterns[8][6] = 0;
        this.attackPatterns[8][3] = 0;
        // Four 15x17 corner areas sit at x+11/x+82 on y+26 and x+7/x+86 on y+102, with a larger
        // 19x21 centre area at (x+43, y+68). Column 4 comes from sectionLengths by row, and column
        // 6 keeps its zero from allocation.
        this.barData[0][0] = this.originX + 11;
        this.barData[0][1] = this.originY + 26;
        this.barData[0][2] = 15;
        this.barData[0][3] = 17;
        this.barData[0][4] = MapTables.sectionLengths[0];
        this.barData[0][5] = 0;
        this.barData[1][0] = this.originX + 7;
        this.barData[1][1] = this.originY + 102;
        this.barData[1][2] = 15;
        this.barData[1][3] = 17;
        this.barData[1][4] = MapTables.sectionLengths[1];
        this.barData[1][5] = 0;
        this.barData[2][0] = this.originX + 82;
        this.barData[2][1] = this.originY + 26;
        this.barData[2][2] = 15;
        this.barData[2][3] = 17;
        this.barData[2][4] = MapTables.sectionLengths[2];
        this.barData[2][5] = 0;
        this.barData[3][0] = this.originX + 86;
        this.barData[3][1] = this.originY + 102;
        this.barData[3][2] = 15;
        this.barData[3][3] = 17;
        this.barData[3][4] = MapTables.sectionLengths[3];
        this.barData[3][5] = 0;
        this.barData[4][0] = this.originX + 43;
        this.barData[4][1] = this.originY + 68;
        this.barData[4][2] = 19;
        this.barData[4][3] = 21;
        this.barData[4][4] = MapTables.sectionLengths[4];
        this.barData[4][5] = 0;
        // Unlike the other setups, this one does not reset originY, so it keeps whatever value the
        // previous setup left.
        if (this.labels2 != null) {
            this.currentMessage = this.labels2[120];
            this.statusText = this.labels2[116];
        }
    }

    /** Configure the Submarine boss: hull and wave images, attack patterns and three hit areas. */
    private void setupSubmarineBoss() {
        // The Submarine loads no turret arrays, so enemyImages and the other frame sets keep
        // whatever an earlier setup put there.
        this.bodyImage = GameCanvas.loadImage("/Bosses/Submarine/submarine.png");
        this.bossSprite = this.renderer.loadTintedImage("Bosses/Submarine/submarine.png", MapTables.colorPairs[0][0], MapTables.colorPairs[0][1], MapTables.colorPairs[0][2], false, true);
        this.castleImage = GameCanvas.loadImage("/Bosses/Waves/waves.png");
        // Eight patterns in two halves: rows 0 to 3 have column 1 = 0 and rows 4 to 7 have column
        // 1 = 1. Column 0 runs 0 to 3 within each half.
        this.patternCount = 8;
        this.barCount = 3;
        this.pathTable = SpriteTables.bodyRectsD;
        this.slotRightX = 96;
        this.planeTargetY = 256;
        this.attackPatterns = new int[this.patternCount][7];
        this.barData = new int[this.barCount][7];
        this.attackPatterns[0][0] = 0;
        this.attackPatterns[0][1] = 0;
        this.attackPatterns[0][2] = 1;
        this.attackPatterns[0][3] = -1;
        this.attackPatterns[0][4] = 0;
        this.attackPatterns[0][5] = 0;
        this.attackPatterns[0][6] = 0;
        this.attackPatterns[1][0] = 1;
        this.attackPatterns[1][1] = 0;
        this.attackPatterns[1][2] = 1;
        this.attackPatterns[1][3] = -1;
        this.attackPatterns[1][4] = 0;
        this.attackPatterns[1][5] = 0;
        this.attackPatterns[1][6] = 0;
        this.attackPatterns[2][0] = 2;
        this.attackPatterns[2][1] = 0;
        this.attackPatterns[2][2] = 1;
        this.attackPatterns[2][3] = -1;
        this.attackPatterns[2][4] = 0;
        this.attackPatterns[2][5] = 0;
        this.attackPatterns[2][6] = 0;
        this.attackPatterns[3][0] = 3;
        this.attackPatterns[3][1] = 0;
        this.attackPatterns[3][2] = 1;
        this.attackPatterns[3][3] = -1;
        this.attackPatterns[3][4] = 0;
        this.attackPatterns[3][5] = 0;
        this.attackPatterns[3][6] = 0;
        this.attackPatterns[4][0] = 0;
        this.attackPatterns[4][1] = 1;
        this.attackPatterns[4][2] = 1;
        this.attackPatterns[4][3] = -1;
        this.attackPatterns[4][4] = 0;
        this.attackPatterns[4][5] = 0;
        this.attackPatterns[4][6] = 0;
        this.attackPatterns[5][0] = 1;
        this.attackPatterns[5][1] = 1;
        this.attackPatterns[5][2] = 1;
        this.attackPatterns[5][3] = -1;
        this.attackPatterns[5][4] = 0;
        this.attackPatterns[5][5] = 0;
        this.attackPatterns[5][6] = 0;
        this.attackPatterns[6][0] = 2;
        this.attackPatterns[6][1] = 1;
        this.attackPatterns[6][2] = 1;
        this.attackPatterns[6][3] = -1;
        this.attackPatterns[6][4] = 0;
        this.attackPatterns[6][5] = 0;
        this.attackPatterns[6][6] = 0;
        this.attackPatterns[7][0] = 3;
        this.attackPatterns[7][1] = 1;
        this.attackPatterns[7][2] = 1;
        this.attackPatterns[7][3] = -1;
        this.attackPatterns[7][4] = 0;
        this.attackPatterns[7][5] = 0;
        this.attackPatterns[7][6] = 0;
        // Three areas stacked at x+38: 18x16 at y+18, 18x38 at y+104 and 18x16 at y+190. Column 4
        // reads enemyCosts[row][0], a fixed column that does not depend on bossType.
        this.barData[0][0] = this.originX + 38;
        this.barData[0][1] = this.originY + 18;
        this.barData[0][2] = 18;
        this.barData[0][3] = 16;
        this.barData[0][4] = MapTables.enemyCosts[0][0];
        this.barData[0][5] = 0;
        this.barData[1][0] = this.originX + 38;
        this.barData[1][1] = this.originY + 104;
        this.barData[1][2] = 18;
        this.barData[1][3] = 38;
        this.barData[1][4] = MapTables.enemyCosts[1][0];
        this.barData[1][5] = 0;
        this.barData[2][0] = this.originX + 38;
        this.barData[2][1] = this.originY + 190;
        this.barData[2][2] = 18;
        this.barData[2][3] = 16;
        this.barData[2][4] = MapTables.enemyCosts[2][0];
        this.barData[2][5] = 0;
        if (this.labels2 != null) {
            // The panel is built only alongside the text, so a null labels2 leaves messageBox
            // unchanged.
            this.messageBox = new ScrollPanel(this.textRenderer, (byte) 0);
            this.currentMessage = this.labels2[121];
            this.statusText = this.labels2[117];
        }
        // The new value 40 applies only after the three areas above have used the value held on
        // entry.
        this.originY = 40;
    }

    /** Configure the Battleship boss: cannon and small turret sprites, attack patterns and seven hit areas. */
    private void setupBattleshipBoss() {
        // As with Bodan, only bossType 1 tints the body, but here the tint comes from
        // tintOffsetsAlt[1].
        switch (this.bossType) {
            case 1:
                this.bodyImage = this.renderer.loadTintedImage("Bosses/Battleship/battleship.png", MapTables.tintOffsetsAlt[1][0], MapTables.tintOffsetsAlt[1][1], MapTables.tintOffsetsAlt[1][2], false, true);
                break;
            default:
                this.bodyImage = GameCanvas.loadImage("/Bosses/Battleship/battleship.png");
                break;
        }
        this.bossSprite = this.renderer.loadTintedImage("Bosses/Battleship/battleship.png", MapTables.colorPairs[0][0], MapTables.colorPairs[0][1], MapTables.colorPairs[0][2], false, true);
        this.cannonImages = new Image[17];
        this.cannonSprites = new Image[17];
        // Seventeen cannon frames are loaded plain and tinted at matching indices, followed below
        // by the same 17 small-turret frames that Bodan uses.
        for (int i = 0; i < 17; i++) {
            this.cannonImages[i] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/Cannon/cannon_").append(i).append(".png").toString());
            this.cannonSprites[i] = this.renderer.loadTintedImage(new StringBuffer().append("EnemySprites/Turrets/Cannon/cannon_").append(i).append(".png").toString(), MapTables.shadeColors[2][0], MapTables.shadeColors[2][1], MapTables.shadeColors[2][2], false, true);
        }
        this.enemyImages = new Image[17];
        this.smallTurretScaled = new Image[17];
        for (int i = 0; i < 17; i++) {
            this.enemyImages[i] = GameCanvas.loadImage(new StringBuffer().append("/EnemySprites/Turrets/Small/Turret_").append(i).append(".png").toString());
            this.smallTurretScaled[i] = this.renderer.loadTintedImage(new StringBuffer().append("EnemySprites/Turrets/Small/Turret_").append(i).append(".png").toString(), MapTables.shadeColors[2][0], MapTables.shadeColors[2][1], MapTables.shadeColors[2][2], false, true);
        }
        // Thirteen patterns and seven hit areas, the most of any boss. The rows below are filled
        // out of order (6 to 11 first, then 0 to 5, then 12), but each row is written only once.
        this.patternCount = 13;
        this.barCount = 7;
        this.pathTable = SpriteTables.battleshipRectsD;
        this.slotRightX = 72;
        this.planeTargetY = 238;
        this.attackPatterns = new int[this.patternCount][7];
        this.barData = new int[this.barCount][7];
        // Rows 6 to 11 have column 3 = -1, with column 0 alternating between 2 and 3 and column 1
        // switching from 0 to 1 at row 9.
        this.attackPatterns[6][0] = 2;
        this.attackPatterns[6][1] = 0;
        this.attackPatterns[6][2] = 1;
        this.attackPatterns[6][3] = -1;
        this.attackPatterns[6][4] = 0;
        this.attackPatterns[6][5] = 0;
        this.attackPatterns[6][6] = 0;
        this.attackPatterns[7][0] = 3;
        this.attackPatterns[7][1] = 0;
        this.attackPatterns[7][2] = 1;
        this.attackPatterns[7][3] = -1;
        this.attackPatterns[7][4] = 0;
        this.attackPatterns[7][5] = 0;
        this.attackPatterns[7][6] = 0;
        this.attackPatterns[8][0] = 2;
        this.attackPatterns[8][1] = 0;
        this.attackPatterns[8][2] = 1;
        this.attackPatterns[8][3] = -1;
        this.attackPatterns[8][4] = 0;
        this.attackPatterns[8][5] = 0;
        this.attackPatterns[8][6] = 0;
        this.attackPatterns[9][0] = 2;
        this.attackPatterns[9][1] = 1;
        this.attackPatterns[9][2] = 1;
        this.attackPatterns[9][3] = -1;
        this.attackPatterns[9][4] = 0;
        this.attackPatterns[9][5] = 0;
        this.attackPatterns[9][6] = 0;
        this.attackPatterns[10][0] = 3;
        this.attackPatterns[10][1] = 1;
        this.attackPatterns[10][2] = 1;
        this.attackPatterns[10][3] = -1;
        this.attackPatterns[10][4] = 0;
        this.attackPatterns[10][5] = 0;
        this.attackPatterns[10][6] = 0;
        this.attackPatterns[11][0] = 2;
        this.attackPatterns[11][1] = 1;
        this.attackPatterns[11][2] = 1;
        this.attackPatterns[11][3] = -1;
        this.attackPatterns[11][4] = 0;
        this.attackPatterns[11][5] = 0;
        this.attackPatterns[11][6] = 0;
        // Rows 0 to 5 instead have column 3 = 8 and column 4 = 0, with column 0 being 1 only for
        // rows 1 and 4.
        this.attackPatterns[0][0] = 0;
        this.attackPatterns[0][1] = 0;
        this.attackPatterns[0][2] = 1;
        this.attackPatterns[0][3] = 8;
        this.attackPatterns[0][4] = 0;
        this.attackPatterns[0][5] = 0;
        this.attackPatterns[0][6] = 0;
        this.attackPatterns[1][0] = 1;
        this.attackPatterns[1][1] = 0;
        this.attackPatterns[1][2] = 1;
        this.attackPatterns[1][3] = 8;
        this.attackPatterns[1][4] = 0;
        this.attackPatterns[1][5] = 0;
        this.attackPatterns[1][6] = 0;
        this.attackPatterns[2][0] = 0;
        this.attackPatterns[2][1] = 0;
        this.attackPatterns[2][2] = 1;
        this.attackPatterns[2][3] = 8;
        this.attackPatterns[2][4] = 0;
        this.attackPatterns[2][5] = 0;
        this.attackPatterns[2][6] = 0;
        this.attackPatterns[3][0] = 0;
        this.attackPatterns[3][1] = 0;
        this.attackPatterns[3][2] = 1;
        this.attackPatterns[3][3] = 8;
        this.attackPatterns[3][4] = 0;
        this.attackPatterns[3][5] = 0;
        this.attackPatterns[3][6] = 0;
        this.attackPatterns[4][0] = 1;
        this.attackPatterns[4][1] = 0;
        this.attackPatterns[4][2] = 1;
        this.attackPatterns[4][3] = 8;
        this.attackPatterns[4][4] = 0;
        this.attackPatterns[4][5] = 0;
        this.attackPatterns[4][6] = 0;
        this.attackPatterns[5][0] = 0;
        this.attackPatterns[5][1] = 0;
        this.attackPatterns[5][2] = 1;
        this.attackPatterns[5][3] = 8;
        this.attackPatterns[5][4] = 0;
        this.attackPatterns[5][5] = 0;
        this.attackPatterns[5][6] = 0;
        // Row 12 is the only row here with column 4 = 1, and its column 3 is 0.
        this.attackPatterns[12][0] = 0;
        this.attackPatterns[12][1] = 0;
        this.attackPatterns[12][2] = 1;
        this.attackPatterns[12][3] = 0;
        this.attackPatterns[12][4] = 1;
        this.attackPatterns[12][5] = 0;
        this.attackPatterns[12][6] = 0;
        // Each of the first six areas is a 10x10 box whose position is originX/originY plus
        // offsetsE[row] plus 7. For origin (50, 70), row 0 starts at (57 + offsetsE[0][0], 77 +
        // offsetsE[0][1]).
        this.barData[0][0] = this.originX + SpriteTables.offsetsE[0][0] + 7;
        this.barData[0][1] = this.originY + SpriteTables.offsetsE[0][1] + 7;
        this.barData[0][2] = 10;
        this.barData[0][3] = 10;
        // Column 4 reads healthValues[row][bossType], so healthValues needs seven rows that each
        // have a bossType column.
        this.barData[0][4] = MapTables.healthValues[0][this.bossType];
        this.barData[0][5] = 0;
        this.barData[1][0] = this.originX + SpriteTables.offsetsE[1][0] + 7;
        this.barData[1][1] = this.originY + SpriteTables.offsetsE[1][1] + 7;
        this.barData[1][2] = 10;
        this.barData[1][3] = 10;
        this.barData[1][4] = MapTables.healthValues[1][this.bossType];
        this.barData[1][5] = 0;
        this.barData[2][0] = this.originX + SpriteTables.offsetsE[2][0] + 7;
        this.barData[2][1] = this.originY + SpriteTables.offsetsE[2][1] + 7;
        this.barData[2][2] = 10;
        this.barData[2][3] = 10;
        this.barData[2][4] = MapTables.healthValues[2][this.bossType];
        this.barData[2][5] = 0;
        this.barData[3][0] = this.originX + SpriteTables.offsetsE[3][0] + 7;
        this.barData[3][1] = this.originY + SpriteTables.offsetsE[3][1] + 7;
        this.barData[3][2] = 10;
        this.barData[3][3] = 10;
        this.barData[3][4] = MapTables.healthValues[3][this.bossType];
        this.barData[3][5] = 0;
        this.barData[4][0] = this.originX + SpriteTables.offsetsE[4][0] + 7;
        this.barData[4][1] = this.originY + SpriteTables.offsetsE[4][1] + 7;
        this.barData[4][2] = 10;
        this.barData[4][3] = 10;
        this.barData[4][4] = MapTables.healthValues[4][this.bossType];
        this.barData[4][5] = 0;
        this.barData[5][0] = this.originX + SpriteTables.offsetsE[5][0] + 7;
        this.barData[5][1] = this.originY + SpriteTables.offsetsE[5][1] + 7;
        this.barData[5][2] = 10;
        this.barData[5][3] = 10;
        this.barData[5][4] = MapTables.healthValues[5][this.bossType];
        this.barData[5][5] = 0;
        // The seventh area is fixed at x+26, y+104 with size 18x24, giving (76, 174) for origin
        // (50, 70).
        this.barData[6][0] = this.originX + 0 + 26;
        this.barData[6][1] = this.originY + 84 + 20;
        this.barData[6][2] = 18;
        this.barData[6][3] = 24;
        this.barData[6][4] = MapTables.healthValues[6][this.bossType];
        this.barData[6][5] = 0;
        if (this.labels2 != null) {
            this.currentMessage = this.labels2[122];
            this.statusText = this.labels2[118];
        }
        // Runs last, so the seven areas above use the originY value held on entry, and 70 applies
        // only afterwards.
        this.originY = 70;
    }
}
